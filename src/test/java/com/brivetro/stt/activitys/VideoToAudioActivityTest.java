/*
 * Checks the video-to-audio list. A generated two-second MP4 placed in the app's video folder
 * shows as one row plus a footer. The footer's import button starts ImportActivity with
 * VIDEO_TO_AUDIO set. Converting the row writes a two-second MP3 into the import-audio folder,
 * deletes the video and empties the list. The ffmpeg, assertMedia and waitFor helpers come from
 * AudioToolFiles.
 */
package com.brivetro.stt.activitys;

import static com.brivetro.stt.activitys.AudioToolFiles.ffmpeg;
import static com.brivetro.stt.activitys.AudioToolFiles.assertMedia;
import static com.brivetro.stt.activitys.AudioToolFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ids.ViewIds;
import app.media2.AudioFiles;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioActivityTest {

    @Test
    public void listedVideoBecomesMp3AndFooterOpensImport() {
        Application app = RuntimeEnvironment.getApplication();
        // Muxes a lavfi test pattern and a sine tone, both 2 s, so the file has both a video and
        // an audio stream for the conversion to extract.
        File video = ffmpeg(new File(AudioFiles.videoToAudioDir(app), "clip.mp4"), "-f", "lavfi", "-i",
                "testsrc=duration=2:size=160x120", "-f", "lavfi", "-i", "sine=duration=2");
        VideoToAudioActivity activity = Robolectric.buildActivity(VideoToAudioActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.rcy_list);
        // Two children: the video row at index 0 and the footer at index 1, which the clicks below
        // rely on.
        waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(ViewIds.import_more).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("VIDEO_TO_AUDIO", false));

        list.getChildAt(0).findViewById(ViewIds.tv_action).performClick();
        // The toast names the output as the source base name clip with the 转语音_ prefix and .mp3
        // suffix; conversion finishes off the main thread, hence the wait.
        waitFor(() -> "转化成功，已保存到音频：转语音_clip.mp3".equals(ShadowToast.getTextOfLatestToast()));
        assertMedia("mp3", 2.0, new File(AudioFiles.importAudioDir(app), "转语音_clip.mp3"));
        assertFalse(video.exists());
        // With the only video deleted, the list drops to zero children, footer included.
        waitFor(() -> list.getChildCount() == 0);
    }
}
