/*
 * The list reloads through MediaFileViewModel on every onResume, and its observer shows or hides
 * the empty view and passes the list to ConvertAdapter. onCreate must call observeViewModels
 * before initAdapter, because the adapter is built with audioTaskViewModel, which is only assigned
 * there. This activity is handed to the adapter as its listener. Its overrides send item taps to
 * AudioPlayerViewModel or MediaFileHelper.playVideo and send file actions to FormatSelectPopup.
 * Because dismissLoading is overridden to close the picker, each list refresh also closes any
 * picker that is open.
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

import app.audio.list.ConvertAdapter;

import app.base.BaseActivity;
import app.base.BaseApplication;

import app.dialog.FormatSelectPopup;

import app.fragments.PlayableFileListener;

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

import java.io.File;
import java.util.List;

import app.listener.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the imported audio files. Tapping an entry plays it, and processFile opens a format picker. A
 * finished conversion posts ConvertDoneEvent and closes the screen.
 */
public class AudioFormatConvertActivity extends BaseActivity implements PlayableFileListener {

    /**
     * The anchor view that the format picker is shown against.
     */
    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private TextView importButton;
    private RecyclerView listView;
    private ConvertAdapter adapter;
    private ViewStub emptyStub;
    private View emptyView;
    MediaFileViewModel listViewModel;
    AudioPlayerViewModel audioViewModel;
    FfmpegViewModel audioTaskViewModel;
    /**
     * Only one picker is kept at a time: processFile replaces it and dismissFormatPopup closes it.
     */
    FormatSelectPopup formatPopup;

    private void initAdapter() {
        adapter = new ConvertAdapter(this, audioTaskViewModel);
        adapter.setHasFooter(true);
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
                ImportActivity.startImport(AudioFormatConvertActivity.this,false);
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
                // Each row gets 5 dp above and below and 10 dp on each side, so neighbouring rows
                // sit 10 dp apart.
                outRect.top = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
                outRect.left = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.right = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.bottom = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
            }
        });
        emptyStub = findViewById(ViewIds.stub_empty);
    }

    private void observeViewModels() {

        listViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        listViewModel.errorData.observe(this, createErrorObserver());
        listViewModel.audioFiles.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> audioFileList) {
                dismissLoading();
                // A null or empty list shows the empty view and empties the adapter.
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
                // A successful result marks the row given by the result's text and position as
                // playing.
                if (result.isSuccess()) {
                    adapter.setPlaying(result.getText(), result.getPosition());
                } else {
                    // A failed playback clears the playing row with a null key and a position of
                    // -1.
                    adapter.setPlaying(null, -1);
                }
            }
        });

        audioTaskViewModel = new ViewModelProvider(this).get(FfmpegViewModel.class);
        audioTaskViewModel.errorData.observe(this, createErrorObserver());

        // Any emitted value, null included, counts as success: it shows a toast, posts
        // ConvertDoneEvent(0) and leaves the screen.
        audioTaskViewModel.convertedFile.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ToastUtils.showToastMessage("转化成功");
                EventBus.getDefault().post(new ConvertDoneEvent(0));
                onBackPressed();
            }
        });
    }


    private void showEmptyView() {
        // Inflates the stub only on the first call, since a ViewStub can be inflated once, and
        // reuses the kept view after that; both the empty area and its button open the import
        // screen.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            final TextView actionView = emptyView.findViewById(ViewIds.empty_btn);
            ((TextView) emptyView.findViewById(ViewIds.empty_msg)).setText("暂无音频，快去导入吧~");
            ((ImageView) emptyView.findViewById(ViewIds.empty_iv)).setImageResource(DrawableIds.audio_common_empty_image);
            actionView.setText("导入音频");
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImportActivity.startImport(AudioFormatConvertActivity.this,false);
                }
            };
            emptyView.setOnClickListener(listener);
            actionView.setOnClickListener(listener);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AudioFormatConvertActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Exceptions are caught and printed, so a failure while closing the picker does not reach
     * onDestroy, dismissLoading or processFile.
     */
    private void dismissFormatPopup() {
        try {
            if (formatPopup != null) {
                formatPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the empty view was never inflated.
     */
    private void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openRecordToText(AudioFile audioFile) {
        ToastUtils.showToastMessage("转格式");
    }

    @Override
    public void onItemClick(int position) {
        // Only files that still exist are played; a null item or a missing file is ignored. Type 3
        // goes to MediaFileHelper.playVideo, and any other type goes to the player view model with
        // its position, so the playback result can mark that row.
        AudioFile item = adapter.getItem(position);
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
            if (item.getType() == 3) {
                MediaFileHelper.playVideo(this, item.getFile());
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

    /**
     * Opens the format picker for the file. Any earlier picker is dismissed
     * first so only one is shown at a time.
     */
    @Override
    public void processFile(File file) {
        dismissFormatPopup();
        formatPopup = new FormatSelectPopup(this, file,audioTaskViewModel);
        formatPopup.show(rootView);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        dismissFormatPopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_audio_format_convert);
        bindViews();
        bindListeners();
        observeViewModels();
        initAdapter();
        // The empty view stays until onResume's load delivers a non-empty list and the observer
        // hides it.
        showEmptyView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any picker still open when the screen is destroyed.
        dismissFormatPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, and the observer then
        // replaces the adapter's items.
        listViewModel.loadAudioFiles();
    }
}
