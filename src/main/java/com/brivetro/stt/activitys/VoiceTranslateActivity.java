/*
 * Runs a voice-translation screen. The user records speech through a SpeechViewModel and stops it,
 * and the recognized text goes to VoiceTranslateViewModel for translation. Translation history
 * arrives through historyLive and is shown by ResultListAdapter, while resultLive text is spoken
 * through TtsListViewModel. Edited results come back as an EditTextEvent over EventBus and are
 * translated again, and purchase or VIP events refresh the upsell banner. onCreate must bind views
 * before the observers, and must create the view models before the adapter and the back callback
 * are built, because both read the view-model fields.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import event.BuyEvent;
import event.VipEvent;

import adapter.ResultListAdapter;
import app.base.BaseActivity;
import callback.DelayedCallback;
import app.dialog.TimeOutDialog;
import edit.EditTextEvent;
import app.listener.SafeClickListener;
import com.brivetro.voicetoword.R;
import app.speech.VoiceTranslateViewModel;
import app.user.session.UserSession;
import app.speech2.MediaConvertViewModel;
import app.speech2.SpeechViewModel;
import app.speech2.TtsListViewModel;
import app.voice.RecordingStarter;
import app.util.DataStore;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceTranslateActivity extends BaseActivity {

    private LinearLayout emptyView;
    private RecyclerView resultList;
    private ImageView exchangeButton;

    private TextView originText;
    private TextView targetText;

    private LinearLayout recordingView;
    private FrameLayout langTargetLayout;
    private FrameLayout langOriginLayout;

    private TextView completeRecordingButton;
    private TextView startRecordingButton;
    private TextView recordingText;

    /**
     * These three are assigned only in observeViewModels and stay null until then, so anything
     * that reads them must run after it in onCreate.
     */
    VoiceTranslateViewModel translateViewModel;
    TtsListViewModel ttsViewModel;
    SpeechViewModel recordingViewModel;

    /**
     * Built in initResultList after the observers are registered. LiveData observers only fire
     * once the activity is started, so the currentText observer already finds the adapter set.
     */
    private ResultListAdapter resultAdapter;

    private LottieAnimationView recordingAnimation;
    private TextView normalUserDesc;
    private TextView normalUserTimeLeft;
    private ConstraintLayout productBanner;

    /**
     * Runs once, from onCreate. The delayed callback's onFinish opens the products screen and then
     * closes this one, while onCancel does nothing.
     */
    private void initBackCallback() {
        // Only a non-VIP user whose voice-translation trial (500, saved by saveTrialRecord) is used
        // up is sent to the products; everyone else keeps the screen.
        if (UserSession.getInstance().isVip() || !DataStore.getBoolean("500", false)) {
            return;
        }
        translateViewModel.runDelayed(new DelayedCallback.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                ProductActivity.start(VoiceTranslateActivity.this);
                onBackPressed();
            }
        });
    }

    /**
     * The adapter receives both view models, so they must already exist. Stack-from-end anchors
     * the rows to the bottom, so the newest translations sit next to the recording controls.
     */
    private void initResultList() {

        resultAdapter = new ResultListAdapter(this,translateViewModel, ttsViewModel);
        resultList.setAdapter(resultAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultList.setLayoutManager(manager);
        manager.setStackFromEnd(true);
    }

    private void bindClickListeners() {

        // 切换语言
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                translateViewModel.swapLanguages();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceTranslateActivity.this.onBackPressed();
            }
        });

        // 开始录音
        startRecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against a click arriving while the recorder view model is unset.
                if (recordingViewModel == null) {
                    return;
                }
                // Resets any speech playback before the recorder starts, so the two do not
                // overlap.
                ttsViewModel.reset();
                RecordingStarter.startRecording(recordingViewModel);
            }
        });

        // 结束录音
        completeRecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recordingViewModel == null) {
                    return;
                }

                // Listening stops first, and then whatever text resultText holds at that moment is
                // translated. A null or empty result sends nothing, and the second translate
                // argument is always null from here.
                recordingViewModel.stopListening();

                String result = recordingViewModel.resultText.getValue();

                if(!TextUtils.isEmpty(result))
                {
                    translateViewModel.translate(result, null);
                }
            }
        });

        productBanner.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ProductActivity.start(VoiceTranslateActivity.this);
            }
        });
    }

    private void bindViews() {

        langOriginLayout = findViewById(R.id.lang_origin);
        originText = findViewById(R.id.tv_origin);
        exchangeButton = findViewById(R.id.iv_exchange);
        langTargetLayout = findViewById(R.id.lang_target);
        targetText = findViewById(R.id.tv_target);
        emptyView = findViewById(R.id.empty_view);
        resultList = findViewById(R.id.rcy_result);
        recordingView = findViewById(R.id.recording_view);

        recordingText = findViewById(R.id.tv_recording_txt);
        recordingAnimation = findViewById(R.id.lottie_recording);

        startRecordingButton = findViewById(R.id.tv_recording_start);
        completeRecordingButton = findViewById(R.id.tv_recording_complete);

        productBanner = findViewById(R.id.by_product);
        normalUserDesc = findViewById(R.id.tv_normal_user_desc);
        normalUserTimeLeft = findViewById(R.id.tv_normal_user_time_left);

        // Non-VIP users get the product banner and the full 60-second allowance label. VIP users
        // keep the banner visibility the layout sets.
        if(!UserSession.getInstance().isVip())
        {
            productBanner.setVisibility(View.VISIBLE);
            normalUserDesc.setText("非会员录音支持");
            normalUserTimeLeft.setText("60秒");
        }
    }

    private void observeViewModels() {

        // Each view model is scoped to this activity through ViewModelProvider, so the same
        // instance survives configuration changes.
        ttsViewModel = new ViewModelProvider(this).get(TtsListViewModel.class);

        // 错误信息观察
        ttsViewModel.errorMessage.observe(this, createErrorObserver());

        ttsViewModel.currentText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                resultAdapter.setCurrentText(text);
            }
        });

        // 初始化翻译ViewModel
        translateViewModel = new ViewModelProvider(this).get(VoiceTranslateViewModel.class);

        // 错误信息观察
        translateViewModel.errorMessage.observe(this, createErrorObserver());

        // 识别结果观察，成功后触发语音播报
        translateViewModel.resultLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String recognizedText) {
                speakRecognizedText(recognizedText);
            }
        });

        // 原语言观察
        translateViewModel.sourceLang.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                originText.setText(translateViewModel.getSourceName());
            }
        });

        // 目标语言观察
        translateViewModel.targetLang.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                targetText.setText(translateViewModel.getTargetName());
            }
        });

        // 翻译结果观察
        translateViewModel.historyLive.observe(this, new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> result) {

                // Every history update ends the loading state that editInputStr started, even when
                // the history is empty.
                dismissLoading();
                // Null or empty history shows the empty view. Any non-empty update shows the
                // results and saves a trial record with 500, and it does so again on every later
                // update.
                if (result == null || result.size() == 0) {

                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                    showResults(result);
                    MediaConvertViewModel vm = new ViewModelProvider(VoiceTranslateActivity.this).get(MediaConvertViewModel.class);
                    vm.saveTrialRecord(500,"");
                }
            }
        });

        // 语音听写初始化
        recordingViewModel = new ViewModelProvider(this, new SpeechViewModel.SpeechViewModelFactory(false)).get(SpeechViewModel.class);

        // 录音状态观察
        recordingViewModel.recordingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRecording) {
                updateRecordingState(isRecording);
            }
        });

        // 错误信息观察
        recordingViewModel.errorMessage.observe(this, createErrorObserver());

        // 识别结果观察
        recordingViewModel.resultText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Null and empty text both clear the live recording label.
                if (!TextUtils.isEmpty(text)) {
                    recordingText.setText(text);
                } else {
                    recordingText.setText("");
                }
            }
        });

        // 用了多少时间
        recordingViewModel.elapsedSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                // Remaining seconds are 60 minus elapsed. For example, t = 15 shows 45秒 and t = 59
                // shows 1秒, while 60 or more, or a negative value, shows 0秒.
                if (t >= 0 && t < 60) {
                    int left = 60 - t;
                    normalUserTimeLeft.setText(String.valueOf(left) + "秒");
                } else {
                    normalUserTimeLeft.setText("0秒");
                }
            }
        });

        // 超时观察
        recordingViewModel.timeOut.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                // Each true value opens a new TimeOutDialog, and false is ignored.
                if (t) {
                    TimeOutDialog mTimeOutDialog = TimeOutDialog.newInstance();
                    mTimeOutDialog.show(getSupportFragmentManager(), "time_out_dialog");
                }
            }
        });
    }

    private void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called after purchase and VIP events. Unlike bindViews, it also hides the banner once the
     * user is VIP, and for non-VIP users it resets the countdown label to 60秒.
     */
    private void refreshVipState()
    {
        if(!UserSession.getInstance().isVip())
        {
            productBanner.setVisibility(View.VISIBLE);
            normalUserDesc.setText("非会员录音支持");
            normalUserTimeLeft.setText("60秒");
        }else{
            productBanner.setVisibility(View.GONE);
        }
    }

    /**
     * A null value counts as not recording. While recording, the live text panel and the finish
     * button are shown; when idle, only the start button is shown. For non-VIP users the
     * description switches to the trial-remaining wording that goes with the elapsedSeconds
     * countdown.
     */
    private void updateRecordingState(Boolean isRecording) {

        if (isRecording != null && isRecording) {
            recordingView.setVisibility(View.VISIBLE);
            startRecordingButton.setVisibility(View.GONE);
            completeRecordingButton.setVisibility(View.VISIBLE);
        } else {
            recordingView.setVisibility(View.GONE);
            startRecordingButton.setVisibility(View.VISIBLE);
            completeRecordingButton.setVisibility(View.GONE);
        }

        if (!UserSession.getInstance().isVip()) {
            productBanner.setVisibility(View.VISIBLE);
            normalUserDesc.setText("非会员转写体验中，剩余");
        }

    }

    /**
     * Scrolls to the last adapter position so the newest entry is visible.
     */
    private void showResults(Map<String, String> results) {
        // 加载新的数据
        resultAdapter.setResults(results);
        // 滚动到底部
        resultList.scrollToPosition(resultAdapter.getItemCount() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_translate);

        // Views first, then listeners, then view models, then the adapter that needs those view
        // models, and the back callback last, because it reads translateViewModel.
        bindViews();
        bindClickListeners();
        observeViewModels();
        initResultList();

        registerEventBus();

        initBackCallback();
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, VoiceTranslateActivity.class);
        activity.startActivity(i);
    }

    /**
     * Speaks at half speed and half volume with voice 1001. Null or empty text is skipped.
     */
    public void speakRecognizedText(String recognizedText) {
        if (!TextUtils.isEmpty(recognizedText)) {
            // 语音播报配置
            TtsListViewModel.VoiceParams params = new TtsListViewModel.VoiceParams.Builder()
                    .withSpeed(0.5f)
                    .withVolume(0.5f)
                    .withVoice(1001)
                    .build();

            ttsViewModel.speak(recognizedText, params);
        }
    }

    /**
     * Does the same reset as the start-recording button.
     */
    public void stopSpeaking() {
        ttsViewModel.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback still running when the screen is destroyed.
        ttsViewModel.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives on the main thread the event posted by VoiceTranslateResultEditActivity.saveEdit.
     * It shows the loading state, which the historyLive observer later dismisses, and then
     * requests a reversed translation from the original and edited text.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void editInputStr(EditTextEvent event) {

        if (event == null) {
            return;
        }

        String original = event.getOriginal();
        String edited = event.getEdited();

        showLoading();

        translateViewModel.translateReversed(original, edited);
    }

    /**
     * Purchase and VIP events both rerun the same banner refresh.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginAndBuyProduct(BuyEvent event) {
        refreshVipState();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onVip(VipEvent event) {
        refreshVipState();
    }
}
