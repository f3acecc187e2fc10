/*
 * Lists imported audio files so the user can select several, open AudioMergePopup over them, and
 * merge them into one. The list reloads through MediaFileViewModel on every onResume.
 * MergeAdapter, built with this activity as its listener and with audioTaskViewModel, holds the
 * selection that the start and resort buttons read. observeViewModels must run before initAdapter,
 * which needs audioTaskViewModel. In onCreate the activity registers with EventBus:
 * MergeChangeEvent redraws the list and MergeSelectEvent writes the selected count into the resort
 * button. A converted or merged file posts ConvertDoneEvent(0) and leaves the screen.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.MergeAdapter;

import app.base.BaseActivity;
import app.base.BaseApplication;

import app.dialog.AudioMergePopup;

import app.fragments.FileActionListener;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.media.VolumeHelper;

import app.speech.AudioPlayerViewModel;
import app.speech.FfmpegViewModel;
import app.speech.MediaFileViewModel;

import app.util.ConvertUtils;
import app.util.ToastUtils;

import app.voice.MediaFileHelper;

import app.model.AudioFile;

import event.ConvertDoneEvent;
import event.MergeChangeEvent;
import event.MergeSelectEvent;

import java.io.File;
import java.util.List;

import app.util.ListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import app.listener.SafeClickListener;

public class AudioMergeActivity extends BaseActivity implements FileActionListener {

    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private TextView importButton;
    private RecyclerView listView;
    private MergeAdapter adapter;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Resort opens the merge popup for the current selection and shows the selected count; start
     * merges the selection directly.
     */
    TextView resortButton, startButton;
    ImageView arrowView;
    MediaFileViewModel listViewModel;
    AudioPlayerViewModel audioViewModel;
    FfmpegViewModel audioTaskViewModel;
    /**
     * Only one popup is kept at a time: showMergePopup replaces it and dismissMergePopup closes
     * it.
     */
    AudioMergePopup mergePopup;

    private void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        adapter = new MergeAdapter(this, audioTaskViewModel);
        adapter.setHasFooter(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {

        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onBackPressed();
            }

        });
        importButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ImportActivity.startImport(AudioMergeActivity.this,false);
            }
        });
    }

    private void bindViews() {
        rootView = findViewById(ViewIds.root_view);
        backButton = findViewById(ViewIds.iv_back);
        titleView = findViewById(ViewIds.tv_title);
        importButton = findViewById(ViewIds.tv_import);
        listView = findViewById(ViewIds.rcy_list);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Same spacing as the convert list: 5 dp above and below and 10 dp on each side,
                // which leaves 10 dp between rows.
                outRect.top = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
                outRect.left = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.right = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.bottom = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
            }
        });
        emptyStub = findViewById(ViewIds.stub_empty);
        resortButton = findViewById(ViewIds.tv_resort);
        startButton = findViewById(ViewIds.tv_start);
        arrowView = findViewById(ViewIds.iv_arrow_down);
        startButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Merges the adapter's selection as it stands, with the loading indicator shown;
                // an empty selection only shows a toast.
                List<AudioFile> list = adapter.getSelected();
                if (ListUtils.isNotEmpty(list)) {
                    showLoading();
                    audioTaskViewModel.merge(list);
                } else {
                    ToastUtils.showToastMessage("尚未选中需要合并的文件");
                }
            }
        });

        resortButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showMergePopup();
            }
        });

    }

    private void observeViewModels() {

        listViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        listViewModel.errorData.observe(this, createErrorObserver());
        listViewModel.audioFiles.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> audioFileList) {
                dismissLoading();
                // A null or empty list shows the empty view, and the adapter receives the list in
                // both branches.
                if (audioFileList == null||audioFileList.size()==0) {
                    showEmptyView();
                    adapter.setItems(audioFileList);
                } else {
                    hideEmptyView();
                    adapter.setItems(audioFileList);
                }
            }
        });

        audioViewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);
        audioViewModel.playbackState.observe(this, new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(final AudioPlayerViewModel.PlaybackResult result) {
                // When playback fails, no row is marked as playing.
                if (result.isSuccess()) {
                    adapter.setPlaying(result.getText(), result.getPosition());
                } else {
                    adapter.setPlaying(null, -1);
                }
            }
        });

        audioTaskViewModel = new ViewModelProvider(this).get(FfmpegViewModel.class);
        audioTaskViewModel.errorData.observe(this, createErrorObserver());

        // Both the converted-file and merged-file observers treat any emitted value as success:
        // they show a toast, post ConvertDoneEvent(0) and go back.
        audioTaskViewModel.convertedFile.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ToastUtils.showToastMessage("转化成功");
                EventBus.getDefault().post(new ConvertDoneEvent(0));
                onBackPressed();
            }
        });

        audioTaskViewModel.mergedFile.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ToastUtils.showToastMessage("合并成功");
                EventBus.getDefault().post(new ConvertDoneEvent(0));
                onBackPressed();
            }
        });
    }

    private void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showEmptyView() {
        if (emptyView == null) {
            // The stub can be inflated only once, so later calls reuse the kept view; the empty
            // area and its button both open the import screen.
            emptyView = emptyStub.inflate();
            final TextView actionView = emptyView.findViewById(ViewIds.empty_btn);
            ((TextView) emptyView.findViewById(ViewIds.empty_msg)).setText("暂无音频，快去导入吧~");
            ((ImageView) emptyView.findViewById(ViewIds.empty_iv)).setImageResource(DrawableIds.audio_common_empty_image);
            actionView.setText("导入音频");
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImportActivity.startImport(AudioMergeActivity.this, false);
                }
            };
            emptyView.setOnClickListener(listener);
            actionView.setOnClickListener(listener);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showMergePopup() {
        // Closes any earlier popup before checking, so when the check fails no popup is left open;
        // the new popup gets the adapter's selection as it is at this moment.
        dismissMergePopup();
        if (ListUtils.isNotEmpty(adapter.getSelected())) {
            mergePopup = new AudioMergePopup(this, adapter.getSelected(), audioTaskViewModel);
            mergePopup.show(rootView);
        } else {
            ToastUtils.showToastMessage("请选择要合并的音频");
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AudioMergeActivity.class);
        activity.startActivity(intent);
    }

    private void dismissMergePopup() {
        // Exceptions are swallowed, so a failure while closing does not reach dismissLoading or
        // showMergePopup.
        try {
            if (mergePopup != null) {
                mergePopup.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void openRecordToText(AudioFile audioFile) {
        // This callback only shows a toast; nothing else happens.
        ToastUtils.showToastMessage("转格式");
    }

    @Override
    public void onItemClick(int position) {
        // Items whose file is missing are ignored. Type 3 opens in MediaFileHelper.playVideo, and
        // any other type plays through the player view model with its position, so the adapter can
        // mark that row.
        AudioFile item = adapter.getItem(position);
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
            if (item.getType() == 3) {
                MediaFileHelper.playVideo(getHostActivity(), item.getFile());
            } else {
                audioViewModel.playFile(item.getFile(), position);
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void stopPlayback() {
        audioViewModel.stopPlayback();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        dismissMergePopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_audio_merge);
        bindViews();
        bindListeners();
        observeViewModels();
        initAdapter();
        // Registers after the adapter and views exist, since selectMergeChange calls the adapter
        // and selectMergeFile writes to resortButton.
        registerEventBus();
        // The empty view stays until onResume's load delivers a non-empty list.
        showEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate.
        listViewModel.loadAudioFiles();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMergeChange(MergeChangeEvent mergeChangeEvent) {
        adapter.notifyDataSetChanged();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMergeFile(MergeSelectEvent mergeSelectEvent) {
        resortButton.setText("重新排序（" + mergeSelectEvent.count + "）");
    }
}
