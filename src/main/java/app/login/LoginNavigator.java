/*
 * A lazily created singleton holds the application context and the WeChat API handle, and init
 * registers the app with WeChat. Before init runs, calls fall back to whatever context they can
 * reach; with none there is no handle, and callers treat that as WeChat not being installed. login
 * sends an auth request. startPay sends a pay request and records its prepay id as pending.
 * finishLogin and goToHome clear that pending id.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import com.brivetro.stt.activitys.HomeActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.Logger;
import app.model.Order;
import app.util.ToastUtils;

/**
 * WeChat login and pay through the WeChat SDK. login (also requestLogin, navigateToLogin,
 * startLogin) sends an auth request whose state comes back to WXEntryActivity; startPay sends a
 * pay request and keeps the prepay id as pending until finishLogin or goToHome, so HomeActivity can
 * check the order when the user comes back. Without the WeChat app nothing is sent.
 */
public class LoginNavigator {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final Logger log = Logger.getLogger("LoginNavigator");
    /**
     * volatile so that double-checked locking in getInstance publishes the fully constructed
     * object.
     */
    private static volatile LoginNavigator instance;

    private Context context;
    private IWXAPI api;
    /**
     * Holds the prepay id of the last pay request that was sent, and is null when nothing is
     * pending. It is volatile so a set or a clear on one thread is seen at once by the others.
     */
    private volatile String pendingCode;

    private LoginNavigator() {
    }

    public static LoginNavigator getInstance() {
        if (instance == null) {
            synchronized (LoginNavigator.class) {
                if (instance == null) {
                    instance = new LoginNavigator();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Keeps the application context rather than the caller's, so this singleton does not hold
        // an activity alive. The true argument asks the SDK to check the app's signature.
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Initialises lazily with fallback when init was never called. Returns null when there is
     * neither a handle nor a context to build one from.
     */
    private synchronized IWXAPI api(Context fallback) {
        if (api == null && fallback != null) {
            init(fallback);
        }
        return api;
    }

    /**
     * Starts WeChat authorisation; state comes back in the auth response. Returns false (with a
     * toast) when WeChat is not installed.
     */
    public boolean login(String state) {
        // Before init, context is null as well, so wx stays null and the not-installed path runs.
        IWXAPI wx = api(context);
        if (wx == null || !wx.isWXAppInstalled()) {
            log.info("login %s: WeChat not installed", state);
            ToastUtils.showToastMessage("请先安装微信");
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access. The state value comes back unchanged
        // in the auth response, so the response can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = state;
        // true only means the request was handed to WeChat, not that the user logged in.
        return wx.sendReq(req);
    }

    public boolean requestLogin(String state) {
        return login(state);
    }

    public boolean navigateToLogin(String state) {
        return login(state);
    }

    public boolean startLogin(String state) {
        return login(state);
    }

    /**
     * Hands a WeChat callback intent to the SDK, which calls handler.onReq / onResp.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // A handler that is itself a Context, such as the callback activity, can initialise the
        // API when init has not run.
        IWXAPI wx = api(handler instanceof Context ? (Context) handler : context);
        return wx != null && wx.handleIntent(intent, handler);
    }

    /**
     * Sends the pay request for the order. False when WeChat is not installed or the request could
     * not be sent; the caller reports that.
     */
    public boolean startPay(Order order, int payType) {
        IWXAPI wx = api(context);
        if (order == null || wx == null || !wx.isWXAppInstalled()) {
            log.info("startPay: WeChat not installed or no order");
            return false;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        // Falls back to the fixed package value when the order carries none.
        req.packageValue = order.getPackageValue() == null ? "Sign=WXPay" : order.getPackageValue();
        req.sign = order.getSign();
        // The pay type travels as text in extData; for example, 2 is sent as "2".
        req.extData = String.valueOf(payType);
        boolean sent = wx.sendReq(req);
        // Only a request that was sent marks the order pending; a failed send leaves any earlier
        // pending id as it was.
        if (sent) {
            pendingCode = order.getPrepayId();
        }
        return sent;
    }

    public boolean hasPendingLogin() {
        return pendingCode != null;
    }

    public String getPendingCode() {
        return pendingCode;
    }

    /**
     * The pending order was checked; nothing is pending any more.
     */
    public void finishLogin() {
        pendingCode = null;
    }

    /**
     * Ends the pending order and brings the home screen back to the front.
     */
    public void goToHome() {
        finishLogin();
        // Without init there is no context to start from, so the pending id is cleared but no
        // screen is opened.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is required because the application context is not an activity. CLEAR_TOP with
        // SINGLE_TOP reuses a running HomeActivity: the screens above it are closed and it gets
        // the intent through onNewIntent rather than being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
