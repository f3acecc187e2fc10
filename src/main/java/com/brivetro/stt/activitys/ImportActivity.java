/*
 * Lists local media for import, either audio with source tabs or video on a single page with the
 * tabs hidden, plus a keyword search whose results appear in a separate list. onCreate reads two
 * intent flags, builds the views, binds listeners and attaches observers, then asks for storage
 * read permission and loads every file once it is held. Work is split between two activity-scoped
 * view models: AudioPlayerViewModel plays audio and reports which row is playing, while
 * ImportPageViewModel loads, searches and imports files and reports tab titles, messages and
 * results. A finished import posts ImportEvent or ConvertDoneEvent and then closes the screen.
 */
package com.brivetro.stt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.audio.list.ImportListAdapter;
import app.audio.list.ImportPagerAdapter;
import app.base.BaseActivity;
import app.listener.SafeClickListener;
import app.util.ListUtils;
import event.ConvertDoneEvent;
import event.ImportEvent;
import org.greenrobot.eventbus.EventBus;
import app.voice.MediaFileHelper;
import app.fragments.FileActionListener;
import app.log.Logger;
import app.media.VolumeHelper;
import app.model.AudioFile;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ToastUtils;
import app.speech.AudioPlayerViewModel;
import app.speech.ImportPageViewModel;

import java.util.List;

/**
 * Serves as the FileActionListener passed to the search-result adapter, so the adapter's row
 * actions call back into the methods at the end of this class.
 */
public class ImportActivity extends BaseActivity implements FileActionListener {

    private static Logger logger = Logger.getLogger("ImportActivity");
    private ImageView backButton;
    private TextView titleView;
    private ImageView refreshButton;
    private EditText searchEdit;
    private RecyclerView resultList;
    private ImportListAdapter resultAdapter;
    private View emptyView;
    /**
     * Read from IMPORT_VIDEO in onCreate before initViews, which uses it to choose the title, hide
     * or show the tabs and build the pager adapter.
     */
    private boolean importVideo = false;
    /**
     * Read from VIDEO_TO_AUDIO. It decides which event a finished import posts and is passed on to
     * importFile.
     */
    private boolean videoToAudio = false;
    private ImageView clearButton;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    AudioPlayerViewModel viewModel;
    ImportPageViewModel searchViewModel;
    ImportPagerAdapter pagerAdapter;
    TabLayoutMediator tabMediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_import);
        // The flags must be read before initViews, and observeViewModels must run before
        // requestStoragePermission. This is because loadAllFiles calls searchViewModel, which is
        // only assigned there.
        importVideo = getIntent().getBooleanExtra("IMPORT_VIDEO", false);
        videoToAudio = getIntent().getBooleanExtra("VIDEO_TO_AUDIO", false);
        initViews();
        bindListeners();
        observeViewModels();
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change keeps the player for the new screen, which uses the same view model.
        if (!isChangingConfigurations()) {
            viewModel.release();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, whether typed away or done by the clear button, hides the
                // clear button, the result list and the empty view, and stops any playback.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    stopPlayback();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and true is returned even for an empty
                // keyword, so that key press goes no further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyWord)) {
                        // The loader shown here is dismissed by the searchResults or stringData
                        // observer.
                        showLoading();
                        searchViewModel.search(keyWord);
                    } else {
                        ToastUtils.showToastMessage("请输入关键字");
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        clearButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Setting empty text triggers afterTextChanged above, which does the hiding and
                // stops playback.
                searchEdit.setText("");
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the permission check, which reloads every file when permission is
                // already held.
                requestStoragePermission();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(ViewIds.iv_back);
        titleView = findViewById(ViewIds.tv_title);
        titleView.setText(importVideo ? "导入视频" : "导入音频");
        refreshButton = findViewById(ViewIds.iv_refresh);
        searchEdit = findViewById(ViewIds.ed_search);
        resultList = findViewById(ViewIds.rcy_search_result);
        resultAdapter = new ImportListAdapter(this,true);
        resultList.setAdapter(resultAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(ViewIds.empty_search);
        clearButton = findViewById(ViewIds.iv_clear);
        tabLayout = findViewById(ViewIds.tab_type);
        viewPager = findViewById(ViewIds.vp_frag);
        // Keeps up to two pages on each side of the current one alive, so switching between source
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // 设置适配器
        pagerAdapter = new ImportPagerAdapter(this, importVideo);
        viewPager.setAdapter(pagerAdapter);
        // Video mode shows only the pager with swiping off. Audio mode lets the user swipe between
        // source pages or pick them from the tabs.
        if (importVideo) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setUserInputEnabled(false);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setUserInputEnabled(true);
        }
        // Each tab takes its text from getPageSource and its icon from getPageTitleId for the same
        // position.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(pagerAdapter.getPageSource(position));
                tab.setIcon(pagerAdapter.getPageTitleId(position));
            }
        });
        tabMediator.attach();
    }

    private void requestStoragePermission() {
        // When permission is already held, files load at once; otherwise they load from the grant
        // callback, and a denial only shows a toast.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    loadAllFiles();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    if (null != denied && denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.showToastMessage("必须授权SD卡读取权限才能使用该功能");
                    } else if (null != denied && denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.showToastMessage("必须授SD卡读取权限才能使用该功能");
                    }
                }
            }).request();
        } else {
            loadAllFiles();
        }
    }

    private void observeViewModels() {
        // Both view models come from an activity-scoped provider, so they outlive configuration
        // changes; onDestroy relies on this when it skips release.
        viewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);
        viewModel.playbackState.observe(this, new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(AudioPlayerViewModel.PlaybackResult result) {
                // The adapter marks the playing row with the text and position reported by the
                // view model.
                if (result.isSuccess()) {
                    // A failed playback result clears the playing marker with a null item and -1
                    // position.
                    resultAdapter.setPlayingItem(result.getText(), result.getPosition());
                } else {
                    resultAdapter.setPlayingItem(null, -1);
                }
            }
        });
        searchViewModel = new ViewModelProvider(this).get(ImportPageViewModel.class);
        searchViewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showToastMessage(s);
                }
            }
        });
        // This observer only hides the loader that loadAllFiles showed.
        searchViewModel.allFiles.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> files) {
                dismissLoading();
            }
        });
        // Shared by three tab events. Each emits a type string that the adapter maps to a page
        // index, and the tab at that index gets its text refreshed from getPageSource. This relies
        // on getPageIndex giving the index of an existing tab, since getTabAt returns null
        // otherwise.
        Observer<String> tabTitleObserver = new Observer<String>() {
            @Override
            public void onChanged(String type) {
                int pos = pagerAdapter.getPageIndex(type);
                String title = pagerAdapter.getPageSource(pos);
                tabLayout.getTabAt(pos).setText(title);
                logger.debug("设置tabBiaoti，pos = " + pos + " ,title = " + title);
            }
        };
        searchViewModel.allTabEvent.observe(this, tabTitleObserver);
        searchViewModel.wechatTabEvent.observe(this, tabTitleObserver);
        searchViewModel.qqTabEvent.observe(this, tabTitleObserver);

        searchViewModel.importResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer audioType) {
                dismissLoading();
                // Example: an audioType of 3, the same type onItemClick plays as video, gives
                // vType 1; any other value, such as 1, gives 0.
                int vType = audioType == 3 ? 1 : 0;
                // In video-to-audio mode only ImportEvent is posted, without the type. Otherwise
                // ConvertDoneEvent carries vType, and HomeActivity answers it by selecting its tab
                // at index 1.
                if (videoToAudio) {
                    EventBus.getDefault().post(new ImportEvent());
                } else {
                    EventBus.getDefault().post(new ConvertDoneEvent(vType));
                }
                // The screen closes right after posting, so each successful import ends the
                // activity.
                finish();
            }
        });

        // Null or empty results show the empty view over the list; otherwise the list replaces it.
        searchViewModel.searchResults.observe(this, new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> results) {
                dismissLoading();
                if (ListUtils.isNotEmpty(results)) {
                    logger.debug("搜索结果:" + (results == null ? "null" : results.size()));
                    resultAdapter.setItems(results);
                    resultList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The loader shown here is dismissed by the allFiles or stringData observer.
     */
    private void loadAllFiles() {
        showLoading();
        searchViewModel.loadAllFiles(importVideo);
    }

    /**
     * Leaves VIDEO_TO_AUDIO unset, so onCreate reads it as false and a finished import posts
     * ConvertDoneEvent.
     */
    public static void startImport(Context context, boolean importVideo) {
        Intent intent = new Intent(context, ImportActivity.class);
        intent.putExtra("IMPORT_VIDEO", importVideo);
        context.startActivity(intent);
    }

    /**
     * Sets both flags, so video-to-audio always runs in video mode with the tabs hidden.
     */
    public static void startVideoToAudio(Context context) {
        Intent intent = new Intent(context, ImportActivity.class);
        intent.putExtra("IMPORT_VIDEO", true);
        intent.putExtra("VIDEO_TO_AUDIO", true);
        context.startActivity(intent);
    }

    /**
     * 搜索列表点击导入
     */
    public void importSearchResult(AudioFile item, int position) {
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            showLoading();
            searchViewModel.importFile(item, videoToAudio);
            return;
        }
        ToastUtils.showToastMessage("导入失败");
    }

    @Override
    public void openRecordToText(AudioFile item) {
        RecordToTextActivity.start(this,item);
    }

    @Override
    public void onItemClick(int position) {
        // Looks up the row in the search-result adapter, and ignores a row whose file is missing
        // without any message. Type 3 opens through MediaFileHelper as video. Any other type plays
        // in the view model, which reports the position back through playbackState so the row is
        // marked.
        AudioFile record = resultAdapter.getItem(position);
        if (record != null && record.getFile() != null && record.getFile().exists()) {
            // Volume is raised before either kind of playback starts, so a muted device still
            // plays sound.
            VolumeHelper.raiseVolumeIfMuted();
            if (record.getType() == 3) {
                MediaFileHelper.playVideo(this, record.getFile());
            } else {
                viewModel.playFile(record.getFile(), position);
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void stopPlayback() {
        // Called from afterTextChanged when the search is cleared and through the listener
        // interface; it stops the shared player.
        viewModel.stopPlayback();
    }
}
