/*
 * Walks one purchase end to end against the local test server. A logged-out user opens the product
 * screen from its dynamic shortcut, and the exit dialog's buy button prompts a WeChat login. A
 * WeChat auth response built with fromWeChat then logs in and places the order. The test reads the
 * order through the server's /test endpoints and sends pay responses before and after marking it
 * paid. It checks that VIP status, the closing of the screen and the removal of the shortcut
 * follow only from the paid order, with settle polling until each asynchronous step shows.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.voicetoword.wxapi.WXEntryActivityTest.fromWeChat;
import static com.brivetro.voicetoword.wxapi.WXEntryActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.voicetoword.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.brivetro.voicetoword.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ids.ViewIds;
import app.user.session.UserSession;
import app.voice.ShortcutHelper;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /** A test's own call to the stand-in server (its /test endpoints). */
    private static JsonObject server(String method, String path) throws Exception {
        // Talks to the same port the app's client uses; getInputStream throws on an error status,
        // which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + path).openConnection();
        c.setRequestMethod(method);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Delivers a PayResp carrying prepayId the way WeChat would, then waits until the pay entry
     * activity has finished handling it.
     */
    private static void payResponse(String prepayId) throws Exception {
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        settle(pay::isFinishing);
    }

    @Test
    public void shortcutProductLoginOrderStaysUnpaidUntilPaid() throws Exception {
        StubServer.start();
        // Clears the session so the flow starts logged out.
        UserSession.getInstance().setUserInfo(null);
        ShortcutHelper.refreshShortcuts();
        Intent shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getDynamicShortcuts().get(0).getIntent();
        // Opening ProductActivity with the shortcut's own intent keeps whatever extras the
        // shortcut sets.
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, shortcut).setup().get();
        RecyclerView list = product.findViewById(ViewIds.rcy_product_list);
        // The product list is loaded from the server, and exactly one product is expected.
        settle(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("（仅需9.9元）", ((TextView) product.findViewById(ViewIds.buy_red_hint)).getText().toString());
        // The countdown may cross a minute boundary between start and check, so both 30 and 29
        // minutes are accepted, with any two-digit seconds.
        assertTrue(((TextView) product.findViewById(ViewIds.time_left)).getText().toString().matches("倒计时：(30|29)分 \\d\\d秒"));

        // the second tab scrolls to the comments below the privileges
        TabLayout tabs = product.findViewById(ViewIds.tab_layout);
        tabs.selectTab(tabs.getTabAt(1));
        // Tab 1 must scroll the page to the bottom edge of the privileges list.
        assertEquals(product.findViewById(ViewIds.rcy_right_list).getBottom(),
                product.findViewById(ViewIds.scroll_view).getScrollY());

        // back offers the exit dialog; its buy button asks for WeChat login, and WeChat is absent here
        product.onBackPressed();
        // The exit dialog is shown through the fragment manager, so it is found by its tag once
        // things settle.
        settle(() -> product.getSupportFragmentManager().findFragmentByTag("product_exit") != null);
        DialogFragment exit = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag("product_exit");
        exit.getDialog().findViewById(ViewIds.buy_product).performClick();
        settle(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat's auth answer for the purchase logs in, and the order is made at once
        SendAuth.Resp auth = new SendAuth.Resp();
        // A unique code makes the server create a new buyer each run, so the order list below
        // holds only this run's order.
        auth.code = "buyer-" + System.nanoTime();
        // This state marks the login as made for buying, which is why an order follows at once.
        auth.state = "State_Login_buy_products";
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).setup();
        // The order gets made, but launching payment fails in this environment and the screen says
        // so.
        settle(() -> "调用微信客户端完支付失败".equals(ShadowToast.getTextOfLatestToast()));
        String openid = UserSession.getInstance().getUserInfo().getOpenid();
        // Exactly one order is expected, and its prepayId ties it to the pay responses sent below.
        JsonArray orders = server("GET", "/test/orders?openid=" + openid).getAsJsonArray("data");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(4, order.get("productId").getAsInt());
        String prepayId = order.get("prepayId").getAsString();

        // a pay answer alone does not make a VIP while the server holds the order unpaid
        payResponse(prepayId);
        // The order is still unpaid on the server, so the pay response alone must not grant VIP.
        assertFalse(UserSession.getInstance().isVip());
        // Marks the order paid through the test endpoint, so the second pay response finds it
        // paid.
        server("POST", "/test/order/paid?prepayId=" + prepayId);
        payResponse(prepayId);
        // isVip compares with the server clock, which HeaderInterceptor saves off the main thread
        settle(UserSession.getInstance()::isVip);
        // Becoming VIP closes the product screen, and refreshing the shortcuts afterwards leaves
        // none.
        assertTrue(product.isFinishing());
        ShortcutHelper.refreshShortcuts();
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getDynamicShortcuts().isEmpty());
    }
}
