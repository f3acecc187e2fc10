/*
 * Exercises the record-to-text screen against the local test server, using real synthesized
 * speech. flite and ffmpeg make an audio file that says a known sentence, and open starts the
 * screen the way a file list does, with a 30 s media entry for the shadowed player. Each setup
 * gives the device a fresh random id, so server-side trial and task state start clean, and records
 * every MediaPlayer created so tests can inspect the last one. PlayerShadow adds the playback
 * speed that the Robolectric player shadow leaves out. waitFor polls until transcription, server
 * reports or banners show up before asserting.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.api.ApiService;
import app.config.ServerConfig;
import app.convert.TaskCache;
import app.http.HttpClientHolder;
import app.ids.ViewIds;
import app.media2.AudioFiles;
import app.model.AudioFile;
import app.util.DataStore;
import okhttp3.Request;
import testsupport.Statics;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordToTextActivityTest.PlayerShadow.class)
public class RecordToTextActivityTest {

    /** ShadowMediaPlayer plus the playback params (speed) it leaves out. */
    @Implements(MediaPlayer.class)
    public static class PlayerShadow extends ShadowMediaPlayer {
        /**
         * Starts at normal speed, so reads made before any setter see 1.0.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        /**
         * Keeps the params, so getPlaybackParams returns what the screen last set.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in creation order; the last entry is the player of the most
     * recently opened screen.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        Statics.clearFileProviderCache();
        // A fresh device id per test, so trial use saved in one test never reaches another.
        DataStore.putString("stt_oaid", "j9-" + UUID.randomUUID());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void run(String... cmd) throws Exception {
        // Runs an external command with its output on the test console; any non-zero exit fails
        // the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    private File speech(String name) throws Exception {
        File wav = new File(app.getCacheDir(), "speech.wav");
        File out = new File(AudioFiles.importAudioDir(app), name);
        // Synthesizes the sentence that the transcription assertions look for into a WAV in the
        // cache folder.
        run("flite", "-voice", "slt", "-t", "hello world this is a test of speech recognition", "-o", wav.getPath());
        // Converts it to the format named by the output's extension, inside the import folder;
        // -nostdin keeps ffmpeg from reading the test's input.
        run("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-i", wav.getPath(), out.getPath());
        return out;
    }

    /**
     * Controller of the last opened screen, kept so that a test can recreate the screen as on
     * rotation.
     */
    private ActivityController<RecordToTextActivity> opened;

    /** Opens the screen the way the file lists do, with a 30 s player for the file. */
    private RecordToTextActivity open(File file) {
        // Registers 30000 ms for this exact path, so the player prepares to a 30 s duration and
        // the total time reads 00:00:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // A plain activity acts as the caller, so the intent start sends can be taken from its
        // shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RecordToTextActivity.start(list, new AudioFile.Builder().file(file).name(file.getName()).type(2).build());
        opened = Robolectric.buildActivity(RecordToTextActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        return opened.get();
    }

    /** The app's sample: its text is already saved, so no server is asked. */
    private RecordToTextActivity openSample() throws Exception {
        // One byte is enough, because the screen reads the saved text instead of sending the
        // audio.
        File sample = new File(AudioFiles.importAudioDir(app), "示例音频.mp3");
        Files.write(sample.toPath(), new byte[]{1});
        // The text goes in audioTextDir under the name audioTextFileName derives from the audio
        // path.
        File text = new File(AudioFiles.audioTextDir(app), AudioFiles.audioTextFileName(sample.getAbsolutePath()));
        Files.write(text.toPath(), "示例文字".getBytes(StandardCharsets.UTF_8));
        return open(sample);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The usage reports the server got so far (a call without content reads them). */
    private static String reports() {
        Request request = new Request.Builder().url(ServerConfig.BASE_URL + "api/asr/report").build();
        try {
            // Any failure returns an empty string, so waitFor simply polls again.
            return HttpClientHolder.getClient().newCall(request).execute().body().string();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void spokenFileIsTranscribedReportedAndRepeatComesFromTaskCache() throws Exception {
        File file = speech("speech.mp3");
        RecordToTextActivity first = open(file);
        // The converting dialog is up right after setup, before the server answers.
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("converting_dialog"));
        waitFor(() -> text(first, ViewIds.ed_result).contains("this is a test of speech recognition"));
        waitFor(() -> first.getSupportFragmentManager().findFragmentByTag("converting_dialog") == null);
        // TaskCache maps the file to its uploaded URL and that URL to the server task id.
        String url = TaskCache.getUrlByFile(file);
        Long task = TaskCache.getTaskIdByUrl(url);
        assertNotNull(task);
        // The body is JSON, so a newline in a report appears as a backslash followed by n, which
        // the Java literal writes as two backslashes and n.
        waitFor(() -> reports().contains("语音转文字\\n") && reports().contains("speech recognition"));

        RecordToTextActivity second = open(file);
        // The second open of the same file shows the same text; the unchanged URL and task id
        // below show that it came from TaskCache.
        waitFor(() -> text(second, ViewIds.ed_result).contains("this is a test of speech recognition"));
        // No second upload and no new server task.
        assertEquals(url, TaskCache.getUrlByFile(file));
        assertEquals(task, TaskCache.getTaskIdByUrl(url));
    }

    @Test
    public void nonVipPastTheTrialGetsTheBuyBannerAndPlayOpensProducts() throws Exception {
        String oaid = DataStore.getString("stt_oaid", null);
        // Records trial use for this device on the server before the screen opens, so the screen
        // treats it as past the trial.
        HttpClientHolder.create(ApiService.class).saveTrial(oaid, 100).execute();
        File other = new File(AudioFiles.importAudioDir(app), "other.mp3");
        Files.write(other.toPath(), new byte[]{1});
        RecordToTextActivity activity = open(other);
        waitFor(() -> activity.findViewById(ViewIds.ll_buy_hint).getVisibility() == View.VISIBLE);
        assertEquals("开通超级会员可立即将音频转成文字哦", text(activity, ViewIds.tv_msg));
        // No cached URL means the file was never uploaded.
        assertNull(TaskCache.getUrlByFile(other));

        // For a non-VIP past the trial, play shows a toast and opens the product screen instead of
        // playing.
        activity.findViewById(ViewIds.iv_start_stop).performClick();
        assertEquals("请升级至尊会员", ShadowToast.getTextOfLatestToast());
        assertEquals(ProductActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingOrEmptyFileGivesTheCodesMessage() throws Exception {
        // The file is never created, so the screen reports it at once.
        RecordToTextActivity missing = open(new File(app.getFilesDir(), "gone.mp3"));
        assertEquals("文件格式异常，无法转化", ShadowToast.getTextOfLatestToast());
        RecyclerView tools = missing.findViewById(ViewIds.rcy_tools);
        // Tool 0 copies the text; with no result there is nothing to copy.
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("没有复制的内容", ShadowToast.getTextOfLatestToast());

        File empty = new File(AudioFiles.importAudioDir(app), "empty.mp3");
        assertTrue(empty.createNewFile());
        // Prepare on this path throws, so the player cannot start and the screen shows its init
        // failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource(empty.getAbsolutePath()), new java.io.IOException("Prepare failed"));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // startNewTask is used here, and the new screen is built from the intent it starts.
        RecordToTextActivity.startNewTask(list, new AudioFile.Builder().file(empty).name(empty.getName()).type(2).build());
        Robolectric.buildActivity(RecordToTextActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The failure toast is posted, so the looper must run before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初始化播放器失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPopupSetsSpeedAndLoopAndButtonsPlaySeekAndPause() throws Exception {
        RecordToTextActivity activity = openSample();
        waitFor(() -> text(activity, ViewIds.ed_result).equals("示例文字"));
        // The last player created belongs to this screen.
        MediaPlayer player = players.get(players.size() - 1);

        activity.findViewById(ViewIds.iv_double_speed).performClick();
        // The speed button shows a popup window, found as the latest one through the application
        // shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((SeekBar) popup.getContentView().findViewById(ViewIds.seek_speed)).setProgress(6);
        ((SwitchButton) popup.getContentView().findViewById(ViewIds.switch_loop)).setChecked(true);
        // Confirm applies the chosen speed and loop setting and closes the popup.
        popup.getContentView().findViewById(ViewIds.tv_confirm).performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(ViewIds.iv_start_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The speed read back is the value setPlaybackParams stored in PlayerShadow.
        assertEquals(2.0f, player.getPlaybackParams().getSpeed(), 0f);
        assertTrue(player.isLooping());

        activity.findViewById(ViewIds.iv_forwards).performClick();
        activity.findViewById(ViewIds.iv_forwards).performClick();
        activity.findViewById(ViewIds.iv_backwards).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Integer division keeps the check to whole seconds: any position from 10000 to 10999 ms
        // passes, which allows for the short play time.
        assertEquals(10, player.getCurrentPosition() / 1000);

        // The same button toggles, so a second click pauses.
        activity.findViewById(ViewIds.iv_start_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aRotationWhileConvertingKeepsThePlayerAndClosesTheDialog() throws Exception {
        RecordToTextActivity before = open(speech("speech.mp3"));
        // The screen is recreated only after the dialog is up, so the rotation happens
        // mid-conversion.
        waitFor(() -> before.getSupportFragmentManager().findFragmentByTag("converting_dialog") != null);
        // recreate destroys and rebuilds the screen from the kept controller, as a configuration
        // change does.
        RecordToTextActivity activity = opened.recreate().get();
        waitFor(() -> text(activity, ViewIds.ed_result).contains("this is a test of speech recognition"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("converting_dialog") == null);
        // After recreation the total time still reads 00:00:30, from the 30 s media entry.
        assertEquals("00:00:30", text(activity, ViewIds.tv_total_time));
    }

    @Test
    public void toolsCopyTextShareTextAndShareAudio() throws Exception {
        RecordToTextActivity activity = openSample();
        waitFor(() -> text(activity, ViewIds.ed_result).equals("示例文字"));
        RecyclerView tools = activity.findViewById(ViewIds.rcy_tools);

        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tool 0 puts the text on the clipboard as the primary clip.
        assertEquals("示例文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Sharing starts a chooser, whose wrapped intent is found in EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("示例文字", shared.getStringExtra(Intent.EXTRA_TEXT));

        tools.findViewHolderForAdapterPosition(2).itemView.performClick();
        shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri audio = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Tool 2 shares the audio as a content URI under the app's FileProvider authority, with a
        // path ending in the sample's name.
        assertEquals("com.brivetro.voicetoword.SttFileProvider", audio.getAuthority());
        assertTrue(audio.getPath().endsWith("示例音频.mp3"));
    }
}
