/*
 * Lists video files that can be converted to audio, optionally followed by one footer row that
 * opens the import flow. Data arrives through setVideos, which copies the items into the adapter's
 * own list and rebinds. setShowFooter only sets the flag, so the change shows up on the next
 * notify, for example a later setVideos call. Video rows load a thumbnail with Glide and pass play
 * and convert taps to VideoToAudioActivity.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.stt.activitys.VideoToAudioActivity;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model.AudioFile;
import app.util.ListUtils;
import app.listener.SafeClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<AudioItemHolder> {

    VideoToAudioActivity activity;
    /**
     * The adapter owns this list; setVideos replaces its contents, not the reference, so the
     * caller's list is never kept.
     */
    List<AudioFile> videos = new ArrayList<AudioFile>();
    boolean showFooter = false;
    /**
     * Only the distinctness of these two values matters: onCreateViewHolder and getItemViewType
     * must agree on them.
     */
    int footerViewType = 100;
    int videoViewType = 200;
    private String filterText = null;
    private int selectedPosition = -1;

    public VideoListAdapter(VideoToAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioItemHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public AudioItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AudioItemHolder holder;
        if (viewType == videoViewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_video_item, null);
            holder = new VideoViewHolder(itemView);
        } else if (viewType == footerViewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_video_footer, null);
            holder = new FooterViewHolder(itemView);
        } else {
            // Any view type other than the two constants gets a NavViewHolder, whose bind does
            // nothing.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_audio_video_nav, null);
            holder = new NavViewHolder(itemView);
        }
        return holder;
    }

    public void setVideos(List<AudioFile> videos) {
        this.videos.clear();
        // Items are appended only when ListUtils reports the input as not empty; otherwise the
        // list stays empty.
        if (ListUtils.isNotEmpty(videos)) {
            this.videos.addAll(videos);
        }
        this.notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public int getItemCount() {
        // With no videos the count is 0 even if showFooter is true, so the import footer does not
        // appear over an empty list.
        if (!ListUtils.isNotEmpty(this.videos)) {
            return 0;
        }

        if (this.showFooter) {
            // Example: 3 videos with the footer on give 4 rows, where positions 0 to 2 are videos
            // and position 3 is the footer.
            return this.videos.size() + 1;
        }
        return this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past videos.size() is the footer; with the footer off, every position
        // is a video.
        if (this.showFooter && position >= this.videos.size()) {
            return footerViewType;
        }
        return videoViewType;
    }

    public AudioFile getVideo(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if (ListUtils.isValidIndex(videos, position)) {
            return videos.get(position);
        }
        return null;
    }

    class NavViewHolder extends AudioItemHolder {

        public NavViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
        }
    }

    class FooterViewHolder extends AudioItemHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            TextView importMore = itemView.findViewById(ViewIds.import_more);
            // Setting the label is wrapped so that a failure here only prints the stack trace
            // instead of stopping holder creation.
            try {
                importMore.setText("导入视频");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            itemView.findViewById(ViewIds.import_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openImport();
                }
            });
        }

        @Override
        public void bind(int position) {

        }
    }

    class VideoViewHolder extends AudioItemHolder {
        private View playButton;
        private ImageView thumbnail;
        private TextView titleView;
        private TextView infoView;
        private TextView actionView;
        private TextView typeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(ViewIds.iv_play);
            thumbnail = itemView.findViewById(ViewIds.iv_shotcut);
            titleView = itemView.findViewById(ViewIds.tv_name);
            infoView = itemView.findViewById(ViewIds.tv_other_info);
            actionView = itemView.findViewById(ViewIds.tv_action);
            typeView = itemView.findViewById(ViewIds.tv_type);
        }

        @Override
        public void bind(int position) {
            AudioFile video = videos.get(position);
            // A null entry is skipped and nothing in the row is bound.
            if (video == null) {
                return;
            }

            // Glide loads the thumbnail from the file path, and Glide.with(activity) ties the
            // request to the activity's lifecycle.
            Glide.with(activity).load(new File(video.getFile().getAbsolutePath())).into(thumbnail);
            playButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // A play tap passes only the position, while the convert tap below passes the
                    // AudioFile itself.
                    activity.onItemClick(position);
                }
            });
            titleView.setText(video.getName());
            // Size and duration are joined with a single space, in whatever form AudioFile returns
            // them.
            infoView.setText(video.getSize() + " " + video.getDuration());
            typeView.setText("视频");
            actionView.setText("转成语音");

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.convertVideo(video);
                }
            });
        }
    }

}
