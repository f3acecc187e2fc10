/*
 * Converts product prices held in fen into yuan strings with one shared "#.##" format. It also
 * looks up products by id in the app config list and maps a tab name to a scroll offset. Amounts
 * are divided by 100 as doubles, then formatted with at most two decimals.
 */
package app.voice;

import android.view.View;

import com.brivetro.asr.api.response.ProductInfo;
import app.util.ListUtils;
import app.config.AppConfigManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 分与元的格式化、解析工具类
 */
public class PriceFormatter {
    /**
     * Keeps up to two decimals and drops trailing zeros: 990 fen becomes "9.9" and 1000 fen
     * becomes "10".
     */
    private static DecimalFormat formatter = new DecimalFormat("#.##");

    /**
     * 格式化产品单价（分→元）
     */
    public static String formatUnitPrice(ProductInfo info) {
        if (info == null)
            return "0";
        // Per-day price uses integer division: 2990 fen over 30 days gives 99 fen, shown as
        // "0.99".
        long fen = (long) info.getProductPrice().intValue() / info.getPeriodDay().intValue();
        // Anything below one fen per day is raised to 1, so the unit price is never shown below
        // "0.01".
        if (fen < 1)
            fen = 1;
        BigDecimal yuan = new BigDecimal(fen / 100D);
        return formatter.format(yuan);
    }

    /**
     * 格式化产品价格（分→元）
     */
    public static String formatPrice(ProductInfo info) {
        if (info == null || info.getProductPrice() == null) {
            return "0";
        }
        long fen = info.getProductPrice();
        BigDecimal yuan = new BigDecimal(fen / 100D);
        return formatter.format(yuan);
    }

    /**
     * 根据 id 查找产品
     */
    public static ProductInfo findItemById(int vipId) {
        List<ProductInfo> vipInfos = AppConfigManager.getInstance().getProductList();
        // A null or empty list returns null, the same result as when no id matches.
        if (!ListUtils.isNotEmpty(vipInfos)) {
            return null;
        }
        ProductInfo vipInfo = null;
        for (ProductInfo info : vipInfos) {
            // The first product with the id wins.
            if (info.getId().intValue() == vipId) {
                vipInfo = info;
                break;
            }
        }
        return vipInfo;
    }

    /**
     * 计算优惠价格
     */
    public static String formatDiscount(ProductInfo info) {
        if (info == null || info.getRedEnvelope() == null) {
            return "0";
        }
        // The envelope is in fen, so 500 becomes "5".
        int discount = info.getRedEnvelope();
        BigDecimal yuan = new BigDecimal(discount / 100d);
        return formatter.format(yuan);
    }

    /**
     * 根据 Tab 位置获取滚动偏移
     */
    public static int getTabOffset(String tabName, View view) {
        if (view == null) {
            return 0;
        }
        int itemTop = 0;
        // "特权详情" stays at the top. "用户评价" scrolls to the view's bottom edge, and any other name
        // gives 0.
        if ("特权详情".equals(tabName)) {
            itemTop = 0;
        } else if ("用户评价".equals(tabName)) {
            itemTop = view.getBottom();
        }
        return itemTop;
    }

    public static String formatPriceBeforeDiscount(ProductInfo info) {
        if (info == null || info.getProductPrice() == null) {
            return "0";
        }
        // The original price is the envelope plus the current price, e.g. 1000 + 1990 fen gives
        // "29.9"; a missing envelope adds nothing.
        long fen = 0L;
        long product = info.getProductPrice();
        if (info.getRedEnvelope() != null) {
            fen += info.getRedEnvelope();
        }
        fen = fen + product;
        BigDecimal yuan = new BigDecimal(fen / 100D);
        return formatter.format(yuan);
    }
}
