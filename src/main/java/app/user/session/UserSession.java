/*
 * Keeps the signed-in user's OAuth token and profile in memory, backed by DataStore as JSON under
 * two keys. The singleton reads both keys once, when it is first created. After that, every setter
 * and logout writes both keys back on a background pool, so the in-memory fields are current and
 * storage follows shortly after. The login and VIP checks read only the in-memory fields.
 */
package app.user.session;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.api.response.MutableOAuthTokenResponse;
import com.brivetro.api.response.UserInfoResponse;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.event.LogoutEvent;
import app.util.DataStore;
import app.util.ServerTimeUtils;
import app.util.ToastUtils;

public class UserSession {
    private static volatile UserSession instance = null;

    private Gson gson = new Gson();
    private ExecutorService executor = Executors.newScheduledThreadPool(5);


    private MutableOAuthTokenResponse accessToken;

    private UserInfoResponse userInfo;

    private UserSession(){
        loadSession();
    }

    public static UserSession getInstance(){
        if(instance == null ){
            synchronized (UserSession.class){
                if(instance == null){
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields are written together even when only one changed. Gson turns a null field into
     * the text "null", which loadSession parses back to null.
     */
    private void saveSession(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataStore.putString("STT_ACCESS_TOKEN",gson.toJson(accessToken));
                DataStore.putString("STT_USER_ENTITY",gson.toJson(userInfo));
            }
        });
    }

    private void loadSession(){
        /*
        找回保存的登录信息
         */
        String accessTokenJSON = DataStore.getString("STT_ACCESS_TOKEN",null);
        // One try covers both keys, so a malformed token entry also leaves userInfo unloaded.
        try{
            if(!TextUtils.isEmpty(accessTokenJSON)){
                accessToken = gson.fromJson(accessTokenJSON,MutableOAuthTokenResponse.class);
            }
            String userInfoJSON = DataStore.getString("STT_USER_ENTITY",null);
            if(!TextUtils.isEmpty(userInfoJSON)){
                userInfo = gson.fromJson(userInfoJSON,UserInfoResponse.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The id is created on the first call and kept in DataStore, so later calls return the same
     * value.
     */
    public String getLocalId(){
        String localId = DataStore.getString("STT_LOCAL_ID", null);
        if (localId == null) {
            localId = UUID.randomUUID().toString()+ System.nanoTime();
            DataStore.putString("STT_LOCAL_ID", localId);
        }
        return localId;
    }

    public MutableOAuthTokenResponse getAccessToken() {
        return accessToken;
    }

    public UserInfoResponse getUserInfo() {
        return userInfo;
    }

    /**
     * Requires both a non-empty access token and a profile with a non-empty openid.
     */
    public boolean isLoggedIn(){
        if(accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())){
            if(userInfo != null && !TextUtils.isEmpty(userInfo.getOpenid())){
                return true;
            }
        }
        return false;
    }

    public boolean isVip(){
        Log.e("LoginGlobal","isVip: is Called ");
        if(isLoggedIn()){
            long startVIp = userInfo.getVipStartMillis();
            long endVip = userInfo.getVipEndMillis();
            Log.e("LoginGlobal","startVIp:" + startVIp + "  endVip:" + endVip);
            // A bound of 0 means there is no VIP period. Both bounds are exclusive: with start
            // 1000 and end 5000, a server time of 5000 is not VIP.
            if(startVIp == 0 || endVip == 0){
                return false;
            }else{
                long nowMillis = ServerTimeUtils.getServerTime().getTime();
                if(nowMillis < endVip && nowMillis > startVIp){
                    Log.e("LoginGlobal","属于VIp");
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            return false;
        }
    }

    /**
     * Only the profile is cleared and the token stays, yet isLoggedIn turns false because userInfo
     * is null. Subscribers to LogoutEvent are notified through the default EventBus.
     */
    public void logout(){
        userInfo = null;
        saveSession();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());
        ToastUtils.showToastMessage("注销成功");
    }

    public void setAccessToken(MutableOAuthTokenResponse accessToken) {
        this.accessToken = accessToken;
        saveSession();
    }

    public void setUserInfo(UserInfoResponse userInfo) {
        this.userInfo = userInfo;
        saveSession();
    }
}
