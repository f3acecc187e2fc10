/*
 * Drives RecorderActivity under Robolectric with a MediaRecorder shadow, so recording, pausing,
 * saving, rotation and discarding can be checked against the saved file's size and bytes. setUp
 * synthesizes a spoken phrase into the static mic buffer. At stop, the shadow writes that PCM for
 * exactly the time the recorder ran. idle advances the Robolectric clock, which both the
 * activity's timer and the shadow read. At 32 bytes per millisecond, a file's length divided by
 * 32000 gives the seconds recorded.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ids.ViewIds;
import app.media2.AudioFiles;
import event.ConvertDoneEvent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderActivityTest.PcmMediaRecorder.class)
public class RecorderActivityTest {

    /** The microphone of the run: 16 kHz mono 16-bit PCM. */
    static byte[] mic;

    /**
     * MediaRecorder stand-in for the platform encoder, which Robolectric lacks: it takes the
     * microphone's PCM for the time it ran (pauses excluded) and writes it as the output file at
     * stop.
     */
    @Implements(MediaRecorder.class)
    public static class PcmMediaRecorder extends ShadowMediaRecorder {
        /**
         * runMs sums the milliseconds spent recording. since holds the uptime at which the current
         * stretch began, and -1 marks that no stretch is open.
         */
        long runMs, since = -1;

        /**
         * Opening a stretch right after the base start means a recording that is never paused is
         * still timed.
         */
        @Implementation protected void start() { super.start(); resume(); }

        /**
         * Closes the open stretch: 3000 ms of recording followed by a pause adds 3000 to runMs.
         * Time spent paused is never added, because since stays -1 until resume.
         */
        @Implementation protected void pause() { runMs += SystemClock.uptimeMillis() - since; since = -1; }

        @Implementation protected void resume() { since = SystemClock.uptimeMillis(); }

        @Implementation
        protected void stop() {
            // A recording stopped while running has its last stretch folded in here. One stopped
            // while paused keeps runMs as it is, since since is already -1.
            if (since >= 0) pause();
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // Writes runMs * 32 bytes (16 kHz at 2 bytes per sample is 32 bytes per ms),
                // starting mic over from its beginning whenever it is shorter. For 5000 ms that is
                // 160000 bytes. Each chunk is at most mic.length, so the int cast holds.
                for (long left = runMs * 32; left > 0; left -= mic.length) out.write(mic, 0, (int) Math.min(left, mic.length));
            } catch (Exception e) {
                // stop() cannot declare the checked IOException, so a failed write surfaces as an
                // unchecked exception in the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** "hello world this is a test" spoken by flite (voice slt), as 16 kHz mono 16-bit PCM. */
    static byte[] speechPcm(File dir) throws Exception {
        File wav = new File(dir, "speech.wav"), pcm = new File(dir, "speech.pcm");
        // Needs flite and ffmpeg on the PATH. ffmpeg then turns the WAV into raw little-endian
        // 16-bit mono at 16 kHz, the format that mic, the shadow and the 32000 bytes-per-second
        // checks assume.
        run("flite", "-voice", "slt", "-t", "hello world this is a test", "-o", wav.getPath());
        run("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getPath(), "-ar", "16000", "-ac", "1", "-f", "s16le", "-acodec", "pcm_s16le", pcm.getPath());
        return Files.readAllBytes(pcm.toPath());
    }

    private static void run(String... command) throws Exception {
        // Output is merged and discarded so the child process cannot stall on a full pipe. A
        // non-zero exit fails the test, with the command as the message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(Arrays.toString(command), 0, p.waitFor());
    }

    private Application app;
    /**
     * Set by onConvertDone while this test is registered on the default EventBus. It stays null if
     * no ConvertDoneEvent is posted in that window.
     */
    private ConvertDoneEvent done;

    @Subscribe
    public void onConvertDone(ConvertDoneEvent event) {
        done = event;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mic = speechPcm(app.getCacheDir());
    }

    private static void idle(long ms) {
        // Advancing the main looper also moves SystemClock.uptimeMillis, which is what both the
        // recording clock and PcmMediaRecorder measure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordPauseResumeSaveKeepsTheRecordedTime() throws Exception {
        ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
        RecorderActivity activity = controller.get();
        TextView time = activity.findViewById(ViewIds.tv_record_time);
        activity.findViewById(ViewIds.iv_denoise_view).performClick(); // denoise is on until switched
        idle(100);
        assertEquals("智能降噪已关闭", ShadowToast.getTextOfLatestToast());
        activity.findViewById(ViewIds.iv_start_stop).performClick();
        idle(3000);
        assertEquals("00:03", time.getText().toString());
        activity.findViewById(ViewIds.iv_start_stop).performClick(); // pause
        // The 10 s spent paused must count neither on the clock shown nor in the file written.
        idle(10_000);
        activity.findViewById(ViewIds.iv_start_stop).performClick(); // resume
        idle(2000);
        assertEquals("00:05", time.getText().toString());

        // Registered only around the save, so done holds the event posted by it.
        EventBus.getDefault().register(this);
        activity.findViewById(ViewIds.tv_save).performClick();
        idle(100);
        EventBus.getDefault().unregister(this);
        assertEquals(0, done.position);
        assertTrue(activity.isFinishing());
        File[] saved = AudioFiles.recordSaveDir(app).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("录音_\\d{8}_\\d+\\.mp3"));
        assertEquals(5.0, saved[0].length() / 32000.0, 0.05); // seconds recorded, the pause left out
        // The shadow's bytes reach the saved file unchanged, so the file's first 1000 bytes must
        // equal those of mic.
        assertArrayEquals(Arrays.copyOf(mic, 1000), Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 1000));
        assertTrue(!AudioFiles.tempMp3File(app).exists());
        controller.destroy();
    }

    @Test
    public void recordingGoesOnAcrossARotation() {
        ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
        controller.get().findViewById(ViewIds.iv_start_stop).performClick();
        idle(2000);
        // recreate destroys and rebuilds the activity mid-recording. 2 s before plus 1 s after
        // must read 00:03 and about 96000 bytes, so the recording carried on rather than
        // restarting.
        RecorderActivity activity = controller.recreate().get();
        idle(1000);
        assertEquals("00:03", ((TextView) activity.findViewById(ViewIds.tv_record_time)).getText().toString());
        activity.findViewById(ViewIds.tv_save).performClick();
        idle(100);
        File[] saved = AudioFiles.recordSaveDir(app).listFiles();
        assertEquals(1, saved.length);
        assertEquals(3.0, saved[0].length() / 32000.0, 0.1);
        controller.destroy();
    }

    @Test
    public void backWhileRecordingAsksAndConfirmDiscardsTheRecording() {
        ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
        RecorderActivity activity = controller.get();
        activity.findViewById(ViewIds.iv_start_stop).performClick();
        idle(2000);
        // Back while recording asks first: the activity stays open until the dialog's confirm is
        // tapped. After that, nothing is kept in the save directory or as the temp mp3.
        activity.onBackPressed();
        idle(100);
        assertTrue(!activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_confirm).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertEquals(0, AudioFiles.recordSaveDir(app).list().length);
        assertTrue(!AudioFiles.tempMp3File(app).exists());
        controller.destroy();
    }
}
