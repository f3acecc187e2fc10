/*
 * Builds a label of the form level-nickname-phone from the current UserSession and leaves out
 * empty parts. An error while reading user info is swallowed, so that part is dropped. A VIP whose
 * vip type cannot be read keeps "vip", and users who are not VIP get 游客. For example, a logged-out
 * guest gives 游客- with a trailing dash.
 */
package app.media2;

import android.text.TextUtils;

import app.user.session.UserSession;

public class UserLabel {

    public static String build() {
        boolean islogin = UserSession.getInstance().isLoggedIn();
        String userName = null;
        String userPhone = null;
        if(islogin) {
            try {
                userName = UserSession.getInstance().getUserInfo().getNickname();
                userPhone = UserSession.getInstance().getUserInfo().getTel();
            } catch (Exception e) {
            }
        }
        boolean isvip = UserSession.getInstance().isVip();
        String userLevel = null;
        if(isvip) {
            userLevel = "vip";
            try {
                userLevel = UserSession.getInstance().getUserInfo().getVipType();
            } catch (Exception e) {
            }
        } else {
            userLevel = "游客";
        }

        StringBuilder nb = new StringBuilder();
        if(!TextUtils.isEmpty(userLevel)) {
            nb.append(userLevel).append("-");
        }
        if(!TextUtils.isEmpty(userName)) {
            nb.append(userName).append("-");
        }
        if(!TextUtils.isEmpty(userPhone)) {
            nb.append(userPhone);
        }
        return nb.toString();
    }

}
