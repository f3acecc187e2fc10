/*
 * Lists the user's video files and lets them be played, opened for record-to-text, or imported
 * when there are none. onCreateView sets up the RecyclerView and subscribes to two LiveData
 * streams on a fragment-scoped MediaFileViewModel. onResume asks the ViewModel to reload, and the
 * results come back through those observers. The videoFiles observer switches between the list and
 * a lazily inflated empty state. The stringData observer reports messages as toasts.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.stt.activitys.ImportActivity;
import com.brivetro.stt.activitys.RecordToTextActivity;

import java.util.List;

import app.audio.list.ImportListAdapter;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media.VolumeHelper;
import app.speech.MediaFileViewModel;
import app.util.ToastUtils;
import app.voice.MediaFileHelper;
import app.model.AudioFile;

/**
 * The adapter is constructed with this fragment as its FileActionListener, so row actions come
 * back through the overridden listener methods below.
 */
public class FileLibFragment extends BaseFragment implements FileActionListener {
    private ViewStub emptyStub;
    /**
     * Stays null until the stub is first inflated. A ViewStub can be inflated only once, so
     * showEmptyView reuses this reference on every later call.
     */
    private View emptyView;

    private RecyclerView fileRecycler;
    private ImportListAdapter fileAdapter;

    MediaFileViewModel viewModel;

    public static Fragment newInstance() {
        return new FileLibFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.fragment_file_lib_voice, null);
        initViews(view);
        observeViewModel();
        return view;

    }
    private void initViews(View view){
        emptyStub = view.findViewById(ViewIds.stub_empty);

        fileRecycler = view.findViewById(ViewIds.rcy_file);
        fileAdapter = new ImportListAdapter(this);
        fileAdapter.setShowFooter(true);
        fileRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        fileRecycler.setAdapter(fileAdapter);
    }
    private void observeViewModel() {
        //创建viewmodel
        viewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and a recreated view subscribes afresh. Each observer dismisses the loading indicator,
        // and the cast requires the host activity to be a BaseActivity.
        viewModel.stringData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ((BaseActivity)getHostActivity()).dismissLoading();
                if(!TextUtils.isEmpty(s)){
                    ToastUtils.showToastMessage(s);
                }
            }
        });
        //视频文件
        viewModel.videoFiles.observe(getViewLifecycleOwner(), new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> videoFiles) {
                ((BaseActivity)getHostActivity()).dismissLoading();
                // A null list and an empty list both show the empty state and clear the adapter by
                // passing null.
                if (videoFiles == null || videoFiles.size() == 0) {
                    showEmptyView();
                    fileAdapter.setItems(null);
                } else {
                    hideEmptyView();
                    fileAdapter.setItems(videoFiles);
                }
            }
        });
    }

    @Override
    public void openRecordToText(AudioFile file) {
        RecordToTextActivity.start(getHostActivity(), file);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads on every resume, so files imported on another screen appear on return.
        // viewModel is already set because onCreateView runs before onResume.
        viewModel.loadVideoFiles();
    }

    @Override
    public void onItemClick(int pos) {
        final AudioFile file = fileAdapter.getItem(pos);
        // Playback starts only when the item exists and its file is still on disk. Otherwise the
        // tap does nothing.
        if (file != null && file.getFile() != null && file.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
            MediaFileHelper.playVideo(getHostActivity(), file.getFile());
        }
    }

    @Override
    public void stopPlayback() {

    }
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            TextView emptyBtn = emptyView.findViewById(ViewIds.empty_btn);
            TextView emptyMsg = emptyView.findViewById(ViewIds.empty_msg);
            emptyMsg.setText("暂无视频，快去导入吧~");
            ImageView emptyIv = emptyView.findViewById(ViewIds.empty_iv);
            emptyIv.setImageResource(DrawableIds.video_common_empty_image);
            emptyBtn.setText("导入视频");
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹出导入页面，导入视频
                    ImportActivity.startImport(getHostActivity(), true);
                }
            };
            // Tapping the button or anywhere on the empty view opens the import screen.
            emptyView.setOnClickListener(onClickListener);
            emptyBtn.setOnClickListener(onClickListener);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    private void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

}
