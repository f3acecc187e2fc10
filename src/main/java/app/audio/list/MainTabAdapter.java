/*
 * Provides the four main tabs of a ViewPager2, creating each tab's fragment and a cached tab view
 * with its icon and name. fragmentTags, tabNames and tabIcons are read by the same position, and
 * tabViews has four slots, so all of them have to stay in step when a tab is added or removed.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brivetro.voicetoword.R;
import app.fragments.HomeFragment;
import app.fragments.ImportTabsFragment;
import app.fragments.ToolsFragment;
import app.fragments.UserInfoFragment;

public class MainTabAdapter extends FragmentStateAdapter {
    /**
     * The "FileLibFragment_tag" key creates an ImportTabsFragment, and the home key reaches
     * HomeFragment through the default branch of createFragment.
     */
    String[] fragmentTags = new String[]{"HomeFragment_tag", "FileLibFragment_tag", "ToolsFragment", "UserInfoFragment_tag"};
    String[] tabNames = new String[]{"首页", "文件库", "工具", "我的"};

    int[] tabIcons = new int[]{
                HomeFragment.homeTabSelector,
                ImportTabsFragment.libTabSelector,
                ToolsFragment.tabSelector,
                UserInfoFragment.tabSelector};
    FragmentActivity activity;

    public MainTabAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        String key = fragmentTags[position];
        switch (key) {
            case "FileLibFragment_tag":
                return ImportTabsFragment.newInstance();
            case "ToolsFragment":
                return ToolsFragment.newInstance();
            case "UserInfoFragment_tag":
                return UserInfoFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    public int getTabIcon(int position) {
        return tabIcons[position];
    }

    /**
     * Each tab view is inflated once, on first request, and the same View instance is returned on
     * later calls for that position; a position of 4 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    View[] tabViews = new View[4];

    public View getTabView(int position) {
        if (tabViews[position] == null) {
            View tabView = LayoutInflater.from(activity).inflate(R.layout.tab_view, null);
            ImageView iconView = tabView.findViewById(R.id.iv_tab_icon);
            TextView nameView = tabView.findViewById(R.id.tv_tab_name);

            iconView.setImageResource(getTabIcon(position));
            nameView.setText(getTabName(position));
            tabViews[position] = tabView;
        }

        return tabViews[position];
    }

    public String getTabName(int position) {
        return tabNames[position];
    }

    @Override
    public int getItemCount() {
        return fragmentTags.length;
    }
}
