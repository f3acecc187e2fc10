/*
 * Opens the placeholder screen through its static start method from a bare FragmentActivity host,
 * so the intent that start builds is covered too. The test then checks the title that intent
 * carries, the toast the service button shows here, and that back finishes the screen.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DevelopingActivityTest {

    @Test
    public void showsItsTitleAndWithoutWeChatTheServiceButtonSaysSo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DevelopingActivity.start(host, "同声传译");
        DevelopingActivity screen = Robolectric.buildActivity(DevelopingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("同声传译", ((TextView) screen.findViewById(ViewIds.tv_title)).getText().toString());
        screen.findViewById(ViewIds.tv_call_server).performClick();
        // In the test environment the service request cannot be handled, so the button reports
        // that by toast instead of leaving the app.
        assertEquals("您的微信版本不支持拉起客服，请升级微信客户端后尝试", ShadowToast.getTextOfLatestToast());
        screen.findViewById(ViewIds.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
