/*
 * Shows one category of imported files (all, WeChat or QQ), chosen by the tag passed to
 * newInstance, and can play them. onCreateView reads the arguments before observeData, because
 * filterTag picks which list of the activity-scoped ImportPageViewModel is observed. Sibling
 * fragments of the same activity therefore share one set of lists. Each list change swaps the
 * adapter items and toggles a lazily inflated empty placeholder. It also writes the count into the
 * static tab labels and calls notifyType. Playback goes through a fragment-scoped
 * AudioPlayerViewModel, whose state marks the playing row.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.ImportListAdapter;
import app.base.BaseFragment;
import app.util.ListUtils;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media.VolumeHelper;
import app.model.AudioFile;
import app.speech.AudioPlayerViewModel;
import app.speech.ImportPageViewModel;
import app.voice.MediaFileHelper;
import com.brivetro.stt.activitys.RecordToTextActivity;

import java.util.List;

public class FilteredFileFragment extends BaseFragment implements FileActionListener {

    /**
     * The tags are matched against filterTag. The labels are mutable statics shared by every
     * instance and are rewritten by updateTabCount.
     */
    public static String allTag = "all";
    public static String allLabel = "全部";
    public static String wechatTag = "wx";
    public static String wechatLabel = "微信";
    public static String qqTag = "qq";
    public static String qqLabel = "QQ";
    private ViewStub emptyStub;
    private View emptyView;
    private RecyclerView recyclerView;
    private ImportListAdapter fileAdapter;
    /**
     * This stays null if there are no arguments. No tag then matches, so no file list is observed
     * and the tab labels are never updated.
     */
    String filterTag = null;
    boolean videoMode = false;
    ImportPageViewModel fileCategoryViewModel;
    AudioPlayerViewModel playerViewModel;

    public static Fragment newInstance(String tag, boolean videoMode) {
        Fragment fragment = new FilteredFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Bundle_Tag", tag);
        bundle.putBoolean("Bundle_Video", videoMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideEmpty() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            // A missing tag falls back to the "all" category; a missing video flag falls back to
            // audio mode.
            filterTag = args.getString("Bundle_Tag", allTag);
            videoMode = args.getBoolean("Bundle_Video", false);
        }
    }

    private void initViews(View v) {
        emptyStub = v.findViewById(ViewIds.stub_empty);
        recyclerView = v.findViewById(ViewIds.rcy_file);
        fileAdapter = new ImportListAdapter(this, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(fileAdapter);
    }

    private void observeData() {
        // This is scoped to the fragment, so each category page has its own player.
        playerViewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);

        playerViewModel.playbackState.observe(getViewLifecycleOwner(), new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(AudioPlayerViewModel.PlaybackResult result) {
                if (result.isSuccess()) {
                    // The result text and position identify the row the adapter marks as playing.
                    // A failed result clears the marker with null and -1.
                    fileAdapter.setPlayingItem(result.getText(), result.getPosition());

                } else {
                    fileAdapter.setPlayingItem(null, -1);
                }
            }
        });

        // This is scoped to the host activity, so the all, WeChat and QQ pages observe lists held
        // by the same ViewModel instance.
        fileCategoryViewModel = new ViewModelProvider(getHostActivity()).get(ImportPageViewModel.class);
        // An unrecognised tag leaves this null, and the check below then skips observing.
        LiveData<List<AudioFile>> filterFilesLiveData = null;
        if (allTag.equals(filterTag)) {
            filterFilesLiveData = fileCategoryViewModel.allFiles;
        } else if (wechatTag.equals(filterTag)) {
            filterFilesLiveData = fileCategoryViewModel.wechatFiles;
        } else if (qqTag.equals(filterTag)) {
            filterFilesLiveData = fileCategoryViewModel.qqFiles;
        }
        if (filterFilesLiveData != null) {
            filterFilesLiveData.observe(getViewLifecycleOwner(), new Observer<List<AudioFile>>() {
                @Override
                public void onChanged(List<AudioFile> fileList) {
                    if (ListUtils.isNotEmpty(fileList)) {
                        hideEmpty();
                        fileAdapter.setItems(fileList);
                    } else {
                        showEmpty();
                        fileAdapter.setItems(null);
                    }
                    // A null list counts as 0, so the label still updates when the category has no
                    // data.
                    updateTabCount(fileList == null ? 0 : fileList.size());
                }
            });
        }
    }

    private void showEmpty() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in emptyView.
            // Later calls only toggle its visibility. The image and message depend on videoMode,
            // and the button is hidden.
            emptyView = emptyStub.inflate();
            TextView btn = emptyView.findViewById(ViewIds.empty_btn);
            TextView msg = emptyView.findViewById(ViewIds.empty_msg);
            ImageView iv = emptyView.findViewById(ViewIds.empty_iv);
            iv.setImageResource(videoMode ? DrawableIds.video_common_empty_image : DrawableIds.audio_common_empty_image);
            btn.setVisibility(View.GONE);
            msg.setText(videoMode ? "暂无视频~" : "暂无音频~");
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // Updates the shared tab label with the item count and notifies the page view model
    private void updateTabCount(int count) {
        // Each label is rebuilt from its fixed base text, so counts do not accumulate. For
        // example, a WeChat list of 3 files sets wechatLabel to "微信(3)", and a later empty list
        // sets "微信(0)".
        if (allTag.equals(filterTag)) {
            allLabel = "全部" + "(" + count + ")";
        } else if (wechatTag.equals(filterTag)) {
            wechatLabel = "微信" + "(" + count + ")";
        } else if (qqTag.equals(filterTag)) {
            qqLabel = "QQ" + "(" + count + ")";
        }
        // This runs after the label is set, so whatever reacts to notifyType reads the new count.
        fileCategoryViewModel.notifyType(filterTag);
    }

    @Override
    public void openRecordToText(AudioFile audioFile) {
        RecordToTextActivity.start(getHostActivity(), audioFile);
    }

    @Override
    public void onItemClick(int position) {
        AudioFile item = fileAdapter.getItem(position);
        // Nothing happens for a missing row or a file that no longer exists on disk. Type 3 is
        // handed to MediaFileHelper.playVideo. Any other type plays in-app with its position,
        // which comes back in playbackState to mark the row.
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
            if (item.getType() == 3) {
                MediaFileHelper.playVideo(getHostActivity(), item.getFile());
            } else {
                playerViewModel.playFile(item.getFile(), position);
            }
        }
    }

    @Override
    public void stopPlayback() {
        playerViewModel.stopPlayback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_file_lib_voice, null);
        initViews(v);
        // The arguments must be read before observeData, which selects the LiveData by filterTag.
        readArguments(getArguments());
        observeData();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released only when the view goes away for good, since the ViewModel
        // outlives a configuration-change recreation.
        if (!requireActivity().isChangingConfigurations()) playerViewModel.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
