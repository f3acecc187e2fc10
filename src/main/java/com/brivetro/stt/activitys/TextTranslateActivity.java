/*
 * Translation screen whose language state lives in TextTranslateViewModel. The source and target
 * codes are LiveData, and the observers here redraw the labels and the zh/en radio buttons from
 * them. A change of source re-checks the target against getTargetLangs. The swap button, the
 * dialog and the radio buttons all write through the view model. translate() shows a loading
 * dialog that is closed by whichever of integerData or resultText answers. A non-empty result
 * shows the share button and records a trial through MediaConvertViewModel.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.base.BaseActivity;
import app.dialog.TranslateLanguageDialog;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.media2.FileShare;
import app.speech.TextTranslateViewModel;
import app.speech2.MediaConvertViewModel;
import app.user.session.UserSession;
import app.util.ListUtils;
import app.util.ToastUtils;
import event.BuyEvent;
import event.VipEvent;

/**
 * 文本翻译：选择源语言（可自动识别）和目标语言，输入文字后翻译；译文可复制（点按译文）和分享。
 * 非会员先过试用检查，无试用时打开会员页。
 */
public class TextTranslateActivity extends BaseActivity {

    /**
     * Top view of the window. It is used to post work after the current message and to anchor the
     * language dialog.
     */
    private View rootView;
    private TextView sourceTypeText;
    private TextView targetTypeText;
    private RadioButton zhButton;
    private RadioButton enButton;
    private EditText inputEdit;
    private ImageView vipTag;
    private TextView contentText;
    private TextView shareButton;

    TextTranslateViewModel translateViewModel;
    /**
     * Kept so a second open or onDestroy can close the dialog that is showing.
     */
    TranslateLanguageDialog languageDialog;

    public static void startTextTranslate(Activity activity) {
        Intent intent = new Intent(activity, TextTranslateActivity.class);
        activity.startActivity(intent);
    }

    private void bindViews() {
        // getRootView reaches the window's top view from any view inside it.
        rootView = findViewById(ViewIds.iv_back).getRootView();
        sourceTypeText = findViewById(ViewIds.tv_source_type);
        targetTypeText = findViewById(ViewIds.tv_target_type);
        zhButton = findViewById(ViewIds.rd_zh);
        enButton = findViewById(ViewIds.rd_en);
        inputEdit = findViewById(ViewIds.ed_input);
        vipTag = findViewById(ViewIds.text_trans_vip_tag);
        contentText = findViewById(ViewIds.tv_content);
        shareButton = findViewById(ViewIds.text_trans_share_button);
        // Hidden until a non-empty translation arrives.
        shareButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.source_type).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showLanguageDialog(true);
            }
        });
        // Shared by the target label and the choose-language text, which both open the target
        // dialog.
        SafeClickListener targetListener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showLanguageDialog(false);
            }
        };
        findViewById(ViewIds.target_type).setOnClickListener(targetListener);
        findViewById(ViewIds.tv_chose_language).setOnClickListener(targetListener);
        findViewById(ViewIds.iv_exchange).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // An auto source names no fixed language that could move to the target side, so
                // the swap is refused.
                if ("auto".equals(translateViewModel.getSourceLang())) {
                    ToastUtils.showToastMessage("自动识别的语言不能交换");
                    return;
                }
                translateViewModel.swapLanguages();
            }
        });
        zhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio taps go through chooseTarget, which may reject them and restore the
                // previous check.
                chooseTarget("zh");
            }
        });
        enButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTarget("en");
            }
        });
        findViewById(ViewIds.tv_confirm).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                translate();
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever is shown; an empty view copies nothing and shows no toast.
                String result = contentText.getText().toString();
                if (!TextUtils.isEmpty(result)) {
                    ListUtils.copyText(TextTranslateActivity.this, "translate", result);
                    ToastUtils.showToastMessage("译文已复制");
                }
            }
        });
        shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                String result = contentText.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToastMessage("暂无译文");
                    return;
                }
                // Shares the text itself, not a file.
                FileShare.shareText(TextTranslateActivity.this, result);
            }
        });
    }

    private void observeViewModels() {
        // onCreate runs this after bindViews because the observers use the bound views.
        translateViewModel = new ViewModelProvider(this).get(TextTranslateViewModel.class);
        translateViewModel.stringData.observe(this, createErrorObserver());
        // 1 means no VIP and no trial left: the products are opened.
        translateViewModel.integerData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // Each answer path closes the loading shown by translate(), so the dialog closes
                // whichever path answers.
                dismissLoading();
                // A null or any other value only closes the dialog.
                if (result != null && result == 1) {
                    ProductActivity.start(TextTranslateActivity.this);
                }
            }
        });
        translateViewModel.resultText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                dismissLoading();
                contentText.setText(text);
                // An empty result hides the share button again, so the button from an earlier
                // translation does not stay visible.
                shareButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    // The same activity-scoped provider returns the same MediaConvertViewModel on
                    // every result.
                    new ViewModelProvider(TextTranslateActivity.this)
                            .get(MediaConvertViewModel.class).saveTrialRecord(400, "");
                }
            }
        });
        translateViewModel.sourceLang.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                // The label shows the name from the view model, not the code.
                sourceTypeText.setText(translateViewModel.getSourceName());
                // Runs after any target posted together with this source (a swap), then keeps the
                // target among those the new source offers.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        List<String> targets = translateViewModel.getTargetLangs();
                        // For example, a new source with targets [en, ja] and target zh moves the
                        // target to en, the first entry. An empty or null list leaves the target
                        // as it is.
                        if (ListUtils.isNotEmpty(targets) && !targets.contains(translateViewModel.getTargetLang())) {
                            translateViewModel.setTargetLang(targets.get(0));
                        }
                    }
                });
            }
        });
        translateViewModel.targetLang.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                targetTypeText.setText(translateViewModel.getTargetName());
                // The zh and en buttons must share this RadioGroup parent for the cast to hold.
                RadioGroup group = (RadioGroup) zhButton.getParent();
                if ("zh".equals(code)) {
                    group.check(ViewIds.rd_zh);
                } else if ("en".equals(code)) {
                    group.check(ViewIds.rd_en);
                } else {
                    // Any other target clears both buttons, so neither looks selected.
                    group.clearCheck();
                }
            }
        });
    }

    private void chooseTarget(String code) {
        List<String> targets = translateViewModel.getTargetLangs();
        // A null list rejects every code.
        if (targets != null && targets.contains(code)) {
            translateViewModel.setTargetLang(code);
        } else {
            ToastUtils.showToastMessage("当前源语言不能译成" + translateViewModel.getLangName(code));
            // Puts the radio buttons back to the target in force.
            translateViewModel.targetLang.setValue(translateViewModel.getTargetLang());
        }
    }

    private void showLanguageDialog(boolean isSource) {
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        // A new dialog is built each time with the current mode and the shared view model.
        languageDialog = new TranslateLanguageDialog(this, isSource, translateViewModel);
        languageDialog.show(rootView);
    }

    private void translate() {
        KeyboardUtils.hideSoftInput(this);
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("请输入要翻译的文字");
            return;
        }
        // Reached only for non-empty input; the integerData or resultText observer closes the
        // dialog.
        showLoading();
        translateViewModel.translate(text);
    }

    private void refreshVipState() {
        vipTag.setVisibility(UserSession.getInstance().isVip() ? View.GONE : View.VISIBLE);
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
        setContentView(LayoutRes.activity_text_translate);
        bindViews();
        observeViewModels();
        bindListeners();
        refreshVipState();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before the window goes away, so the window is not
        // leaked.
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        super.onDestroy();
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
