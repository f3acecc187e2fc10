/*
 * Initializes the app's libraries in two stages. onCreate always sets up image compression,
 * logging, the key-value data store and the payment, share, API and update clients. initSdk starts
 * login, the cropper detector, analytics, crash reporting, activity tracking and debug tooling,
 * but onCreate calls it only when the stored agreement flag is true. Otherwise SplashActivity
 * calls initSdk after the user accepts.
 */
package com.brivetro.voicetoword;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import image.ImageCompressor;

import app.util.DataStore;

import app.base.BaseApplication;

import me.pqpo.smartcropperlib.SmartCropper;

import app.util.ListUtils;

import update.UpdateClient;

import app.analytics.Analytics;

import crash.CrashReporter;

import app.log.Logger;

import payment.api.PayClientSetup;

import share.ShareSdkSetup;

import com.brivetro.stt.api.ApiInitializer;

import app.login.LoginNavigator;

import app.util.ActivityLifecycleTracker;

import debug.DebugSetup;

public class SttApplication extends BaseApplication {

    /**
     * Any failure while starting crash reporting, including a missing manifest meta-data value, is
     * swallowed so that startup continues.
     */
    private void initBugly() {
        try {
            CrashReporter.init(this, ListUtils.getMetaData(this, "Bugly_App_Key"));
        } catch (Throwable unused) {
        }
    }
    private void initService() {
        Logger.init(this);
    }
    private void initSdks() {
        PayClientSetup.init();
        ShareSdkSetup.init();
        ApiInitializer.init();
        UpdateClient.init();
    }

    private void initDataCache() {
        DataStore.init(this, "STT_APP_DATA_CACHE");
    }

    private void initSmartCropper() {
        SmartCropper.buildImageDetector(this);
    }

    private void initImageCompressor() {
        try {
            ImageCompressor.init(this);
            ImageCompressor.setConfig(80, 0, 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initUmeng() {
        try {
            UMConfigure.init(this, Analytics.getAppKey(), ListUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initSdk runs this before initUmeng: logging is turned off first, then pre-init runs, and
     * exceptions are printed rather than rethrown.
     */
    private void preInitUmeng() {
        try {
            UMConfigure.setLogEnabled(false);
            UMConfigure.preInit(this, Analytics.getAppKey(), ListUtils.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAccountManager() {
        LoginNavigator.getInstance().init(this);
    }

    @Override
    public void initSdk() {
        initAccountManager();
        initSmartCropper();
        preInitUmeng();
        initUmeng();
        initBugly();
        // Registration happens only on the post-agreement path, so activities that started before
        // acceptance are not reported to the tracker's callbacks.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getCallbacks());
        DebugSetup.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageCompressor();
        initService();
        // The data store must be initialized before the agreement flag below is read through
        // DataStore.
        initDataCache();
        initSdks();
        // The remaining SDKs start only once the user agreement has been accepted
        boolean agreementAccepted = DataStore.getBoolean("yonghuxieyi", false);
        if (agreementAccepted) {
            initSdk();
        }
    }

}
