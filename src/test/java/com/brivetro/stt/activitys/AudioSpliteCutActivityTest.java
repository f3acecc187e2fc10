/*
 * Tests the picker screen in its three modes, chosen by the IS_SPLITE extra (1 split, 2 cut, 3
 * denoise), and the split and cut screens it opens. pick builds the picker and taps the first row.
 * next takes the intent the picker started, checks its target class and builds that screen from
 * it. The source is a 3 s file, 1.5 s of silence then 1.5 s of tone, so whether an output is
 * silent or loud shows which part it holds. Outputs are measured on disk through AudioToolFiles.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.stt.activitys.AudioToolFiles.assertLoud;
import static com.brivetro.stt.activitys.AudioToolFiles.ffmpeg;
import static com.brivetro.stt.activitys.AudioToolFiles.named;
import static com.brivetro.stt.activitys.AudioToolFiles.playable;
import static com.brivetro.stt.activitys.AudioToolFiles.assertMedia;
import static com.brivetro.stt.activitys.AudioToolFiles.tone;
import static com.brivetro.stt.activitys.AudioToolFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zyl.customrangeseekbar.CustomRangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ids.ViewIds;
import app.media2.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class AudioSpliteCutActivityTest {

    /**
     * Resolved when the test instance is constructed; every test writes its input here and finds
     * its outputs here by name prefix.
     */
    private final File dir = AudioFiles.importAudioDir(RuntimeEnvironment.getApplication());

    /** 1.5 s of silence, then 1.5 s of tone. */
    private File silenceThenTone() {
        File f = ffmpeg(new File(dir, "st.mp3"), "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono:d=1.5", "-f", "lavfi",
                "-i", "sine=duration=1.5", "-filter_complex", "[0][1]concat=n=2:v=0:a=1");
        // Registers the real 3000 ms length with the shadowed MediaPlayer; the seek-bar maximums
        // checked below come from it.
        playable(f);
        return f;
    }

    /** Opens the picker in the mode, taps the row's action and returns the picker. */
    private Activity pick(int mode, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSpliteCutActivity.class).putExtra("IS_SPLITE", mode);
        Activity picker = Robolectric.buildActivity(AudioSpliteCutActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) picker.findViewById(ViewIds.tv_title)).getText().toString());
        RecyclerView list = picker.findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(ViewIds.tv_action).performClick();
        return picker;
    }

    private <T extends Activity> T next(Activity picker, Class<T> type) {
        // The picker must have started exactly this screen. After setup, one idle applies any
        // loading the screen posted.
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void splitsAtThePointIntoTwoFiles() {
        silenceThenTone();
        AudioSpliteImplActivity split = next(pick(1, "音频分割"), AudioSpliteImplActivity.class);
        ((SeekBar) split.findViewById(ViewIds.progress)).setProgress(1500);
        split.findViewById(ViewIds.tv_confirm).performClick();

        waitFor(split::isFinishing);
        assertTrue(ShadowToast.showedToast("分割成功"));
        // Output names carry the part number and a further suffix, so they are found by prefix and
        // the first match is taken.
        File first = named(dir, "分割_st_1_")[0];
        File second = named(dir, "分割_st_2_")[0];
        assertMedia("mp3", 1.5, first);
        assertMedia("mp3", 1.5, second);
        // Both windows sit away from the join: 0.5 to 1.3 s in the first part and 0.1 to 0.4 s in
        // the second.
        assertLoud(false, first, 0.5, 0.8);
        assertLoud(true, second, 0.1, 0.3);
    }

    @Test
    public void cutKeepsTheChosenRange() {
        silenceThenTone();
        AudioCutImplActivity cut = next(pick(2, "音频裁剪"), AudioCutImplActivity.class);
        CustomRangeSeekBar range = cut.findViewById(ViewIds.progress);
        // Equal to the 3000 ms that playable() registered.
        assertEquals(3000, range.getAbsoluteMaxValue());
        range.setSelectedAbsoluteMinValue(1400);
        range.setSelectedAbsoluteMaxValue(2400);
        // 1400 to 2400 ms is 1000 ms, shown as one whole second.
        assertEquals("已选00:00:01", ((TextView) cut.findViewById(ViewIds.tv_cut_end)).getText().toString());
        cut.findViewById(ViewIds.tv_confirm).performClick();

        waitFor(cut::isFinishing);
        assertEquals("剪切成功", ShadowToast.getTextOfLatestToast());
        File kept = named(dir, "剪切_st_")[0];
        assertMedia("mp3", 1.0, kept);
        // The kept range starts 0.1 s before the tone begins, so the window from 0.2 s lies wholly
        // in the tone.
        assertLoud(true, kept, 0.2, 0.2);
    }

    @Test
    public void splitAndCutScreensKeepTheirPlayerAcrossARotation() {
        File f = silenceThenTone();
        SeekBar bar = Robolectric.buildActivity(AudioSpliteImplActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AudioSpliteImplActivity.class).putExtra("file_key", f)).setup().recreate().get().findViewById(ViewIds.progress);
        waitFor(() -> true);
        assertEquals(3000, bar.getMax());
        CustomRangeSeekBar range = Robolectric.buildActivity(AudioCutImplActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AudioCutImplActivity.class).putExtra("file_key", f)).setup().recreate().get().findViewById(ViewIds.progress);
        waitFor(() -> true);
        assertEquals(3000, range.getAbsoluteMaxValue());
    }

    @Test
    public void reloadWithNoFilesLeftEmptiesTheList() {
        File f = silenceThenTone();
        ActivityController<AudioSpliteCutActivity> controller = Robolectric.buildActivity(AudioSpliteCutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioSpliteCutActivity.class).putExtra("IS_SPLITE", 1)).setup();
        RecyclerView list = controller.get().findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() > 0);
        // Deleted while the picker runs; pause then resume triggers the reload, which must find
        // the folder empty.
        f.delete();
        controller.pause().resume();
        waitFor(() -> controller.get().findViewById(ViewIds.empty_msg).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void denoiseWritesAnMp3Copy() {
        tone(new File(dir, "t.wav"), 2, false);
        // Mode 3 opens no further screen: the tap starts denoising, and the picker finishes itself
        // when the MP3 is written.
        Activity picker = pick(3, "音频降噪");

        waitFor(picker::isFinishing);
        assertEquals("降噪成功", ShadowToast.getTextOfLatestToast());
        assertMedia("mp3", 2.0, named(dir, "降噪_t_")[0]);
    }
}
