/*
 * Lists the audio files from MediaFileViewModel and sends the one the user picks to a split, cut
 * or denoise step, chosen by the "IS_SPLITE" extra that the three static starters set. onCreate
 * reads the mode, builds the views, registers the observers and only then builds the adapter,
 * because the adapter takes the FfmpegViewModel. onResume reloads the list each time the screen
 * returns, so files added through ImportActivity show up. Row taps come back through
 * PlayableFileListener: onItemClick plays a file, and processFile either opens an editor screen or
 * runs denoise here. When denoise or conversion finishes, the screen posts ConvertDoneEvent and
 * closes itself.
 */
package com.brivetro.stt.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.speech.MediaFileViewModel;
import app.speech.AudioPlayerViewModel;
import app.speech.FfmpegViewModel;
import app.fragments.PlayableFileListener;
import app.dialog.FormatSelectPopup;
import app.voice.MediaFileHelper;
import app.media.VolumeHelper;
import app.audio.list.ProcessAdapter;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.DrawableIds;
import app.util.ConvertUtils;
import app.util.ToastUtils;
import event.ConvertDoneEvent;
import app.model.AudioFile;
import app.listener.SafeClickListener;

import java.io.File;
import java.util.List;

/**
 * 音频选择列表页面，根据 IS_SPLITE 决定后续处理
 * 分割：1
 * 裁剪：2
 * 降噪：其他（3）
 */
public class AudioSpliteCutActivity extends BaseActivity implements PlayableFileListener {

    private View rootView;

    private ImageView backButton;
    private TextView titleView;

    private TextView importButton;
    private ViewStub emptyStub;
    private View emptyView;
    private RecyclerView recyclerView;
    private ProcessAdapter adapter;


    /**
     * Mode from the intent: 1 is split, 2 is cut and any other value is denoise. It picks the
     * title, the adapter mode and the branch taken in processFile.
     */
    int splitMode = 0;

    MediaFileViewModel listViewModel;
    AudioPlayerViewModel audioViewModel;
    FfmpegViewModel processViewModel;

    /**
     * 读取启动参数
     */
    private void readSplitMode() {
        Intent intent = getIntent();
        // A launch without the extra defaults to 1, so it behaves as split.
        splitMode = intent.getIntExtra("IS_SPLITE", 1);
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // processViewModel is assigned in observeViewModels, which is why onCreate calls that
        // method before this one.
        adapter = new ProcessAdapter(this, processViewModel, splitMode);
        adapter.setHasFooter(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    private void setupClickListeners() {
        // This replaces the plain listener that initViews put on the same button, because onCreate
        // calls this method after initViews.
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onBackPressed();
            }
        });
        importButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                //调整到音频导入界面
                ImportActivity.startImport(AudioSpliteCutActivity.this, false);
            }
        });
    }


    /**
     * 初始化View
     */
    private void initViews() {
        rootView = findViewById(ViewIds.root_view);
        backButton = findViewById(ViewIds.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(ViewIds.tv_title);
        importButton = findViewById(ViewIds.tv_import);
        recyclerView = findViewById(ViewIds.rcy_list);
        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view
                            , @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Each row gets 5 dp above and below and 10 dp at the sides, so two
                        // neighbouring rows sit 10 dp apart.
                        outRect.top = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5);
                        outRect.left = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10);
                        outRect.right = ConvertUtils.dpToPx(BaseApplication.getInstance(), 10);
                        outRect.bottom = ConvertUtils.dpToPx(BaseApplication.getInstance(), 5);
                    }

                });
        // The stub is inflated only when showEmptyView first needs it, and emptyView stays null
        // until then.
        emptyStub = findViewById(ViewIds.stub_empty);
        // For example, splitMode 3 fails both tests and falls through to the denoise title.
        titleView.setText(splitMode == 1
                ? "音频分割"
                : splitMode == 2
                ? "音频裁剪"
                : "音频降噪");
    }


    /**
     * 监听ViewModel
     */
    private void observeViewModels() {
        // 获取列表数据
        listViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        listViewModel.errorData.observe(this, createErrorObserver());
        listViewModel.audioFiles.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> data) {
                // An empty or null list shows the placeholder and empties the adapter. Otherwise
                // the placeholder is hidden and the adapter gets the new items.
                dismissLoading();
                if (data == null || data.size() == 0) {
                    showEmptyView();
                    adapter.setItems(data);
                } else {
                    hideEmptyView();
                    adapter.setItems(data);
                }
            }
        });

        // 播放状态
        audioViewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);
        audioViewModel.playbackState.observe(this, new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(AudioPlayerViewModel.PlaybackResult result) {
                // A successful state marks the playing row by its text and position. Any failure
                // clears the mark by passing null and -1.
                if (result.isSuccess()) {
                    adapter.setPlaying(result.getText(), result.getPosition());
                } else {
                    adapter.setPlaying(null, -1);
                }
            }
        });

        // 转化与降噪结果
        processViewModel = new ViewModelProvider(this).get(FfmpegViewModel.class);
        processViewModel.errorData.observe(this, createErrorObserver());
        processViewModel.convertedFile.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File result) {
                ToastUtils.showToastMessage("转化成功");
                // Posting ConvertDoneEvent(0) tells subscribers of the event that the work ended,
                // before this screen closes.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConvertDoneEvent(0));
                onBackPressed();
            }
        });
        // The Boolean is not read: any emission counts as a finished denoise, shows the toast and
        // closes the screen.
        processViewModel.denoiseDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean done) {
                dismissLoading();
                ToastUtils.showToastMessage("降噪成功");
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConvertDoneEvent(0));
                onBackPressed();
            }
        });
    }


    /**
     * 显示空列表view
     */
    @SuppressLint("SetTextI18n")
    private void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // change its visibility.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            TextView reload = emptyView.findViewById(ViewIds.empty_btn);

            TextView msg = emptyView.findViewById(ViewIds.empty_msg);
            msg.setText("暂无音频，快去导入吧~");

            ImageView image = emptyView.findViewById(ViewIds.empty_iv);
            image.setImageResource(DrawableIds.audio_common_empty_image);
            reload.setText("导入音频");

            // The whole placeholder and its button open the same import screen as the toolbar
            // button, with the same false flag.
            View.OnClickListener backToImport = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImportActivity.startImport(AudioSpliteCutActivity.this, false);
                }
            };
            emptyView.setOnClickListener(backToImport);
            reload.setOnClickListener(backToImport);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 隐藏空列表view
     */
    private void hideEmptyView() {
        // Nothing is hidden before the first inflation, because emptyView is still null then.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * 入口函数
     */

    // 裁剪
    public static void startCut(Activity context) {
        Intent intent = new Intent(context, AudioSpliteCutActivity.class);
        // Value 2 selects cut in readSplitMode and processFile. The three starters differ only in
        // this number.
        intent.putExtra("IS_SPLITE", 2);
        context.startActivity(intent);
    }

    // 降噪
    public static void startDenoise(Activity context) {
        Intent intent = new Intent(context, AudioSpliteCutActivity.class);
        intent.putExtra("IS_SPLITE", 3);
        context.startActivity(intent);
    }


    // 分割
    public static void startSplit(Activity context) {
        Intent intent = new Intent(context, AudioSpliteCutActivity.class);
        intent.putExtra("IS_SPLITE", 1);
        context.startActivity(intent);
    }


    /**
     * Closed through dismissFormatPopup whenever loading ends or the screen is destroyed.
     */
    FormatSelectPopup formatPopup;

    private void dismissFormatPopup() {
        // Exceptions from dismiss are caught and printed, so closing the popup cannot abort
        // dismissLoading or onDestroy.
        try {
            if (formatPopup != null)
                formatPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openRecordToText(AudioFile file) {
        ToastUtils.showToastMessage("转格式");
    }

    @Override
    public void onItemClick(int position) {
        AudioFile audio = adapter.getItem(position);
        // Rows with no file, or whose file no longer exists on disk, ignore the tap.
        if (audio == null || audio.getFile() == null || !audio.getFile().exists()) {
            return;
        }
        VolumeHelper.raiseVolumeIfMuted();
        // Items of type 3 open through MediaFileHelper.playVideo. All other items play inline, and
        // the resulting playbackState then marks the row.
        if (audio.getType() == 3) {
            MediaFileHelper.playVideo(getHostActivity(), audio.getFile());
        } else {
            audioViewModel.playFile(audio.getFile(), position);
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
    public void processFile(File data) {
        // Split and cut pass the file to their own editor screens. Denoise runs here, and the
        // loading indicator stays up until denoiseDone fires.
        if (splitMode == 1) {
            AudioSpliteImplActivity.start(this, data);
        } else if (splitMode == 2) {
            AudioCutImplActivity.start(this, data);
        } else {
            showLoading();
            processViewModel.denoise(data);
        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Each end of loading also closes the format popup.
        dismissFormatPopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_audio_format_convert);
        readSplitMode();
        initViews();
        setupClickListeners();
        observeViewModels();
        initRecyclerView();
        // The placeholder shows before the first load result. The audioFiles observer hides it
        // once items arrive.
        showEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissFormatPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including the first start and each return from the
        // import or editor screens.
        listViewModel.loadAudioFiles();
    }
}
