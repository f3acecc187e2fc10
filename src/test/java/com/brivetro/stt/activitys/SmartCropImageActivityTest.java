/*
 * Runs SmartCropImageActivity's scan path end to end against StubServer: a test PNG is drawn with
 * real graphics, returned as the gallery pick and then scanned. A blank image must end in the
 * failure toast. A two-line image must open TTSActivity with the recognized lines. Once that
 * recognition has been recorded under key 300, the next scan must open ProductActivity instead.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import app.util.DataStore;
import app.voice.HomeClickHelper;
import testsupport.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartCropImageActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // A device id of its own, so the server's trial count starts at zero.
        DataStore.putString("stt_oaid", "j10-ocr-" + System.nanoTime());
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.waitFor(condition);
        // After the condition holds, the main looper runs another 600 ms, so main-thread work
        // queued by then has executed before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A white PNG with the given lines in large black letters. */
    private static Uri image(String name, String... lines) throws Exception {
        // The height grows by 120 px per line: two lines give 900x360 with baselines at y=140 and
        // y=260, and no lines give a blank 900x120 image.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 140 + 120 * i, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the screen from its home tile, picks the image in the gallery and taps scan. */
    private static SmartCropImageActivity scan(Uri image, boolean rotate) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeClickHelper.handleHomeClick(3, home);
        // The activity is built from the intent the home tile click started, so it receives what
        // that entry path sends.
        SmartCropImageActivity activity = Robolectric.buildActivity(SmartCropImageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // On creation, the screen launches a gallery pick. Answering it with RESULT_OK and the
        // image's file URI hands the picture over.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        if (rotate) {
            // With rotate set, tv_right and then tv_left are tapped before scanning, and the text
            // must still come out as drawn.
            activity.findViewById(ViewIds.tv_right).performClick();
            activity.findViewById(ViewIds.tv_left).performClick();
        }
        activity.findViewById(ViewIds.tv_scan).performClick();
        return activity;
    }

    @Test
    public void scanReadsTwoLinesBlankImageFailsAndUsedTrialOpensProducts() throws Exception {
        scan(image("blank.png"), false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("识别失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        Uri twoLines = image("lines.png", "HELLO WORLD", "SECOND LINE");
        SmartCropImageActivity activity = scan(twoLines, true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tts = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTSActivity.class.getName(), tts.getComponent().getClassName());
        // The two drawn lines arrive in the TEXT extra, joined by a newline.
        assertEquals("HELLO WORLD\nSECOND LINE", tts.getStringExtra("TEXT"));

        // The recognition saved this device's one trial (300): the next scan opens the products.
        waitFor(() -> DataStore.getBoolean("300", false));
        // Same image again: with the trial now used, the scan must lead to ProductActivity rather
        // than to TTSActivity.
        SmartCropImageActivity again = scan(twoLines, false);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(ProductActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
