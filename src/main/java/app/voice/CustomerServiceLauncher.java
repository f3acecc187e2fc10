/*
 * Opens a WeChat customer service chat from an Activity through the WeChat OpenSDK, or shows a
 * toast asking the user to upgrade WeChat when the installed client is too old.
 */
package app.voice;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.ToastUtils;

public class CustomerServiceLauncher {

    /**
     * 拉起微信客服
     */
    public static void openCustomerService(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        // getWXAppSupportAPI gives the installed client's API level; the request is sent only when
        // it reaches the SDK's open-customer-service threshold.
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) { // 判断微信版本是否支持拉起客服功能
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业 ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服链接
            api.sendReq(req);
        } else {
            ToastUtils.showToastMessage("您的微信版本不支持拉起客服，请升级微信客户端后尝试");
        }
    }
}
