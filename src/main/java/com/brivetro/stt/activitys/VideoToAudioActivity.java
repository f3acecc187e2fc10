/*
 * Screen flow: onCreate wires the views, the adapter and two view models, registers with EventBus
 * and asks MediaFileViewModel for the videos behind a loading indicator. Each result on videoFiles
 * replaces the adapter's rows and toggles an empty view inflated from a stub. onItemClick plays a
 * row's video, and convertVideo hands a video to AudioConvertViewModel. The converted File
 * arriving on audioFile ends the loading indicator, goes to the recognition repository, posts
 * ConvertDoneEvent and reloads the list. Imports come back as an ImportEvent, which also reloads
 * the list.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

import app.audio.list.VideoListAdapter;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.model.AudioFile;
import app.speech.AudioConvertViewModel;
import app.speech.MediaFileViewModel;
import app.speech2.AsrRepository;
import app.util.ConvertUtils;
import app.util.ToastUtils;
import app.voice.MediaFileHelper;
import event.ConvertDoneEvent;
import event.ImportEvent;

/**
 * 视频转语音：列出为此导入的视频（VideoListAdapter），点按视频播放，“转成语音”把视频的音轨
 * 存为导入音频（AudioConvertViewModel.convertToMp3），导入按钮和列表尾部打开视频导入。
 */
public class VideoToAudioActivity extends BaseActivity {

    private ImageView backButton;
    private TextView importButton;
    private RecyclerView listView;
    private VideoListAdapter adapter;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Both view models come from ViewModelProvider with this activity as owner. They are created
     * in observeViewModels, so that call must come before onCreate's loadOtherVideos.
     */
    MediaFileViewModel listViewModel;
    AudioConvertViewModel convertViewModel;

    /**
     * The caller is an activity, so no new-task flag is needed.
     */
    public static void startVideoToAudio(Activity activity) {
        Intent intent = new Intent(activity, VideoToAudioActivity.class);
        activity.startActivity(intent);
    }

    private void bindViews() {
        backButton = findViewById(ViewIds.iv_back);
        importButton = findViewById(ViewIds.tv_import);
        listView = findViewById(ViewIds.rcy_list);
        // Every row gets 5 dp above and below and 10 dp on each side, converted to pixels on each
        // call. Two neighbouring rows therefore end up 10 dp apart.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
                outRect.left = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.right = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10f);
                outRect.bottom = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5f);
            }
        });
        emptyStub = findViewById(ViewIds.stub_empty);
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
                openImport();
            }
        });
    }

    /**
     * The adapter must be set before observeViewModels can deliver videos, because onChanged calls
     * adapter.setVideos. The footer row is switched on here.
     */
    private void initAdapter() {
        adapter = new VideoListAdapter(this);
        adapter.setShowFooter(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    /**
     * Both LiveData are observed with the activity as lifecycle owner, so callbacks only arrive
     * while it is active and stop on destroy. The stringData of each view model goes to the shared
     * error observer.
     */
    private void observeViewModels() {
        listViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        listViewModel.stringData.observe(this, createErrorObserver());
        listViewModel.videoFiles.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> videos) {
                // Runs for every list result, including the first one, which ends the loading
                // indicator shown in onCreate.
                dismissLoading();
                adapter.setVideos(videos);
                // A null list and an empty list both count as empty.
                if (videos == null || videos.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });

        convertViewModel = new ViewModelProvider(this).get(AudioConvertViewModel.class);
        convertViewModel.stringData.observe(this, createErrorObserver());
        // Each converted File ends the loading indicator started in convertVideo.
        convertViewModel.audioFile.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                dismissLoading();
                ToastUtils.showToastMessage("转化成功，已保存到音频：" + file.getName());
                AudioConvertViewModel.sendSpeechInfo(file,
                        new ViewModelProvider(VideoToAudioActivity.this).get(AsrRepository.class));
                // The audio tab of the file library shows the new file.
                EventBus.getDefault().post(new ConvertDoneEvent(0));
                // The converted video is removed by the conversion, so the list is read again.
                listViewModel.loadOtherVideos();
            }
        });
    }

    /**
     * The stub is inflated only on the first empty result; from then on, a non-null emptyView
     * marks that inflation already happened.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            // A ViewStub inflates once; later calls only toggle the view.
            emptyView = emptyStub.inflate();
            TextView actionView = emptyView.findViewById(ViewIds.empty_btn);
            ((TextView) emptyView.findViewById(ViewIds.empty_msg)).setText("暂无视频，快去导入吧~");
            ((ImageView) emptyView.findViewById(ViewIds.empty_iv)).setImageResource(DrawableIds.video_common_empty_image);
            actionView.setText("导入视频");
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImport();
                }
            };
            // Tapping the whole empty area or its button opens the import screen.
            emptyView.setOnClickListener(listener);
            actionView.setOnClickListener(listener);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the first empty result there is no empty view, so there is nothing to hide.
     */
    private void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the video import; the imported video is copied for this screen and announced with an
     * ImportEvent.
     */
    public void openImport() {
        ImportActivity.startVideoToAudio(this);
    }

    /**
     * Plays the video of the row.
     */
    public void onItemClick(int position) {
        // A null video from the adapter is ignored, so the click does nothing.
        AudioFile video = adapter.getVideo(position);
        if (video != null) {
            MediaFileHelper.playVideo(this, video.getFile());
        }
    }

    public void convertVideo(AudioFile video) {
        // A missing row, a row without a file, or a file no longer on disk is reported with a
        // toast, and no loading indicator is shown.
        if (video == null || video.getFile() == null || !video.getFile().exists()) {
            ToastUtils.showToastMessage("视频文件不存在");
            return;
        }
        // The loading indicator stays until audioFile delivers the converted file.
        showLoadingWithMessage("正在转成语音...");
        convertViewModel.convertToMp3(video.getFile());
    }

    /**
     * The isRegistered check keeps a second call from registering twice, which EventBus would
     * reject with an exception.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_video_to_audio);
        bindViews();
        bindListeners();
        initAdapter();
        observeViewModels();
        registerEventBus();
        // The first load shows the loading indicator, and the videoFiles observer dismisses it.
        showLoading();
        listViewModel.loadOtherVideos();
    }

    /**
     * Delivered on the main thread, so this reload starts from the UI thread like the others.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onImport(ImportEvent event) {
        listViewModel.loadOtherVideos();
    }
}
