/*
 * Drives live speech recognition in SpeehToTextActivity against StubServer. The phrase from
 * RecorderActivityTest.speechPcm is fed in through a ShadowAudioRecord source. The tests start and
 * stop recording through iv_start and follow transcribeViewModel.recordingState, polling with the
 * shared waitFor. They check the words shown while recording, copying and saving the transcript
 * next to a WAV file, and the 60-second limit with its time-out dialog.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;

import app.ids.ViewIds;
import app.media2.AudioFiles;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeehToTextActivityTest {

    private Application app;
    private byte[] speech;
    private ActivityController<SpeehToTextActivity> controller;
    private SpeehToTextActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speech = RecorderActivityTest.speechPcm(app.getCacheDir());
        // The microphone: the speech, then silence, as fast as the (Robolectric) clock runs.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // start is the uptime of the first read and given counts the samples handed out so
            // far. Both begin anew in each setUp, because each setUp installs a new source.
            long start = -1, given;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (start < 0) start = SystemClock.uptimeMillis();
                // Hands out no more than 16 samples per elapsed millisecond allow, minus those
                // already given. At 250 ms in, with 3000 given and size 2048: n = min(2048, 4000 -
                // 3000) = 1000. A read before any time has passed returns 0.
                int n = (int) Math.min(size, (SystemClock.uptimeMillis() - start) * 16 - given);
                for (int i = 0; i < n; i++, given++) {
                    int b = (int) given * 2;
                    // Rebuilds each little-endian sample: the low byte is masked to stay unsigned
                    // and the high byte keeps its sign. Past the end of speech every sample is 0,
                    // which is silence.
                    data[offset + i] = b + 1 < speech.length ? (short) ((speech[b] & 0xFF) | (speech[b + 1] << 8)) : 0;
                }
                return n;
            }
        });
        controller = Robolectric.buildActivity(SpeehToTextActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Waits after destroy until recordingState is no longer TRUE, so no recording from this
        // test is still marked as running when the next test begins.
        waitFor(() -> !Boolean.TRUE.equals(activity.transcribeViewModel.recordingState.getValue()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void liveRecognitionShowsTheWordsWhileRecordingThenCopiesAndSaves() throws Exception {
        activity.findViewById(ViewIds.iv_start).performClick();
        // The words must show while recording is still on, not only after stopping.
        waitFor(() -> text(ViewIds.ed_text_result).contains("hello"));
        assertTrue(activity.transcribeViewModel.recordingState.getValue());
        assertTrue(text(ViewIds.ed_text_result), text(ViewIds.ed_text_result).contains("this is a test"));
        assertTrue(!"00:00".equals(text(ViewIds.tv_time_sec)));

        activity.findViewById(ViewIds.iv_start).performClick(); // stop
        waitFor(() -> Boolean.FALSE.equals(activity.transcribeViewModel.recordingState.getValue()));
        // The text is taken as the expected copy and saved transcript only once it ends with a
        // newline after stopping.
        waitFor(() -> text(ViewIds.ed_text_result).endsWith("\n"));
        String transcript = text(ViewIds.ed_text_result);
        activity.findViewById(ViewIds.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(transcript, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(ViewIds.tv_save).performClick();
        assertTrue(activity.isFinishing());
        File dir = AudioFiles.recordSaveDir(app);
        // The wait covers both the file appearing and its transcript being attached, since these
        // are checked only after the activity has begun finishing.
        waitFor(() -> dir.list().length == 1 && AudioFiles.hasAudioText(dir.listFiles()[0].getAbsolutePath()));
        File wav = dir.listFiles()[0];
        assertTrue(wav.getName(), wav.getName().matches("录音_\\d{8}_\\d+\\.wav"));
        // Less a 44-byte WAV header, the data must hold at least as many bytes as the speech fed
        // in.
        assertTrue(wav.length() - 44 >= speech.length);
        assertEquals(transcript, AudioFiles.readAudioText(wav.getAbsolutePath()));
    }

    @Test
    public void nonVipIsStoppedAtSixtySecondsWithTheTimeOutDialog() {
        activity.findViewById(ViewIds.iv_start).performClick();
        waitFor(() -> Boolean.TRUE.equals(activity.transcribeViewModel.recordingState.getValue()));
        // At 59 s, one second of the allowed minute is left and the time-out dialog must not be
        // shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("00:59", text(ViewIds.tv_time_sec));
        assertEquals("1秒", text(ViewIds.tv_normal_user_time_left));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("time_out_dialog"));

        // The 60th second stops the recording and shows the dialog tagged time_out_dialog, with 0
        // seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> Boolean.FALSE.equals(activity.transcribeViewModel.recordingState.getValue()));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("time_out_dialog"));
        assertEquals("0秒", text(ViewIds.tv_normal_user_time_left));
    }
}
