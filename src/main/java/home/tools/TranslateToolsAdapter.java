/*
 * Supplies three translation tool entries; each click opens a translation screen, one of them
 * through HomeClickHelper rather than an activity's own start method, and then logs an analytics
 * event.
 */
package home.tools;

import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.TextTranslateActivity;
import com.brivetro.stt.activitys.VoiceTranslateActivity;

import app.analytics.Analytics;
import app.fragments.ToolsFragment;
import app.ids.DrawableIds;
import app.voice.HomeClickHelper;

public class TranslateToolsAdapter extends BaseToolsAdapter {

    String[] titles = { "语音翻译", "同声传译", "文字翻译" };

    int[] iconIds = {
            DrawableIds.mine_tools_audio_translate,
            DrawableIds.mine_tools_simultaneous,
            DrawableIds.mine_tools_text_translate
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
            VoiceTranslateActivity.start(activity);
        } else if (position == 1) {
            // This entry is routed through HomeClickHelper.openVoiceTranslate instead of an
            // activity start method, so any checks or setup there apply before the screen opens.
            HomeClickHelper.openVoiceTranslate(activity);
        } else if (position == 2) {
            TextTranslateActivity.startTextTranslate(activity);
        }
        // Logged for each click after the screen is requested, using the fixed prefix plus the
        // clicked title.
        Analytics.onEvent("click_model", "工具-翻译工具-" + titles[position]);
    }

    public TranslateToolsAdapter(ToolsFragment host) {
        super(host);
    }
}
