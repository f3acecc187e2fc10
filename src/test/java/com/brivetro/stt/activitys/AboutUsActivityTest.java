/*
 * Drives the about screen under Robolectric and follows each of its rows to the intent it starts.
 * It checks the app name and logo, then the agreement, policy and permission intents. The
 * permission settings screen is then built from the captured intent, so it receives whatever
 * extras the about screen sent. One permission already granted and one refused are checked through
 * the toasts they produce. Each step reuses the intent or screen from the step before, so the
 * order of clicks and reads matters.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ids.DrawableRes;
import app.ids.ViewIds;
import app.util.ListUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Fetched once per test instance; it is handed to Utils in setUp, which must run before any
     * activity is built in the test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // blankj's Utils keeps the first test's Application (on a device its provider sets it once)
        Utils.init(app);
    }

    @Test
    public void aboutShowsAppAndLinksAndPermissionRowsReportTheirResult() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(ListUtils.getAppName(app), ((TextView) about.findViewById(ViewIds.tv_appname)).getText().toString());
        assertEquals(DrawableRes.ic_ts_launcher,
                shadowOf(((ImageView) about.findViewById(ViewIds.iv_applogo)).getDrawable()).getCreatedFromResId());
        about.findViewById(ViewIds.ll_xieyi).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. Each click must
        // therefore be followed by exactly one read before the next click, or intents would be
        // paired with the wrong row.
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(ListUtils.getUserAgreementUrl(), web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));
        about.findViewById(ViewIds.ll_zhengce).performClick();
        assertEquals(ListUtils.getPrivacyPolicyUrl(), shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(ViewIds.ll_permiss).performClick();
        Intent settings = shadowOf(about).getNextStartedActivity();

        // Built from the intent the permission row started rather than a fresh one, so the screen
        // runs with the extras the about screen put in it.
        PermissiontSettingActivity screen = Robolectric.buildActivity(PermissiontSettingActivity.class, settings)
                .setup().get();
        // Granted after the screen is built, so the click must check permissions at click time for
        // the "already granted" toast to appear.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(ViewIds.cl_sdcard).performClick();
        assertEquals("您已授权SD卡权限", ShadowToast.getTextOfLatestToast());

        // not granted: the request goes through the permission screen, and a refusal is reported
        screen.findViewById(ViewIds.cl_record).performClick();
        // Idling runs any posted work that starts the permission-asking activity. Its intent is
        // read from the application's shadow rather than the settings screen's.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The asking activity's class is known only from the intent, so classOf resolves it and
        // the activity is built with that intent so it issues its permission request.
        Activity asking = Robolectric.buildActivity(classOf(ask), ask).setup().get();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Replays a denial with the same request code the activity used, so its result handler
        // matches the request it made.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("必须授权麦克风权限才能使用边说边转和录音机等功能", ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
