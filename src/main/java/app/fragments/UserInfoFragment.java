/*
 * Shows the account header and a column of settings rows. The header has the avatar, nickname, an
 * ID line with copy, and a buy banner. refreshUserInfo fills the header from the UserSession
 * singleton, first in onCreateView and again whenever a VIP, buy, login or logout event arrives
 * through EventBus. Registration happens in onStart and ends in onDestroyView, so events reach
 * only a live view. Each settings row opens another activity, a dialog, the customer-service
 * launcher or an update check.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hymodule.WebActivity;
import com.brivetro.api.response.UserInfoResponse;
import com.brivetro.stt.activitys.AboutUsActivity;
import com.brivetro.stt.activitys.FeedBackActivity;
import com.brivetro.stt.activitys.ProductActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.dialog.LogoutDialog;
import app.dialog.LoginSelectDialog;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.user.session.UserSession;
import app.util.ListUtils;
import app.util.ToastUtils;
import app.voice.CustomerServiceLauncher;
import app.analytics.Analytics;
import app.listener.SafeClickListener;
import event.BuyEvent;
import event.LoginSuccessEvent;
import app.event.LogoutEvent;
import event.VipEvent;
import app.login.LoginNavigator;
import update.AppUpdateManager;

public class UserInfoFragment extends BaseFragment {
    /**
     * Drawable id of this tab's selector, exposed as a public static.
     */
    public static int tabSelector = DrawableIds.tab_4_selector;

    View logoutView;
    private View loginRootView;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView openIdView;
    private TextView copyView;
    private ConstraintLayout buyProductView;
    private LinearLayout helpCenterView;
    private LinearLayout feedbackView;
    private LinearLayout wechatServiceView;
    private LinearLayout checkUpdateView;
    private TextView versionView;
    private LinearLayout aboutUsView;
    private View backdoorView;

    /**
     * Kept in a field so the dialog's own buttons can dismiss it and onDestroyView can close it if
     * it is still showing. Each logout tap replaces it with a new dialog.
     */
    LogoutDialog logoutDialog;

    public static Fragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.fragment_user_info_back, null);
        initViews(view);
        // This fills the header once at creation. Later changes arrive through the EventBus
        // handlers at the end of the class.
        refreshUserInfo();
        initListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check is needed because onStart runs again after every stop while
        // unregistering only happens in onDestroyView. EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("page_userinfo");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The events redraw this view; onStart registers again for a new view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Any exception thrown by dismiss is printed and ignored, so view teardown still
        // completes.
        try {
            if (logoutDialog != null && logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUserInfo() {
        // Logged out: show the default avatar and the login prompt, hide the copy button and show
        // the buy banner.
        if (!UserSession.getInstance().isLoggedIn()) {
            avatarView.setImageResource(DrawableIds.record_user_login_avatar);
            nickNameView.setText("登录/注册");
            openIdView.setText("开通会员尊享全部特权");
            copyView.setVisibility(View.GONE);
            buyProductView.setVisibility(View.VISIBLE);
        } else {
            // Assumes getUserInfo returns a response whenever isLoggedIn is true.
            UserInfoResponse userInfoResponse = UserSession.getInstance().getUserInfo();

            String avatarUrl = userInfoResponse.getHeadimgurl();
            // With no avatar URL the default image is set, so a previously loaded avatar is not
            // left on screen.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this).load(avatarUrl).into(avatarView);
            } else {
                avatarView.setImageResource(DrawableIds.record_user_login_avatar);
            }
            String nickName;
            // A null or empty nickname becomes an empty string so the VIP suffix below can still
            // be appended to it.
            if (TextUtils.isEmpty(userInfoResponse.getNickname())) {
                nickName = "";
            } else {
                nickName = userInfoResponse.getNickname();
            }
            openIdView.setText("ID：" + userInfoResponse.getOpenid());

            boolean isVip = UserSession.getInstance().isVip();
            copyView.setVisibility(View.VISIBLE);
            // VIP users lose the buy banner and get their VIP type appended in orange. For
            // example, nickname N with type T becomes N<font color = '#FF9911'> (T)</font>, which
            // displays as "N (T)". A VIP with an empty type shows the bare nickname.
            if (isVip) {
                buyProductView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userInfoResponse.getVipType())) {
                    nickName += "<font color = '#FF9911'> (" + userInfoResponse.getVipType() + ")</font>";
                }
            } else {
                buyProductView.setVisibility(View.VISIBLE);
            }
            // Html.fromHtml renders the font markup, and plain nicknames go through it as well.
            nickNameView.setText(Html.fromHtml(nickName));
        }
    }

    private void initViews(View view) {
        logoutView = view.findViewById(ViewIds.ll_logout);
        loginRootView = view.findViewById(ViewIds.login_root);
        avatarView = view.findViewById(ViewIds.iv_head);
        nickNameView = view.findViewById(ViewIds.tv_nick_name);
        openIdView = view.findViewById(ViewIds.tv_open_id);
        copyView = view.findViewById(ViewIds.tv_copy);
        buyProductView =view.findViewById(ViewIds.buy_product);
        helpCenterView = view.findViewById(ViewIds.ll_help_center);
        feedbackView = view.findViewById(ViewIds.ll_feedback);
        wechatServiceView = view.findViewById(ViewIds.ll_wechat_service);
        checkUpdateView = view.findViewById(ViewIds.ll_check_update);
        versionView = view.findViewById(ViewIds.mine_version_view);
        aboutUsView = view.findViewById(ViewIds.ll_about_us);
        backdoorView = view.findViewById(ViewIds.mine_backdoor_view);
    }

    private void initListeners(){
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("click_logout");
                // When logged in, a confirmation dialog is shown. Its yes button closes the dialog
                // and ends the session, and its no button only closes it. When logged out, a toast
                // is shown instead.
                if(UserSession.getInstance().isLoggedIn()){
                    logoutDialog =  new LogoutDialog(getHostActivity())
                            .setYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logoutDialog.dismiss();
                                    UserSession.getInstance().logout();
                                }
                            }).setNoListener(new SafeClickListener() {
                                @Override
                                protected void onSafeClick(View v) {
                                    logoutDialog.dismiss();
                                }
                            });
                    logoutDialog.show();
                }else{
                    ToastUtils.showToastMessage("您尚未登录");
                }

            }
        });
        loginRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header do nothing while logged in. Logged out, the ListUtils flag
                // decides between a login-method dialog shown as a child fragment and starting the
                // simple login directly.
                if(!UserSession.getInstance().isLoggedIn()){
                    if(ListUtils.isSelectLoginEnabled()){
                        LoginSelectDialog.newInstance().show(getChildFragmentManager(),"selectlogin");
                    }else{
                        LoginNavigator.getInstance().startLogin("State_Login_simple");
                    }
                }
            }
        });
        buyProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivity.start(getHostActivity());
            }
        });
        copyView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(UserSession.getInstance().isLoggedIn()){
                    // The open ID is copied under the clipboard label "opid" only when logged in.
                    // The toast is shown in either case.
                    ListUtils.copyToClipboard(getHostActivity(),"opid",UserSession.getInstance().getUserInfo().getOpenid());
                }
                ToastUtils.showToastMessage("已复制");

            }
        });
        helpCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(getHostActivity(),ListUtils.getHelpUrl(),"常见问题");
            }
        });
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.start(getHostActivity());
            }
        });
        wechatServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceLauncher.openCustomerService(getHostActivity());
            }
        });
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap installs a new listener on the shared AppUpdateManager before starting
                // the check. Of the two callbacks, only the no-update result shows a toast here.
                // The cast requires the host activity to be a BaseActivity.
                AppUpdateManager.getInstance().setUpdateListener(new AppUpdateManager.UpdateListener() {
                    @Override
                    public void onUpdateFound(int state) {

                    }

                    @Override
                    public void onNoUpdate(int state) {
                            ToastUtils.showToastMessage("当前已经是最新版本");
                    }
                }).checkUpdate("noAppKey","noUserId","noToken",true,(BaseActivity) getHostActivity());
                Analytics.logEvent("click_update");
            }
        });
        aboutUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.start(getHostActivity());
            }
        });
    }



    /**
     * 购买VIP成功后，刷新状态
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void buyProductSuccess(VipEvent event) {
        refreshUserInfo();
    }
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginAndBuyProduct(BuyEvent event) {
        // Refreshes only when the session is both logged in and VIP. In any other case the header
        // is left unchanged.
        if(UserSession.getInstance().isLoggedIn()){
            if(UserSession.getInstance().isVip()){
                refreshUserInfo();
            }
        }
    }
    /**
     * All four handlers run on the main thread, so they may update views directly. None is sticky,
     * so an event posted while this fragment is unregistered is not delivered later, and a new
     * view relies on its own refresh in onCreateView.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        refreshUserInfo();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        refreshUserInfo();
    }

}
