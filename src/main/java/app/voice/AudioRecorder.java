/*
 * Tracks time as the milliseconds banked from earlier runs plus the span of the current run. A
 * single self-rescheduling Runnable on the main thread drives the reports. The instance lock
 * guards the state.
 */
package app.voice;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Recording timer. It counts the time it has been running and reports every new whole second to
 * its listener as onVolumeChanged(seconds); the callers show the value as mm:ss, and
 * SpeechViewModel stops non-VIP users at 60.
 * <p>
 * start() starts or resumes the count; pause() and stop() halt it and keep it, so a later start()
 * goes on from there; reset() sets it back to 0 and reports 0; release() halts it and drops the
 * pending tick. The methods can be called from any thread; the ticks run on the main thread.
 */
public class AudioRecorder {

    public interface AudioRecorderListener {
        void onVolumeChanged(int seconds);
    }

    private static final long TICK_MS = 1000;

    private final AudioRecorderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    /** Running time of the earlier runs, in ms. */
    private long elapsedMs;
    /** SystemClock.elapsedRealtime() when the current run started, or -1 while halted. */
    private long runningSince = -1;
    private int reportedSeconds;

    private AudioRecorder(AudioRecorderListener listener) {
        this.listener = listener;
    }

    public static AudioRecorder create(AudioRecorderListener listener) {
        return new AudioRecorder(listener);
    }

    public synchronized void start() {
        // A second start while running is ignored, so it cannot restart the run or set up a second
        // chain of ticks.
        if (runningSince >= 0) {
            return;
        }
        runningSince = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    public synchronized void pause() {
        if (runningSince >= 0) {
            elapsedMs += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
        // The pending tick is removed even when already halted, so a tick posted earlier cannot
        // fire after a pause.
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
    }

    public void reset() {
        synchronized (this) {
            pause();
            elapsedMs = 0;
            reportedSeconds = 0;
        }
        // The listener is called outside the lock and on the calling thread, which for reset may
        // not be the main thread.
        if (listener != null) {
            listener.onVolumeChanged(0);
        }
    }

    public void release() {
        pause();
    }

    private long totalMs() {
        return elapsedMs + (runningSince >= 0 ? SystemClock.elapsedRealtime() - runningSince : 0);
    }

    /**
     * Posts the next tick for the moment the count reaches its next whole second.
     */
    private void scheduleTick() {
        handler.removeCallbacks(tick);
        // At 2300 ms in total the delay is 1000 - 300 = 700 ms, so the tick lands on 3000 ms
        // instead of drifting after each resume.
        handler.postDelayed(tick, TICK_MS - totalMs() % TICK_MS);
    }

    private void onTick() {
        int seconds;
        synchronized (this) {
            // A tick that was already queued when pause took the lock sees the halt here and ends
            // the chain.
            if (runningSince < 0) {
                return;
            }
            seconds = (int) (totalMs() / TICK_MS);
            scheduleTick();
            // The next tick is already scheduled, so a tick that arrives a few ms early reads the
            // old second, is not reported twice, and runs again about 1 ms later.
            if (seconds == reportedSeconds) {
                return;
            }
            reportedSeconds = seconds;
        }
        if (listener != null) {
            listener.onVolumeChanged(seconds);
        }
    }
}
