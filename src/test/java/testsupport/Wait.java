/*
 * Polls a condition while advancing Robolectric's main looper, so that results posted to the main
 * thread by background work get delivered; the activity tests use it to wait on network and media
 * work.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work on background threads (network, ffmpeg, recognition) while the main looper runs. */
public final class Wait {
    private Wait() {
    }

    /** Moves the main looper on 50 ms at a time until the condition holds; fails after about 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 600 rounds, each with 50 ms of looper time and a 50 ms sleep. The condition is
        // checked before each round, so one that is already true costs nothing.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs tasks already due after the last round, before the closing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
