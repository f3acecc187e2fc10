/*
 * Shows a list of text files loaded by ImportTextViewModel, with an empty layout when none are
 * found. onCreate builds the views, attaches observers and then checks storage read and write
 * permission. Once both are held, it shows a loader and starts loading the files. The file-list
 * observer fills the adapter or shows the empty layout, a message observer toasts any non-empty
 * message, and both hide the loader.
 */
package com.brivetro.stt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;

import app.audio.list.ImportTxtAdapter;
import app.base.BaseActivity;
import app.util.ListUtils;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ToastUtils;
import app.speech.ImportTextViewModel;

import java.io.File;
import java.util.List;

public class ImportTxtActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView listView;
    private ImportTxtAdapter fileAdapter;
    private FrameLayout emptyLayout;
    ImportTextViewModel fileViewModel;


    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,ImportTxtActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_import_activity);
        // observeViewModel assigns fileViewModel, which checkPermissionAndLoad uses, so this order
        // is required.
        initViews();
        observeViewModel();
        checkPermissionAndLoad();
    }

    private void checkPermissionAndLoad() {
        // The request is skipped only when both permissions are already held. If either is
        // missing, both are asked for together.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    showLoading();
                    // ImportTxtActivity.this is needed because plain this inside the callback is
                    // the callback object, not the activity.
                    fileViewModel.loadTextFiles(ImportTxtActivity.this);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // A refused read permission is checked first, so its message wins when both
                    // were refused.
                    if (null != denied && denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.showToastMessage("必须授权SD卡读取权限才能使用该功能");
                    } else if (null != denied && denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showToastMessage("必须授SD卡读取权限才能使用该功能");
                    }
                }
            }).request();
        } else {
            showLoading();
            fileViewModel.loadTextFiles(this);
        }
    }

    private void initViews() {
        backButton = findViewById(ViewIds.iv_back);
        titleView = findViewById(ViewIds.tv_title);
        listView = findViewById(ViewIds.rcy_list);
        emptyLayout = findViewById(ViewIds.empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fileAdapter = new ImportTxtAdapter(this);
        listView.setAdapter(fileAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void observeViewModel() {
        fileViewModel = new ViewModelProvider(this).get(ImportTextViewModel.class);
        fileViewModel.files.observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> files) {
                // A null or empty list does not clear the adapter; it only makes the empty layout
                // visible.
                if (ListUtils.isNotEmpty(files)) {
                    fileAdapter.setFiles(files);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The loader is hidden for both full and empty results.
                dismissLoading();
            }
        });
        fileViewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showToastMessage(s);
                }
            }
        });
    }
}
