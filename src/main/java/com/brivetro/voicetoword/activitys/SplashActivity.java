/*
 * Launch screen that gates the app on the user agreement, then routes to the home screen or to a
 * screen for an opened audio file. onCreate wires LiveData observers on SplashViewModel first and
 * then starts the agreement flow. Each accept path starts the deferred SDKs, stores the flag and
 * calls navigate, telling it whether the launch action was ACTION_VIEW. The view model answers
 * through events: go home, request storage permission, report an error, or deliver an AudioFile
 * that openTarget dispatches. Each of these paths finishes this activity.
 */
package com.brivetro.voicetoword.activitys;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.ProtocolDialog;
import app.dialog.ProtocolSecondDialog;

import com.brivetro.stt.activitys.HomeActivity;
import com.brivetro.stt.activitys.RecordToTextActivity;
import com.brivetro.stt.activitys.TTSActivity;
import com.brivetro.voicetoword.R;

import com.blankj.utilcode.util.PermissionUtils;

import app.model.AudioFile;

import java.util.List;

import app.util.DataStore;
import app.util.ToastUtils;

import app.base.BaseActivity;
import app.base.BaseApplication;

import splash.SplashViewModel;

public class SplashActivity extends BaseActivity {

    SplashViewModel viewModel;
    /**
     * Action of the launching intent, captured in observeViewModel; navigate is only told whether
     * it equals ACTION_VIEW.
     */
    String action;

    private void openTarget(AudioFile file) {
        // Type 4 files are opened in the text-to-speech screen
        if (file.getType() == 4) {
            TTSActivity.startWithFile(this, file);
        } else {
            RecordToTextActivity.startNewTask(this, file);
        }
        // Finishing removes the splash screen once the file screen has been started.
        finish();
    }
    private void observeViewModel(Intent intent) {
        action = intent.getAction();
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.goHomeEvent.observe(this, value -> {
            goHome();
        });

        viewModel.requestPermissionEvent.observe(this, value -> {
            requestStoragePermission();
        });

        // An error always ends at the home screen; the toast appears only when the message is
        // non-empty.
        viewModel.errorMessage.observe(this, errorMessage -> {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToastMessage(errorMessage);
            }
            goHome();
        });
        viewModel.audioFileEvent.observe(this, file -> {
            openTarget(file);
        });
    }

    private void requestStoragePermission() {
        // When both storage permissions are already held, the intent is processed at once;
        // otherwise the request's outcome decides between processing it and going home with a
        // toast.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    viewModel.processIntent(SplashActivity.this, getIntent());
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    ToastUtils.showToastMessage("必须授权SD卡读取权限才能使用该功能");
                    goHome();
                }
            }).request();
        } else {
            viewModel.processIntent(this, getIntent());
        }
    }

    private void showAgreementDialog() {
        boolean agreementAccepted = DataStore.getBoolean("yonghuxieyi", false);
        if (agreementAccepted) {
            // The flag is already set, so the application's onCreate has already run initSdk and
            // only navigation remains.
            viewModel.navigate(Intent.ACTION_VIEW.equals(action));
        } else {
            ProtocolDialog dialog = new ProtocolDialog(this);
            dialog.setYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SDKs start before the flag is stored, and navigation then proceeds as it
                    // does for a returning user.
                    BaseApplication.getInstance().initSdk();
                    dialog.dismiss();
                    DataStore.putBoolean("yonghuxieyi", true);
                    viewModel.navigate(Intent.ACTION_VIEW.equals(action));
                }
            });
            dialog.setNoListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showExitDialog();
                }
            });
            dialog.show();
        }
    }

    /**
     * Second chance after the first dialog is declined. No finishes without storing the flag, so
     * the agreement is asked for again on the next launch. Yes repeats the accept path.
     */
    private void showExitDialog() {
        ProtocolSecondDialog dialog = new ProtocolSecondDialog(this);
        dialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getInstance().initSdk();
                dialog.dismiss();
                DataStore.putBoolean("yonghuxieyi", true);
                viewModel.navigate(Intent.ACTION_VIEW.equals(action));
            }
        });
        dialog.show();
    }

    private void goHome (){
        HomeActivity.start(this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation for every finish of this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The view model must exist before showAgreementDialog runs, because that method calls
        // viewModel.navigate synchronously when the flag is already set.
        observeViewModel(getIntent());
        showAgreementDialog();
        viewModel.prepare();
    }

}
