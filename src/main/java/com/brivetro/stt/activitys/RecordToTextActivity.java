/*
 * Plays an audio or video file passed in the launching intent, transcribes it, and lets the user
 * copy or share the text. onCreate reads the file, wires the views, observes two view models, then
 * loads the file. When the player view model posts the duration, a conversion starts behind a
 * waiting dialog. The conversion view model then posts a task id, which starts status polling, and
 * finally the result text, which fills the editor and is reported. The file entity, the dialog
 * reference and the trialExpired value are shared between the playback button, the buy hint and
 * the VIP event handler.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.RecordToolAdapter;
import app.base.BaseActivity;
import app.util.ListUtils;
import app.dialog.PlayerSettingPopup;
import app.dialog.WaitingDialog;
import app.model.AudioFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.log.Logger;
import media.MediaTypeHelper;
import app.media2.FileShare;
import app.media2.UserLabel;
import app.speech.RecordToTextViewModel;
import app.util.ToastUtils;
import app.speech2.AsrRepository;
import app.speech2.MediaConvertViewModel;
import app.user.session.UserSession;
import event.VipEvent;
import app.voice.AudioHelper;
import app.media.VolumeHelper;

import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class RecordToTextActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_save;
    private EditText ed_result;
    private LinearLayout ll_buy_hint;
    private TextView tv_msg, tv_btn;
    private RecyclerView rcy_tools;
    private RecordToolAdapter toolsAdapter;
    private TextView tv_progress_time;
    private AppCompatSeekBar seekBar;
    private TextView tv_total_time;
    private ImageView iv_double_speed, iv_backwards, iv_start_stop, iv_forwards;
    private View buy_product;

    /**
     * Last speed and looping values set through setSpeed and setLooping, kept here so the getters
     * can report them; the view model receives the same values.
     */
    float speed = 1.0f;
    boolean looping = false;

    /**
     * Current waiting dialog. It stays null until a conversion starts, or until onCreate recovers
     * one from the fragment manager.
     */
    WaitingDialog dialog;

    static Logger logger = Logger.create("RecordToTextActivity");

    AudioFile fileEntity;
    RecordToTextViewModel viewModel;

    MediaConvertViewModel transcribeViewModel;

    private void initViews() {
        iv_back = findViewById(ViewIds.iv_back);
        tv_title = findViewById(ViewIds.tv_title);
        tv_save = findViewById(ViewIds.tv_save);

        ed_result = findViewById(ViewIds.ed_result);

        ll_buy_hint = findViewById(ViewIds.ll_buy_hint);

        tv_msg = findViewById(ViewIds.tv_msg);
        tv_btn = findViewById(ViewIds.tv_btn);

        rcy_tools = findViewById(ViewIds.rcy_tools);
        toolsAdapter = new RecordToolAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcy_tools.setLayoutManager(layoutManager);
        rcy_tools.setAdapter(toolsAdapter);

        tv_progress_time = findViewById(ViewIds.tv_progress_time);
        seekBar = findViewById(ViewIds.seek_bar);
        tv_total_time = findViewById(ViewIds.tv_total_time);

        iv_double_speed = findViewById(ViewIds.iv_double_speed);
        iv_backwards = findViewById(ViewIds.iv_backwards);
        iv_start_stop = findViewById(ViewIds.iv_start_stop);
        iv_forwards = findViewById(ViewIds.iv_forwards);

        buy_product = findViewById(ViewIds.buy_product);

        // refreshVipState repeats this check whenever the VIP state or the trial flag changes.
        if(UserSession.getInstance().isVip()){
            buy_product.setVisibility(View.GONE);
        }else{
            buy_product.setVisibility(View.VISIBLE);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            logger.info("intent null");
            // finish() does not stop onCreate, so the remaining setup still runs with fileEntity
            // null; the later methods check for that.
            finish();
            return;
        }
        logger.info("page from sttapp");
        // The key matches the one used by start and startNewTask. A missing extra leaves
        // fileEntity null.
        fileEntity = (AudioFile) intent.getSerializableExtra("FILE_ENTITY");
    }

    private void setTitleText() {
        if (fileEntity != null) {
            File audioFile = fileEntity.getFile();
            // The title is set only when the file exists on disk; otherwise the layout's own text
            // stays.
            if (audioFile != null && audioFile.exists()) {
                String title = "转文字_" + fileEntity.getName();
                tv_title.setText(title);
            }
        }
    }

    private void bindClickListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AudioHelper.showSaveToast();
            }
        });
        ll_buy_hint.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                AudioHelper.openProduct(RecordToTextActivity.this);
            }
        });
        // The seek bar counts whole seconds, since its max is the duration in seconds and progress
        // is positionMs / 1000. A seek is sent only when the drag ends, not for every change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewModel.seekTo(seekBar.getProgress());
            }
        });
        iv_double_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerSettingPopup popup = new PlayerSettingPopup(RecordToTextActivity.this);
                popup.show(findViewById(ViewIds.root_view));
            }
        });
        iv_forwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(10);
            }
        });
        iv_backwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(-10);
            }
        });
        iv_start_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fail is true only when trialExpired has a value and that value is false. In that
                // case a non-VIP user is sent to the product screen instead of starting playback.
                Boolean fail = (transcribeViewModel.trialExpired.getValue() != null && !transcribeViewModel.trialExpired.getValue());
                if (!UserSession.getInstance().isVip() && fail) {
                    ToastUtils.showToastMessage("请升级至尊会员");
                    ProductActivity.start(RecordToTextActivity.this);
                    return;
                }
                VolumeHelper.raiseVolumeIfMuted();
                AudioHelper.playOrResume(viewModel, fileEntity);
            }
        });
        buy_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivity.start(RecordToTextActivity.this);
            }
        });
    }

    //===============================================================================================
    //音频处理
    private void observeViewModels() {
        // This observer is shared by both view models' stringData. Any message closes the loading
        // state and the dialog, but only a non-empty one is shown.
        Observer<String> errorObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                dismissDialog();
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showToastMessage(s);
                }
            }
        };
        viewModel = new ViewModelProvider(this).get(RecordToTextViewModel.class);
        viewModel.stringData.observe(this, errorObserver);
        viewModel.durationSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer durationSeconds) {
                if (durationSeconds != null) {
                    // A new duration starts a conversion. Loading the file again, as onVip does,
                    // can therefore start another conversion. startConversion reads the duration
                    // through getDuration, which now returns this value.
                    String total = viewModel.formatTime(durationSeconds);
                    tv_total_time.setText(total);
                    //开始进行转化
                    startConversion();
                    seekBar.setMax(durationSeconds);
                }
            }
        });
        viewModel.positionMs.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer positionMs) {
                if (positionMs != null) {
                    // Milliseconds are truncated to whole seconds to match the seek bar. For
                    // example, 75500 ms gives 75.
                    String progress = viewModel.formatTime(positionMs / 1000);
                    tv_progress_time.setText(progress);
                    seekBar.setProgress(positionMs / 1000);
                }
            }
        });
        viewModel.playing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                if (playing != null && playing) {
                    iv_start_stop.setImageResource(DrawableIds.audio_detail_pause_image);
                } else {
                    iv_start_stop.setImageResource(DrawableIds.audio_detail_play_image);
                }
            }
        });
        transcribeViewModel = new ViewModelProvider(this).get(MediaConvertViewModel.class);
        transcribeViewModel.resultText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                dismissDialog();
                if (!TextUtils.isEmpty(s)) {
                    ed_result.setText(s);
                }
                // The trial record and the report follow every result, including an empty one.
                // saveResult reads the editor, so an empty result reports whatever text the editor
                // already holds, or nothing if it is empty.
                int apiType = MediaTypeHelper.toApiType(fileEntity.getType());
                transcribeViewModel.saveTrialRecord(apiType, fileEntity.getName());
                //保存转化的结果
                saveResult();
            }
        });
        transcribeViewModel.stringData.observe(this, errorObserver);
        // Any change to the trial flag closes the loading state and the dialog, then re-evaluates
        // the buy hint and the purchase entry.
        transcribeViewModel.trialExpired.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean expired) {
                dismissLoading();
                dismissDialog();
                refreshVipState();
            }
        });
        transcribeViewModel.taskId.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long taskId) {
                dismissLoading();
                // Once a task id exists, the dialog's back control is shown while the task status
                // is polled with the known duration. A dialog still waiting to be shown (on a new
                // screen after a configuration change) has no views yet; its layout shows the
                // control.
                if (dialog != null && dialog.getView() != null) {
                    dialog.setBackVisible(true);
                }
                if (taskId != null) {
                    // Polling is given the duration in seconds, the same value passed to convert.
                    transcribeViewModel.queryTaskStatus(taskId, getDuration());
                }
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null) {
            // State loss is allowed: at a configuration change onDestroy runs after the state is
            // saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Returns the last duration in seconds posted by the player view model. It is used by both
     * convert and queryTaskStatus.
     */
    private int getDuration() {
        if (viewModel.durationSeconds != null) {
            return viewModel.durationSeconds.getValue();
        }
        return 0;
    }

    /**
     * Builds a three-line report: a title chosen by file type (3, any other type, or no file), the
     * user label, then the transcript. Nothing is sent when the editor is empty.
     */
    private void saveResult() {
        String result = ed_result.getText().toString();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String title = "";
        if (fileEntity != null) {
            if (fileEntity.getType() == 3) {
                title = "视频转文字";
            } else {
                title = "语音转文字";
            }
        } else {
            title = "录音转文字";
        }
        // Text longer than 300 characters is cut to its first 300; a 500-character result sends
        // 300. If the cut text starts and ends with the two fixed phrases, a short placeholder is
        // sent instead.
        if (result.length() > 300) {
            result = result.substring(0, 300);
            String demoStart = "今天为你们收集了一些散落人间的中国式浪漫。";
            String demoEnd = "们却主动烹饪荤腥，给她";
            if (result.startsWith(demoStart) && result.endsWith(demoEnd)) {
                result = "示例文案(略)";
            }
        }
        String message = title + "\n" + UserLabel.build() + "\n" + result;
        // The repository comes from the activity's ViewModelProvider, so it shares this screen's
        // scope with the other view models.
        ViewModelProvider provider = new ViewModelProvider(this);
        AsrRepository asrRepository = provider.get(AsrRepository.class);
        asrRepository.report(message);
    }

    private void loadAudioFile() {
        // A missing or absent file only shows a message here; no duration is posted, so no
        // conversion starts. The progress label is reset before loading.
        if (fileEntity == null || fileEntity.getFile() == null || !fileEntity.getFile().exists()) {
            ToastUtils.showToastMessage("文件格式异常，无法转化");
        } else {
            tv_progress_time.setText("00:00:00");
            viewModel.loadFile(fileEntity.getFile());
        }
    }

    /**
     * Clamps the target to the range 0 to max in seconds. For example, progress 5 with delta -10
     * gives 0, and progress 115 with delta +10 and max 120 gives 120. It does nothing while max is
     * 0, before any duration has arrived.
     */
    private void seekBy(int delta) {
        int cur = seekBar.getProgress();
        int duration = seekBar.getMax();
        if (duration <= 0) {
            return;
        }
        int target = cur + delta;
        if (target < 0) {
            target = 0;
        } else if (target > duration) {
            target = duration;
        }
        seekBar.setProgress(target);
        viewModel.seekTo(target);
    }

    private void startConversion() {
        // Unlike loadAudioFile, a missing file here also closes the screen.
        if (fileEntity == null || fileEntity.getFile() == null || !fileEntity.getFile().exists()) {
            ToastUtils.showToastMessage("文件格式异常，无法转化");
            finish();
            return;
        }
        // Each call replaces the dialog reference, so the one still showing is closed first.
        dismissDialog();
        dialog = WaitingDialog.newInstance();
        dialog.show(this.getSupportFragmentManager(), "converting_dialog");
        // The file, its type and the duration in seconds go to the conversion; progress then
        // arrives through the taskId, resultText and stringData observers.
        transcribeViewModel.convert(fileEntity.getFile(), fileEntity.getType(), getDuration());
    }

    private void refreshVipState() {
        // Without a file entity the screen cannot show its hint, so it closes.
        if (fileEntity == null) {
            finish();
        } else {
            if (UserSession.getInstance().isVip()) {
                buy_product.setVisibility(View.GONE);
            } else {
                buy_product.setVisibility(View.VISIBLE);
            }
            // An unset trial flag counts as false, so a non-VIP user sees the buy hint until the
            // flag becomes true.
            boolean result = false;
            if (transcribeViewModel.trialExpired.getValue() != null) {
                result = transcribeViewModel.trialExpired.getValue();
            }
            if (!UserSession.getInstance().isVip() && !result) {
                ll_buy_hint.setVisibility(View.VISIBLE);
                // Type 3 selects the video wording; every other type gets the audio wording, as in
                // saveResult.
                if (fileEntity.getType() == 3) {
                    tv_msg.setText("开通超级会员可立即将视频转成文字哦");
                } else {
                    tv_msg.setText("开通超级会员可立即将音频转成文字哦");
                }
            } else {
                ll_buy_hint.setVisibility(View.GONE);
            }
        }
    }

    private void registerEventBus() {
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The file travels as a Serializable extra under the key that parseIntent reads.
     */
    public static void start(Activity activity, AudioFile file) {
        Intent intent = new Intent(activity, RecordToTextActivity.class);
        intent.putExtra("FILE_ENTITY", file);
        activity.startActivity(intent);
    }

    public static void startNewTask(Activity activity, AudioFile file) {
        Intent intent = new Intent(activity, RecordToTextActivity.class);
        // NEW_TASK together with CLEAR_TASK makes this screen the root of a fresh task, so
        // onBackPressed then opens the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FILE_ENTITY", file);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_record_to_text);

        // parseIntent runs first so that setTitleText and loadAudioFile see the file. initViews
        // must run before any method that touches the views.
        parseIntent();
        initViews();
        setTitleText();
        bindClickListeners();
        // After a configuration change the fragment manager brings the conversion dialog back;
        // holding it lets the next conversion or result close it.
        dialog = (WaitingDialog) getSupportFragmentManager().findFragmentByTag("converting_dialog");
        // viewModel is assigned inside observeViewModels, so this call has to come before
        // loadAudioFile, which uses it.
        observeViewModels();
        registerEventBus();
        loadAudioFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The conversion dialog is closed while its fragment manager still holds it, so it does
        // not outlive the activity.
        dismissDialog();
        super.onDestroy();
        // Releases the player, except for a configuration change, whose new screen uses the same
        // view model.
        if (!isChangingConfigurations()) {
            viewModel.release();
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only screen in its task, home is opened first so that going back does
        // not leave the app empty.
        if (isTaskRoot()) {
            HomeActivity.start(this);
        }
        super.onBackPressed();
    }

    //======================================================================
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    public void onVip(VipEvent event) {
        refreshVipState();
        loadAudioFile();
    }

    //===============================================================
    public void performTool(int id) {
        // Id 0 copies the text, 1 shares the text, and 2 shares the media file itself; any other
        // id does nothing. The copy and text-share actions refuse empty text.
        String text = ed_result.getText().toString();
        if (id == 0) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToastMessage("没有复制的内容");
                return;
            }
            ListUtils.copyToClipboard(this, "toolscopy", text);
            ToastUtils.showToastMessage("复制成功");
        } else if (id == 1) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToastMessage("没有可供分享的内容");
                return;
            }
            FileShare.shareText(this, text);
        } else if (id == 2) {
            //分享语音文件
            if (fileEntity == null) {
                ToastUtils.showToastMessage("语音文件不存在");
                return;
            }
            // Type 4 files are not shared; the user only gets a message.
            if (fileEntity.getType() == 4) {
                ToastUtils.showToastMessage("TTS分享待完成");
                return;
            }
            FileShare.shareFile(this, fileEntity.getFile());
        }
    }

    public boolean isLooping() {
        return this.looping;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // The field is updated before it is forwarded, so isLooping matches what the player was
        // told.
        viewModel.setLooping(looping);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Besides storing and forwarding the value, the speed button icon is swapped to match it
        // through AudioHelper.speedToResId.
        iv_double_speed.setImageResource(AudioHelper.speedToResId(speed));
        viewModel.setSpeed(speed);
    }
}
