/*
 * Exercises TTSActivity and SpeakerListActivity against StubServer's speech endpoint, checking
 * both what was requested and what was played. sent reads each request's parameters back from the
 * "tts params" log. The media info provider set in setUp copies every clip handed to a MediaPlayer
 * into work and times it with ffprobe. run and call trigger a synthesis and block until the view
 * model's playing has gone true and back to false, so assertions see a finished run. The tests
 * cover the 300-character cut, stopping on a second tap, saving and sharing an mp3, importing .txt
 * files and choosing a speaker.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ids.ViewIds;
import app.media2.AudioFiles;
import app.model.AudioFile;
import app.speech2.TtsServiceViewModel;
import tts.TtsManager;
import testsupport.Statics;
import testsupport.StubServer;

/**
 * Text to speech against the stand-in cloud TTS ("/", espeak-ng): what reaches the player is
 * caught by a MediaInfoProvider, which copies each clip aside and measures it with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest {

    /**
     * This sentence is 18 characters long. Sixteen of them fill 288 of the 300 characters allowed,
     * so the cut falls 12 characters into the 17th.
     */
    private static final String SENTENCE = "今天天气很好，我们一起去公园散步吧。";
    /** Copies of the clips the player was handed, in order. */
    private final List<File> clips = new ArrayList<>();
    /**
     * A fresh temp directory for each test, so the copies clip0, clip1 and so on never collide;
     * Files.copy would fail on a target that already exists.
     */
    private File work;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Statics.clearFileProviderCache();
        // The manager is process-wide; a run of an earlier test must not keep it.
        TtsManager.release();
        work = Files.createTempDirectory("tts_test").toFile();
        // Robolectric asks this provider for the duration of every data source set on a
        // MediaPlayer. It finds the matching tts_clip file in the JVM temp directory, copies it in
        // the order the sources were handed over, and reports the ffprobe duration in
        // milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] tmp = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("tts_clip"));
            for (File f : tmp) {
                if (DataSource.toDataSource(f.getAbsolutePath()).equals(source)) {
                    File copy = new File(work, "clip" + clips.size());
                    try {
                        Files.copy(f.toPath(), copy.toPath());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    clips.add(copy);
                    return new ShadowMediaPlayer.MediaInfo((int) (seconds(copy) * 1000), 0);
                }
            }
            // A source that matches no tts_clip temp file fails the test outright.
            throw new IllegalStateException("unknown source " + source);
        });
    }

    @Test
    public void typedTextIsSpokenUpToTheNonVipLimit() throws Exception {
        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
        // 23 sentences of 18 characters make 414 characters, more than the 300 that may be spoken
        // here.
        String text = String.join("", Collections.nCopies(23, SENTENCE));
        ((EditText) activity.findViewById(ViewIds.ed_input)).setText(text);
        run(activity.ttsViewModel, activity.findViewById(ViewIds.texttoa_try_listen_button));

        // The texts sent, joined in order, must equal exactly the first 300 characters, so
        // splitting the text into sentences neither loses nor adds anything.
        assertEquals(text.substring(0, 300), String.join("", sent("Text")));
        // 17 requests, one per piece, each carrying the default VoiceType of 1001.
        assertEquals(Collections.nCopies(17, "1001"), sent("VoiceType"));
        // 16 whole sentences, each as long as the first, then the cut one, shorter.
        assertEquals(17, clips.size());
        double whole = seconds(clips.get(0));
        assertTrue(whole > 2);
        for (int i = 1; i < 16; i++) {
            assertEquals(whole, seconds(clips.get(i)), 0.05);
        }
        // The last piece holds only 12 characters, so its clip must be more than a second shorter
        // than a whole sentence.
        assertTrue(seconds(clips.get(16)) < whole - 1);
    }

    @Test
    public void handedOverTextIsSpokenStoppedAndSavedAsSharedMp3() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TTSActivity.startWithText(host, "你好，欢迎使用文字转语音。这是第二句话！");
        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View listen = activity.findViewById(ViewIds.texttoa_try_listen_button);
        // The two handed-over sentences give two requests and two clips played.
        run(activity.ttsViewModel, listen);
        assertEquals(2, clips.size());
        double played = seconds(clips.get(0)) + seconds(clips.get(1));

        // Saving hands no clip to the player, as the count of 3 below shows, but it still takes
        // playing from true back to false, which run waits on.
        run(activity.ttsViewModel, activity.findViewById(ViewIds.texttoa_save_total_button));
        File[] saved = AudioFiles.ttsDir(activity).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_0.mp3"));
        // The saved mp3 must last as long as the two played clips together, within 0.1 s.
        assertEquals(played, seconds(saved[0]), 0.1);
        // Sharing starts a chooser from the application context that wraps an ACTION_SEND whose
        // stream URI ends in the saved file's name under a tts path.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/tts/" + saved[0].getName()));

        // A second tap while speaking stops the reading.
        listen.performClick();
        // Waits until the first clip of the new reading is with the player, then taps again to
        // stop it.
        waitFor(() -> clips.size() == 3);
        listen.performClick();
        waitFor(() -> !activity.ttsViewModel.playing.getValue());
        // Thirty more seconds on the clock must hand no further clip to the player, and the button
        // label must be back to 试听.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, clips.size());
        assertEquals("试听", ((TextView) activity.findViewById(ViewIds.tv_listen)).getText().toString());
    }

    @Test
    public void textOfATxtFileIsSpoken() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File older = write(new File(dir, "old.txt"), "第一个文件。");
        File chosen = write(new File(dir, "chosen.txt"), "这是导入的文字。");
        // Making one file a minute older gives the two rows a fixed order by date.
        older.setLastModified(chosen.lastModified() - 60000);
        // The provider lists chosen first, so the row order the importer shows is its own, not the
        // provider's.
        MediaProvider.files = Arrays.asList(chosen, older);
        // Registered under the media authority, so MediaStore queries made by the importer land in
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
        // rl_test_upload starts ImportTxtActivity, which is built here from that started intent.
        activity.findViewById(ViewIds.rl_test_upload).performClick();
        ImportTxtActivity importer = Robolectric.buildActivity(ImportTxtActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = importer.findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() == 2);
        // Oldest first: the chosen file is the second row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.text_import_button_view).performClick();
        // Importing a row closes the importer and puts that file's text into the TTS input.
        assertTrue(importer.isFinishing());
        assertEquals("这是导入的文字。", ((EditText) activity.findViewById(ViewIds.ed_input)).getText().toString());
        run(activity.ttsViewModel, activity.findViewById(ViewIds.texttoa_try_listen_button));
        assertEquals(Collections.singletonList("这是导入的文字。"), sent("Text"));
        assertEquals(1, clips.size());

        // A type-4 (text) file opened from outside the app fills the input too.
        TTSActivity.startWithFile(importer, new AudioFile.Builder().file(older).type(4).build());
        TTSActivity opened = Robolectric.buildActivity(TTSActivity.class, shadowOf(importer).getNextStartedActivity()).setup().get();
        assertEquals("第一个文件。", ((EditText) opened.findViewById(ViewIds.ed_input)).getText().toString());
    }

    @Test
    public void chosenSpeakerChangesTheVoiceTypeSent() throws Exception {
        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
        activity.findViewById(ViewIds.rad_more).performClick();
        Intent toList = shadowOf(activity).getNextStartedActivity();
        ActivityController<SpeakerListActivity> list = Robolectric.buildActivity(SpeakerListActivity.class, toList).setup();
        SpeakerListActivity speakers = list.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the speaker list has bound its rows.
        View row = ((RecyclerView) speakers.findViewById(ViewIds.recy_speaker)).findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is 智聆, voice 1002: preview it, then choose it.
        run(speakers.speakerListViewModel, row.findViewById(ViewIds.tv_play));
        assertEquals(Collections.singletonList("1002"), sent("VoiceType"));
        assertEquals(1, clips.size());
        row.findViewById(ViewIds.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speakers.isFinishing());
        // The list activity is taken through pause, stop and destroy before its result is
        // delivered to the TTS screen by hand.
        list.pause().stop().destroy();
        shadowOf(activity).receiveResult(toList, shadowOf(speakers).getResultCode(), shadowOf(speakers).getResultIntent());
        assertEquals("智聆", ((TextView) activity.findViewById(ViewIds.rad_more)).getText().toString());

        ((EditText) activity.findViewById(ViewIds.ed_input)).setText("你好。");
        run(activity.ttsViewModel, activity.findViewById(ViewIds.texttoa_try_listen_button));
        // sent reads the whole log, so the preview's 1002 comes first and this synthesis adds one
        // more.
        assertEquals(Arrays.asList("1002", "1002"), sent("VoiceType"));
        assertEquals(2, clips.size());
    }

    @Test
    public void synthesizeAfterASavePlaysAndAnotherVoiceSpeaksOnlyItsText() throws Exception {
        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
        TtsServiceViewModel vm = activity.ttsViewModel;
        ((EditText) activity.findViewById(ViewIds.ed_input)).setText(SENTENCE);
        // After a save, a synthesize call on the same view model must still play exactly one clip.
        run(vm, activity.findViewById(ViewIds.texttoa_save_total_button));
        call(vm, () -> vm.synthesize("你好。", new TtsServiceViewModel.VoiceParams()));
        assertEquals(1, clips.size());

        // Started without waiting; once its second clip is handed over, the long reading is known
        // to be under way.
        vm.synthesize(String.join("", Collections.nCopies(6, SENTENCE)), new TtsServiceViewModel.VoiceParams());
        waitFor(() -> clips.size() == 2);
        // The number of requests so far; everything logged after this index belongs to the call
        // that follows.
        int before = sent("Text").size();
        call(vm, () -> vm.synthesize("你好。", new TtsServiceViewModel.VoiceParams.Builder().withVoice(1002).build()));
        List<String> texts = sent("Text");
        // The new synthesize with voice 1002 takes over from the running reading, so after it only
        // its own text is requested and none of the long text's remaining sentences.
        assertEquals(Collections.singletonList("你好。"), texts.subList(before, texts.size()));
    }

    /** Taps the button and waits until the run it starts has begun and ended. */
    private static void run(TtsServiceViewModel vm, View button) throws InterruptedException {
        call(vm, button::performClick);
    }

    /** Runs the action and waits until the run it starts has begun and ended. */
    private static void call(TtsServiceViewModel vm, Runnable action) throws InterruptedException {
        // Every value playing takes is recorded from before the action runs, so a brief true that
        // is already false again at the first check is not missed. The wait needs a true to have
        // been seen and playing to be false now.
        List<Boolean> seen = new ArrayList<>();
        Observer<Boolean> observer = seen::add;
        vm.playing.observeForever(observer);
        action.run();
        waitFor(() -> seen.contains(true) && !vm.playing.getValue());
        vm.playing.removeObserver(observer);
    }

    /** The value of one parameter in each request sent, as OnlineTask logs them before signing. */
    private static List<String> sent(String key) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tts params")) {
            // The value runs lazily up to the first ASCII comma or closing brace that is followed
            // by a space and a capital letter (the next key) or by the end. In "{Text=你好，世界。,
            // VoiceType=1001}", key Text gives 你好，世界。 because the full-width comma does not match,
            // and VoiceType gives 1001. A log line without the key fails the test.
            Matcher m = Pattern.compile("[{ ]" + key + "=(.*?)[,}]( [A-Z]|$)").matcher(item.msg);
            assertTrue(item.msg, m.find());
            values.add(m.group(1));
        }
        return values;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to a minute of wall time. Each pass moves the Robolectric clock 500 ms,
        // then sleeps 50 ms so that work on other threads can progress. The final assert fails if
        // time ran out.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** ffprobe's reading of the file's duration in seconds; fails when ffprobe cannot read it. */
    static double seconds(File f) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", f.getPath()).start();
            // Stdout is read to its end before waiting. With -of csv=p=0 it holds only the
            // duration in seconds, which parseDouble reads.
            String out = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor(30, TimeUnit.SECONDS);
            return Double.parseDouble(out);
        } catch (Exception e) {
            throw new AssertionError("ffprobe cannot read " + f, e);
        }
    }

    /** The media store, listing the .txt files a test made. */
    public static class MediaProvider extends ContentProvider {
        static List<File> files;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // _id counts from 1 in row order, and date_modified is given in seconds, as MediaStore
            // keeps it.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mime_type", "_data", "_display_name", "_size",
                    "date_modified"});
            // Every query returns all of files, whatever the uri, projection, selection or sort
            // order, so files must be set before the first query.
            for (File f : files) {
                cursor.addRow(new Object[]{cursor.getCount() + 1, "text/plain", f.getPath(), f.getName(), f.length(),
                        f.lastModified() / 1000});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
