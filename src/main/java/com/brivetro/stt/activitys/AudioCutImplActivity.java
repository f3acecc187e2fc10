/*
 * Lets the user pick a time range of one audio file, preview it and cut it out. onCreate reads the
 * File from the "file_key" extra, binds the views and checks the file. It then gets the two view
 * models and only then loads the file, because loadAudio uses playerViewModel, which
 * observeViewModels assigns. The player view model's duration, position and playing values drive
 * the bar maximum, the time labels and the play icon, and every thumb callback goes through
 * updateRange. Confirm sends the selected bounds to FfmpegViewModel.cut, and a true cutDone posts
 * ConvertDoneEvent(0) and leaves the screen.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.media.VolumeHelper;

import app.speech.FfmpegViewModel;
import app.speech.RecordToTextViewModel;

import app.util.ToastUtils;

import com.zyl.customrangeseekbar.CustomRangeSeekBar;

import event.ConvertDoneEvent;

import java.io.File;

import app.listener.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频截取
 */
public class AudioCutImplActivity extends BaseActivity {

    private View splitStatusBar;
    private ImageView backButton;
    private TextView audioNameView, hintView, startTimeView, cutBeginView, cutEndView, endTimeView;
    private ImageView playButton;
    private TextView cancelView, confirmView;
    /**
     * The file to cut, taken from the launching intent; if it is null or missing, loadAudio loads
     * nothing and showFileName closes the screen.
     */
    private File audioFile;
    private CustomRangeSeekBar rangeSeekBar;
    RecordToTextViewModel playerViewModel;
    FfmpegViewModel audioTaskViewModel;

    /**
     * Resets the two start labels to zero and asks the player view model to load the file; the end
     * labels and the bar maximum come later from the durationSeconds observer.
     */
    private void loadAudio() {
        if (audioFile == null || !audioFile.exists()) {
            ToastUtils.showToastMessage("文件格式异常，无法转化");
            return;
        }
        startTimeView.setText("00:00:00");
        cutBeginView.setText("00:00:00");
        playerViewModel.loadFile(audioFile);
    }

    private void bindViews() {

        splitStatusBar = findViewById(ViewIds.audio_split_status_bar);
        backButton = findViewById(ViewIds.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cutBeginView = findViewById(ViewIds.tv_cut_begin);
        cutEndView = findViewById(ViewIds.tv_cut_end);
        audioNameView = findViewById(ViewIds.tv_audio_name);
        hintView = findViewById(ViewIds.tv_hint);
        startTimeView = findViewById(ViewIds.tv_start_time);
        endTimeView = findViewById(ViewIds.tv_end_time);
        playButton = findViewById(ViewIds.iv_play);
        cancelView = findViewById(ViewIds.tv_cancel);
        confirmView = findViewById(ViewIds.tv_confirm);
        rangeSeekBar = findViewById(ViewIds.progress);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumeHelper.raiseVolumeIfMuted();
                // Pauses only when playing is true; a null value counts as not playing and falls
                // through to play.
                if (playerViewModel.playing.getValue() != null && playerViewModel.playing.getValue()) {
                    playerViewModel.pause();
                } else {
                    // If the position is already within 10 of the selected maximum, the positionMs
                    // observer would pause again at once, so playback first seeks back to the
                    // start divided by 1000. Example: max 45000, position 44995, start 15000 gives
                    // 45005 >= 45000, so seekTo(15).
                    if (playerViewModel.positionMs.getValue() != null && playerViewModel.positionMs.getValue() + 10 >= rangeSeekBar.getSelectedAbsoluteMaxValue()) {
                        playerViewModel.seekTo((int) (rangeSeekBar.getSelectedAbsoluteMinValue() / 1000.0F));
                    }
                    playerViewModel.play(audioFile);
                }
            }
        });

        rangeSeekBar.setThumbListener(new CustomRangeSeekBar.ThumbListener() {
            @Override
            public void onRangeChanging(Number min, Number max) {
                updateRange(min, max);
            }

            @Override
            public void onThumbPressed() {

            }

            @Override
            public void onMinValueSet(Number min, Number max) {
                updateRange(min, max);
            }

            @Override
            public void onMaxValueSet(Number min, Number max) {
                updateRange(min, max);
            }

            @Override
            public void onThumbReleased() {

            }

            @Override
            public void onRangeChanged(Number min, Number max) {
                updateRange(min, max);
            }
        });

        // Resets the selection to the bar's full span, the state in which updateRange disables
        // both buttons, and seeks the player to 0.
        cancelView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                rangeSeekBar.setSelectedAbsoluteMinValue(0.0f);
                rangeSeekBar.setSelectedAbsoluteMaxValue(rangeSeekBar.getAbsoluteMaxValue());
                playerViewModel.seekTo(0);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading indicator stays up until the cutDone observer dismisses it; the
                // start is sent both formatted from whole seconds and as the raw selected bounds.
                showLoading();
                String startTime = playerViewModel.formatTime((int) (rangeSeekBar.getSelectedAbsoluteMinValue() / 1000.0F));
                audioTaskViewModel.cut(audioFile, startTime, rangeSeekBar.getSelectedAbsoluteMinValue(), rangeSeekBar.getSelectedAbsoluteMaxValue());
            }
        });
    }

    private void observeViewModels() {
        playerViewModel = new ViewModelProvider(this).get(RecordToTextViewModel.class);
        playerViewModel.errorData.observe(this, createErrorObserver());
        // Durations arrive in whole seconds and are multiplied by 1000 for the bar, the units the
        // range callbacks pass to updateRange; 90 seconds gives a bar maximum of 90000.
        playerViewModel.durationSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer durationSeconds) {
                if (durationSeconds != null) {
                    String endTime = playerViewModel.formatTime(durationSeconds);
                    endTimeView.setText(endTime);
                    long maxValue = durationSeconds * 1000;
                    rangeSeekBar.setAbsoluteMaxValue(maxValue);
                    cutEndView.setText(endTime);
                }
            }
        });

        // Moves the begin label with playback and pauses once the position is within 10 of the
        // selected maximum, so the preview stops at the selection end; 44991 against 45000 already
        // pauses.
        playerViewModel.positionMs.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer positionMs) {
                if (positionMs != null) {
                    String current = playerViewModel.formatTime(positionMs / 1000);
                    cutBeginView.setText(current);
                    if (positionMs + 10 >= rangeSeekBar.getSelectedAbsoluteMaxValue()) {
                        playerViewModel.pause();
                    }
                }
            }
        });

        playerViewModel.playing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                playButton.setImageResource(playing != null && playing ? DrawableIds.sw_audio_common_pause_image : DrawableIds.sw_audio_common_play_image);
            }
        });

        audioTaskViewModel = new ViewModelProvider(this).get(FfmpegViewModel.class);
        audioTaskViewModel.errorData.observe(this, createErrorObserver());

        audioTaskViewModel.cutDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // The loading indicator is dismissed for any value, but only true posts
                // ConvertDoneEvent and leaves; false or null keeps the screen open.
                dismissLoading();
                if (success != null && success) {
                    ToastUtils.showToastMessage("剪切成功");
                    EventBus.getDefault().post(new ConvertDoneEvent(0));
                    onBackPressed();
                }
            }
        });

    }

    private void showFileName() {
        // finish only schedules the close, so onCreate still goes on, and loadAudio then repeats
        // this check and returns without loading.
        if (audioFile == null || !audioFile.exists()) {
            finish();
            ToastUtils.showToastMessage("该音频不可用");
            return;
        }
        audioNameView.setText(audioFile.getName());
    }


    /**
     * Stores the file as a Serializable extra under "file_key", the key onCreate reads back.
     */
    public static void start(Activity activity, File file) {
        Intent intent = new Intent(activity, AudioCutImplActivity.class);
        intent.putExtra("file_key", file);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_cut);
        // A launch without the extra leaves audioFile null, and both showFileName and loadAudio
        // check for that.
        audioFile = (File) getIntent().getSerializableExtra("file_key");
        bindViews();
        showFileName();
        observeViewModels();
        loadAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player held by the view model when the screen goes away; a configuration
        // change keeps it for the new screen.
        if (!isChangingConfigurations()) {
            playerViewModel.release();
        }
    }

    /**
     * Updates the labels for a new selection and seeks the player to its start; both buttons are
     * disabled only while the selection spans the whole bar. Example: min 15000, max 45000 shows
     * 15 and 45 formatted as begin and end, shows 30 as the selected length, and seeks to 15.
     */
    private void updateRange(Number min, Number max) {
        if (min.intValue() == 0 && max.intValue() == rangeSeekBar.getAbsoluteMaxValue()) {
            cancelView.setEnabled(false);
            confirmView.setEnabled(false);
        } else {
            cancelView.setEnabled(true);
            confirmView.setEnabled(true);
        }
        String beginTime = playerViewModel.formatTime(min.intValue() / 1000);
        String endTime = playerViewModel.formatTime(max.intValue() / 1000);
        String cutedTime = playerViewModel.formatTime((max.intValue() - min.intValue()) / 1000);
        startTimeView.setText(beginTime);
        endTimeView.setText(endTime);
        cutBeginView.setText(beginTime);
        cutEndView.setText("已选" + cutedTime);
        playerViewModel.seekTo(min.intValue() / 1000);
    }
}
