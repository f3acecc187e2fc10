/*
 * Tests the splash screen's consent dialogs and its handling of an audio file shared from another
 * app. One test accepts the first dialog, after checking that its second link opens the privacy
 * URL in WebActivity, and then checks the stored yonghuxieyi flag, a single SDK start and the move
 * to HomeActivity; a relaunch shows no new dialog. Another refuses in both dialogs, which finishes
 * the splash with no consent, then agrees on a relaunch. The last pre-agrees and sends a WAV by
 * ACTION_VIEW.
 */
package com.brivetro.voicetoword.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brivetro.stt.activitys.HomeActivity;
import com.brivetro.stt.activitys.RecordToTextActivity;
import com.hymodule.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.dialog.ProtocolDialog;
import app.dialog.ProtocolSecondDialog;
import app.ids.ViewIds;
import app.model.AudioFile;
import app.util.ActivityLifecycleTracker;
import app.util.DataStore;
import app.util.ListUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch(Intent intent) {
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling runs what the splash posted while starting up, such as showing a dialog or
        // starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next(Activity activity) {
        // getNextStartedActivity also removes the intent from that activity's queue, so a second
        // call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** initSdk registers the lifecycle tracker a second time (the first is in attachBaseContext). */
    private long sdkStarts() {
        // Reads the Application's private callback list by reflection and counts the entries that
        // are the tracker's own instance. One is subtracted for the registration from
        // attachBaseContext, so a list holding the tracker twice gives 1 and once gives 0.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        return callbacks.stream().filter(c -> c == ActivityLifecycleTracker.getCallbacks()).count() - 1;
    }

    @Test
    public void firstRunAsksOnceThenGoesHome() {
        Activity splash = launch(launcher());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        TextView msg = dialog.findViewById(ViewIds.tv_msg);
        // links[1] is the second clickable span in the message, the one the asserts show opens the
        // privacy policy URL.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        links[1].onClick(msg);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ListUtils.getPrivacyPolicyUrl(), web.getStringExtra("url"));

        tap(dialog, ViewIds.yes);
        assertTrue(DataStore.getBoolean("yonghuxieyi", false));
        // Exactly one extra registration, so agreeing ran initSdk once.
        assertEquals(1, sdkStarts());
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        Activity second = launch(launcher());
        // The latest dialog is still the first test dialog, so the relaunch with the flag set
        // showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), next(second));
    }

    @Test
    public void refusingTwiceClosesTheAppAndAgreeingInTheSecondDialogGoesOn() {
        Activity splash = launch(launcher());
        tap(ShadowDialog.getLatestDialog(), ViewIds.no);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof ProtocolSecondDialog && second.isShowing());
        tap(second, ViewIds.no);
        // The second refusal finishes the splash with no flag stored and no SDK start.
        assertTrue(splash.isFinishing());
        assertFalse(DataStore.getBoolean("yonghuxieyi", false));
        assertEquals(0, sdkStarts());

        Activity again = launch(launcher());
        // On relaunch, no in the first dialog again leads to the second dialog, and yes there
        // counts as consent.
        tap(ShadowDialog.getLatestDialog(), ViewIds.no);
        tap(ShadowDialog.getLatestDialog(), ViewIds.yes);
        assertTrue(DataStore.getBoolean("yonghuxieyi", false));
        assertEquals(1, sdkStarts());
        assertEquals(HomeActivity.class.getName(), next(again));
    }

    @Test
    public void audioFileFromAnotherAppOpensInRecordToText() throws Exception {
        // Consent is set beforehand so the splash goes straight to handling the shared file.
        DataStore.putBoolean("yonghuxieyi", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File wav = new File(app.getCacheDir(), "tone.wav");
        // Writes a 1 s 440 Hz sine tone as WAV into the app's cache dir.
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                wav.getPath()).inheritIO().start().waitFor();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(wav), "audio/wav");
        Activity splash = launch(view);
        Intent started = null;
        // Handling the view intent finishes asynchronously; this polls up to 100 times at 50 ms,
        // about 5 s, and started stays null if nothing was launched.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(RecordToTextActivity.class.getName(), started.getComponent().getClassName());
        AudioFile file = (AudioFile) started.getSerializableExtra("FILE_ENTITY");
        // The AudioFile extra must point at the same absolute path and carry type 2.
        assertEquals(wav.getAbsolutePath(), file.getFile().getAbsolutePath());
        assertEquals(2, file.getType());
        assertTrue(splash.isFinishing());
    }
}
