/*
 * Runs the format converter end to end on a real WAV tone generated in the import folder. The
 * activity lists the file, the format popup is used to pick the first format and confirm, and the
 * test waits for the activity to finish. The result is checked three ways: the toast, a
 * ConvertDoneEvent that this test instance receives through EventBus, and ffprobe's reading of the
 * written MP3.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.stt.activitys.AudioToolFiles.assertMedia;
import static com.brivetro.stt.activitys.AudioToolFiles.tone;
import static com.brivetro.stt.activitys.AudioToolFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ids.ViewIds;
import app.media2.AudioFiles;
import event.ConvertDoneEvent;

@RunWith(RobolectricTestRunner.class)
public class AudioFormatConvertActivityTest {

    /**
     * Written by onDone when EventBus delivers the event, and read only after the activity
     * finishes. It holds the last conversion's event, or null if none was posted.
     */
    private ConvertDoneEvent done;

    @Subscribe
    public void onDone(ConvertDoneEvent event) {
        done = event;
    }

    @Test
    public void chosenFormatIsWrittenNextToTheImports() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = AudioFiles.importAudioDir(app);
        tone(new File(dir, "tone.wav"), 2, false);
        // Registered before the activity is built so no event posted during conversion is missed.
        // The @After method unregisters it, so later tests' events never reach this finished
        // instance.
        EventBus.getDefault().register(this);
        AudioFormatConvertActivity activity = Robolectric.buildActivity(AudioFormatConvertActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.rcy_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(ViewIds.tv_action).performClick();

        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("此音频当前格式为WAV，请选择要转换的格式", ((TextView) popup.findViewById(ViewIds.tv_title)).getText().toString());
        RecyclerView formats = popup.findViewById(ViewIds.rcy_list);
        // The popup offers six formats; the first row is taken to be MP3, which the output name
        // checked below confirms.
        waitFor(() -> formats.getChildCount() == 6);
        formats.getChildAt(0).findViewById(ViewIds.item_vew).performClick(); // MP3
        popup.findViewById(ViewIds.tv_confirm).performClick();

        waitFor(activity::isFinishing);
        assertEquals("转化成功", ShadowToast.getTextOfLatestToast());
        // Position 0 is the list row whose action was tapped.
        assertEquals(0, done.position);
        assertMedia("mp3", 2.0, new File(dir, "转格式_tone.mp3"));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
