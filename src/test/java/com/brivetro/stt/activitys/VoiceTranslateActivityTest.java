/*
 * Tests voice translation against the stub server. A fake AudioRecord source feeds PCM speech made
 * by flite and joined by ffmpeg. The test then checks the live transcript, the result row, the TTS
 * view model reading the result aloud, and the row menu's full-screen and edit screens, where an
 * edit is translated again in place. The stub returns each text prefixed with "[zh] ". A second
 * test drives VoiceTranslateViewModel directly to show that repeating an earlier text still yields
 * a fresh result.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import app.speech.VoiceTranslateViewModel;
import app.voice.HomeClickHelper;
import testsupport.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest {

    /**
     * Holds the flite WAVs and the raw PCM file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every MediaPlayer source reports a 2000 ms duration and no preparation delay, so playing
        // the spoken translation can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // The audio source is a static of ShadowAudioRecord; clearing it keeps this test's speech
        // array out of later tests.
        ShadowAudioRecord.clearSource();
    }

    /** Two spoken sentences with a pause between them and a second of silence after, 16 kHz mono PCM. */
    private short[] speech() throws Exception {
        File a = tmp.newFile("a.wav"), b = tmp.newFile("b.wav"), pcm = tmp.newFile("ab.pcm");
        run("flite", "-voice", "slt", "-t", "The weather is nice today.", "-o", a.getPath());
        run("flite", "-voice", "slt", "-t", "We will go to the park.", "-o", b.getPath());
        // Concatenates four audio-only inputs (n=4, v=0, a=1): sentence a, 0.8 s of silence,
        // sentence b, 1 s of silence. The result is resampled to 16 kHz mono and written as
        // headerless signed 16-bit little-endian samples.
        run("ffmpeg", "-loglevel", "error", "-y", "-i", a.getPath(), "-f", "lavfi", "-t", "0.8", "-i",
                "anullsrc=r=16000:cl=mono", "-i", b.getPath(), "-f", "lavfi", "-t", "1", "-i", "anullsrc=r=16000:cl=mono",
                "-filter_complex", "concat=n=4:v=0:a=1", "-ar", "16000", "-ac", "1", "-f", "s16le", pcm.getPath());
        // Little-endian order must match s16le; at 2 bytes per sample an odd trailing byte would
        // be dropped by the division below.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    private static void run(String... command) throws Exception {
        // inheritIO sends the tool's output to the test console; a nonzero exit fails here rather
        // than later on an empty file.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.waitFor(condition);
        // Same as Wait.waitFor plus 600 ms more looper time for callbacks posted right after the
        // condition turned true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String rowText(RecyclerView list, int id) {
        // Only adapter position 0 is read, since every step here leaves a single row; null means
        // the row is not bound yet, which lets waitFor poll on it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tileRecordsTwoSentencesTranslatesReadsAloudAndTranslatesTheEditAgain() throws Exception {
        short[] speech = speech();
        // A one-element array, so the anonymous source below can advance the read position.
        int[] position = {0};
        // Each read copies the next min(size, remaining) samples and advances the position. For
        // example, with 300 samples left, a read of 1024 copies 300 and every later read returns
        // 0, which ends the speech.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, speech.length - position[0]);
                System.arraycopy(speech, position[0], data, offset, n);
                position[0] += n;
                return n;
            }
        });
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeClickHelper.handleHomeClick(0, home);
        VoiceTranslateActivity activity = Robolectric.buildActivity(VoiceTranslateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView origin = activity.findViewById(ViewIds.tv_origin), target = activity.findViewById(ViewIds.tv_target);
        // Swapping the pair makes English the origin and 中文 the target, as the assert shows;
        // waitFor with an always-true condition just runs the 600 ms idle.
        activity.findViewById(ViewIds.iv_exchange).performClick();
        waitFor(() -> true);
        assertEquals("English -> 中文", origin.getText() + " -> " + target.getText());

        activity.findViewById(ViewIds.tv_recording_start).performClick();
        TextView live = activity.findViewById(ViewIds.tv_recording_txt);
        // Recognition runs off the main thread; waiting for park, the last word, means both
        // sentences have been heard.
        waitFor(() -> live.getText().toString().contains("park"));
        // The transcript is lower case without punctuation, with the two sentences joined by one
        // space.
        String heard = "the weather is nice today we will go to the park";
        assertEquals(heard, live.getText().toString());
        // Completing the recording is what sends the transcript to translation and into the result
        // list.
        activity.findViewById(ViewIds.tv_recording_complete).performClick();

        RecyclerView list = activity.findViewById(ViewIds.rcy_result);
        waitFor(() -> rowText(list, ViewIds.tv_content) != null);
        assertEquals(heard, rowText(list, ViewIds.tv_src));
        assertEquals("[zh] " + heard, rowText(list, ViewIds.tv_content));
        // The translation is read aloud (online TTS on the stand-in server).
        waitFor(() -> activity.ttsViewModel.currentText.getValue() != null);
        assertEquals("[zh] " + heard, activity.ttsViewModel.currentText.getValue());

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The menu's buttons are then found in the item view of the row at position 0, fetched
        // again after idling in case the row was rebound.
        row.itemView.findViewById(ViewIds.iv_more_action).performClick();
        waitFor(() -> true);
        View menu = list.findViewHolderForAdapterPosition(0).itemView;
        menu.findViewById(ViewIds.tv_fullscreen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceTranslateResultFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("[zh] " + heard, full.getStringExtra("txt"));
        menu.findViewById(ViewIds.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The edit screen is built from the started intent and opens with the row's source text,
        // as the next assert shows.
        VoiceTranslateResultEditActivity editor = Robolectric.buildActivity(VoiceTranslateResultEditActivity.class, edit)
                .setup().get();
        EditText input = editor.findViewById(ViewIds.ed_input);
        assertEquals(heard, input.getText().toString());
        input.setText("the weather is cold today");
        editor.findViewById(ViewIds.tv_confirm).performClick();
        // Confirming the edit replaces the existing row's source and translation; the item count
        // of 1 shows that no second row was added.
        waitFor(() -> "the weather is cold today".equals(rowText(list, ViewIds.tv_src)));
        assertEquals("[zh] the weather is cold today", rowText(list, ViewIds.tv_content));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aTextTranslatedAgainAfterAnotherIsShownAndReadAgain() {
        VoiceTranslateActivity activity = Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
        VoiceTranslateViewModel model = activity.translateViewModel;
        // The third text repeats the first. Clearing resultLive before each call means the wait
        // sees only the new result, so a value equal to an earlier one still has to arrive.
        for (String text : new String[]{"good morning", "good night", "good morning"}) {
            model.resultLive.setValue(null);
            model.translate(text, null);
            waitFor(() -> model.resultLive.getValue() != null);
            assertEquals("[zh] " + text, model.resultLive.getValue());
        }
    }
}
