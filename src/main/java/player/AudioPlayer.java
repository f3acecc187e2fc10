/*
 * play and stop may be called from any thread, but both hand their work to runOnMain, so the
 * queue, mediaPlayer and currentFile are only touched on the main thread. playNext releases the
 * previous player, takes a clip, writes its bytes to a fresh temporary file and prepares a new
 * MediaPlayer on it. The completion callback calls playNext again, so clips chain until the queue
 * is empty. fail and stop both clear the queue and return the player to idle; they differ only in
 * the event they report.
 */
package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays encoded audio clips (mp3 or wav bytes) one after another. Clips wait in a queue; each is
 * written to a temporary file and played by a MediaPlayer. All work and all listener events run on
 * the main thread, whatever thread calls play or stop.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;

    /** How many clips the caller should keep synthesized ahead of playback (queue capacity). */
    private static final int QUEUE_SIZE = 4;

    /**
     * One queued clip: the encoded bytes, plus the text and id that are reported back to the
     * listener.
     */
    private static class Clip {
        final byte[] data;
        final String text;
        final String utteranceId;

        Clip(byte[] data, String text, String utteranceId) {
            this.data = data;
            this.text = text;
            this.utteranceId = utteranceId;
        }
    }

    private final PlayerListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Clip> queue = new ArrayDeque<>();
    /** Counts stop() calls, so a clip handed over before a stop is not played after it. */
    private final AtomicInteger stops = new AtomicInteger();
    /**
     * Written only on the main thread; volatile so that getState reads a current value from other
     * threads.
     */
    private volatile int state = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    private File currentFile;

    public AudioPlayer(PlayerListener listener) {
        this.listener = listener;
    }

    public int getQueueSize() {
        return QUEUE_SIZE;
    }

    public int getState() {
        return state;
    }

    /**
     * Queues one clip; playback starts at once when the player is idle.
     */
    public void play(final byte[] data, final String text, final String utteranceId) {
        // Null or empty data is dropped without any event.
        if (data == null || data.length == 0) {
            return;
        }
        // The stop count is taken on the calling thread. If stop() runs before the posted task,
        // the counts differ and the clip is discarded. Example: stops is 3 here, stop() makes it
        // 4, and the task then sees 4 != 3 and returns.
        final int stopsBefore = stops.get();
        runOnMain(() -> {
            if (stops.get() != stopsBefore) {
                return;
            }
            queue.add(new Clip(data, text, utteranceId));
            // Only the change from idle to playing fires onStart and starts playNext. While
            // already playing, the clip just waits for the completion chain to reach it.
            if (state == STATE_IDLE) {
                state = STATE_PLAYING;
                if (listener != null) {
                    listener.onStart();
                }
                playNext();
            }
        });
    }

    /**
     * Stops the clip playing, clears the queue and reports onStop.
     */
    public void stop() {
        // Incremented at once on the caller's thread, so play tasks that were posted but have not
        // run yet see the change.
        stops.incrementAndGet();
        runOnMain(() -> {
            queue.clear();
            releasePlayer();
            state = STATE_IDLE;
            if (listener != null) {
                listener.onStop();
            }
        });
    }

    private void playNext() {
        // The previous clip's player and temporary file are released before the next clip is
        // taken, and also when the queue is empty.
        releasePlayer();
        final Clip clip = queue.poll();
        // An empty queue ends playback: state goes idle and onCompletion fires, which is how the
        // last clip's completion ends a run.
        if (clip == null) {
            state = STATE_IDLE;
            if (listener != null) {
                listener.onCompletion();
            }
            return;
        }
        try {
            // Each clip gets its own temporary file, which releasePlayer deletes again.
            currentFile = File.createTempFile("tts_clip", ".audio");
            try (OutputStream out = new FileOutputStream(currentFile)) {
                out.write(clip.data);
            }
        } catch (IOException e) {
            fail(new PlayerError(PlayerError.ERROR_WRITE, String.valueOf(e.getMessage())));
            return;
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            mp.setOnCompletionListener(player -> {
                // A completion from a player that has since been released or replaced is ignored,
                // so a stale callback cannot advance the queue.
                if (player != mediaPlayer) {
                    return;
                }
                if (listener != null) {
                    // 100 percent for the finished clip is reported before the next clip starts.
                    listener.onProgress(clip.text, 100);
                }
                playNext();
            });
            mp.setOnErrorListener((player, what, extra) -> {
                if (player == mediaPlayer) {
                    fail(new PlayerError(PlayerError.ERROR_PLAY, "media error " + what + "/" + extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mp.setDataSource(currentFile.getAbsolutePath());
            // prepare is synchronous and runs on the main thread against the local file.
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            fail(new PlayerError(PlayerError.ERROR_PLAY, String.valueOf(e.getMessage())));
            return;
        }
        // onNext and 0 percent are reported only after start succeeded; a failed clip reports
        // onError instead.
        if (listener != null) {
            listener.onNext(clip.utteranceId, clip.text);
            listener.onProgress(clip.text, 0);
        }
    }

    private void fail(PlayerError error) {
        Log.e(TAG, "play failed: " + error);
        queue.clear();
        releasePlayer();
        state = STATE_IDLE;
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                // stop throws on a player that never started, for example after a failed prepare;
                // release still runs afterwards.
                mp.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mp.release();
        }
        if (currentFile != null) {
            currentFile.delete();
            currentFile = null;
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs at once, so onStop arrives before stop returns. From
        // other threads it runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
