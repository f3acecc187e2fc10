/*
 * Receives WeChat sign-in results and turns an authorization code into a stored session. Incoming
 * intents go to LoginNavigator together with this handler, and onResp sorts each result by its
 * error code. On success, handleAuthResponse keeps the request state and asks the view model for
 * an access token. The token observer saves the token in UserSession and requests user info; the
 * user observer saves the profile, posts a purchase or login event chosen by the kept state, and
 * finishes. Any other outcome, an empty token, or an error from the view model shows a toast where
 * one is given and finishes.
 */
package com.brivetro.voicetoword.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.ToastUtils;

import app.log.Logger;

import app.base.BaseActivity;

import app.wxlogin.WxLoginViewModel;

import com.brivetro.api.response.MutableOAuthTokenResponse;
import com.brivetro.api.response.UserInfoResponse;

import app.user.session.UserSession;

import app.login.LoginNavigator;

import org.greenrobot.eventbus.EventBus;

import event.BuyEvent;
import event.LoginSuccessEvent;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    Logger logger = Logger.getLogger("WxLogin");

    WxLoginViewModel viewModel;
    /**
     * State echoed back in the auth response. It is set before the token request and read when
     * user info arrives, which ties the result to the flow that started the login.
     */
    String state = null;
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);
        viewModel.tokenData.observe(this, new Observer<MutableOAuthTokenResponse>() {
            @Override
            public void onChanged(MutableOAuthTokenResponse tokenResp) {
                // A null response or an empty token ends the flow without touching the session.
                if (tokenResp == null || TextUtils.isEmpty(tokenResp.getAccessToken())) {
                    finish();
                    return;
                }

                UserSession.getInstance().setAccessToken(tokenResp);
                viewModel.getUserInfo(tokenResp.getAccessToken(), tokenResp.getOpenid(), state);
                logger.info("刷新用户token成功");
            }
        });

        viewModel.userData.observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(UserInfoResponse userInfo) {
                if (userInfo != null) {
                    UserSession.getInstance().setUserInfo(userInfo);
                    // Only the two known states post an event; any other state, including null,
                    // just stores the user and finishes.
                    if("State_Login_buy_products".equals(state)) {
                        EventBus.getDefault().post(new BuyEvent());
                    }else if("State_Login_simple".equals(state)) {
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                    logger.info("刷新用户信息成功:%s", new Gson().toJson(userInfo));
                }
                finish();
            }
        });

        viewModel.errorData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtils.showToastMessage(s);
                finish();
            }
        });
    }

    private void handleAuthResponse(BaseResp resp) {
        // A response of any other command type finishes without a token request.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || !(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        String code = authResp.code;
        state = authResp.state;
        logger.info("登录授权，code = %s", code);
        viewModel.getAccessToken(code, state);
    }

    private void handleLoginCancel(BaseResp resp) {
        ToastUtils.showToastMessage("您已取消登录");
        finish();
    }

    private void handleLoginDenied(BaseResp resp) {
        ToastUtils.showToastMessage("您已拒绝使用微信登录");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("WXEntryActivity onCreate");
        observeViewModel();
        LoginNavigator.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result delivered to an already running instance takes the same handler path as
        // onCreate.
        LoginNavigator.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
       logger.info("WXEntryActivity onReq:");
    }

    @Override
    public void onResp(BaseResp resp) {
        logger.info("WXEntryActivity onResp:%s", resp.getClass().getName());
        int errCode = resp.errCode;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                logger.info("用户同意,type:%s", resp.getType());
                handleAuthResponse(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                handleLoginCancel(resp);
                ToastUtils.showToastMessage("登录出错");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                handleLoginDenied(resp);
                break;
            // Unlisted error codes all get one generic toast and finish.
            default:
                ToastUtils.showToastMessage("登录出错");
                finish();
                break;
        }
    }
}
