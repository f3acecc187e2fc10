/*
 * Tests WeChat sign-in. With no user, the fourth HomeActivity tab shows the login label. A
 * SendAuth response with a code is then delivered to WXEntryActivity in the form the SDK accepts.
 * Once that activity finishes, the page shows the open id and nickname the stub server returns for
 * the code. fromWeChat and settle are public so other tests can build the same intent and wait.
 */
package com.brivetro.voicetoword.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.brivetro.stt.activitys.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import app.user.session.UserSession;
import testsupport.StubServer;

/** WeChat sign-in; its two helpers also serve ProductActivityTest and TelLoginActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The intent WeChat sends back to an entry activity: the response's bundle plus the message
     * channel fields (token key, content, sender, checksum made by the SDK's own function) that
     * IWXAPI.handleIntent checks before it calls onResp.
     */
    public static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Bundle b = new Bundle();
        // The response fields go in first, then the channel fields, all in one bundle that becomes
        // the intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("_mmessage_content", content);
        b.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        b.putString("_mmessage_appPackage", "com.tencent.mm");
        // Computed from the same content string, SDK version and package put into the bundle
        // above, so those values must change together.
        b.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(b);
    }

    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Deadline 30 s from now; the assert fails the test once it passes with the condition
        // still false.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            // Advances looper time 50 ms and runs due tasks, then sleeps 20 ms of real time so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void weChatAuthResponseLogsTheUserIn() throws Exception {
        StubServer.start();
        // Clears any user left by an earlier test so the page starts logged out.
        UserSession.getInstance().setUserInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(ViewIds.tab_layout);
        tabs.selectTab(tabs.getTabAt(3));
        // The tab's fragment and its views appear only after the selection is processed, so the
        // lookup is polled.
        settle(() -> home.findViewById(ViewIds.tv_nick_name) != null);
        TextView nick = home.findViewById(ViewIds.tv_nick_name);
        assertEquals("登录/注册", nick.getText().toString());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.state = "State_Login_simple";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // Finishing is the signal used here that the response has been handled.
        settle(entry::isFinishing);
        // the stand-in's user for this code: openid "wx-" + md5(code)[:12], nickname "用户" + its last 4
        assertEquals("ID：wx-3456cf8ac44d", ((TextView) home.findViewById(ViewIds.tv_open_id)).getText().toString());
        assertEquals("用户c44d", nick.getText().toString());
    }
}
