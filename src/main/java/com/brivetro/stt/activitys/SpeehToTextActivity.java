/*
 * Runs a live speech-to-text page on top of SpeechViewModel, whose LiveData drives the screen. In
 * updateUi, recordingState chooses between the initial layout (null), the recording layout (true)
 * and the paused layout (false). resultText fills the edit box, volumeLevel is treated as elapsed
 * seconds for the timer and the non-VIP countdown, and quotaExceeded opens TimeOutDialog. The VIP
 * flag in UserSession decides whether the product card shows and whether the timer stops at one
 * minute; BuyEvent and VipEvent re-run updateUi. Saving stores the edited text, closes the page
 * and posts ConvertDoneEvent.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.Analytics;
import app.base.BaseActivity;
import event.ConvertDoneEvent;
import app.dialog.TimeOutDialog;
import event.BuyEvent;
import event.VipEvent;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media2.UserLabel;
import app.speech2.AsrRepository;
import app.speech2.SpeechViewModel;
import app.util.ListUtils;
import app.user.session.UserSession;
import app.util.ToastUtils;
import app.voice.DenoiseHelper;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时转写 Activity。
 * <p>
 * 页面三种状态：
 * 1. 初始状态：显示提示文本 + 开始按钮
 * 2. 录音中：显示录音动画 + 计时 + 暂停按钮 + 复制/保存按钮
 * 3. 暂停后：显示转写结果 + 复制/保存按钮，并记录转写文字
 * <p>
 * 非会员用户显示底部产品推荐卡片，点击跳转到 ProductActivity；会员隐藏该卡片。
 */
public class SpeehToTextActivity extends BaseActivity {

    // =========================================================================
    // 视图组件
    // =========================================================================
    private ImageView backButton;              // 返回按钮
    private TextView titleView;                // 标题
    private ImageView denoiseButton;           // 降噪开关
    private LinearLayout hintLayout;           // 初始态提示布局
    private NestedScrollView contentScrollView;// 内容滚动容器（录音态/暂停态）
    private EditText resultEditText;           // 转写结果编辑框
    private TextView timeText;                 // 计时文本
    private LottieAnimationView recordingAnimView; // 录音 Lottie 动画
    private ImageView startButton;             // 开始/暂停按钮
    private TextView copyButton;               // 复制按钮（录音态/暂停态）
    private TextView saveButton;               // 保存按钮（录音态/暂停态）
    private TextView hintText;                 // 提示文本
    private ConstraintLayout productLayout;    // 产品推荐卡片布局
    private ImageView crownImage;              // 皇冠图标
    private TextView normalUserDescText;       // 非会员用户描述文本
    private TextView normalUserTimeLeftText;   // 非会员用户剩余时长（秒）
    private TextView noVipDescText;            // 非会员描述文本

    // =========================================================================
    // ViewModel
    // =========================================================================
    SpeechViewModel transcribeViewModel;


    // =========================================================================
    // 绑定事件
    // =========================================================================

    private void bindClickListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 降噪开关
        denoiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DenoiseHelper.toggleDenoise(denoiseButton);
            }
        });

        // 复制按钮
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制转录文字到剪贴板
                String message = "";
                // The edit box contents are copied, so changes the user typed after transcription
                // are included. An empty box only shows the empty-content toast.
                if (!TextUtils.isEmpty(resultEditText.getText().toString())) {
                    ListUtils.copyText(SpeehToTextActivity.this, "result", resultEditText.getText().toString());
                    message = "复制成功";
                } else {
                    message = "内容为空";

                }
                ToastUtils.showToastMessage(message);
            }
        });

        // 保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved text is whatever is in the edit box, including manual edits. finish()
                // only asks for the page to close, so the event posted after it is still sent.
                transcribeViewModel.saveRecording(resultEditText.getText().toString());
                finish();
                EventBus.getDefault().post(new ConvertDoneEvent(0));
            }
        });

        // 开始/暂停按钮
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does not look at recordingState. Every tap, whether the button shows
                // start or pause, makes the same call and logs click_speaker_begin.
                DenoiseHelper.startRecordingWithPermission(transcribeViewModel);
                Analytics.logEvent("click_speaker_begin");

            }
        });

        // 产品推荐卡片：点击跳转产品页
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivity.start(SpeehToTextActivity.this);
            }
        });

    }


    // =========================================================================
    // 初始化
    // =========================================================================

    private void initViews() {
        backButton = findViewById(ViewIds.iv_back);
        titleView = findViewById(ViewIds.recording_realt_title_view);
        denoiseButton = findViewById(ViewIds.iv_denoise);
        hintLayout = findViewById(ViewIds.hint_root);
        contentScrollView = findViewById(ViewIds.recording_realt_content_scroll_view);
        resultEditText = findViewById(ViewIds.ed_text_result);
        timeText = findViewById(ViewIds.tv_time_sec);
        recordingAnimView = findViewById(ViewIds.recording_realt_recording_lottie_view);
        startButton = findViewById(ViewIds.iv_start);
        copyButton = findViewById(ViewIds.tv_copy);
        saveButton = findViewById(ViewIds.tv_save);
        hintText = findViewById(ViewIds.tv_hint);
        productLayout = findViewById(ViewIds.by_product);
        crownImage = findViewById(ViewIds.iv_crown);
        normalUserDescText = findViewById(ViewIds.tv_normal_user_desc);
        normalUserTimeLeftText = findViewById(ViewIds.tv_normal_user_time_left);
        noVipDescText = findViewById(ViewIds.recording_realt_no_vip_desc2_view);
        DenoiseHelper.refreshDenoiseIcon(denoiseButton);
    }

    private void initViewModel() {
        transcribeViewModel = new ViewModelProvider(this).get(SpeechViewModel.class);

        // 录音状态变化 → 更新 UI
        transcribeViewModel.recordingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean recording) {
                // The Boolean passed in is ignored because updateUi reads
                // recordingState.getValue() again, so a null value also leads to the initial
                // layout.
                updateUi();
            }
        });


        // 错误提示
        transcribeViewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // A null or empty message still shows a toast, using the generic network text in
                // its place.
                ToastUtils.showToastMessage(TextUtils.isEmpty(msg) ? "网络异常，请稍后再试" : msg);
            }
        });


        // 实时转写文本变化 → 更新编辑框
        transcribeViewModel.resultText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Empty updates are skipped, so a blank result never clears text already shown or
                // typed.
                if (!TextUtils.isEmpty(text)) {
                    resultEditText.setText(text);
                }
            }
        });

        // 计时变化 → 更新剩余时长和计时文本
        transcribeViewModel.volumeLevel.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer time) {
                // Non-VIP users get 60 seconds, so the remaining time is 60 - time. For example,
                // 45 shows "15秒". Values of 60 and above, or negative values, show 0秒; for a
                // non-VIP user they also reset the timer text to 00:00 and skip formatting.
                if (time >=0 && time < 60) {
                    normalUserTimeLeftText.setText(String.valueOf(60 - time)+"秒");
                }
                else {
                    normalUserTimeLeftText.setText("0秒");
                    // A VIP has no 60 s limit, so the timer keeps counting past a minute.
                    if (!UserSession.getInstance().isVip()) {
                        timeText.setText("00:00");
                        return;
                    }
                }

                // 将秒数格式化为 MM:SS 或 HH:MM:SS 格式
                String formatted;
                // Formats the elapsed seconds. 45 gives 00:45, 125 gives 02:05 (2 min 5 s), and
                // 3725 gives 01:02:05 (1 h 2 min 5 s). A non-VIP user only ever reaches the first
                // branch, because values of 60 or more returned above.
                if (time < 60) {
                    formatted = "00:" + String.format("%02d", time);
                } else if (time < 3600) {
                    int mins = time / 60;
                    int secs = time % 60;
                    formatted = String.format("%02d", mins) + ":" + String.format("%02d", secs);
                } else {
                    int hours = time / 3600;
                    int mins = (time % 3600) / 60;
                    int secs = time % 60;
                    formatted = String.format("%02d", hours) + ":" +
                            String.format("%02d", mins) + ":" +
                            String.format("%02d", secs);
                }
                timeText.setText(formatted);
            }
        });

        transcribeViewModel.quotaExceeded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean exceeded) {
                // Only a true value opens TimeOutDialog; false stops here.
                if (!exceeded) {
                    return;
                }
                TimeOutDialog.getInstance().show(SpeehToTextActivity.this.getSupportFragmentManager(), "time_out_dialog");
            }
        });
    }

    private void registerEventBus() {
        // Checking isRegistered first keeps repeated calls from registering twice, which EventBus
        // refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void recordTranscriptText() {
        String text = resultEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the same 300-char cap as the OCR report: a 500-char transcript sends its first 300
        // chars, and empty text sends nothing.
        String content = text.length() > 300 ? text.substring(0, 300) : text;
        String userLabel = UserLabel.build();
        new ViewModelProvider(this).get(AsrRepository.class)
                .report("实时转写\n" + userLabel + "\n" + content);
    }

    private void updateUi() {
        // A null state means no recording has started yet, true means recording and false means
        // paused. Each branch sets the hint, content, animation and copy/save views, and the VIP
        // check at the end then overrides the product card.
        if (transcribeViewModel.recordingState.getValue() == null) {
            // =====================================================================
            // 初始状态：显示提示 + 开始按钮
            // =====================================================================
            hintLayout.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
            timeText.setText("00:00");

            // 隐藏录音动画
            recordingAnimView.setVisibility(View.GONE);

            // 复制/保存按钮隐藏
            copyButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);

            // 产品推荐卡片

                if (!UserSession.getInstance().isVip()) {
                    productLayout.setVisibility(View.VISIBLE);
                    normalUserDescText.setText("非会员录音支持");
                    normalUserTimeLeftText.setText("60秒");
                }



        } else if (transcribeViewModel.recordingState.getValue()) {
            // =====================================================================
            // 录音状态：显示录音动画 + 计时
            // =====================================================================
            hintLayout.setVisibility(View.GONE);
            // Copy and save appear as soon as recording starts, so text can be saved partway
            // through. For non-VIP users the card switches to the countdown wording, and the
            // volumeLevel observer fills in the seconds.
            contentScrollView.setVisibility(View.VISIBLE);

                recordingAnimView.setVisibility(View.VISIBLE);
              copyButton.setVisibility(View.VISIBLE);
              saveButton.setVisibility(View.VISIBLE);
            if (!UserSession.getInstance().isVip()) {

              productLayout.setVisibility(View.VISIBLE);
              normalUserDescText.setText("非会员转写体验中，剩余");
          }

            // The button shows the pause image while recording and the start image once paused.
            // The initial branch leaves the image set by the layout.
            startButton.setImageResource(DrawableIds.recording_pause_image);





        }
        else {
            // =====================================================================
            // 暂停状态：显示转写结果 + 复制/保存，并记录转写文字
            // =====================================================================
            hintLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);

            recordingAnimView.setVisibility(View.GONE);
                copyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);

            if (!UserSession.getInstance().isVip()) {

                productLayout.setVisibility(View.VISIBLE);
                normalUserDescText.setText("非会员转写体验中，剩余");
            }
            startButton.setImageResource(DrawableIds.recording_start_image);
            // Runs each time updateUi reaches the paused state, including when a BuyEvent or
            // VipEvent re-runs it, so the same transcript can be reported more than once.
            recordTranscriptText();

        }
        // Applied after every branch, so a VIP never sees the product card. This includes the
        // initial state, where nothing else hides it for VIPs.
        if (UserSession.getInstance().isVip()){
            productLayout.setVisibility(View.GONE);
        }
    }
    // =========================================================================
    // 公共启动方式
    // =========================================================================

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SpeehToTextActivity.class);
        activity.startActivity(intent);
    }


    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginAndBuyProduct(BuyEvent buyEvent) {
    // Re-runs updateUi on the main thread so the product card follows the new VIP state. The timer
    // observer reads the VIP flag on every tick by itself.
    updateUi();
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_speeh_to_text);
        // The order matters. initViews fills the view fields that bindClickListeners uses, and
        // initViewModel sets transcribeViewModel before updateUi reads recordingState. Registering
        // with EventBus last means events only arrive once the page is fully set up.
        initViews();
        bindClickListeners();
        initViewModel();
        updateUi();
        registerEventBus();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopListening is called before releaseRecorder on each destroy, including when the
        // activity is recreated.
        transcribeViewModel.stopListening();
        transcribeViewModel.releaseRecorder();
    }


    @Subscribe(
            priority = 0,
            sticky = false,
            threadMode = ThreadMode.MAIN
    )

    public void onVip(VipEvent vipEvent) {
        // Like loginAndBuyProduct, a VIP change re-runs updateUi on the main thread.
        updateUi();
    }
}
