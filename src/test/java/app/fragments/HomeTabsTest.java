/*
 * Robolectric tests that drive HomeActivity's four tabs by clicking views and checking started
 * intents, toasts, dialogs and list rows. Each test starts the stub server, stubs media durations
 * and logs out. open() builds the activity and selects a tab, settle() polls the main looper until
 * a condition holds or 30 seconds pass, and started() drains the recorded activity starts in
 * order. Audio and video fixtures are made by running ffmpeg as an outside process.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brivetro.stt.activitys.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.brivetro.voicetoword.R;
import app.config.AppConfigManager;
import app.dialog.LoginSelectDialog;
import app.dialog.LogoutDialog;
import app.dialog.RedEnvelopeDialog;
import app.ids.StringRes;
import app.ids.ViewIds;
import app.media2.AudioFiles;
import app.model.AudioFile;
import app.user.session.UserSession;
import app.util.FileUtils;
import app.util.ListUtils;
import com.brivetro.api.response.MutableOAuthTokenResponse;
import com.brivetro.api.response.UserInfoResponse;
import event.LoginSuccessEvent;
import event.VipEvent;
import testsupport.Statics;
import testsupport.StubServer;

/** The four tabs of HomeActivity: home, file library, tools and profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Robolectric's application, used for directories, strings, system services and the record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tearDown ends its lifecycle when it is present.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built.
        StubServer.start();
        Statics.clearFileProviderCache();
        // Every played source reports a 60000 ms length and no preparation delay, so play clicks
        // reach the playing state without a real decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every test starts logged out; tearDown repeats this so the UserSession singleton carries
        // no login into the next test.
        login(null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the activity's lifecycle before the next test builds a new one.
            controller.pause().stop().destroy();
        }
        login(null);
    }

    // ---- home tab

    @Test
    public void homeShortcutsOpenTheirScreensOrSwitchTabs() {
        View v = open(0);
        // Six shortcuts that start activities; two of them lead to the same speech screen.
        for (int id : new int[]{ViewIds.iv_speech, ViewIds.tv_go_stt, ViewIds.iv_recorder, ViewIds.tool_tts,
                ViewIds.tool_video_audio, ViewIds.tv_upload}) {
            v.findViewById(id).performClick();
        }
        List<Intent> started = started();
        assertEquals(Arrays.asList("SpeehToTextActivity", "SpeehToTextActivity", "RecorderActivity", "TTSActivity",
                "VideoToAudioActivity", "ImportActivity"), names(started));
        // The default passed is true, so the check passes only if the extra was put as false.
        assertEquals(false, started.get(5).getBooleanExtra("IMPORT_VIDEO", true));
        // This shortcut starts nothing: it selects the library tab and its video page.
        v.findViewById(ViewIds.tool_video_txt).performClick();
        settle(() -> tab() == 1 && page() == 1);
        v.findViewById(ViewIds.tv_more_file).performClick();
        settle(() -> tab() == 1 && page() == 0);
    }

    @Test
    public void homeSamplesPlayAndStopAndTheDemoTypesItsText() {
        View v = open(0);
        TextView listen = v.findViewById(ViewIds.test_btn);
        TextView use = v.findViewById(ViewIds.test_use);
        TextView typed = v.findViewById(ViewIds.tv_use_result);
        listen.performClick();
        // Waits for the label, because playback starts through posted work.
        settle(() -> "停止".contentEquals(listen.getText()));
        listen.performClick();
        settle(() -> "试听".contentEquals(listen.getText()));
        use.performClick();
        settle(() -> "停止".contentEquals(use.getText()) && typed.length() > 0);
        // Typing may still be under way, so only a prefix of the demo text is required.
        assertTrue(app.getString(StringRes.tts_demo_upload).startsWith(typed.getText().toString()));
        use.performClick();
        settle(() -> "试用".contentEquals(use.getText()));
    }

    @Test
    public void theDemoStoppedAndStartedAgainTypesFromItsStartOnly() throws Exception {
        View v = open(0);
        TextView use = v.findViewById(ViewIds.test_use);
        TextView typed = v.findViewById(ViewIds.tv_use_result);
        use.performClick();
        settle(() -> typed.length() > 0);
        use.performClick();
        // Runs the stop's posted work before starting the demo again.
        shadowOf(Looper.getMainLooper()).idle();
        use.performClick();
        settle(() -> "停止".contentEquals(use.getText()));
        // Snapshot taken right after the restart; the later comparison fails if either run types
        // more.
        String shown = typed.getText().toString();
        // The new run types nothing in its first second, and the stopped one must not go on.
        Thread.sleep(800);
        // Runs whatever came due during the pause before comparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, typed.getText().toString());
    }

    @Test
    public void homeToolGridOpensEachTarget() {
        RecyclerView grid = open(0).findViewById(ViewIds.rcy_tools);
        // Six tiles for a non-VIP user; the first four start screens.
        assertEquals(6, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            item(grid, i, ViewIds.btn).performClick();
        }
        assertEquals(Arrays.asList("VoiceTranslateActivity", "VoiceTranslateActivity", "TextTranslateActivity",
                "SmartCropImageActivity"), names(started()));
        // The tile at index 5 is clicked only once AppConfigManager holds products.
        settle(() -> ListUtils.isNotEmpty(AppConfigManager.getInstance().getProducts()));
        // Counting before and after shows that the click added exactly one RedEnvelopeDialog
        // fragment.
        int envelopes = count(RedEnvelopeDialog.class);
        item(grid, 5, ViewIds.btn).performClick();
        settle(() -> count(RedEnvelopeDialog.class) == envelopes + 1);
        // Tile 4 selects the tools tab instead of starting a screen.
        item(grid, 4, ViewIds.btn).performClick();
        settle(() -> tab() == 2);
    }

    @Test
    public void vipHasNoRedPacketTile() {
        RecyclerView grid = open(0).findViewById(ViewIds.rcy_tools);
        // Checks the laid-out children, not only the adapter's item count.
        assertEquals(6, grid.getChildCount());
        loginVip();
        EventBus.getDefault().post(new VipEvent());
        // After the VIP event, both the data and the laid-out rows drop to five.
        settle(() -> grid.getChildCount() == 5 && grid.getAdapter().getItemCount() == 5);
    }

    @Test
    public void homeRecentListShowsFilesWithTextAndPlaysThem() throws Exception {
        // Only the recording gets a transcript.
        File withText = audio(AudioFiles.recordSaveDir(app), "录音_20240101_0.wav", true);
        audio(AudioFiles.importAudioDir(app), "song.wav", false);
        View v = open(0);
        RecyclerView list = v.findViewById(ViewIds.rcy_history);
        // The imported song has no transcript and is left out, so one row remains.
        settle(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(View.VISIBLE, v.findViewById(ViewIds.title_history).getVisibility());
        assertEquals(withText.getName(), text(list, 0, ViewIds.tv_name));
        // 0:02 comes from the 2000 ms duration registered in audio().
        assertEquals("0:02 " + FileUtils.getFileSizeText(withText), text(list, 0, ViewIds.tv_other_info));
        item(list, 0, ViewIds.iv_play).performClick();
        // playing() looks for the pause icon on the row's button.
        settle(() -> playing(list, 0));
        item(list, 0, ViewIds.iv_play).performClick();
        settle(() -> !playing(list, 0));
    }

    // ---- file library tab

    @Test
    public void libraryListsAppAudioAndActsOnEachRow() throws Exception {
        File recording = audio(AudioFiles.recordSaveDir(app), "录音_20240101_0.wav", true);
        File imported = audio(AudioFiles.importAudioDir(app), "song.wav", false);
        // One minute older than the import, so the import is listed first.
        recording.setLastModified(imported.lastModified() - 60000);
        RecyclerView list = open(1).findViewById(ViewIds.rcy_file);
        // Two files plus a third row, the one clicked below through import_more.
        settle(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // The labels differ by kind: the import offers 转成文字 and the recording 导出.
        assertEquals(Arrays.asList("song.wav", "音频", "转成文字", recording.getName(), "录音", "导出"),
                Arrays.asList(text(list, 0, ViewIds.tv_name), text(list, 0, ViewIds.tv_type),
                        text(list, 0, ViewIds.tv_action), text(list, 1, ViewIds.tv_name),
                        text(list, 1, ViewIds.tv_type), text(list, 1, ViewIds.tv_action)));
        assertEquals("0:02 " + FileUtils.getFileSizeText(imported), text(list, 0, ViewIds.tv_other_info));
        item(list, 0, ViewIds.iv_play).performClick();
        // Only the clicked row plays.
        settle(() -> playing(list, 0) && !playing(list, 1));
        item(list, 0, ViewIds.tv_action).performClick();
        item(list, 1, ViewIds.tv_action).performClick();
        item(list, 2, ViewIds.import_more).performClick();
        List<Intent> started = started();
        // The recording's action shares the file through a chooser rather than starting a screen
        // directly.
        assertEquals(Arrays.asList("RecordToTextActivity", "ChooserActivity", "ImportActivity"), names(started));
        // The chosen file is passed as a serialized AudioFile.
        assertEquals(imported, ((AudioFile) started.get(0).getSerializableExtra("FILE_ENTITY")).getFile());
        Intent send = started.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI, not a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(false, started.get(2).getBooleanExtra("IMPORT_VIDEO", true));
    }

    @Test
    public void libraryVideoPageOpensThePlayer() throws Exception {
        File video = new File(AudioFiles.importVideoDir(app), "clip.mp4");
        // One second of 64x64 test picture at five frames per second, written to the app's video
        // import folder.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=5", "-pix_fmt", "yuv420p", video.getPath());
        open(1);
        // The page switch button lives in ImportTabsFragment, not in the tab's first page.
        View v = frag(ImportTabsFragment.class).getView();
        v.findViewById(ViewIds.iv_import_video).performClick();
        settle(() -> page() == 1);
        assertEquals("导入视频", ((TextView) v.findViewById(ViewIds.tv_import)).getText().toString());
        RecyclerView list = frag(FileLibFragment.class).getView().findViewById(ViewIds.rcy_file);
        // The clip plus one more row.
        settle(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("clip.mp4", "视频"), Arrays.asList(text(list, 0, ViewIds.tv_name),
                text(list, 0, ViewIds.tv_type)));
        item(list, 0, ViewIds.iv_play).performClick();
        item(list, 0, ViewIds.tv_action).performClick();
        v.findViewById(ViewIds.tv_import).performClick();
        List<Intent> started = started();
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("video/*", started.get(0).getType());
        // subList(1, 3) holds the second and third starts.
        assertEquals(Arrays.asList("RecordToTextActivity", "ImportActivity"), names(started.subList(1, 3)));
        assertEquals(true, started.get(2).getBooleanExtra("IMPORT_VIDEO", false));
    }

    @Test
    public void emptyLibraryPagesShowThePlaceholderLeadingToImport() throws Exception {
        View voice = open(1);
        // The placeholder may be added later, so the test waits for it to exist.
        settle(() -> voice.findViewById(ViewIds.empty_msg) != null);
        View placeholder = voice.findViewById(ViewIds.empty_msg);
        assertEquals("暂无音频，快去导入吧~", ((TextView) placeholder).getText().toString());
        RecyclerView list = voice.findViewById(ViewIds.rcy_file);
        // files come, then go again: the list and the placeholder follow on each return
        File f = audio(AudioFiles.importAudioDir(app), "song.wav", false);
        // The new file must appear after nothing more than pause and resume.
        controller.pause().resume();
        settle(() -> list.getChildCount() == 2 && !placeholder.isShown());
        assertTrue(f.delete());
        controller.pause().resume();
        settle(() -> list.getChildCount() == 0 && placeholder.isShown());
        // The audio placeholder's button starts the audio import before the video page is opened.
        voice.findViewById(ViewIds.empty_btn).performClick();
        frag(ImportTabsFragment.class).getView().findViewById(ViewIds.iv_import_video).performClick();
        // The video page is looked up afresh, since it is a different fragment.
        settle(() -> frag(FileLibFragment.class).getView().findViewById(ViewIds.empty_msg) != null);
        View video = frag(FileLibFragment.class).getView();
        assertEquals("暂无视频，快去导入吧~", ((TextView) video.findViewById(ViewIds.empty_msg)).getText().toString());
        video.findViewById(ViewIds.empty_btn).performClick();
        List<Intent> started = started();
        assertEquals(Arrays.asList("ImportActivity", "ImportActivity"), names(started));
        assertEquals(false, started.get(0).getBooleanExtra("IMPORT_VIDEO", true));
        assertEquals(true, started.get(1).getBooleanExtra("IMPORT_VIDEO", false));
    }

    @Test
    public void libraryPagesLetGoOfBusAndListsWithTheirViews() {
        open(1);
        ImportTabsFragment tabs = frag(ImportTabsFragment.class);
        VoiceFileFragment voice = frag(VoiceFileFragment.class);
        tabs.getView().findViewById(ViewIds.iv_import_video).performClick();
        settle(() -> frag(FileLibFragment.class) != null && frag(FileLibFragment.class).isResumed());
        FileLibFragment video = frag(FileLibFragment.class);
        FragmentManager fm = home.getSupportFragmentManager();
        // Detaching destroys the fragments' views; commitNow applies this at once, so the checks
        // below see the result.
        fm.beginTransaction().detach(tabs).detach(voice).detach(video).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(tabs));
        // No observer may remain on the view models' LiveData once the views are gone.
        assertFalse(voice.fileViewModel.audioFiles.hasObservers() || voice.playerViewModel.playbackState.hasObservers());
        assertFalse(video.viewModel.videoFiles.hasObservers() || video.viewModel.stringData.hasObservers());
        fm.beginTransaction().attach(tabs).attach(voice).attach(video).commitNow();
        // After reattaching, the observers must be active, which needs the new views started,
        // hence settle.
        settle(() -> EventBus.getDefault().isRegistered(tabs) && voice.fileViewModel.audioFiles.hasActiveObservers()
                && video.viewModel.videoFiles.hasActiveObservers());
    }

    // ---- tools tab

    @Test
    public void toolsGridsOpenTheirScreensOrPostTheirEvents() {
        View v = open(2);
        int[] grids = {ViewIds.rcy_audio_tools, ViewIds.rcy_translate_tools, ViewIds.rcy_convert_tools};
        for (int id : grids) {
            RecyclerView grid = v.findViewById(id);
            // Clicks every tile of the three grids, so the expected list must grow along with
            // them.
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                item(grid, i, ViewIds.btn).performClick();
            }
        }
        // Only one tile each of the video and other grids starts a screen; the remaining tiles
        // switch tabs, which is checked below.
        item(v.findViewById(ViewIds.rcy_video_tools), 1, ViewIds.btn).performClick();
        item(v.findViewById(ViewIds.rcy_other_tools), 0, ViewIds.btn).performClick();
        List<Intent> started = started();
        assertEquals(Arrays.asList("AudioFormatConvertActivity", "AudioMergeActivity", "AudioSpliteCutActivity",
                "AudioSpliteCutActivity", "AudioSpliteCutActivity", "VoiceTranslateActivity", "VoiceTranslateActivity",
                "TextTranslateActivity", "SpeehToTextActivity", "SpeehToTextActivity", "TTSActivity",
                "SmartCropImageActivity", "VideoToAudioActivity", "RecorderActivity"), names(started));
        for (int mode = 1; mode <= 3; mode++) {
            // Index mode + 1: for mode 1 that is started.get(2), the first of the three
            // AudioSpliteCutActivity entries.
            assertEquals(mode, started.get(mode + 1).getIntExtra("IS_SPLITE", 0));
        }
        item(v.findViewById(ViewIds.rcy_video_tools), 0, ViewIds.btn).performClick();
        settle(() -> tab() == 1 && page() == 1);
        item(v.findViewById(ViewIds.rcy_other_tools), 1, ViewIds.btn).performClick();
        settle(() -> tab() == 1 && page() == 0);
    }

    // ---- profile tab

    @Test
    public void profileLoggedOutOffersLoginAndItsPages() {
        View v = open(3);
        assertEquals("登录/注册", ((TextView) v.findViewById(ViewIds.tv_nick_name)).getText().toString());
        assertEquals(View.GONE, v.findViewById(ViewIds.tv_copy).getVisibility());
        v.findViewById(ViewIds.login_root).performClick();
        // The login choice is a dialog fragment in UserInfoFragment's child manager, tagged
        // selectlogin.
        settle(() -> frag(UserInfoFragment.class).getChildFragmentManager().findFragmentByTag("selectlogin")
                instanceof LoginSelectDialog);
        for (int id : new int[]{ViewIds.buy_product, ViewIds.ll_help_center, ViewIds.ll_feedback,
                ViewIds.ll_about_us}) {
            v.findViewById(id).performClick();
        }
        List<Intent> started = started();
        assertEquals(Arrays.asList("ProductActivity", "WebActivity", "FeedBackActivity", "AboutUsActivity"),
                names(started));
        // The help entry opens WebActivity with the URL from ListUtils.
        assertEquals(ListUtils.getHelpUrl(), started.get(1).getStringExtra("url"));
        v.findViewById(ViewIds.ll_logout).performClick();
        // While logged out, logout only shows a toast.
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        v.findViewById(ViewIds.ll_wechat_service).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));
        v.findViewById(ViewIds.ll_check_update).performClick();
        // The update check answers asynchronously, so the test waits for its toast.
        settle(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileRedrawsOnLoginAndLogsOut() {
        View v = open(3);
        TextView nick = v.findViewById(ViewIds.tv_nick_name);
        // loginVip sets the session, but the profile redraws only on LoginSuccessEvent.
        loginVip();
        EventBus.getDefault().post(new LoginSuccessEvent());
        // The nickname followed by the VIP type in brackets.
        settle(() -> "Tom (年卡)".equals(nick.getText().toString()));
        assertEquals("ID：o1", ((TextView) v.findViewById(ViewIds.tv_open_id)).getText().toString());
        // A VIP sees no purchase entry.
        assertEquals(View.GONE, v.findViewById(ViewIds.buy_product).getVisibility());
        v.findViewById(ViewIds.tv_copy).performClick();
        ClipboardManager clip = app.getSystemService(ClipboardManager.class);
        // tv_copy puts the openid on the clipboard, without the ID： label.
        assertEquals("o1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        v.findViewById(ViewIds.ll_logout).performClick();
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        // Confirming the LogoutDialog clears the session and redraws the logged-out name.
        dialog.findViewById(ViewIds.yes).performClick();
        settle(() -> "登录/注册".equals(nick.getText().toString()) && !dialog.isShowing());
        assertEquals(View.VISIBLE, v.findViewById(ViewIds.buy_product).getVisibility());
        assertEquals(false, UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void profileLetsGoOfTheBusWithItsViewAndRedrawsTheNewOne() {
        open(3);
        UserInfoFragment user = frag(UserInfoFragment.class);
        FragmentManager fm = home.getSupportFragmentManager();
        // Detaching must unregister the fragment from EventBus.
        fm.beginTransaction().detach(user).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(user));
        fm.beginTransaction().attach(user).commitNow();
        loginVip();
        EventBus.getDefault().post(new LoginSuccessEvent());
        // The view is fetched after reattaching, so only a redraw of the new view meets the
        // condition.
        TextView nick = user.getView().findViewById(ViewIds.tv_nick_name);
        settle(() -> "Tom (年卡)".equals(nick.getText().toString()));
    }

    // ---- helpers

    /** Starts HomeActivity on the given tab and returns that tab's view. */
    private View open(int tab) {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // One settle pass runs the posted start-up work before the tab is chosen.
        settle(() -> true);
        TabLayout tabs = home.findViewById(ViewIds.tab_layout);
        tabs.selectTab(tabs.getTabAt(tab));
        // The tab index picks the fragment to wait for; the library tab's first page is
        // VoiceFileFragment.
        Class<?> type = new Class<?>[]{HomeFragment.class, VoiceFileFragment.class, ToolsFragment.class,
                UserInfoFragment.class}[tab];
        settle(() -> frag(type) != null && ((Fragment) frag(type)).isResumed());
        return ((Fragment) frag(type)).getView();
    }

    private <T> T frag(Class<T> type) {
        // Searches only the activity's own fragment manager and returns the first match, or null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    private int tab() {
        return ((TabLayout) home.findViewById(ViewIds.tab_layout)).getSelectedTabPosition();
    }

    private int page() {
        // Needs ImportTabsFragment and its view to be present; otherwise it throws.
        return ((ViewPager2) frag(ImportTabsFragment.class).getView().findViewById(ViewIds.vp2_frags)).getCurrentItem();
    }

    private static View item(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // tests settle on child counts before calling this.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position, id)).getText().toString();
    }

    private static boolean playing(RecyclerView list, int position) {
        ImageView play = (ImageView) item(list, position, ViewIds.iv_play);
        // A row counts as playing when its button shows nav_ic_audio_pause.
        return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.nav_ic_audio_pause;
    }

    private List<Intent> started() {
        // Flushes posted work, so starts made from posted runnables are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = new ArrayList<>();
        // Each call pops the newest recorded start; inserting at index 0 restores start order and
        // empties the record for the next call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            all.add(0, i);
        }
        return all;
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent i : intents) {
            // Uses the class name when the intent has a component, ChooserActivity for a chooser,
            // and otherwise the action. Only the text after the last dot is kept, so
            // android.intent.action.VIEW gives VIEW.
            String c = i.getComponent() != null ? i.getComponent().getClassName()
                    : Intent.ACTION_CHOOSER.equals(i.getAction()) ? "ChooserActivity" : i.getAction();
            names.add(c.substring(c.lastIndexOf('.') + 1));
        }
        return names;
    }

    /** A two-second tone (its length registered for the metadata reader), with a stored transcript if asked. */
    private File audio(File dir, String name, boolean withText) throws Exception {
        File f = new File(dir, name);
        // Two seconds of 440 Hz sine at 16 kHz; the shadow metadata reader does not read the file,
        // hence the duration registered below.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-ar", "16000", f.getPath());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        if (withText) {
            // The transcript goes into audioTextDir under the name audioTextFileName derives from
            // the audio's absolute path.
            Files.write(new File(AudioFiles.audioTextDir(app), AudioFiles.audioTextFileName(f.getAbsolutePath()))
                    .toPath(), "你好".getBytes("UTF-8"));
        }
        return f;
    }

    private static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing output and -loglevel error limits messages to errors; ffmpeg
        // must be on the PATH.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        // inheritIO shows ffmpeg's messages in the test output, and a non-zero exit fails the
        // test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    private static void loginVip() {
        // The VIP period ends one day (86400000 ms) after now, so the membership counts as
        // current.
        login("{\"openid\":\"o1\",\"nickname\":\"Tom\",\"vipType\":\"年卡\",\"vipStartMillis\":1,\"vipEndMillis\":"
                + (System.currentTimeMillis() + 86400000L) + "}");
    }

    /** null logs out; otherwise a WeChat user (JSON) with a token. */
    private static void login(String userJson) {
        MutableOAuthTokenResponse token = new MutableOAuthTokenResponse();
        // A null access token and null user info stand for logged out.
        token.setAccessToken(userJson == null ? null : "token");
        UserSession.getInstance().setAccessToken(token);
        UserSession.getInstance().setUserInfo(userJson == null ? null : new Gson().fromJson(userJson, UserInfoResponse.class));
    }

    private static void settle(BooleanSupplier done) {
        // Deadline of 30 seconds of wall time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Advances the main looper's clock by 50 ms and runs whatever comes due before the
            // condition is tested, so even a condition that is already true gets one pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                // A short real pause lets background threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
