/*
 * Drives the home screen with five parts. Tool buttons start activities, or post ConvertDoneEvent
 * so ImportTabsFragment switches to its audio or video page. Two buttons play bundled sample audio
 * from assets. A list shows recent media, and a grid of tools is refreshed on VIP and buy events.
 * One fragment-scoped AudioPlayerViewModel plays everything, and the text in its playbackState
 * tells which source is active. That text can be the STT sample name, the demo sample name or a
 * history file, and the observer sets the button labels and the history marker from it. initViews
 * must run before refreshTools, bindClickListeners and observeViewModels, which use the views and
 * adapters it creates.
 */
package app.fragments;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.audio.list.HomeToolsAdapter;
import app.audio.list.ImportListAdapter;
import app.base.BaseFragment;
import app.listener.SafeClickListener;
import app.util.ListUtils;
import event.ConvertDoneEvent;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media.VolumeHelper;
import event.BuyEvent;
import app.message.ScrollTopEvent;
import event.VipEvent;
import app.model.AudioFile;
import app.speech.AudioPlayerViewModel;
import app.speech.MediaFileViewModel;
import app.voice.MediaFileHelper;
import com.brivetro.stt.activitys.ImportActivity;
import com.brivetro.stt.activitys.RecordToTextActivity;
import com.brivetro.stt.activitys.RecorderActivity;
import com.brivetro.stt.activitys.SpeehToTextActivity;
import com.brivetro.stt.activitys.TTSActivity;
import com.brivetro.stt.activitys.VideoToAudioActivity;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements FileActionListener {

    public static final int homeTabSelector = DrawableIds.tab_1_selector;
    RecyclerView historyList;
    MediaFileViewModel fileViewModel;
    TextView testButton;
    TextView useButton;
    TextView useResultText;
    RecyclerView toolsList;
    HomeToolsAdapter toolsAdapter;
    View historyTitle;
    AudioPlayerViewModel playerViewModel;

    private ImportListAdapter historyAdapter;
    /**
     * These asset file names double as the playbackState text, so the click handlers and the
     * observer compare against them to know which sample is playing.
     */
    private static String sttSampleName = "stt.mp3";
    private static String demoSampleName = "demo_ts.mp3";
    NestedScrollView scrollView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private void bindClickListeners(View v) {
        v.findViewById(ViewIds.tv_more_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 makes ImportTabsFragment select its audio page; the video tool below
                // posts 1 for the video page.
                EventBus.getDefault().post(new ConvertDoneEvent(0));
            }
        });
        v.findViewById(ViewIds.iv_speech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeehToTextActivity.start(getHostActivity());
                Analytics.logEventLabel("click_model", "首页边说边转");
            }
        });
        v.findViewById(ViewIds.tool_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConvertDoneEvent(0));
                Analytics.logEventLabel("click_model", "首页音频转文字");
            }
        });
        v.findViewById(ViewIds.tool_video_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConvertDoneEvent(1));
                Analytics.logEventLabel("click_model", "首页视频转文字");
            }
        });
        v.findViewById(ViewIds.iv_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecorderActivity.start(getHostActivity());
                Analytics.logEventLabel("click_model", "首页录音机");
            }
        });
        v.findViewById(ViewIds.tool_tts).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                TTSActivity.startTtsActivity(getHostActivity());
                Analytics.logEventLabel("click_model", "首页文字转语音");
            }
        });
        v.findViewById(ViewIds.tool_video_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoToAudioActivity.startVideoToAudio(getHostActivity());
                Analytics.logEventLabel("click_model", "首页视频转语音");
            }
        });
        // This toggles the STT sample: a successful state already carrying its name stops
        // playback, and anything else starts it.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AudioPlayerViewModel.PlaybackResult result = playerViewModel.playbackState.getValue();
                    if (result != null && result.isSuccess() && sttSampleName.equals(result.getText())) {
                        playerViewModel.stopPlayback();
                    } else {
                        VolumeHelper.raiseVolumeIfMuted();
                        // openFd throws IOException when the asset cannot be opened; the catch
                        // below logs it and nothing plays.
                        AssetFileDescriptor afd = getHostActivity().getAssets().openFd(sttSampleName);
                        // The playbackState observer matches this name to show the stop label.
                        playerViewModel.playAsset(afd, sttSampleName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs after either branch, and also after a caught exception. In the demo
                // handler below, cancel runs only in the stop branch.
                playerViewModel.cancel();
                Analytics.logEvent("click_test_listen");
            }
        });
        // One listener serves both the use button and tv_demo_voice, so both toggle the demo
        // sample.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AudioPlayerViewModel.PlaybackResult result = playerViewModel.playbackState.getValue();
                    if (result != null && result.isSuccess() && demoSampleName.equals(result.getText())) {
                        playerViewModel.stopPlayback();
                        playerViewModel.cancel();
                    } else {
                        // The asset is opened before the volume is raised, so a failed open leaves
                        // the volume untouched.
                        AssetFileDescriptor afd = getHostActivity().getAssets().openFd(demoSampleName);
                        VolumeHelper.raiseVolumeIfMuted();
                        playerViewModel.playAsset(afd, demoSampleName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Analytics.logEvent("click_test_use");
            }
        };
        useButton.setOnClickListener(click);
        v.findViewById(ViewIds.tv_demo_voice).setOnClickListener(click);
        v.findViewById(ViewIds.tv_go_stt).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                SpeehToTextActivity.start(getHostActivity());
            }
        });
        v.findViewById(ViewIds.tv_upload).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                ImportActivity.startImport(getHostActivity(), false);
            }
        });
    }

    private void initViews(View view) {
        scrollView = view.findViewById(ViewIds.scrollview);
        testButton = view.findViewById(ViewIds.test_btn);
        useButton = view.findViewById(ViewIds.test_use);
        useResultText = view.findViewById(ViewIds.tv_use_result);
        historyList = view.findViewById(ViewIds.rcy_history);
        historyTitle = view.findViewById(ViewIds.title_history);
        historyList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // The history list uses the three-argument adapter form, unlike the import lists.
        historyAdapter = new ImportListAdapter(this, false, true);
        historyList.setAdapter(historyAdapter);
        historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        toolsList = view.findViewById(ViewIds.rcy_tools);
        toolsAdapter = new HomeToolsAdapter(this);

        // The tools grid has three columns, so for example seven tools fill three rows.
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 3);
        toolsList.setLayoutManager(manager);
        toolsList.setAdapter(toolsAdapter);
        toolsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void observeViewModels() {
        playerViewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);
        playerViewModel.playbackState.observe(getViewLifecycleOwner(), new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(AudioPlayerViewModel.PlaybackResult result) {
                // A null state is ignored. A failed state resets both labels.
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    testButton.setText("试听");
                    useButton.setText("试用");
                } else if (sttSampleName.equals(result.getText())) {
                    testButton.setText("停止");
                    useButton.setText("试用");
                } else if (demoSampleName.equals(result.getText())) {
                    // Only the demo sample starts progress reporting, and its text arrives through
                    // progressText below into useResultText.
                    playerViewModel.startProgress();
                    useButton.setText("停止");
                    testButton.setText("试听");
                } else {
                    // Any other successful text is treated as a history file: its row is marked,
                    // and the early return skips the clear at the end. The sample and failure
                    // branches fall through to that clear, so no history row stays marked while a
                    // sample plays.
                    historyAdapter.setPlayingItem(result.getText(), result.getPosition());
                    testButton.setText("试听");
                    useButton.setText("试用");
                    return;
                }
                historyAdapter.setPlayingItem(null, -1);
            }
        });
        playerViewModel.progressText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Empty progress strings are skipped, so the last shown text stays.
                if (!TextUtils.isEmpty(s)) {
                    useResultText.setText(s);
                }
            }
        });
        fileViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);
        fileViewModel.recentMedia.observe(getViewLifecycleOwner(), new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> audioFiles) {
                if (ListUtils.isNotEmpty(audioFiles)) {
                    // The title is only ever made visible here, so it stays shown after a later
                    // empty list.
                    historyTitle.setVisibility(View.VISIBLE);
                }
                historyAdapter.setItems(audioFiles);
            }
        });
    }

    private void refreshTools() {
        toolsAdapter.refreshItems();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void buyProduct(VipEvent event) {
        // Both the VIP event and the buy event below refresh the tool grid on the main thread.
        refreshTools();
    }

    @Override
    public void openRecordToText(AudioFile audioFile) {
        RecordToTextActivity.start(getHostActivity(), audioFile);
    }

    @Override
    public void onItemClick(int position) {
        // Any ongoing cancellable work is cancelled before a history item is played.
        playerViewModel.cancel();
        AudioFile item = historyAdapter.getItem(position);
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
            // Type 3 opens through MediaFileHelper.playVideo; other types play in-app with the
            // position, so the observer can mark the row.
            if (item.getType() == 3) {
                MediaFileHelper.playVideo(getHostActivity(), item.getFile());
            } else {
                playerViewModel.playFile(item.getFile(), position);
            }
        }
    }

    @Override
    public void stopPlayback() {
        playerViewModel.stopPlayback();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginAndBuyProduct(BuyEvent event) {
        refreshTools();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_home, null);
        initViews(view);
        refreshTools();
        bindClickListeners(view);
        observeViewModels();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the list fragments, this releases in onDestroy rather than onDestroyView. It is
        // still skipped during configuration changes, when the ViewModel survives.
        if (!requireActivity().isChangingConfigurations()) playerViewModel.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recent media reloads on every resume, so files converted elsewhere show up on
        // return.
        fileViewModel.loadRecentMedia();
        Analytics.logEvent("page_home_frag");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, and EventBus throws if the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void scrollTop(ScrollTopEvent event) {
        // Posting ScrollTopEvent returns the home scroll view to its top.
        scrollView.scrollTo(0, 0);
    }
}
