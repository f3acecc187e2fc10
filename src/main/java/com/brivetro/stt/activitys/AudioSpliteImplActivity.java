/*
 * Lets the user pick a split point in one audio file, then asks FfmpegViewModel to split the file
 * there. RecordToTextViewModel plays the file and publishes its duration in seconds and its
 * position in milliseconds. The SeekBar works in milliseconds with its max set to duration × 1000,
 * so a 90-second file gives a range of 0 to 90000. Playback and dragging both move the bar and the
 * start-time label. Confirm sends the position, the label text and the max. A true splitDone posts
 * ConvertDoneEvent and closes the screen.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.speech.RecordToTextViewModel;
import app.speech.FfmpegViewModel;
import app.media.VolumeHelper;
import app.base.BaseActivity;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.DrawableIds;
import app.util.ToastUtils;
import event.ConvertDoneEvent;
import app.listener.SafeClickListener;

import java.io.File;

/**
 * 音频分割
 */
public class AudioSpliteImplActivity extends BaseActivity {


    private View statusBar;
    private ImageView backButton;
    private TextView audioNameView;
    private TextView hintView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView playButton;
    private TextView cancelButton;
    private TextView confirmButton;

    private SeekBar progressBar;

    /**
     * Passed by start under "file_key" as a Serializable and read once in onCreate.
     */
    private File audioFile;


    RecordToTextViewModel playerViewModel;
    FfmpegViewModel splitViewModel;


    private void loadAudio() {
        // onCreate still reaches this call after showAudioName has called finish for a missing
        // file, so the check is repeated here.
        if (audioFile == null || !audioFile.exists()) {
            ToastUtils.showToastMessage("文件格式异常，无法转化");
            return;
        }
        // The label starts at zero, and later positionMs updates overwrite it.
        startTimeView.setText("00:00:00:00");
        playerViewModel.loadFile(audioFile);
    }


    private void initViews() {
        statusBar = findViewById(ViewIds.audio_split_status_bar);
        backButton = findViewById(ViewIds.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        audioNameView = findViewById(ViewIds.tv_audio_name);
        hintView = findViewById(ViewIds.tv_hint);
        startTimeView = findViewById(ViewIds.tv_start_time);
        endTimeView = findViewById(ViewIds.tv_end_time);
        playButton = findViewById(ViewIds.iv_play);

        cancelButton = findViewById(ViewIds.tv_cancel);
        confirmButton = findViewById(ViewIds.tv_confirm);

        progressBar = findViewById(ViewIds.progress);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumeHelper.raiseVolumeIfMuted();
                // The LiveData value is null before the first emission. Null counts as paused, so
                // the first tap starts playback.
                if (playerViewModel.playing.getValue() != null && playerViewModel.playing.getValue()) {
                    playerViewModel.pause();
                } else {
                    playerViewModel.play(audioFile);
                }
            }
        });


        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both buttons are disabled at position 0, so a split at the very start cannot be
                // confirmed or reset.
                cancelButton.setEnabled(progress != 0);
                confirmButton.setEnabled(progress != 0);
                // Progress is in milliseconds, and the integer division drops the fraction: 45500
                // becomes 45 seconds.
                String time = playerViewModel.formatTime(progress / 1000);
                startTimeView.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag ends, and only to whole seconds. For
                // example, 45500 seeks to 45.
                playerViewModel.seekTo(seekBar.getProgress() / 1000);
                String time = playerViewModel.formatTime(seekBar.getProgress() / 1000);
                startTimeView.setText(time);
            }
        });


        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // setProgress(0) triggers onProgressChanged, which disables both buttons again
                // while the player returns to the start.
                progressBar.setProgress(0);
                playerViewModel.seekTo(0);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The arguments are the split point in ms, its label text and the total length in
                // ms. For example: 45500, the label for 45 s, and 90000.
                splitViewModel.split(audioFile, progressBar.getProgress()
                        , startTimeView.getText().toString(), progressBar.getMax());
            }
        });

    }



    private void observeViewModels() {
        playerViewModel = new ViewModelProvider(this).get(RecordToTextViewModel.class);
        playerViewModel.errorData.observe(this, createErrorObserver());
        playerViewModel.durationSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer durationSeconds) {
                if (durationSeconds != null) {
                    String time = playerViewModel.formatTime(durationSeconds);
                    endTimeView.setText(time);
                    // The duration is scaled to milliseconds so that positionMs values can feed
                    // the bar directly.
                    progressBar.setMax(durationSeconds * 1000);
                }
            }
        });
        playerViewModel.positionMs.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer positionMs) {
                if (positionMs != null) {
                    String time = playerViewModel.formatTime(positionMs / 1000);
                    startTimeView.setText(time);
                    // Playback also fires onProgressChanged, which enables the buttons once the
                    // position passes 0.
                    progressBar.setProgress(positionMs);
                }
            }
        });
        playerViewModel.playing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                playButton.setImageResource(playing != null && playing
                        ? DrawableIds.sw_audio_common_pause_image
                        : DrawableIds.sw_audio_common_play_image);
            }
        });


        splitViewModel = new ViewModelProvider(this).get(FfmpegViewModel.class);
        splitViewModel.errorData.observe(this, createErrorObserver());
        splitViewModel.splitDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                dismissLoading();
                // Only a true value shows the toast, posts the event and closes the screen. Null
                // or false just removes the loading indicator.
                if (success != null && success) {
                    ToastUtils.showToastMessage("分割成功");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ConvertDoneEvent(0));
                    onBackPressed();
                }
            }
        });
    }


    private void showAudioName() {
        if (audioFile == null || !audioFile.exists()) {
            // finish does not stop the rest of onCreate, so the observers and loadAudio still run
            // for a missing file.
            finish();
            ToastUtils.showToastMessage("该音频不可用");
        } else {
            audioNameView.setText(audioFile.getName());
        }
    }


    public static void start(Activity context, File path) {
        Intent intent = new Intent(context, AudioSpliteImplActivity.class);
        intent.putExtra("file_key", path);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_splite);

        audioFile = (File) getIntent().getSerializableExtra("file_key");

        initViews();
        showAudioName();
        observeViewModels();
        loadAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the screen is destroyed, but not for a configuration change,
        // whose new screen uses the same view model.
        if (!isChangingConfigurations()) {
            playerViewModel.release();
        }
    }
}
