/*
 * Builds the three pages of the import screen's ViewPager2, one per source tag, and maps between
 * page positions, tags, title drawables and source labels. pageTypes and pageTitleIds are read by
 * the same position, and getPageIndex returns positions in that same order.
 */
package app.audio.list;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brivetro.voicetoword.R;
import app.fragments.FileListFragment;
import app.fragments.FilteredFileFragment;

public class ImportPagerAdapter extends FragmentStateAdapter {
    String[] pageTypes = new String[]{FilteredFileFragment.allTag,
            FilteredFileFragment.wechatTag, FilteredFileFragment.qqTag};
    /**
     * Drawable ids used as page titles, read by getPageTitleId at the same index as pageTypes.
     */
    int[] pageTitleIds = new int[]{R.drawable.import_all_audio,
            R.drawable.import_from_wechat, R.drawable.import_from_qq};

    boolean videoMode = false;

    public ImportPagerAdapter(@NonNull FragmentActivity fragmentActivity, boolean videoMode) {
        super(fragmentActivity);
        this.videoMode = videoMode;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Above Android 10 (API level 29), positions 1 and 2 become FileListFragment and only
        // position 0 stays a filtered page; on older versions every page is a FilteredFileFragment
        // for its tag and video flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (position > 0) {
                return FileListFragment.newInstance();
            }
        }

        return FilteredFileFragment.newInstance(pageTypes[position], videoMode);
    }

    public int getPageTitleId(int position) {
        return pageTitleIds[position];
    }

    public int getPageIndex(String type) {
        if (FilteredFileFragment.allTag.equals(type)) {
            return 0;
        } else if (FilteredFileFragment.wechatTag.equals(type)) {
            return 1;
        } else if (FilteredFileFragment.qqTag.equals(type)) {
            return 2;
        }
        // -1 marks an unknown tag, and callers must check for it before using the result as a page
        // position.
        return -1;
    }

    public String getPageSource(int index) {
        return getSourceName(pageTypes[index]);
    }

    public String getSourceName(String type) {
        if (FilteredFileFragment.allTag.equals(type)) {
            return FilteredFileFragment.allLabel;
        } else if (FilteredFileFragment.wechatTag.equals(type)) {
            return FilteredFileFragment.wechatLabel;
        } else if (FilteredFileFragment.qqTag.equals(type)) {
            return FilteredFileFragment.qqLabel;
        }
        // An unknown tag yields an empty label rather than null.
        return "";
    }

    @Override
    public int getItemCount() {
        return pageTypes.length;
    }
}
