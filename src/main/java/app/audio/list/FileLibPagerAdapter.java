/*
 * Supplies the two pages of a ViewPager2 file library, creating a new fragment each time the pager
 * asks for a position.
 */
package app.audio.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragments.FileLibFragment;
import app.fragments.VoiceFileFragment;

public class FileLibPagerAdapter extends FragmentStateAdapter {
    String[] pageKeys = new String[]{"file_lib_voice", "file_lib_video"};

    public FileLibPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 maps to VoiceFileFragment; position 1, and any key other than the voice key,
        // falls to FileLibFragment in the default branch.
        String key = pageKeys[position];
        switch (key) {
            case "file_lib_voice":
                return VoiceFileFragment.newInstance();
            default:
                return FileLibFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return pageKeys.length;
    }
}
