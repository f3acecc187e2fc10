/*
 * Walks a logged-out user from HomeActivity's fourth tab through the login choice dialog to
 * TelLoginActivity, then through a phone login against StubServer. The wechat choice must refuse
 * with a toast, and the phone choice must start TelLoginActivity. A wrong password is then
 * refused, and the right one logs in, filling UserSession and the profile's nickname.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.voicetoword.wxapi.WXEntryActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.fragments.UserInfoFragment;
import app.ids.ViewIds;
import app.user.session.UserSession;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TelLoginActivityTest {

    @Test
    public void loginChoiceWeChatAbsentPhoneRefusedThenLoggedIn() throws Exception {
        StubServer.start();
        // Clearing the user info first makes the profile show its login_root entry.
        UserSession.getInstance().setUserInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(ViewIds.tab_layout);
        tabs.selectTab(tabs.getTabAt(3));
        settle(() -> home.findViewById(ViewIds.login_root) != null);
        Fragment profile = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserInfoFragment).findFirst().get();
        // Each pass opens the selectlogin dialog from the profile fragment's child fragment
        // manager and taps one choice, the wechat view first and then the phone view.
        for (int choice : new int[]{ViewIds.jbuser_onekey_type_wechat_view, ViewIds.jbuser_onekey_type_phone_view}) {
            home.findViewById(ViewIds.login_root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment select = (DialogFragment) profile.getChildFragmentManager().findFragmentByTag("selectlogin");
            select.getDialog().findViewById(choice).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest toast comes from the wechat choice; the started intent comes from the phone
        // choice.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TelLoginActivity.class.getName(), next.getComponent().getClassName());

        TelLoginActivity tel = Robolectric.buildActivity(TelLoginActivity.class, next).setup().get();
        ((EditText) tel.findViewById(ViewIds.ed_tel)).setText("13800000000");
        ((EditText) tel.findViewById(ViewIds.ed_pwd)).setText("654321");
        tel.findViewById(ViewIds.jbuser_login_login_button).performClick();
        // With the wrong password, the refusal toast appears and the session stays logged out.
        settle(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) tel.findViewById(ViewIds.ed_pwd)).setText("123456");
        tel.findViewById(ViewIds.jbuser_login_login_button).performClick();
        settle(tel::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The openid is "tel-" plus the number, and the nickname on home ends with the number's
        // last four digits, 0000.
        assertEquals("tel-13800000000", UserSession.getInstance().getUserInfo().getOpenid());
        assertEquals("用户0000", ((TextView) home.findViewById(ViewIds.tv_nick_name)).getText().toString());
    }
}
