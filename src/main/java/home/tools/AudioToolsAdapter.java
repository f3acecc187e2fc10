/*
 * Supplies five audio tool entries to the shared tools list and maps a click at each position to
 * the screen that handles that operation. Titles and icons are index-aligned, and the titles also
 * feed the analytics label.
 */
package home.tools;

import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.AudioFormatConvertActivity;
import com.brivetro.stt.activitys.AudioMergeActivity;
import com.brivetro.stt.activitys.AudioSpliteCutActivity;
import com.brivetro.stt.activitys.DevelopingActivity;
import com.brivetro.stt.activitys.ProductActivity;

import app.analytics.Analytics;
import app.fragments.ToolsFragment;
import app.ids.DrawableIds;
import app.user.session.UserSession;

public class AudioToolsAdapter extends BaseToolsAdapter {

    String[] titles = { "音频格式转换", "音频合并", "音频分割", "音频裁剪", "音频降噪" };

    /**
     * Kept the same length and order as titles; the base adapter shows min(5, 5) = 5 rows.
     */
    int[] iconIds = {
            DrawableIds.audio_tools_0,
            DrawableIds.audio_tools_1,
            DrawableIds.audio_tools_2,
            DrawableIds.audio_tools_3,
            DrawableIds.audio_tools_4
    };

    @Override
    protected String[] getTitles() {
        return titles;
    }

    @Override
    protected int[] getIcons() {
        return iconIds;
    }

    /**
     * Positions 2, 3 and 4 all open AudioSpliteCutActivity, each through its own start method,
     * which sets the mode the screen opens in.
     */
    @Override
    protected void onItemClick(int position, FragmentActivity activity) {
        if (position == 0) {
            AudioFormatConvertActivity.start(activity);
        } else if (position == 1) {
            AudioMergeActivity.start(activity);
        } else if (position == 2) {
            AudioSpliteCutActivity.startSplit(activity);
        } else if (position == 3) {
            AudioSpliteCutActivity.startCut(activity);
        } else if (position == 4) {
            AudioSpliteCutActivity.startDenoise(activity);
        } else {
            // Only this branch checks the session: VIP users get DevelopingActivity with the
            // entry's title, others get ProductActivity, and only this branch sends an analytics
            // event.
            if (UserSession.getInstance().isVip()) {
                DevelopingActivity.start(activity, titles[position]);
            } else {
                ProductActivity.start(activity);
            }
            Analytics.onEvent("click_model", "工具-音频工具-" + titles[position]);
        }
    }

    public AudioToolsAdapter(ToolsFragment host) {
        super(host);
    }
}
