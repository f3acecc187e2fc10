/*
 * Lists the local audio files loaded by a fragment-scoped MediaFileViewModel and plays them on
 * tap. The files are reloaded on every resume. Both the file list and message observers dismiss
 * the host's loading dialog, which requires the host activity to be a BaseActivity. An empty
 * result shows a lazily inflated placeholder whose button opens the audio importer. Playback state
 * from AudioPlayerViewModel marks the playing row in the adapter.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.ImportListAdapter;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media.VolumeHelper;
import app.model.AudioFile;
import app.speech.AudioPlayerViewModel;
import app.speech.MediaFileViewModel;
import app.util.ToastUtils;
import app.voice.MediaFileHelper;
import com.brivetro.stt.activitys.ImportActivity;
import com.brivetro.stt.activitys.RecordToTextActivity;

import java.util.List;

public class VoiceFileFragment extends BaseFragment implements FileActionListener {

    private RecyclerView recyclerView;
    private ViewStub emptyStub;
    private View emptyView;
    private ImportListAdapter adapter;
    MediaFileViewModel fileViewModel;
    AudioPlayerViewModel playerViewModel;

    public static Fragment newInstance() {
        return new VoiceFileFragment();
    }

    private void hideEmpty() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews(View v) {
        emptyStub = v.findViewById(ViewIds.stub_empty);
        recyclerView = v.findViewById(ViewIds.rcy_file);
        adapter = new ImportListAdapter(this);
        // The adapter is set to show its footer row.
        adapter.setShowFooter(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void observeViewModels() {
        fileViewModel = new ViewModelProvider(this).get(MediaFileViewModel.class);

        // This message stream dismisses loading as well, so an error message ends the loading
        // state even without a file list. Empty messages show no toast.
        fileViewModel.stringData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String it) {
                ((BaseActivity) getHostActivity()).dismissLoading();
                if (!TextUtils.isEmpty(it)) {
                    ToastUtils.showToastMessage(it);
                }
            }
        });

        fileViewModel.audioFiles.observe(getViewLifecycleOwner(), new Observer<List<AudioFile>>() {
            @Override
            public void onChanged(List<AudioFile> audioFiles) {
                ((BaseActivity) getHostActivity()).dismissLoading();
                // A null or empty list shows the placeholder and clears the adapter's previous
                // items.
                if (audioFiles == null || audioFiles.size() == 0) {
                    showEmpty();
                    adapter.setItems(null);
                } else {
                    hideEmpty();
                    adapter.setItems(audioFiles);
                }
            }
        });

        // This player is separate from other fragments' players, because it is scoped to this
        // fragment.
        playerViewModel = new ViewModelProvider(this).get(AudioPlayerViewModel.class);

        playerViewModel.playbackState.observe(getViewLifecycleOwner(), new Observer<AudioPlayerViewModel.PlaybackResult>() {
            @Override
            public void onChanged(AudioPlayerViewModel.PlaybackResult result) {
                // On success the row whose text matches is marked as playing with its position.
                // Any other result clears the marker with null and -1.
                if (result.isSuccess()) {
                    adapter.setPlayingItem(result.getText(), result.getPosition());

                } else {
                    adapter.setPlayingItem(null, -1);
                }
            }
        });
    }

    private void showEmpty() {
        if (emptyView == null) {
            // The stub is inflated only once and reused. Both the whole placeholder and its button
            // open the importer in audio mode (false).
            emptyView = emptyStub.inflate();
            TextView btn = emptyView.findViewById(ViewIds.empty_btn);
            TextView msg = emptyView.findViewById(ViewIds.empty_msg);
            msg.setText("暂无音频，快去导入吧~");
            ImageView iv = emptyView.findViewById(ViewIds.empty_iv);
            iv.setImageResource(DrawableIds.audio_common_empty_image);
            btn.setText("导入音频");
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImportActivity.startImport(getHostActivity(), false);
                }
            };
            emptyView.setOnClickListener(click);
            btn.setOnClickListener(click);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openRecordToText(AudioFile audioFile) {
        RecordToTextActivity.start(getHostActivity(), audioFile);
    }

    @Override
    public void onItemClick(int position) {
        // Rows whose file is gone from disk are ignored. Type 3 is played as video through
        // MediaFileHelper; others play in-app with their position.
        AudioFile item = adapter.getItem(position);
        if (item != null && item.getFile() != null && item.getFile().exists()) {
            VolumeHelper.raiseVolumeIfMuted();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_file_lib_voice, null);
        initViews(v);
        observeViewModels();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release is skipped during configuration changes, since the ViewModel and its player
        // survive the recreation.
        if (!requireActivity().isChangingConfigurations()) playerViewModel.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up files imported while this screen was hidden.
        fileViewModel.loadAudioFiles();
    }
}
