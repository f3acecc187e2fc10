/*
 * login() checks the input in a fixed order and reports only the first problem, so nothing reaches
 * the view model until every check passes. The userData observer is the only path to success: it
 * toasts, posts LoginSuccessEvent and finishes. The agreement and privacy links open web pages
 * whose addresses come from ListUtils.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.brivetro.api.response.UserInfoResponse;
import com.hymodule.WebActivity;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.util.ListUtils;
import app.util.ToastUtils;
import app.wxlogin.WxLoginViewModel;
import event.LoginSuccessEvent;

/**
 * 手机号登录：手机号和密码交给 WxLoginViewModel.login。成功后用户信息已存入 UserSession，发出
 * LoginSuccessEvent 并关闭页面；失败时 view model 自己提示服务端的消息。
 */
public class TelLoginActivity extends BaseActivity {

    private EditText telEdit;
    private EditText pwdEdit;
    /**
     * Package-private. It is set in observeViewModel, which onCreate calls before any tap can
     * reach login().
     */
    WxLoginViewModel loginViewModel;

    public static void startTelLogin(Activity activity) {
        Intent intent = new Intent(activity, TelLoginActivity.class);
        activity.startActivity(intent);
    }

    private void bindViews() {
        telEdit = findViewById(ViewIds.ed_tel);
        pwdEdit = findViewById(ViewIds.ed_pwd);
    }

    private void bindListeners() {
        findViewById(ViewIds.jbuser_login_title_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.jbuser_login_login_button).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                login();
            }
        });
        findViewById(ViewIds.tv_user_protocol).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                WebActivity.start(TelLoginActivity.this, ListUtils.getUserAgreementUrl(), "用户协议");
            }
        });
        findViewById(ViewIds.tv_user_privacy_protocol).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                WebActivity.start(TelLoginActivity.this, ListUtils.getPrivacyPolicyUrl(), "隐私政策");
            }
        });
    }

    private void observeViewModel() {
        loginViewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);
        // Network failures arrive here; a refused login is shown by the view model itself.
        loginViewModel.stringData.observe(this, createErrorObserver());
        loginViewModel.userData.observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(UserInfoResponse userInfo) {
                // A null value is ignored, so the screen closes only on real user data.
                if (userInfo == null) {
                    return;
                }
                ToastUtils.showToastMessage("登录成功");
                // Screens subscribed to LoginSuccessEvent learn of the login from this post; this
                // screen does not subscribe itself.
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
            }
        });
    }

    private void login() {
        // Both fields are trimmed, so a password is sent without any leading or trailing spaces.
        String tel = telEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToastMessage("请输入手机号");
            return;
        }
        // Format check from utilcode's RegexUtils; an empty number has already been caught above
        // with its own message.
        if (!RegexUtils.isMobileSimple(tel)) {
            ToastUtils.showToastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastMessage("请输入密码");
            return;
        }
        // The keyboard is hidden only after every check passes, so it stays up while the user
        // corrects a field.
        KeyboardUtils.hideSoftInput(this);
        loginViewModel.login(tel, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_tel_login);
        bindViews();
        bindListeners();
        // Called last; the listeners read loginViewModel only when tapped, after this has set it.
        observeViewModel();
    }
}
