/*
 * Red-envelope helpers for the product screen. They pick the product with the largest envelope,
 * show its dialog until it is marked, run a 30-minute countdown per product, and format the limit
 * text and envelope amount. Shown flags and countdown start times persist in DataStore, keyed by
 * product id. Start times are also cached in a static map, so the store is read at most once per
 * id per process. showRedEnvelope only reads the flag; markShown must be called separately to stop
 * the dialog from reappearing.
 */
package app.voice;

import android.text.TextUtils;

import com.brivetro.asr.api.response.ProductInfo;
import com.brivetro.stt.activitys.ProductActivity;
import app.util.ListUtils;
import app.dialog.RedEnvelopeDialog;
import app.log.Logger;
import app.util.DataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包辅助工具：倒计时、限购文案、金额计算、弹窗
 */
public class RedEnvelopeHelper {
    static Logger log = Logger.of("RedEnvelopePresenter");
    /**
     * Caches countdown start times by product id for this process, filled from DataStore on first
     * use.
     */
    static Map<Integer, Long> countdownStarts = new HashMap<>();

    /**
     * 从产品列表中找出最高折扣的红包项
     */
    public static ProductInfo findMaxRewardItem(List<ProductInfo> data) {
        ProductInfo maxItem = null;
        if (ListUtils.isNotEmpty(data)) {
            for (ProductInfo productInfo : data) {
                // The highest red envelope wins. On a tie, the earlier item stays. An item without
                // one gives way to any item that has one.
                if (maxItem == null ||
                        (productInfo != null &&
                                productInfo.getRedEnvelope() != null &&
                                (maxItem.getRedEnvelope() == null ||
                                        maxItem.getRedEnvelope() < productInfo.getRedEnvelope())
                        )) {
                    maxItem = productInfo;
                }
            }
        }
        return maxItem;
    }

    /**
     * 已显示记录 key
     */
    private static String historyKey(int productId) {
        return "red_his_" + productId;
    }

    /**
     * 判断记录是否已显示过
     */
    private static boolean isShown(ProductInfo item) {
        // A null item counts as already shown, so showRedEnvelope does nothing for null.
        if (item == null) {
            return true;
        }
        // The id becomes part of the key, e.g. id 7 gives "red_his_7".
        String key = historyKey(item.getId());
        return DataStore.getBoolean(key, false);
    }

    /**
     * 标记为已显示
     */
    public static void markShown(ProductInfo item) {
        if (item == null) {
            return;
        }
        String key = historyKey(item.getId());
        DataStore.putBoolean(key, true);
    }

    /**
     * 显示红包弹窗
     */
    public static void showRedEnvelope(ProductActivity productActivity, ProductInfo product) {
        // Reads the flag but never sets it.
        if (!isShown(product)) {
            RedEnvelopeDialog dialog = RedEnvelopeDialog.newInstance(product, false);
            dialog.show(productActivity.getSupportFragmentManager(), "redEnvelope");
        }
    }

    /**
     * 倒计时状态 key
     */
    private static String countdownStartKey(int productId) {
        return "RedPapper_Time_lift_" + productId;
    }

    /**
     * 获取倒计时，返回 [minutes, seconds]
     */
    public static int[] getCountdown(int productId) {
        Long countdownStart = countdownStarts.get(productId);
        if (countdownStart == null) {
            String key = countdownStartKey(productId);
            // -1 means no start has been stored: the first call for a product records now as the
            // start, so the countdown survives restarts.
            countdownStart = DataStore.getLong(key, -1L);
            if (countdownStart.longValue() == -1l) {
                countdownStart = System.currentTimeMillis();
                DataStore.putLong(key, countdownStart);
            }
            countdownStarts.put(productId, countdownStart);
        }
        // Math.abs turns a start later than now, such as after a clock change, into a positive
        // elapsed value.
        int deltaSeconds = (int) (Math.abs(System.currentTimeMillis() - countdownStart) / 1000);
        int totalSeconds = 30 * 60;// 30分钟
        // Past 30 minutes the elapsed value wraps modulo 1801, so 1900 s elapsed becomes 99 s and
        // leaves 28:21.
        if (deltaSeconds > totalSeconds) {
            deltaSeconds = deltaSeconds % (totalSeconds + 1);
        }
        long timeout = totalSeconds - deltaSeconds;
        // For example, 125 s elapsed leaves 1675 s, returned as {27, 55}.
        int minute = (int) (timeout / 60);
        int second = (int) (timeout % 60);
        return new int[]{minute, second};
    }

    /**
     * 获取限购文案
     */
    public static String getLimitText(ProductInfo product) {
        if (product != null && !TextUtils.isEmpty(product.getProductName())) {
            return "限购买" + product.getProductName() + "使用";
        }
        return "限购买会员使用";
    }

    /**
     * 计算红包金额（分转元）
     */
    public static int getRedEnvelopeYuan(ProductInfo product) {
        // Without a product or envelope the result is 100. Otherwise integer division drops the
        // leftover fen, so 550 fen returns 5.
        int yuan = 100;
        if (product != null && product.getRedEnvelope() != null) {
            int redEnvelope = product.getRedEnvelope();
            log.print("fen  = %s", String.valueOf(redEnvelope));
            yuan = redEnvelope / 100;
        }
        return yuan;
    }
}
