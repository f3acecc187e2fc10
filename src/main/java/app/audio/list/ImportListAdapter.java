/*
 * Lists audio, video and text AudioFile items for the file library and the import screen, with an
 * optional footer row at the end. getItemViewType returns each item's own type, onCreateViewHolder
 * picks a holder class for it, and each holder's bind reads items by position and sends taps back
 * through the FileActionListener. The constructor flags fix import mode and the video layout for
 * the adapter's lifetime, while setItems, setPlayingItem and setShowFooter change the shared state
 * that bind reads. In import mode the row action becomes an immediate import on the host
 * ImportActivity.
 */
package app.audio.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.stt.activitys.ImportActivity;

import com.brivetro.voicetoword.R;
import app.analytics.Analytics;
import app.base.BaseApplication;
import app.listener.SafeClickListener;
import app.util.ListUtils;
import app.fragments.FileActionListener;
import app.fragments.FileLibFragment;
import app.fragments.VoiceFileFragment;
import app.media2.FileShare;
import app.model.AudioFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportListAdapter extends RecyclerView.Adapter<ImportListAdapter.AudioItemHolder> {
    /**
     * The adapter's own list; setItems copies into it rather than keeping the caller's reference.
     */
    List<AudioFile> items = new ArrayList<>();
    private FileActionListener callback;

    /**
     * Set only by the constructors and read in holder constructors and bind; when true, the type
     * label is collapsed and the action button imports the item instead of exporting or converting
     * it.
     */
    boolean importMode = false;
    /**
     * When true, type-3 items get the plain audio row layout instead of the video layout with a
     * thumbnail.
     */
    boolean showVideo = false;
    boolean showFooter = false;
    /**
     * View type of the footer row; it has to differ from every AudioFile type, which this adapter
     * handles as 1 to 4.
     */
    int footerViewType = 100;

    public ImportListAdapter(FileActionListener l) {
        this.callback = l;
    }

    public ImportListAdapter(FileActionListener l, boolean isForImport) {
        this.callback = l;
        this.importMode = isForImport;
    }

    public ImportListAdapter(FileActionListener l, boolean isForImport, boolean isForVideo) {
        this.callback = l;
        this.importMode = isForImport;
        this.showVideo = isForVideo;
    }

    /**
     * Safe lookup for outside callers: the footer position or -1 gives null instead of an
     * exception, provided ListUtils.isValidIndex rejects them.
     */
    public AudioFile getItem(int pos) {
        if (ListUtils.isValidIndex(items, pos)) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioItemHolder holder, int position) {
        holder.bind(position);
    }

    // 类型: 1 录音, 2 音频, 3 视频, 4 文字
    @NonNull
    @Override
    public ImportListAdapter.AudioItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1, 2 and 4 share the audio row. Example: viewType 3 with showVideo false gives a
        // VideoHolder, and with showVideo true an AudioHolder. Any other unmatched type, such as 0
        // or 5, falls through to NavHolder, whose bind does nothing.
        AudioItemHolder holder = null;
        View itemView;
        if (viewType == 1 || viewType == 4 || viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audio_item, null);
            holder = new AudioHolder(itemView);
        } else if (viewType == 3) {
            if (showVideo) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audio_item, null);
                holder = new AudioHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_item, null);
                holder = new VideoHolder(itemView);
            }
        } else if (viewType == footerViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_footer, null);
            holder = new FooterHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audio_video_nav, null);
            holder = new NavHolder(itemView);
        }
        return holder;
    }

    /**
     * Clearing first means a null or empty argument leaves the adapter empty; notifyDataSetChanged
     * then rebinds every row.
     */
    public void setItems(List<AudioFile> items) {
        this.items.clear();
        if (ListUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the footer appears or disappears only at the next notify, such as the
     * one in setItems.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    private String playingName = null; // 当前播放的名称
    private int playingPosition = -1; // 当前播放的位置

    /**
     * A row shows the pause icon only when both name and position match, so a duplicate file name
     * at another position keeps its play icon. The full refresh also rebinds the previously
     * playing row back to the play icon.
     */
    public void setPlayingItem(String playing, int position) {
        this.playingName = playing;
        this.playingPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero rows even with showFooter set, so the footer never shows
        // alone. Example: 5 items with the footer give 6 rows, positions 0 to 4 for items and 5
        // for the footer.
        if (!ListUtils.isNotEmpty(items)) {
            return 0;
        }
        if (showFooter) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer on, any position at or past the item count can only be the footer.
        if (showFooter && position >= items.size()) {
            return footerViewType;
        }
        // The item's own type doubles as the view type, so the numbering noted above
        // onCreateViewHolder has to stay in step with AudioFile.
        return items.get(position).getType();
    }

    class AudioItemHolder extends RecyclerView.ViewHolder {

        public AudioItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Empty base bind; NavHolder and FooterHolder keep it empty, so those rows show only their
         * inflated layout.
         */
        public void bind(int position) {

        }
    }

    class AudioHolder extends AudioItemHolder {
        private TextView nameView;
        private TextView infoView;
        private ImageView playButton;
        private TextView typeView;
        private TextView actionView;

        public AudioHolder(@NonNull View view) {
            super(view);
            playButton = view.findViewById(R.id.iv_play);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_other_info);
            actionView = view.findViewById(R.id.tv_action);
            typeView = view.findViewById(R.id.tv_type);

            // In import mode the type label is emptied, given zero width and zero right margin,
            // and hidden, so it takes no horizontal space. The cast assumes the label sits in a
            // RelativeLayout; any other parent throws ClassCastException.
            if (importMode) {
                typeView.setText("");
                typeView.setWidth(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeView.getLayoutParams();
                params.rightMargin = 0;
                typeView.setLayoutParams(params);
                typeView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bind(int position) {
            AudioFile audioFile = items.get(position);
            // A null item returns early, leaving a recycled holder showing whatever it showed
            // before.
            if (audioFile == null) {
                return;
            }
            nameView.setText(audioFile.getName());
            infoView.setText(audioFile.getDurationText() + " " + audioFile.getSizeText());

            String typeText = "";

            // Type 3 reaches this holder only when showVideo is set, so the video label can appear
            // on an audio-style row.
            if (!importMode) {
                if (audioFile.getType() == 1) {
                    typeText = "录音";
                } else if (audioFile.getType() == 2) {
                    typeText = "音频";
                } else if (audioFile.getType() == 4) {
                    typeText = "文字";
                } else if (audioFile.getType() == 3) {
                    typeText = "视频";
                }
            }
            typeView.setText(typeText);


            if (audioFile.getName() != null && audioFile.getName().equals(playingName)
                    && position == playingPosition) {
                playButton.setImageResource(R.drawable.nav_ic_audio_pause);
                // Listeners are replaced on every bind because holders move between positions; the
                // position captured here is what callback.onItemClick receives.
                playButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        callback.stopPlayback();
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.nav_ic_audio_play);
                playButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        callback.onItemClick(position);
                    }
                });
            }

            // Text items (type 4) are always exportable; other types only while their output file
            // exists on disk, checked again at each bind.
            boolean exportable;
            if (audioFile.getType() == 4) {
                exportable = true;
            } else if (audioFile.getOutputFile() != null && audioFile.getOutputFile().exists()) {
                exportable = true;
            } else {
                exportable = false;
            }

            if (importMode) {
                actionView.setText("立刻导入");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Import mode requires the callback's host activity to be an
                        // ImportActivity. The item is read from items again at click time using
                        // the bound position.
                        ImportActivity host = (ImportActivity) callback.getHostActivity();
                        host.importSearchResult(items.get(position), audioFile.getType());
                    }
                });
            } else {
                actionView.setText(exportable ? "导出" : "转成文字");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("click_lib_convert_audio");
                        // Export shares the item's getFile() through FileShare with the
                        // application context; otherwise the item goes to
                        // callback.openRecordToText for conversion.
                        if (exportable) {
                            FileShare.shareFile(BaseApplication.getInstance(), audioFile.getFile());
                        } else {
                            callback.openRecordToText(audioFile);
                        }
                    }
                });
            }
        }
    }


    class VideoHolder extends AudioItemHolder {
        private TextView nameView;
        private TextView infoView;
        private View playButton;
        private TextView typeView;
        private TextView actionView;
        private ImageView thumbnailView;

        public VideoHolder(@NonNull View view) {
            super(view);
            playButton = view.findViewById(R.id.iv_play);
            thumbnailView = view.findViewById(R.id.iv_shotcut);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_other_info);
            actionView = view.findViewById(R.id.tv_action);
            typeView = view.findViewById(R.id.tv_type);

            if (importMode) {
                typeView.setText("");
                typeView.setWidth(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeView.getLayoutParams();
                params.rightMargin = 0;
                typeView.setLayoutParams(params);
                typeView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bind(int position) {
            AudioFile audioFile = items.get(position);
            if (audioFile == null) {
                return;
            }

            // Glide loads the thumbnail from the file's absolute path into the image view, with
            // the load tied to the host activity.
            Glide.with(callback.getHostActivity())
                    .load(new File(audioFile.getFile().getAbsolutePath()))
                    .into(thumbnailView);

            playButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    callback.onItemClick(position);
                }
            });
            nameView.setText(audioFile.getName());
            infoView.setText(audioFile.getDurationText() + " " + audioFile.getSizeText());

            // Video rows have no export branch; outside import mode their action is always
            // conversion to text.
            if (!importMode) {
                typeView.setText("视频");
            }

            if (importMode) {
                actionView.setText("立刻导入");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImportActivity host = (ImportActivity) callback.getHostActivity();
                        host.importSearchResult(items.get(position), audioFile.getType());
                    }
                });
            } else {
                actionView.setText("转成文字");
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("click_lib_convert_video");
                        callback.openRecordToText(audioFile);
                    }
                });
            }
        }
    }

    class NavHolder extends AudioItemHolder {

        public NavHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * Label and click handling are set once in the constructor because nothing in the footer
     * depends on its position.
     */
    class FooterHolder extends AudioItemHolder {

        public FooterHolder(@NonNull View view) {
            super(view);
            TextView more = view.findViewById(R.id.import_more);
            try {
                // The label follows the first row's view type, so a list starting with a type-3
                // item labels the footer for video import. With no items, items.get(0) throws and
                // the catch keeps the layout's own text.
                more.setText(3 == ImportListAdapter.this.getItemViewType(0) ? "导入视频" : "导入音频");
            } catch (Exception e) {
                e.printStackTrace();
            }

            view.findViewById(R.id.import_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = null;
                    boolean importVideo = true;
                    // A VoiceFileFragment host starts the import with importVideo false, and a
                    // FileLibFragment host with true. Any other listener makes the button do
                    // nothing.
                    if (callback instanceof VoiceFileFragment) {
                        activity = callback.getHostActivity();
                        importVideo = false;
                    } else if (callback instanceof FileLibFragment) {
                        activity = callback.getHostActivity();
                        importVideo = true;
                    } else {
                        return;
                    }
                    ImportActivity.startImport(activity, importVideo);
                }
            });

        }

        @Override
        public void bind(int position) {

        }
    }
}
