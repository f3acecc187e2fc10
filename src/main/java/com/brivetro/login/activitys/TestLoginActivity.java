/*
 * Test screen with two buttons. One starts login through LoginNavigator with a fixed state string.
 * The other reads a product number from a text field and, if the session is logged in, asks
 * WxLoginViewModel to create an order with the session's access token and openid.
 */
package com.brivetro.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import com.brivetro.voicetoword.R;
import app.login.LoginNavigator;
import app.user.session.UserSession;
import app.util.ConvertUtils;
import app.util.ToastUtils;
import app.wxlogin.WxLoginViewModel;

public class TestLoginActivity extends BaseActivity {

    WxLoginViewModel loginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);

        // Runs before the listeners are attached, so loginViewModel is set by the time a pay click
        // uses it.
        initData();

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.getInstance().requestLogin("test_state");
            }
        });

        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edittext = (EditText) findViewById(R.id.product);
                if (edittext.getText() == null) {
                    ToastUtils.showToastMessage("输入套餐类型（1~4）");
                    return;
                }
                String productType = edittext.getText().toString();
                // -1 is the fallback the helper returns for text it cannot parse, and the result
                // is passed to createOrder as it is.
                int pid = ConvertUtils.parseDoubleToInt(productType, -1);
                // Token and openid are read only after the logged-in check, because both come from
                // the session's current user state.
                if (UserSession.getInstance().isLoggedIn()) {
                    String token = UserSession.getInstance().getAccessToken().getAccessToken();
                    String openid = UserSession.getInstance().getUserInfo().getOpenid();
                    loginViewModel.createOrder(token, "YOUR_WECHAT_APP_ID", openid, pid);
                    return;
                }

                ToastUtils.showToastMessage("请先登录");
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // A ViewModelProvider scoped to this activity returns the same WxLoginViewModel instance
        // across configuration changes.
        this.loginViewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);
    }
}
