/*
 * Shows earlier feedback and lets the user attach images from the gallery. FeedBackViewModel holds
 * the data: feedbackList fills the adapter, imagesData gives the adapter a map from image Uri to
 * string, and a true submitResult reloads the list from 0. The adapter receives the view model at
 * construction. Picked images come back through onActivityResult under request code 2, the code
 * openPhotoPicker uses when it starts the picker.
 */
package com.brivetro.stt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.base.BaseActivity;
import app.speech.FeedBackViewModel;
import app.audio.list.FeedBackAdapter;
import app.feedback.FeedBackItem;
import app.util.ToastUtils;
import app.ids.LayoutRes;

import app.decoration.SpaceDecoration;
import app.statusbar.StatusBarHelper;
import app.photo.PhotoPicker;

import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {

    RecyclerView recyclerView;
    FeedBackAdapter adapter;
    FeedBackViewModel feedbackViewModel;

    private void initViews() {
        StatusBarHelper.setTopPadding(this, 0, findViewById(ViewIds.title_holder));
        recyclerView = findViewById(ViewIds.feedback_main_recycler_view);
        recyclerView.addItemDecoration(new SpaceDecoration(20));
        adapter = new FeedBackAdapter(FeedBackActivity.this, feedbackViewModel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(ViewIds.feedback_main_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 跳转
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one passed to startActivityForResult in openPhotoPicker.
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            PhotoPicker.release(data.getData());
            adapter.addImage(data.getData());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.feed_back_activity);
        // initData must run before initViews, because the adapter is built with feedbackViewModel,
        // which would otherwise still be null.
        initData();
        initViews();
        // The loading indicator stays up until feedbackList emits, or until submitResult emits
        // false.
        showLoading();
        feedbackViewModel.loadRecords(0);
    }

    @Override
    protected void initData() {
        super.initData();
        feedbackViewModel = new ViewModelProvider(this).get(FeedBackViewModel.class);
        feedbackViewModel.imagesData.observe(this, new Observer<Map<Uri, String>>() {
            @Override
            public void onChanged(Map<Uri, String> uriStringMap) {
                adapter.setImageMap(uriStringMap);
            }
        });
        feedbackViewModel.submitResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // On true, the list reloads from 0 and loading ends when the new list arrives. On
                // false, loading ends at once.
                if (status) {
                    feedbackViewModel.loadRecords(0);
                } else {
                    dismissLoading();
                }
            }
        });
        feedbackViewModel.feedbackList.observe(this, new Observer<List<FeedBackItem>>() {
            @Override
            public void onChanged(List<FeedBackItem> feedBackItems) {
                adapter.setComments(feedBackItems);
                dismissLoading();
            }
        });
    }

    private PhotoPicker photoPicker;

    //启动相册
    public void openPhotoPicker(int remaining) {
        // The picker opens only after READ_EXTERNAL_STORAGE is granted. A denial just shows a
        // toast.
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The picker is created on the first grant and reused on later calls, with
                        // its folder under the external storage root.
                        if (photoPicker == null) {
                            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                            photoPicker = new PhotoPicker(takePhotoDir);
                        }
                        startActivityForResult(photoPicker.getIntent(), 2);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showToastMessage("请先授予相册权限");
                    }
                }).request();
    }
}
