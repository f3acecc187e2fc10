/*
 * Records audio through a view model whose state value drives the screen: 0 shows the start icon
 * with cancel and save hidden, 1 shows the pause icon, and 2 shows the start icon again, with
 * cancel and save visible in both 1 and 2. The main button moves between these states, save stops
 * the recording and closes the screen, and going back during a recording asks before discarding
 * it. Saving posts ConvertDoneEvent(0) only when the saved file exists. Destroying the screen
 * discards any recording unless the screen is only being recreated after a configuration change.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.dialog.CommonDialog;
import event.ConvertDoneEvent;
import org.greenrobot.eventbus.EventBus;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.log.Logger;
import app.speech.RecorderViewModel;
import app.util.ToastUtils;
import app.voice.DenoiseHelper;

import java.io.File;

public class RecorderActivity extends BaseActivity {
    static Logger logger = Logger.create("RecorderActivity");
    RecorderViewModel viewModel;

    private ImageView iv_back;
    private ImageView iv_denoise_view;
    private TextView tv_record_time;
    private ImageView iv_start_stop;
    private TextView tv_cancel, tv_save;

    private void initViews() {
        iv_back = findViewById(ViewIds.iv_back);
        iv_denoise_view = findViewById(ViewIds.iv_denoise_view);
        tv_record_time = findViewById(ViewIds.tv_record_time);
        iv_start_stop = findViewById(ViewIds.iv_start_stop);
        tv_cancel = findViewById(ViewIds.tv_cancel);
        tv_save = findViewById(ViewIds.tv_save);
        // Cancel and save stay hidden until the state observer reports state 1 or 2.
        tv_cancel.setVisibility(View.GONE);
        tv_save.setVisibility(View.GONE);
        DenoiseHelper.refreshDenoiseIcon(iv_denoise_view);
    }

    private void updateRecordState(Integer state) {
        // State values other than 0, 1 and 2 leave the views as they are.
        switch (state) {
            case 0:
                tv_cancel.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                iv_start_stop.setImageResource(DrawableIds.recording_start_image);
                break;
            case 1:
                iv_start_stop.setImageResource(DrawableIds.recording_pause_image);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_start_stop.setImageResource(DrawableIds.recording_start_image);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, RecorderActivity.class);
        context.startActivity(intent);
    }

    //========================================================
    private void bindClickListeners(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_denoise_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DenoiseHelper.toggleDenoise(iv_denoise_view);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopAndSave returns the saved file. The event is posted only when that file
                // exists, and the screen closes either way.
                File file = viewModel.stopAndSave();
                if(file != null && file.exists()){
                    logger.info("保存退出,目标:"+file.getName());
                    EventBus.getDefault().post(new ConvertDoneEvent(0));
                }else{
                    logger.info("退出 没有文件");
                }
                finish();
            }
        });
        iv_start_stop.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                //开始录音
                //暂停录音


                if (viewModel.state.getValue() == null || viewModel.state.getValue() == 0) {
                    viewModel.startRecordingWithPermission();
                } else if (viewModel.state.getValue() == 1) {
                    // Below Android N, a tap in state 1 or 2 stops and saves instead of pausing or
                    // resuming.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewModel.pauseRecording();
                    } else {
                        viewModel.stopAndSave();
                    }
                } else if (viewModel.state.getValue() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewModel.resumeRecording();
                    } else {
                        viewModel.stopAndSave();
                    }
                }
            }
        });
    }

    //========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_recorder);
        initViews();
        bindClickListeners();
        observeViewModel();
    }

    private void observeViewModel() {
        // The click listeners read this field only when clicked, so assigning it after
        // bindClickListeners still works.
        viewModel = new ViewModelProvider(this).get(RecorderViewModel.class);
        viewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtils.showToastMessage(s);
            }
        });

        viewModel.state.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                updateRecordState(state);
            }
        });

        viewModel.elapsedSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer duration) {
                String time = "00:00";
                // Under an hour the time shows as mm:ss, otherwise as hh:mm:ss. For example, 45
                // gives 00:45, 125 gives 02:05, and 3725 gives 01:02:05.
                if (duration < 60) {
                    time = "00:" + String.format("%02d", duration);
                } else if (duration < 3600) {
                    int mins = duration / 60;
                    int secs = duration % 60;
                    time = String.format("%02d", mins) + ":" + String.format("%02d", secs);
                } else {
                    int hour = duration / 3600;
                    int mins = (duration % 3600) / 60;
                    int secs = duration % 60;
                    time = String.format("%02d", hour) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
                }
                tv_record_time.setText(time);
            }
        });
    }

    /**
     * Confirming discards the recording and closes the screen; cancelling leaves the recording as
     * it is.
     */
    CommonDialog.ConfirmCallback exitDialogListener = new CommonDialog.ConfirmCallback() {
        @Override
        public void onConfirm() {
            viewModel.discardRecording();
            finish();
        }

        @Override
        public void cancel() {

        }
    };

    @Override
    public void onBackPressed() {
        // The cancel button also comes through here, so it only asks when a recording is in
        // progress; otherwise the screen simply closes.
        if (viewModel.isRecording()) {
            CommonDialog dialog = CommonDialog.newInstance();
            dialog.setContent("当前录音未保存，确定退出吗?").setCallback(exitDialogListener)
            .show(getSupportFragmentManager(),"exit_record");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy but a configuration change, whose new screen keeps the view model
        // and its recording; also after save or after the exit dialog has already discarded.
        if (!isChangingConfigurations()) {
            viewModel.discardRecording();
        }
    }
}
