/*
 * Settings screen with two rows that each check, and if needed request, a runtime permission:
 * storage read and write, or audio recording. A click on a row shows a toast right away when the
 * permission is already held. Otherwise it starts a PermissionUtils request whose callback toasts
 * the grant or the denial. Nothing is stored, so every click rechecks the current grant state.
 */
package com.brivetro.stt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.PermissionUtils;

import app.base.BaseActivity;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ToastUtils;

import java.util.List;

public class PermissiontSettingActivity extends BaseActivity {
    private ConstraintLayout sdCardRow;
    private ConstraintLayout recordRow;
    private ImageView backButton;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,PermissiontSettingActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_permiss_setting);
        // The views are looked up inside bindListeners, so it must run after setContentView.
        bindListeners();
    }

    private void requestSdCardPermission(){
        // Both storage permissions must be held to skip the request. If only one is held, both are
        // requested, and onDenied runs if either is refused.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                /**
                 * 当所有权限申请成功时回调
                 *
                 * @param permissions 申请通过的权限
                 */
                @Override
                public void onGranted(List<String> permissions) {
                    ToastUtils.showToastMessage("您已授权SD卡权限");
                }

                /**
                 * 当有权限拒绝时回调
                 */
                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // The same toast shows whether the denial is permanent or not.
                    ToastUtils.showToastMessage("必须授SD卡权限才能使用边说边转和录音机等功能");
                }
            }).request();
        }else{
            ToastUtils.showToastMessage("您已授权SD卡权限");
        }
    }

    private void requestRecordPermission(){
        // A single permission is involved, so onGranted or onDenied reflects the microphone alone.
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {

            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
                /**
                 * 当所有权限申请成功时回调
                 *
                 * @param permissions 申请通过的权限
                 */
                @Override
                public void onGranted(List<String> permissions) {
                    ToastUtils.showToastMessage("您已授权麦克风权限");
                }

                /**
                 * 当有权限拒绝时回调
                 */
                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    ToastUtils.showToastMessage("必须授权麦克风权限才能使用边说边转和录音机等功能");
                }
            }).request();
        }else{
            ToastUtils.showToastMessage("您已授权麦克风权限");
        }
    }

    /**
     * Each row click rechecks the permission, so it can be tapped again after a denial to ask once
     * more.
     */
    private void bindListeners(){
        backButton = findViewById(ViewIds.iv_back);
        sdCardRow = findViewById(ViewIds.cl_sdcard);
        recordRow = findViewById(ViewIds.cl_record);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sdCardRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               requestSdCardPermission();
            }
        });
        recordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecordPermission();
            }
        });

    }
}
