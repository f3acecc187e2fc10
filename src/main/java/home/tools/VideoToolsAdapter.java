/*
 * Supplies two video tool entries: the first posts an event for a subscriber to handle, the second
 * opens the video to audio screen, and both log the clicked title.
 */
package home.tools;

import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.VideoToAudioActivity;

import org.greenrobot.eventbus.EventBus;

import app.analytics.Analytics;
import event.ConvertDoneEvent;
import app.fragments.ToolsFragment;
import app.ids.DrawableIds;

public class VideoToolsAdapter extends BaseToolsAdapter {

    String[] titles = { "视频转文字", "视频转语音" };

    int[] iconIds = {
            DrawableIds.mine_tools_video_to_text,
            DrawableIds.mine_tools_video_to_audio
    };

    @Override
    protected String[] getTitles() {
        return titles;
    }

    @Override
    protected int[] getIcons() {
        return iconIds;
    }

    @Override
    protected void onItemClick(int position, FragmentActivity activity) {
        if (position == 0) {
            // Posts ConvertDoneEvent with 1, where the misc import entry posts 0, so subscribers
            // can tell the two sources apart by that value.
            EventBus.getDefault().post(new ConvertDoneEvent(1));
        } else {
            // Every position other than 0 lands here, and it uses host.requireActivity() rather than the
            // activity parameter.
            VideoToAudioActivity.startVideoToAudio(host.requireActivity());
        }
        // Sent for both positions once the action has been posted or started.
        Analytics.onEvent("click_model", "工具-视频工具-" + titles[position]);
    }

    public VideoToolsAdapter(ToolsFragment host) {
        super(host);
    }
}
