/*
 * Receives WeChat payment results and confirms successful ones with the server before granting the
 * upgrade. onCreate registers observers and hands the launching intent to LoginNavigator with this
 * handler, and onNewIntent does the same for later intents. onResp finishes at once except for a
 * pay-type response with error code 0 that is a PayResp; that response's prepay id goes to
 * checkState. The payInfoData result replaces the session's user info, sends the app home, posts a
 * VipEvent and finishes, while errorData shows its message and finishes.
 */
package com.brivetro.voicetoword.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.ToastUtils;

import app.log.Logger;

import app.base.BaseActivity;

import app.wxlogin.WxLoginViewModel;

import com.brivetro.api.response.UserInfoResponse;

import app.user.session.UserSession;

import app.login.LoginNavigator;

import org.greenrobot.eventbus.EventBus;

import event.VipEvent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    Logger logger = Logger.getLogger("WxLogin");

    WxLoginViewModel viewModel;

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);

        // Covers a failed confirmation: the activity closes after the toast.
        viewModel.errorData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtils.showToastMessage(s);
                finish();
            }
        });

        viewModel.payInfoData.observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(UserInfoResponse userInfo) {
                UserSession.getInstance().setUserInfo(userInfo);
                // User info is stored before VipEvent is posted, so subscribers that read
                // UserSession can see the upgraded profile.
                LoginNavigator.getInstance().goToHome();
                EventBus.getDefault().post(new VipEvent());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("WXPayEntryActivity onCreate");
        observeViewModel();
        LoginNavigator.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoginNavigator.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        logger.info("WXPayEntryActivity onReq:");
    }

    @Override
    public void onResp(BaseResp resp) {
        logger.info("WXPayEntryActivity onResp:%s", new Gson().toJson(resp));
        if (resp == null) {
            ToastUtils.showToastMessage("支付失败");
            finish();
            return;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int code = resp.errCode;
            logger.info("微信支付回调，code:%s", String.valueOf(code));
            // A successful payment is confirmed with the server before finishing
            if (code == 0 && resp instanceof PayResp) {
                String prepayId = ((PayResp)resp).prepayId;
                viewModel.checkState(prepayId);
                // Returning keeps the activity open until checkState reports back through
                // payInfoData or errorData.
                return;
            }
        }
        // Cancelled or failed payments and other command types all end here without a confirmation
        // request.
        finish();
    }
}
