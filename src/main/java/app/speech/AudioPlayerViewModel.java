/*
 * Plays audio from an asset descriptor or a file through one MediaPlayer and reports each attempt
 * as a PlaybackResult on playbackState. A separate timed thread reveals a demo string on
 * progressText. Each play call resets the player, so a new source replaces the current one.
 * Completion and stopPlayback() both post a result with null text and success false. cancelled and
 * progressThread are volatile because the calling thread writes them while the progress thread
 * reads them. release() leaves the field pointing at a released player, so no play call may follow
 * it.
 */
package app.speech;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.ids.StringRes;

import java.io.File;
import java.io.IOException;

public class AudioPlayerViewModel extends BaseViewModel {
    private MediaPlayer player;
    public MutableLiveData<PlaybackResult> playbackState = new MutableLiveData<>();
    public MutableLiveData<String> progressText = new MutableLiveData<>();
    volatile boolean cancelled = false;
    /** The progress thread started last; an earlier one ends at its next tick. */
    volatile Thread progressThread;
    String demoText = BaseApplication.getInstance().getString(StringRes.tts_demo_upload);
    /**
     * Length of the reveal in milliseconds, and also the divisor that turns elapsed ticks into a
     * share of the text.
     */
    long durationMs = 8500;

    public AudioPlayerViewModel() {
        super();
        player = new MediaPlayer();
        // The listener posts (null, false) with position -1 when a source plays to its end.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.isPlaying();
                PlaybackResult result = new PlaybackResult(null, false);
                playbackState.postValue(result);
            }
        });
    }

    // 按经过的时间比例逐步显示示例文本
    private Thread createProgressThread() {
        return new Thread() {
            @Override
            public void run() {
                long i = 0;
                // Ticks every 100 ms until durationMs, cancel() or a newer startProgress(), revealing
                // text in proportion to elapsed time. Nothing is shown in the first second, and the
                // last emission at 8500 ms is the full text.
                while (i <= durationMs && cancelled == false && progressThread == this) {
                    if (i >= 1000) {
                        int textLength = demoText.length();
                        long scaledLength = i * textLength;
                        // i is a long, so the product cannot overflow an int. For a 34-character
                        // text, i = 1000 gives 1000*34/8500 = 4 characters, and i = 8500 gives all
                        // 34.
                        int index = (int) (scaledLength / durationMs);
                        String text = demoText.substring(0, index);
                        progressText.postValue(text);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // i counts ticks rather than measured time, so the reveal runs slightly behind
                    // the wall clock when sleeps overrun.
                    i += 100;
                }
            }
        };
    }

    public void playAsset(AssetFileDescriptor afd, String text) {
        try {
            // reset() returns the player to its idle state, which setDataSource() requires when
            // another source was loaded before.
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare() is synchronous and blocks the caller until the source can play.
            player.prepare();
            player.start();
            // -1 marks no list position.
            PlaybackResult result = new PlaybackResult(text, -1, true);
            playbackState.postValue(result);
        } catch (IOException e) {
            PlaybackResult result = new PlaybackResult(text, -1, false);
            playbackState.postValue(result);
        }
    }

    public void playFile(File file, int position) {
        try {
            player.reset();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
            PlaybackResult result = new PlaybackResult(file.getName(), position, true);
            playbackState.postValue(result);
        } catch (IOException e) {
            // The two-argument constructor is used here, so a failed file reports position -1
            // rather than the requested position.
            PlaybackResult result = new PlaybackResult(file.getName(), false);
            playbackState.postValue(result);
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    /**
     * Each call starts a new thread and ends the one started before, so progressText has one
     * writer. cancel() stops it.
     */
    public void startProgress() {
        // Cleared first so that an earlier cancel() does not end the new thread on its first
        // check.
        cancelled = false;
        // Assigned before start() so that the new thread's identity check passes at once, while
        // the older thread fails the check at its next tick.
        progressThread = createProgressThread();
        progressThread.start();
    }

    public void stopPlayback() {
        // A player that is paused or idle posts nothing.
        if (player != null && player.isPlaying()) {
            player.stop();
            PlaybackResult result = new PlaybackResult(null, false);
            playbackState.postValue(result);
        }
    }

    public void cancel() {
        // Affects only the progress thread; playback goes on.
        cancelled = true;
    }

    /**
     * Immutable outcome of a play attempt. position is -1 when there is no list position.
     */
    public static class PlaybackResult {
        private String text;
        private boolean success;
        private int position;

        public PlaybackResult(String text, boolean success) {
            this.text = text;
            this.success = success;
            this.position = -1;
        }

        public PlaybackResult(String text, int position, boolean success) {
            this.position = position;
            this.text = text;
            this.success = success;
        }

        public int getPosition() {
            return position;
        }

        public String getText() {
            return text;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
