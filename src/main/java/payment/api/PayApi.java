/*
 * Retrofit interface for the payment backend, covering order creation, token exchange and refresh,
 * user info, phone login and order status. Each method returns a Call of ApiResponse that carries
 * the typed payload, and the caller executes or enqueues it. Every endpoint sends Cache-Control:
 * no-store, so its responses are neither served from nor stored in an HTTP cache.
 */
package payment.api;

import com.brivetro.api.response.ApiResponse;
import com.brivetro.api.response.MutableOAuthTokenResponse;
import com.brivetro.api.response.OAuthTokenResponse;
import com.brivetro.api.response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import app.model.Order;

public interface PayApi {
    /**
     * The token query key here is accessToken, unlike access_token in getUserInfo and
     * checkOrderState.
     */
    @GET("/stt/order/createOrder")
    @Headers("Cache-Control:no-store")
    Call<ApiResponse<Order>> createOrder(
            @Query("accessToken") String token,
            @Query("appid") String appId,
            @Query("openid") String openId,
            @Query("productId") int productId
    );

    @GET("/wxapi/access/refreshToken")
    @Headers("Cache-Control:no-store")
    Call<ApiResponse<MutableOAuthTokenResponse>> refreshToken(
            @Query("appid") String appId,
            @Query("grant_type") String grantType,
            @Query("refresh_token") String refreshToken
    );

    @GET("/wxapi/access/accessToken")
    @Headers("Cache-Control:no-store")
    Call<ApiResponse<OAuthTokenResponse>> getAccessToken(
            @Query("appid") String appId,
            @Query("code") String code,
            @Query("grant_type") String grantType
    );

    @GET("/stt/user/info")
    @Headers("Cache-Control:no-store")
    Call<ApiResponse<UserInfoResponse>> getUserInfo(
            @Query("access_token") String token,
            @Query("openid") String openId,
            @Query("appid") String appId
    );

    @FormUrlEncoded
    @Headers("Cache-Control:no-store")
    @POST("/stt/user/tellogin")
    Call<ApiResponse<UserInfoResponse>> loginByTel(
            @Field("tel") String tel,
            @Field("pwd") String pwd
    );

    /**
     * The payload type is UserInfoResponse, the same as getUserInfo's, not an order type.
     */
    @GET("/stt/order/checkstate")
    @Headers("Cache-Control:no-store")
    Call<ApiResponse<UserInfoResponse>> checkOrderState(
            @Query("access_token") String token,
            @Query("appid") String appId,
            @Query("openid") String openId,
            @Query("prePayid") String prePayId
    );

}
