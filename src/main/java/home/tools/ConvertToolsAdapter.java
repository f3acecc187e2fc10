/*
 * Supplies four conversion tool entries and, on a click, opens the matching screen and logs an
 * analytics event carrying that entry's title.
 */
package home.tools;

import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.SmartCropImageActivity;
import com.brivetro.stt.activitys.SpeehToTextActivity;
import com.brivetro.stt.activitys.TTSActivity;

import app.analytics.Analytics;
import app.fragments.ToolsFragment;
import app.ids.DrawableIds;

public class ConvertToolsAdapter extends BaseToolsAdapter {
    String[] titles = { "实时录音转写", "音频转文字", "文字转语音", "图片提取文字" };

    int[] iconIds = {
            DrawableIds.tools_top_1,
            DrawableIds.tools_top_2,
            DrawableIds.tools_top_3,
            DrawableIds.mine_tools_image_to_text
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
        // The first two entries share one screen, so they differ only in their title, icon and
        // analytics label.
        if (position == 0 || position == 1) {
            SpeehToTextActivity.start(activity);
        } else if (position == 2) {
            TTSActivity.startTtsActivity(activity);
        } else {
            SmartCropImageActivity.start(activity);
        }
        // The label is a fixed prefix plus the clicked title, so position 2 logs the prefix
        // followed by the third title.
        Analytics.onEvent("click_model", "工具-转换工具-" + titles[position]);
    }

    public ConvertToolsAdapter(ToolsFragment host) {
        super(host);
    }
}
