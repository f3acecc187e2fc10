/*
 * Supplies two miscellaneous tool entries: one opens the recorder screen, the other posts an event
 * instead of opening a screen, and both log the clicked title.
 */
package home.tools;

import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.RecorderActivity;

import org.greenrobot.eventbus.EventBus;

import app.analytics.Analytics;
import event.ConvertDoneEvent;
import app.fragments.ToolsFragment;
import app.ids.DrawableIds;

public class MiscToolsAdapter extends BaseToolsAdapter {

    String[] titles = { "录音机", "导入文件"};

    int[] iconIds = {
            DrawableIds.mine_tools_loc_recorder,
            DrawableIds.tools_import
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
            RecorderActivity.start(activity);
        } else if (position == 1) {
            // Posts ConvertDoneEvent with 0 on the default EventBus; whatever subscriber is
            // registered decides what happens, and nothing occurs here if none is.
            EventBus.getDefault().post(new ConvertDoneEvent(0));
        }
        // Runs for both positions, after the action, with the fixed prefix followed by the clicked
        // title.
        Analytics.onEvent("click_model", "工具-其他工具-" + titles[position]);
    }

    public MiscToolsAdapter(ToolsFragment host) {
        super(host);
    }
}
