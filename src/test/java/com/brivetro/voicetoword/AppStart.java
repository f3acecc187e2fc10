/*
 * Boots the app at a 360x760 dp xxhdpi size with native graphics and the stub server running. The
 * first activity comes from start.activity or the launcher intent. With start.agree set, it taps
 * yes on the latest dialog and launches every activity that tap started. The last activity's decor
 * is drawn onto white, any showing dialog is drawn centred over it with its dim, and the PNG path
 * is printed.
 */
package com.brivetro.voicetoword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.StubServer;

/**
 * Runner of the README start command (start.sh), not a test: boots the app as Android would and
 * draws the screen shown into a PNG. Properties: start.activity, start.agree, start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // An empty property, the default, selects the launcher intent; otherwise the value is used
        // as a full class name within the app.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = launch(intent);
        if (Boolean.getBoolean("start.agree")) {
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            settle();
            // Drains the queue of started activities; each launch settles first, so a screen that
            // starts another in turn is followed too, and the last one launched is drawn.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                activity = launch(next);
            }
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, because a new ARGB_8888 bitmap is transparent and a window without its own
        // background would come out transparent.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so it is not in the activity's decor view and is drawn
        // separately on top.
        if (dialog != null && dialog.isShowing()) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount runs from 0 to 1; for example, 0.6 gives black at alpha 153 over the
                // activity.
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog; on the 1080 px wide bitmap (360 dp at xxhdpi's factor of 3), a
            // 900 px wide dialog shifts 90 px right.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The default target/screen.png is relative to the working directory and is made absolute,
        // so the printed path can be used from anywhere.
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the main looper and background work (e.g. the product list from the stand-in server) finish. */
    private static void settle() throws InterruptedException {
        // Forty rounds of idle plus a 50 ms sleep give background threads about 2 s in all, with
        // no condition to stop early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
