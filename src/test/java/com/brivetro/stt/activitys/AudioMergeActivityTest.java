/*
 * Exercises the merge screen against real files in the import folder. Selection is capped at five,
 * and unselecting renumbers the rest. The reorder popup can delete entries, and the merge writes
 * one MP3 whose silent and loud parts follow the final order. A second test deletes the only file
 * and checks that a pause/resume reload shows the empty view. row finds list rows by file name, so
 * the checks do not depend on the list's sort order.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.stt.activitys.AudioToolFiles.assertLoud;
import static com.brivetro.stt.activitys.AudioToolFiles.named;
import static com.brivetro.stt.activitys.AudioToolFiles.assertMedia;
import static com.brivetro.stt.activitys.AudioToolFiles.tone;
import static com.brivetro.stt.activitys.AudioToolFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.ids.ViewIds;
import app.media2.AudioFiles;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AudioMergeActivityTest {

    /**
     * Shared with row(), which reads it; each test sets it after building its activity.
     */
    private RecyclerView list;

    @Test
    public void mergesUpToFiveInTheChosenOrderAfterRemovals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = AudioFiles.importAudioDir(app);
        tone(new File(dir, "a.mp3"), 2, false);
        tone(new File(dir, "b.mp3"), 1, true);
        File c = tone(new File(dir, "c.mp3"), 1, false);
        for (String n : new String[]{"d.mp3", "e.mp3", "f.mp3"}) {
            // d, e and f are byte copies of c, so they need no extra ffmpeg run.
            Files.copy(c.toPath(), new File(dir, n).toPath());
        }
        AudioMergeActivity activity = Robolectric.buildActivity(AudioMergeActivity.class).setup().get();
        list = activity.findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() == 6);
        // Trace: a to e take indexes 1 to 5, f is refused as a sixth with the toast, then the
        // second taps on d and e unselect them. That leaves a=1, b=2, c=3, with three selected.
        for (String n : new String[]{"a", "b", "c", "d", "e", "f", "d", "e"}) {
            row(n).findViewById(ViewIds.item_view).performClick();
            // An always-true condition makes waitFor a single idle of the main looper, so each
            // click's result is applied before the next one.
            waitFor(() -> true);
            if (n.equals("f")) {
                assertEquals("最多选择5个音频文件", ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("", text(row("f"), ViewIds.tv_index));
        assertEquals("3", text(row("c"), ViewIds.tv_index));
        assertEquals("重新排序（3）", text(activity.findViewById(android.R.id.content), ViewIds.tv_resort));

        activity.findViewById(ViewIds.tv_resort).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView order = popup.findViewById(ViewIds.audio_merge_resort_recycler_view);
        waitFor(() -> order.getChildCount() == 3);
        assertEquals("a.mp3", text(order.getChildAt(0), ViewIds.tv_name));
        // Deleting a, first in order, leaves b then c. So b's index in the main list drops to 1,
        // and the merge is b (1 s of silence) followed by c (1 s of tone).
        order.getChildAt(0).findViewById(ViewIds.iv_del).performClick();
        waitFor(() -> order.getChildCount() == 2);
        assertEquals("重新排序（2）", text(popup, ViewIds.tv_resort));
        assertEquals("1", text(row("b"), ViewIds.tv_index));
        popup.findViewById(ViewIds.tv_start).performClick();

        waitFor(activity::isFinishing);
        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        File merged = named(dir, "合并_")[0];
        // About 2 s of input; 2.1 with the 0.1 s tolerance allows for encoder padding at the join.
        assertMedia("mp3", 2.1, merged);
        // The first 0.8 s lies inside the silent b and the window from 1.3 s lies inside the tone
        // c, which proves b came first.
        assertLoud(false, merged, 0, 0.8);
        assertLoud(true, merged, 1.3, 0.5);
    }

    @Test
    public void reloadWithNoFilesLeftEmptiesTheList() {
        File a = tone(new File(AudioFiles.importAudioDir(RuntimeEnvironment.getApplication()), "a.mp3"), 1, false);
        ActivityController<AudioMergeActivity> controller = Robolectric.buildActivity(AudioMergeActivity.class).setup();
        list = controller.get().findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() == 1);
        // The file is removed while the activity runs; pause then resume triggers the reload,
        // which must notice the folder is now empty.
        a.delete();
        controller.pause().resume();
        waitFor(() -> controller.get().findViewById(ViewIds.empty_msg).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private View row(String name) {
        // Linear scan over the created children only; if no row shows that name, an AssertionError
        // carrying the name fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), ViewIds.tv_name).equals(name + ".mp3")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
