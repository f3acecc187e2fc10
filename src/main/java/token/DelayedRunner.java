/*
 * Posts a one-shot Runnable on a shared main-looper Handler, and that Runnable calls the
 * listener's onFinish after delayMs. Nothing is kept, so a posted run cannot be cancelled through
 * this class, and a null listener only fails later on the main thread.
 */
package token;

import android.os.Handler;
import android.os.Looper;

import callback.DelayedCallback;

/**
 * Runs a listener's onFinish on the main thread after a delay.
 */
public class DelayedRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void run(long delayMs, final DelayedCallback.Listener listener) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }, delayMs);
    }
}
