/*
 * Shows the app logo and name, and gives three rows that open the user agreement and privacy
 * policy pages in WebActivity and open PermissiontSettingActivity; the back icon acts as the
 * system back.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import com.hymodule.WebActivity;

import app.util.ListUtils;

public class AboutUsActivity extends BaseActivity {

    private ImageView backView;
    private ImageView appLogo;
    private TextView appName;
    private LinearLayout userAgreementLayout, privacyPolicyLayout, permissionLayout;


    /**
     * Looks up the views in the layout set in onCreate, so it must run after setContentView or
     * every lookup returns null.
     */
    private void bindViews() {
        backView = findViewById(ViewIds.iv_back);
        appLogo = findViewById(ViewIds.iv_applogo);
        appName = findViewById(ViewIds.tv_appname);
        userAgreementLayout = findViewById(ViewIds.ll_xieyi);
        privacyPolicyLayout = findViewById(ViewIds.ll_zhengce);
        permissionLayout = findViewById(ViewIds.ll_permiss);
    }

    /**
     * Fills in the logo and name and attaches the click handlers; it uses every field bindViews
     * sets, so it must run after bindViews.
     */
    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appLogo.setImageResource(DrawableRes.ic_ts_launcher);
        appName.setText(ListUtils.getAppName(this));

        // Both URLs are read once here and captured as finals by the click handlers, so a tap
        // opens the value read when the screen was built, not one read at tap time.
        final String userAgreementUrl = ListUtils.getUserAgreementUrl();
        final String privacyUrl = ListUtils.getPrivacyPolicyUrl();

        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(AboutUsActivity.this, userAgreementUrl, "用户协议");
            }
        });
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(AboutUsActivity.this, privacyUrl, "隐私政策");
            }
        });
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissiontSettingActivity.start(AboutUsActivity.this);
            }
        });
    }


    /**
     * Opens this screen from the given activity; it passes no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_about_us);
        bindViews();
        initListeners();
    }
}
