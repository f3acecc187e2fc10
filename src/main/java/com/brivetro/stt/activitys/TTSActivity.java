/*
 * Screen that gathers text, voice and slider settings and hands them to SpeechSynthesizer together
 * with the activity's TtsServiceViewModel. Text comes from typing, from a FileSelectedEvent, or
 * from the TEXT or FILE_ENTITY intent extras, which are read once in onCreate. The view model's
 * playing value drives the listen label, the busy checks that guard both buttons, and the closing
 * of the saving dialog. BuyEvent and VipEvent refresh the VIP tags and the word counter.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;

import app.base.BaseActivity;
import app.event.FileSelectedEvent;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.model.AudioFile;
import app.speech2.TtsServiceViewModel;
import app.user.session.UserSession;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.voice.SpeechSynthesizer;
import event.BuyEvent;
import event.VipEvent;

/**
 * 文字转语音：输入、导入 txt 或由别的页面带入文字，选择主播、语速和音量后试听，或保存成 mp3 并分享
 * （TtsServiceViewModel 完成后自己分享文件）。非会员每次最多转换 300 字（SpeechSynthesizer 截断）。
 */
public class TTSActivity extends BaseActivity {

    /**
     * Request code for the speaker list; onActivityResult ignores every other code.
     */
    private static final int REQUEST_SPEAKER = 1;
    /**
     * Limit shown in the non-VIP counter and in the warning toast.
     */
    private static final int NON_VIP_MAX_WORDS = 300;
    /** 女声、男声两个快捷主播 */
    private static final int VOICE_GIRL = 1001;
    private static final int VOICE_BOY = 1004;

    private EditText inputEdit;
    private TextView wordCountText;
    private RadioGroup speakerGroup;
    private RadioButton moreButton;
    private SeekBar speedSeek;
    private SeekBar volumeSeek;
    private View openVipView;
    private ImageView saveVipTag;
    private TextView listenText;

    /**
     * Package-private. It is created in observeViewModel, which must run before any tap, result or
     * onDestroy uses it.
     */
    TtsServiceViewModel ttsViewModel;
    /**
     * Starts as VOICE_GIRL, paired with rad_girl in checkedSpeakerId.
     */
    private int voiceId = VOICE_GIRL;
    /** The speaker button in force, restored when the speaker list returns nothing. */
    private int checkedSpeakerId = ViewIds.rad_girl;

    public static void startTtsActivity(Activity activity) {
        Intent intent = new Intent(activity, TTSActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with the text of a type-4 (text) file.
     */
    public static void startWithFile(Activity activity, AudioFile file) {
        Intent intent = new Intent(activity, TTSActivity.class);
        // loadIntentText reads FILE_ENTITY only when no usable TEXT extra is present.
        intent.putExtra("FILE_ENTITY", file);
        activity.startActivity(intent);
    }

    public static void startWithText(Activity activity, String text) {
        Intent intent = new Intent(activity, TTSActivity.class);
        intent.putExtra("TEXT", text);
        activity.startActivity(intent);
    }

    private void bindViews() {
        inputEdit = findViewById(ViewIds.ed_input);
        wordCountText = findViewById(ViewIds.tv_left_world_num);
        speakerGroup = findViewById(ViewIds.rad_group_speaker);
        moreButton = findViewById(ViewIds.rad_more);
        speedSeek = findViewById(ViewIds.seek_tone);
        volumeSeek = findViewById(ViewIds.seek_volume);
        openVipView = findViewById(ViewIds.texttoa_openvip_view);
        saveVipTag = findViewById(ViewIds.texttoa_save_vip_tag);
        listenText = findViewById(ViewIds.tv_listen);
    }

    private void bindListeners() {
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.rl_test_upload).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // No result is awaited here; imported text is taken in by onFileSelected.
                ImportTxtActivity.start(TTSActivity.this);
            }
        });
        findViewById(ViewIds.tv_clear_words).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also fires the TextWatcher, so the counter drops to 0.
                inputEdit.setText("");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including text set from an extra or from an imported file.
                updateWordCount();
            }
        });
        findViewById(ViewIds.rad_girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only voiceId and the fallback button are stored here; the RadioGroup checks the
                // tapped button itself.
                voiceId = VOICE_GIRL;
                checkedSpeakerId = ViewIds.rad_girl;
            }
        });
        findViewById(ViewIds.rad_boy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceId = VOICE_BOY;
                checkedSpeakerId = ViewIds.rad_boy;
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the reading and frees the shared TtsManager, whose first callback would
                // otherwise get the speaker list's previews.
                ttsViewModel.stop();
                SpeakerListActivity.start(TTSActivity.this, REQUEST_SPEAKER);
            }
        });
        openVipView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ProductActivity.start(TTSActivity.this);
            }
        });
        findViewById(ViewIds.texttoa_try_listen_button).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Busy means playing is true, which covers both reading and saving; isSpeaking
                // tells the two apart.
                if (isBusy()) {
                    if (ttsViewModel.isSpeaking()) {
                        // A second tap stops the reading.
                        ttsViewModel.stop();
                    } else {
                        ToastUtils.showToastMessage("正在保存音频，请稍候");
                    }
                    return;
                }
                synthesize(true);
            }
        });
        findViewById(ViewIds.texttoa_save_total_button).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (isBusy()) {
                    // Saving is refused while either a reading or a save is under way, and the
                    // toast says which one.
                    ToastUtils.showToastMessage(ttsViewModel.isSpeaking() ? "请先停止试听" : "正在保存音频，请稍候");
                    return;
                }
                synthesize(false);
            }
        });
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same instance survives a configuration change.
        ttsViewModel = new ViewModelProvider(this).get(TtsServiceViewModel.class);
        ttsViewModel.stringData.observe(this, createErrorObserver());
        ttsViewModel.playing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                // A null value counts as idle, as it does in isBusy.
                boolean busy = playing != null && playing;
                // The stop label appears only while the busy state is a reading; during a save the
                // label stays as listen.
                listenText.setText(busy && ttsViewModel.isSpeaking() ? "停止" : "试听");
                if (!busy) {
                    // Ends the saving wait; the saved file has been handed to the share sheet.
                    dismissLoading();
                }
            }
        });
    }

    private boolean isBusy() {
        Boolean playing = ttsViewModel.playing.getValue();
        return playing != null && playing;
    }

    /**
     * Reads the text aloud (speaking) or saves it as an mp3 that is then shared.
     */
    private void synthesize(boolean speaking) {
        // trim makes whitespace-only input count as empty.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("请输入转化的文字");
            return;
        }
        // Compares the trimmed length, so 301 characters give the notice and 300 do not.
        if (!UserSession.getInstance().isVip() && text.length() > NON_VIP_MAX_WORDS) {
            ToastUtils.showToastMessage("非会员每次最多转换" + NON_VIP_MAX_WORDS + "字");
        }
        // Seek bars run 0..100; 50 gives the view model's normal speed and volume.
        TtsServiceViewModel.VoiceParams params = new TtsServiceViewModel.VoiceParams.Builder()
                .withSpeed(speedSeek.getProgress() / 100f)
                .withVolume(volumeSeek.getProgress() / 100f)
                .withVoice(voiceId)
                .build();
        // The loading dialog is shown only for saving; the playing observer closes it once playing
        // turns false.
        if (!speaking) {
            showLoadingWithMessage("正在保存音频...");
        }
        // The outcome comes back only through the view model's LiveData, not from this call.
        SpeechSynthesizer.synthesize(ttsViewModel, text, speaking, params);
    }

    private void updateWordCount() {
        // Counts untrimmed characters, spaces included; for example, 120 characters read "120/300"
        // for a non-VIP user.
        int length = inputEdit.getText().length();
        if (UserSession.getInstance().isVip()) {
            wordCountText.setText(length + "字");
        } else {
            wordCountText.setText(length + "/" + NON_VIP_MAX_WORDS);
        }
    }

    /**
     * Runs on create and on every BuyEvent or VipEvent, so the tags and counter follow a purchase
     * without reopening the screen.
     */
    private void refreshVipState() {
        boolean vip = UserSession.getInstance().isVip();
        openVipView.setVisibility(vip ? View.GONE : View.VISIBLE);
        saveVipTag.setVisibility(vip ? View.GONE : View.VISIBLE);
        updateWordCount();
    }

    private void loadIntentText(Intent intent) {
        // TEXT wins over FILE_ENTITY; the file is decoded only when TEXT is absent or empty.
        String text = intent.getStringExtra("TEXT");
        if (TextUtils.isEmpty(text)) {
            Serializable extra = intent.getSerializableExtra("FILE_ENTITY");
            // instanceof also turns away a null extra or one of another type without throwing.
            if (extra instanceof AudioFile) {
                text = SpeechSynthesizer.decodeResult((AudioFile) extra);
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToastMessage("文件内容为空");
                }
            }
        }
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setText(text);
            // Moves the cursor after the last character.
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    private void registerEventBus() {
        // The check keeps a second register call from throwing in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_text_to_speeh);
        bindViews();
        // Listeners are bound before the view model exists, which works because they only read
        // ttsViewModel when tapped, after onCreate has finished.
        bindListeners();
        observeViewModel();
        registerEventBus();
        // Runs before the extras are loaded; setText in loadIntentText then updates the counter
        // again through the TextWatcher.
        refreshVipState();
        loadIntentText(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SPEAKER) {
            return;
        }
        // SpeakerListActivity always answers RESULT_CANCELED; the choice is in SELECT_ID.
        int selectId = data != null ? data.getIntExtra("SELECT_ID", -1) : -1;
        // -1 means no choice was made, including a missing data Intent. The button in force is
        // checked again because tapping the more button had checked it.
        if (selectId != -1) {
            voiceId = selectId;
            // Later fallbacks return to the more button, which now carries the chosen speaker.
            checkedSpeakerId = ViewIds.rad_more;
            String name = SpeechSynthesizer.getCurrentSpeakerName();
            if (!TextUtils.isEmpty(name)) {
                moreButton.setText(name);
            }
        } else {
            speakerGroup.check(checkedSpeakerId);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened straight from a shared file, this screen is the task's only one.
        if (isTaskRoot()) {
            // Home is started before this screen finishes, so the task still holds a screen once
            // this one closes.
            HomeActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any reading or save still under way when the screen is destroyed.
        ttsViewModel.stop();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onFileSelected(FileSelectedEvent event) {
        if (event == null || event.getFile() == null) {
            return;
        }
        // Read as UTF-8 on the main thread, since the subscriber runs in MAIN mode.
        String text = FileUtils.readFileToString(event.getFile(), "UTF-8");
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("文件内容为空");
            return;
        }
        inputEdit.setText(text);
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onBuy(BuyEvent event) {
        refreshVipState();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onVip(VipEvent event) {
        refreshVipState();
    }
}
