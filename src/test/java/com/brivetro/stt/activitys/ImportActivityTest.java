/*
 * Drives the import screen under Robolectric against scripted external storage. Each setup fills
 * storage with ffmpeg-made audio and one video at set ages, registers a media provider that
 * reports two of those files, and subscribes this test to the default EventBus. Every test starts
 * the activity through start, which grants read permission when asked and then polls until the
 * page ViewModel's qqFiles is set, the sign that scanning has finished. The tests then read rows
 * through the adapters and click row views. They drain the main looper with idle or waitFor so
 * that posted results land before each assertion.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.audio.list.ImportListAdapter;
import app.fragments.FilteredFileFragment;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.media2.AudioFiles;
import app.model.AudioFile;
import app.speech.AudioPlayerViewModel;
import app.speech.ImportPageViewModel;
import event.ConvertDoneEvent;
import event.ImportEvent;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    /**
     * Folder holding the generated tone and video. It is static, so ffmpeg runs only on the first
     * put and later puts just copy from it.
     */
    private static File media;
    /**
     * Filled by the two subscriber methods in arrival order, so tests can assert both which events
     * came and their sequence.
     */
    private final List<Object> events = new ArrayList<>();
    private Application app;
    private File root;

    /** MediaStore's rows for the run: the audio files given, none for video. */
    public static class MediaRows extends ContentProvider {
        /**
         * Files to report for audio queries. The list is cleared and refilled in every setup
         * because a static list outlives a test instance.
         */
        static final List<File> AUDIO = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Any selection that mentions audio gets one row per AUDIO file, and anything else gets an
         * empty cursor, so videos come only from the folder scan. The _id is the current count
         * plus one, giving 1 and 2 for the two files. date_modified is in seconds, so a
         * lastModified of 5,500 ms becomes 5.
         */
        @Override public Cursor query(Uri u, String[] p, String sel, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "mime_type", "_data", "_display_name", "_size", "date_modified"});
            for (File f : sel.contains("audio") ? AUDIO : new ArrayList<File>()) {
                c.addRow(new Object[]{c.getCount() + 1, "audio/mpeg", f.getPath(), f.getName(), f.length(), f.lastModified() / 1000});
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Records which position finished converting, for example done0 for position 0.
     */
    @Subscribe public void on(ConvertDoneEvent e) { events.add("done" + e.position); }
    @Subscribe public void on(ImportEvent e) { events.add("import"); }

    @Before
    public void makeFiles() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app); // PermissionUtils works on the app it was given; each test has a new one
        // Storage is marked mounted before the directory is fetched, so the screen treats external
        // storage as readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // newest first: the list is sorted by file time
        put("Sounds/meeting.mp3", 1);
        // These two paths feed the wechatFiles and qqFiles subsets asserted later; ages 2 and 3
        // put them second and third in the list.
        put("Android/data/com.tencent.mm/MicroMsg/voice/wx_voice.m4a", 2);
        put("Android/data/com.tencent.mobileqq/Tencent/qq_song.mp3", 3);
        put("Sounds/notes/lecture.aac", 4);
        put("Music/interview.mp3", 5);
        // The video shares age 1 with meeting.mp3 but is listed only in video mode, so it never
        // affects the order of the audio list.
        put("Sounds/clip.mp4", 1);
        // An empty folder is left in the scanned tree; the expected counts include nothing from
        // it.
        new File(root, "Sounds/empty").mkdirs();
        MediaRows.AUDIO.clear(); // indexed: one outside the scanned folders, one inside
        // meeting.mp3 is both indexed and on disk in a folder, yet the expected list holds it
        // once, so duplicates across the two sources must be merged.
        MediaRows.AUDIO.addAll(Arrays.asList(new File(root, "Music/interview.mp3"), new File(root, "Sounds/meeting.mp3")));
        // Registered under the media authority, so MediaStore queries made by the screen reach
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // The all-files tab text asserted later is this label followed by the count in
        // parentheses.
        FilteredFileFragment.allLabel = "全部";
        // Registered per test instance and dropped in unregister, so events from one test never
        // land in another test's list.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void scanListsAudioOfMediaStoreAndFoldersWithWechatQqSubsetsAndCount() throws Exception {
        // In audio mode the five audio files are expected newest first, following the ages of 1 to
        // 5 hours given in setup.
        ImportActivity a = start(new Intent().putExtra("IMPORT_VIDEO", false), true);
        assertEquals(Arrays.asList("meeting.mp3", "wx_voice.m4a", "qq_song.mp3", "lecture.aac", "interview.mp3"), names(page(a, 0)));
        TabLayout tabs = a.findViewById(ViewIds.tab_type);
        // The count reaches the tab asynchronously, so the test polls for it before asserting.
        waitFor(() -> "全部(5)".equals(tabs.getTabAt(0).getText()));
        assertEquals("全部(5)", tabs.getTabAt(0).getText());
        ImportPageViewModel vm = new ViewModelProvider(a).get(ImportPageViewModel.class);
        // Each subset holds only the file from its own folder.
        assertEquals(Arrays.asList("wx_voice.m4a"), names(vm.wechatFiles.getValue()));
        assertEquals(Arrays.asList("qq_song.mp3"), names(vm.qqFiles.getValue()));

        // In video mode only clip.mp4 is listed, and the type tabs are hidden.
        ImportActivity v = start(new Intent().putExtra("IMPORT_VIDEO", true), true);
        assertEquals(Arrays.asList("clip.mp4"), names(page(v, 0)));
        assertEquals(View.GONE, v.findViewById(ViewIds.tab_type).getVisibility());
    }

    @Test
    public void searchShowsMatchingNamesOrTheEmptyView() throws Exception {
        ImportActivity a = start(new Intent(), true);
        RecyclerView results = a.findViewById(ViewIds.rcy_search_result);
        // No file name contains zzz, so the empty view shows.
        search(a, "zzz");
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.empty_search).getVisibility());
        // qq matches only qq_song.mp3 by name, and the empty view from the previous search must be
        // hidden again.
        search(a, "qq");
        assertEquals(View.GONE, a.findViewById(ViewIds.empty_search).getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(Arrays.asList("qq_song.mp3"), names(results));
    }

    @Test
    public void tapPlaysTheRowAndTapAgainStops() throws Exception {
        // Every data source reports a 2000 ms duration with no preparation delay, so playback
        // starts as soon as the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecyclerView list = page(start(new Intent(), true), 0);
        // The first tap on row 0 starts playback and turns its icon to pause; the second tap stops
        // it and restores the play icon.
        row(list, 0, ViewIds.iv_play).performClick();
        idle();
        assertEquals(DrawableIds.nav_ic_audio_pause, icon(list));
        row(list, 0, ViewIds.iv_play).performClick();
        idle();
        assertEquals(DrawableIds.nav_ic_audio_play, icon(list));
    }

    @Test
    public void filteredPageLetsGoOfItsPlayerWithItsViewAndListsAgain() throws Exception {
        ImportActivity a = start(new Intent(), true);
        // ViewPager2's FragmentStateAdapter tags each fragment with f plus its item id, here page
        // 0.
        Fragment page = a.getSupportFragmentManager().findFragmentByTag("f0");
        // The player ViewModel is scoped to the page fragment, which survives a detach, so the
        // same instance can be inspected afterwards.
        AudioPlayerViewModel player = new ViewModelProvider(page).get(AudioPlayerViewModel.class);
        // Detaching destroys the page's view. Having no observers left shows that playbackState
        // was observed with the view's lifecycle, not the fragment's.
        a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        assertFalse(player.playbackState.hasObservers());
        // Reattaching builds a new view, which must be filled with the five files again.
        a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(5, names(page(a, 0)).size());
    }

    @Test
    public void importNowCopiesIntoTheImportFolderPostsAndCloses() throws Exception {
        ImportActivity a = start(new Intent(), true);
        // Row 1 is wx_voice.m4a. Its action button copies the file into the import folder and
        // closes the screen.
        row(page(a, 0), 1, ViewIds.tv_action).performClick();
        idle();
        assertTrue(new File(AudioFiles.importAudioDir(app), "wx_voice.m4a").exists());
        assertTrue(a.isFinishing());

        // With VIDEO_TO_AUDIO set, the video is copied into the video-to-audio folder instead.
        ImportActivity v = start(new Intent().putExtra("IMPORT_VIDEO", true).putExtra("VIDEO_TO_AUDIO", true), true);
        row(page(v, 0), 0, ViewIds.tv_action).performClick();
        idle();
        assertTrue(new File(AudioFiles.videoToAudioDir(app), "clip.mp4").exists());
        // Across both imports the bus must have carried exactly a conversion done at position 0,
        // followed by one import event.
        assertEquals(Arrays.asList("done0", "import"), events);

        // The first activity is finishing but still alive, so its adapter and openRecordToText can
        // still be used.
        AudioFile item = ((ImportListAdapter) page(a, 0).getAdapter()).getItem(0);
        a.openRecordToText(item);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordToTextActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the item as the FILE_ENTITY extra, which is compared by its
        // file.
        assertEquals(item.getFile(), ((AudioFile) next.getSerializableExtra("FILE_ENTITY")).getFile());
    }

    @Test
    public void importOfATextFileSaysItFailed() throws Exception {
        ImportActivity a = start(new Intent(), true);
        // A plain text file outside the scanned folders, handed over as a search result of type 4.
        File txt = new File(root, "Download/notes.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "notes".getBytes());
        a.importSearchResult(new AudioFile.Builder().file(txt).type(4).name(txt.getName()).build(), 4);
        idle();
        // The failure is reported by toast and the screen stays open.
        assertEquals("导入失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void deniedStoragePermissionShowsTheMessage() throws Exception {
        // Without a grant the screen asks for storage permission. The library routes that request
        // through UtilsTransActivity, started from the application, so the app's shadow holds its
        // intent.
        start(new Intent(), false);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // Building that activity from the captured intent makes it issue the real permission
        // request, which the shadow records.
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(trans).getLastRequestedPermission().requestedPermissions[0]);
        // Answering with a denial under the same request code runs the library's callback, which
        // leads the screen to show its message.
        trans.onRequestPermissionsResult(shadowOf(trans).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("必须授权SD卡读取权限才能使用该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastHelpTipOpensWechatServiceOrSaysWechatCannot() throws Exception {
        // Page 1 is the help-tips list; passing false skips the scroll animation so the page is
        // set up at once.
        ImportActivity a = start(new Intent(), true);
        ((ViewPager2) a.findViewById(ViewIds.vp_frag)).setCurrentItem(1, false);
        idle();
        RecyclerView tips = page(a, 1);
        // Seven tips, at positions 0 to 6.
        assertEquals(7, tips.getAdapter().getItemCount());
        row(tips, 0, ViewIds.iv_img).performClick();
        // Robolectric clears toasts between tests, so null here means the first tip's image showed
        // no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Row 6 has no view holder until it is scrolled into view; without this, row would fail on
        // a null holder.
        tips.scrollToPosition(6);
        idle();
        row(tips, 6, ViewIds.iv_img).performClick();
        // The last tip tries to open the WeChat customer service and, here, shows this toast
        // instead.
        assertEquals("您的微信版本不支持拉起客服，请升级微信客户端后尝试", ShadowToast.getTextOfLatestToast());
    }

    private ImportActivity start(Intent intent, boolean granted) throws Exception {
        if (granted) {
            // Granted before the activity is built, so the permission check made during its setup
            // passes.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The intent's target class is set here, so callers pass only extras.
        ImportActivity a = Robolectric.buildActivity(ImportActivity.class, intent.setClass(app, ImportActivity.class)).setup().get();
        ImportPageViewModel vm = new ViewModelProvider(a).get(ImportPageViewModel.class);
        // The wait runs only when granted; a denied test looks at the permission request, not at a
        // scan.
        if (granted) {
            waitFor(() -> vm.qqFiles.getValue() != null);
        }
        return a;
    }

    private void search(ImportActivity a, String key) {
        EditText ed = a.findViewById(ViewIds.ed_search);
        ed.setText(key);
        // Sending the search IME action runs the field's editor action listener, as the keyboard's
        // search key would.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static RecyclerView page(ImportActivity a, int i) {
        // Assumes the page fragment exists and has a view; page 1 exists only after the pager has
        // moved to it.
        return a.getSupportFragmentManager().findFragmentByTag("f" + i).getView().findViewById(ViewIds.rcy_file);
    }

    private static View row(RecyclerView list, int pos, int id) {
        // Looks up a child view inside the holder at pos. The row must be laid out, or the holder
        // lookup returns null.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static int icon(RecyclerView list) {
        // ShadowDrawable records the resource id the drawable was created from, and that id is
        // compared with the DrawableIds values.
        return shadowOf(((ImageView) row(list, 0, ViewIds.iv_play)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> names(RecyclerView list) {
        List<AudioFile> items = new ArrayList<>();
        // Reads items from the adapter rather than from views, so rows off screen are counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            items.add(((ImportListAdapter) list.getAdapter()).getItem(i));
        }
        return names(items);
    }

    private static List<String> names(List<AudioFile> files) {
        List<String> names = new ArrayList<>();
        for (AudioFile f : files) {
            names.add(f.getName());
        }
        return names;
    }

    /** Copies a tone (or, for .mp4, a short video) made once with ffmpeg, dated `age` hours back. */
    private void put(String path, int age) throws Exception {
        // The lavfi sources give a 1 s 440 Hz sine tone and a 1 s 160x120 test pattern at 10
        // frames per second.
        if (media == null) {
            media = Files.createTempDirectory("import-media").toFile();
            ffmpeg("sine=frequency=440:duration=1", "a.mp3");
            ffmpeg("testsrc=duration=1:size=160x120:rate=10", "v.mp4");
        }
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // The extension picks the source: .mp4 paths get the video, and all others get the tone,
        // even .m4a or .aac paths.
        Files.copy(new File(media, path.endsWith(".mp4") ? "v.mp4" : "a.mp3").toPath(), f.toPath());
        // Age is in hours: age 3 sets the time 3 × 3,600,000 = 10,800,000 ms before now, so a
        // smaller age means a newer file.
        f.setLastModified(System.currentTimeMillis() - age * 3600_000L);
    }

    private static void ffmpeg(String source, String out) throws Exception {
        // -y overwrites existing output, -loglevel error keeps output short, and inheritIO sends
        // what remains to the test console.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source,
                new File(media, out).getPath()).inheritIO().start();
        // A non-zero exit fails setup, so a broken ffmpeg stops the tests before any screen is
        // opened.
        assertEquals(0, p.waitFor());
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, including results that background work
        // has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Polls up to 600 times with 50 ms sleeps, about 30 s in all. The sleep lets background
        // threads progress and idle delivers what they post. It never fails on timeout, so callers
        // assert afterwards.
        for (int i = 0; i < 600 && !ok.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }
}
