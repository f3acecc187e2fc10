/*
 * Runs a sign-in and payment flow through the PayApi client and reports results through LiveData.
 * getAccessToken exchanges an authorization code and on success chains into refreshToken, whose
 * token is the only value posted to tokenData. getUserInfo and login fill userData, checkState
 * fills payInfoData, and createOrder hands a valid order to LoginNavigator to start payment. login
 * stores user info and a locally built token in UserSession, which checkState later reads, so
 * checkState needs a prior successful login. Failures post a message to the inherited stringData,
 * except in login, which shows a toast.
 */
package app.wxlogin;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.brivetro.api.response.ApiResponse;
import com.brivetro.api.response.MutableOAuthTokenResponse;
import com.brivetro.api.response.OAuthTokenResponse;
import com.brivetro.api.response.UserInfoResponse;

import app.util.Md5Utils;
import app.util.ToastUtils;

import app.base.BaseViewModel;

import app.user.session.UserSession;

import payment.api.PayApi;

import app.log.Logger;

import app.model.Order;

import app.http.HttpClientHolder;

import app.callback.ApiCallback;

import retrofit2.Call;

import app.login.LoginNavigator;

public class WxLoginViewModel extends BaseViewModel {

    Logger logger = Logger.create("WxLogin");

    /**
     * Written only by the success path of refreshToken; the token from the first exchange in
     * getAccessToken is never posted here.
     */
    public MutableLiveData<MutableOAuthTokenResponse> tokenData = new MutableLiveData<>();
    public MutableLiveData<UserInfoResponse> userData = new MutableLiveData<>();

    /**
     * Written only by checkState, when the order-state query returns code 0 with data.
     */
    public MutableLiveData<UserInfoResponse> payInfoData = new MutableLiveData<>();

    /**
     * 第一步：获取AccessToken
     * @param code 授权码
     * @param extra 传给刷新步骤的附加参数
     */
    public void getAccessToken(String code, String extra){
        // The code is exchanged with grant type "authorization_code"; extra is not used by this
        // request and is only forwarded to refreshToken.
        HttpClientHolder.create(PayApi.class).getAccessToken("YOUR_WECHAT_APP_ID", code, "authorization_code")
                .enqueue(new ApiCallback<ApiResponse<OAuthTokenResponse>>(){
                    @Override
                    public void onComplete(Call<ApiResponse<OAuthTokenResponse>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        // When hasError is false nothing is posted here; payload checks happen in
                        // onResponse.
                        if (hasError){
                            stringData.postValue("访问网络失败，请稍后再试");
                            logger.logf("getAccessToken 结束，hasError:%s", hasError);
                        }
                    }

                    @Override
                    public void onResponse(ApiResponse<OAuthTokenResponse> oAuthTokenResponse) {
                        // Both tokens are logged as "***" so their values stay out of the log.
                        logger.logf("onresponse,accessToken=%s,refreshToken=%s", "***", "***");
                        // Success needs all four conditions: code 0, non-null data, and non-empty
                        // access and refresh tokens. A response with code 0 but an empty refresh
                        // token still takes the error branch.
                        if (oAuthTokenResponse.getCode() == 0 && oAuthTokenResponse.getData() != null
                            && !TextUtils.isEmpty(oAuthTokenResponse.getData().getAccessToken())
                            && !TextUtils.isEmpty(oAuthTokenResponse.getData().getRefreshToken())) {

                            logger.log("获取AccesToken 成功");
                            OAuthTokenResponse token = oAuthTokenResponse.getData();

                            logger.logf("\nerrorCode:%s \naccessToken:%s \nexpireIn:%s \nrefreshToken:%s \nopenid:%s \nscope:%s \nunionid:%s \n",
                                    token.getErrcode(), "***", token.getExpiresIn(),
                                    "***", token.getOpenid(), token.getScope(), token.getUnionid());

                            // The refresh token from this exchange starts step two; appId is
                            // passed in as a parameter here, while the other requests write the
                            // app id literal directly into their call.
                            refreshToken("YOUR_WECHAT_APP_ID", token.getRefreshToken(), extra);
                        } else {
                            // The server's msg is preferred; TextUtils.isEmpty treats null and ""
                            // alike, so either one falls back to the fixed text.
                            String errorMsg = !TextUtils.isEmpty(oAuthTokenResponse.getMsg()) ? oAuthTokenResponse.getMsg() : "获取登录Token失败，请稍后再试";
                            stringData.postValue(errorMsg);
                            logger.logf("getAccessToken 失败，errorMsg:%s", errorMsg);
                        }
                    }
                });
    }

    /**
     * 第2步：刷新 token
     * @param appId appId
     * @param refreshToken refreshToken
     * @param extra 附加参数，未使用
     */
    private void refreshToken(String appId, String refreshToken, String extra) {
        logger.log("refresh token");
        // Argument order differs from getAccessToken: app id, then grant type "refresh_token",
        // then the token.
        HttpClientHolder.create(PayApi.class).refreshToken(appId, "refresh_token", refreshToken)
                .enqueue(new ApiCallback<ApiResponse<MutableOAuthTokenResponse>>(){
                    @Override
                    public void onComplete(Call<ApiResponse<MutableOAuthTokenResponse>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        if (hasError){
                            stringData.postValue("访问网络失败，请稍后再试");
                            logger.logf("RefreshToken 结束，hasError:%s", hasError);
                        }
                    }

                    @Override
                    public void onResponse(ApiResponse<MutableOAuthTokenResponse> oAuthTokenResponse) {
                        // Unlike in getAccessToken, a null response is checked first here, so it
                        // reaches the else branch and the fixed fallback message.
                        if (oAuthTokenResponse != null && oAuthTokenResponse.getCode() == 0 && oAuthTokenResponse.getData() != null
                                && !TextUtils.isEmpty(oAuthTokenResponse.getData().getAccessToken())
                                && !TextUtils.isEmpty(oAuthTokenResponse.getData().getRefreshToken())) {
                            logger.log("获取RefreshToken 成功");
                            MutableOAuthTokenResponse token = oAuthTokenResponse.getData();
                            logger.logf("\nerrorCode:%s \naccessToken:%s \nexpireIn:%s \nrefreshToken:%s \nopenid:%s \nscope:%s \n",
                                    token.getErrcode(), "***", token.getExpiresIn(),
                                    "***", token.getOpenid(), token.getScope());

                            // postValue hands the value to observers on the main thread, so this
                            // callback may run on any thread.
                            tokenData.postValue(token);
                        } else {
                            String errorMsg = oAuthTokenResponse != null && !TextUtils.isEmpty(oAuthTokenResponse.getMsg()) ?
                                    oAuthTokenResponse.getMsg() : "获取RefreshToken失败，请稍后再试";
                            stringData.postValue(errorMsg);
                            logger.logf("RefreshToken 失败，errorMsg:%s", errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     * @param accessToken accessToken
     * @param openId openId
     * @param extra 附加参数，未使用
     */
    public void getUserInfo(final String accessToken, final String openId, final String extra) {
        logger.log("getUserInfo。。。。");
        // The app id goes third here, after the access token and openid.
        HttpClientHolder.create(PayApi.class).getUserInfo(accessToken, openId, "YOUR_WECHAT_APP_ID")
                .enqueue(new ApiCallback<ApiResponse<UserInfoResponse>>(){
                    @Override
                    public void onComplete(Call<ApiResponse<UserInfoResponse>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        // Only a network failure posts here; onResponse handles a bad payload by
                        // posting the server's msg.
                        if (hasError) {
                            stringData.postValue("获取用户信息失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(ApiResponse<UserInfoResponse> userInfoResponse) {
                        // A null response, a nonzero code or null data each takes this branch and
                        // posts getMsg() as the error text.
                        if (userInfoResponse == null || userInfoResponse.getCode() != 0 || userInfoResponse.getData() == null) {
                            stringData.postValue(userInfoResponse.getMsg());
                        } else {
                            userData.postValue(userInfoResponse.getData());
                        }
                    }
                });
    }

    /**
     * payType is sent with the order request and passed again to startPay, so both calls see the
     * same value.
     */
    public void createOrder(final String appId, final String openId, final String token, final int payType){
        HttpClientHolder.create(PayApi.class).createOrder(appId, openId, token, payType)
                .enqueue(new ApiCallback<ApiResponse<Order>>(){
                    @Override
                    public void onComplete(Call<ApiResponse<Order>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        if (hasError){
                            stringData.postValue("访问网络失败，请稍后再试");
                            logger.logf("CreateOrder 结束，hasError:%s", hasError);
                        }
                    }

                    @Override
                    public void onResponse(ApiResponse<Order> orderApiResponse) {
                        // A payable order needs a non-empty orderId and prepayId; without either,
                        // no payment is started and the server msg or the fallback text is posted.
                        if (orderApiResponse != null && orderApiResponse.getCode() == 0 && orderApiResponse.getData() != null
                                && !TextUtils.isEmpty(orderApiResponse.getData().getOrderId())
                                && !TextUtils.isEmpty(orderApiResponse.getData().getPrepayId())) {
                            logger.log("CreateOrder 成功，即将调用微信客户端完成支付");
                            Order order = orderApiResponse.getData();
                            // A false return posts the payment-launch failure message; a true
                            // return posts nothing here.
                            if (!LoginNavigator.getInstance().startPay(order, payType)) {
                                logger.log("调用微信客户端完支付失败");
                                stringData.postValue("调用微信客户端完支付失败");
                            }
                        } else {
                            String errorMsg = orderApiResponse != null && !TextUtils.isEmpty(orderApiResponse.getMsg()) ?
                                    orderApiResponse.getMsg() : "CreateOrder失败，请稍后再试";
                            stringData.postValue(errorMsg);
                            logger.logf("CreateOrder失败，errorMsg:%s", errorMsg);
                        }
                    }
                });
    }

    public void checkState(final String token){
        logger.log("checkState。。。。");
        // Returns before any request when UserSession reports no login, because the openid and
        // access token below are read from the session that login fills.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.showToastMessage("请先登录");
            return;
        }
        String openId = UserSession.getInstance().getUserInfo().getOpenid();
        String accessToken = UserSession.getInstance().getAccessToken().getAccessToken();
        HttpClientHolder
                .create(PayApi.class)
                .checkOrderState(accessToken, "YOUR_WECHAT_APP_ID", openId, token)
                .enqueue(new ApiCallback<ApiResponse<UserInfoResponse>>(){
                    @Override
                    public void onComplete(Call<ApiResponse<UserInfoResponse>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        if (hasError){
                            stringData.postValue("获取支付信息失败");
                        }
                        // Unlike the other callbacks, this one logs hasError on every completion,
                        // not only on failure.
                        logger.logf("checkState,res:%s", hasError);
                    }

                    @Override
                    public void onResponse(ApiResponse<UserInfoResponse> apiResponse) {
                        // Success requires code 0 and non-null data; the data lands in
                        // payInfoData, not userData.
                        if (apiResponse == null || apiResponse.getCode() != 0 || apiResponse.getData() == null){
                            stringData.postValue(apiResponse.getMsg());
                            logger.logf("checkState error,msg:%s", apiResponse.getMsg());
                        } else {
                            payInfoData.postValue(apiResponse.getData());
                            logger.log("checkState Success");
                        }
                    }
                });
    }

    public void login(String tel, String password){
        HttpClientHolder
                .create(PayApi.class)
                .loginByTel(tel, Md5Utils.md5Lower(password))
                .enqueue(new ApiCallback<ApiResponse<UserInfoResponse>>(){

                    @Override
                    public void onComplete(Call<ApiResponse<UserInfoResponse>> call, boolean hasError) {
                        super.onComplete(call, hasError);
                        if (hasError){
                            stringData.postValue("访问网络失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(ApiResponse<UserInfoResponse> apiResponse) {
                        if (apiResponse == null || apiResponse.getCode() != 0 || apiResponse.getData() == null){
                            // A failure here shows a toast with the server's msg rather than
                            // posting to stringData.
                            ToastUtils.showToastMessage(apiResponse.getMsg());
                        } else {
                            // The session is filled before userData is posted, so an observer of
                            // userData already sees the session that checkState reads.
                            UserSession.getInstance().setUserInfo(apiResponse.getData());
                            // The session token is built from the user info by buildToken, not
                            // taken from a token response.
                            UserSession.getInstance().setAccessToken(buildToken(apiResponse.getData()));
                            userData.postValue(apiResponse.getData());
                        }
                    }
                });
    }

    /**
     * Builds a token with fixed fields: refresh token "testRefreshToken", access token
     * "accessToken", errcode 0 and expiresIn 100; only openid varies. From login, data is non-null
     * because it is checked before the call, so a user with openid "o1" gets a token whose openid
     * is "o1". A null data would give "testOpenid".
     */
    private MutableOAuthTokenResponse buildToken(UserInfoResponse data) {
        String openId = data != null ? data.getOpenid() : "testOpenid";
        MutableOAuthTokenResponse tokenResponse = new MutableOAuthTokenResponse();
        tokenResponse.setRefreshToken("testRefreshToken");
        tokenResponse.setAccessToken("accessToken");
        tokenResponse.setErrcode(0);
        tokenResponse.setOpenid(openId);
        tokenResponse.setExpiresIn(100);
        return tokenResponse;
    }
}
