/*
 * Lists speakers in a RecyclerView whose adapter is built on FlagViewModel and SpeechViewModel,
 * and on every exit returns the adapter's selected speaker ID under the extra SELECT_ID. Messages
 * from both view models become toasts. A change in playing reloads the list when shouldRefresh()
 * allows it. A true speakerSelected value closes the page through onBackPressed, so the selection
 * travels back to the caller.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.SpeakerAdapter;
import app.base.BaseActivity;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.speech.FlagViewModel;
import app.speech2.SpeechViewModel;
import app.util.ToastUtils;

/**
 * 说话人列表 Activity：展示说话人列表，返回时把选中的说话人 ID 交给调用方。
 * <p>
 * 通过 startActivityForResult 启动，结果放在 "SELECT_ID" 中。
 */
public class SpeakerListActivity extends BaseActivity {

    // =========================================================================
    // 视图组件
    // =========================================================================
    RecyclerView speakerRecyclerView;      // 说话人 RecyclerView

    SpeakerAdapter speakerAdapter;        // 说话人适配器

    // =========================================================================
    // ViewModel
    // =========================================================================
    FlagViewModel speakerListViewModel;              // 说话人列表 ViewModel
    SpeechViewModel transcribeViewModel;      // 实时转录 ViewModel

    // =========================================================================
    // 绑定方法
    // =========================================================================

    /**
     * 绑定返回按钮
     */
    private void setupBackButton() {
        findViewById(ViewIds.tta_speaker_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 绑定 ViewModel 事件
     */
    private void observeViewModels() {
        // 转录 ViewModel 错误提示
        transcribeViewModel = new ViewModelProvider(this).get(SpeechViewModel.class);
        transcribeViewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastMessage(msg);
                }
            }
        });

        // 说话人列表 ViewModel：刷新列表
        speakerListViewModel = new ViewModelProvider(this).get(FlagViewModel.class);
        // The observer is registered before the adapter exists. LiveData only delivers values once
        // the activity is started, which happens after onCreate has built the adapter in
        // setupRecyclerView.
        speakerListViewModel.playing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // The Boolean that arrives is ignored; only shouldRefresh() decides whether the
                // list reloads.
                if (speakerListViewModel.shouldRefresh()) {
                    speakerAdapter.refresh();
                }
            }
        });

        // 错误提示
        speakerListViewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastMessage(msg);
                }
            }
        });

        // 返回结果并关闭页面
        speakerListViewModel.speakerSelected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // A false value leaves the page open. A true value goes through onBackPressed, so
                // the chosen ID is packed into the result just as on a normal back press.
                if (success) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 初始化 RecyclerView 和适配器
     */
    private void setupRecyclerView() {
        speakerRecyclerView = findViewById(ViewIds.recy_speaker);
        // The adapter takes both view models, so observeViewModels must run first in onCreate or
        // it would be given null fields.
        speakerAdapter = new SpeakerAdapter(speakerListViewModel, transcribeViewModel);
        speakerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        speakerRecyclerView.setAdapter(speakerAdapter);
    }

    // =========================================================================
    // 公共启动方式
    // =========================================================================

    /**
     * 通过 startActivityForResult 启动说话人列表页
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SpeakerListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    // =========================================================================
    // 回调方法
    // =========================================================================

    /**
     * 返回时把选中的说话人 ID 告诉调用方
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The ID is -1 when the adapter was never created.
        int selectId = speakerAdapter != null ? speakerAdapter.getSelectedSpeakerId() : -1;
        data.putExtra("SELECT_ID", selectId);
        // The result code is RESULT_CANCELED on every exit, including after a selection. The
        // caller therefore has to read SELECT_ID from the data rather than wait for RESULT_OK.
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_speaker_list);
        observeViewModels();
        setupRecyclerView();
        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() is called before release(). onDestroy also runs when the activity is recreated,
        // for example on rotation, so both calls happen then as well.
        speakerListViewModel.stop();
        speakerListViewModel.release();
    }
}
