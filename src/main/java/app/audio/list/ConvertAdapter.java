/*
 * Shows audio files as rows for format conversion, each with a play or pause button and an action
 * that hands the row's file to a PlayableFileListener for processing. The caller fills the list
 * with setItems and marks the playing row with setPlaying, and both rebind every row through
 * notifyDataSetChanged. When the footer flag is on and the list is not empty, one extra row at the
 * end offers importing more files. onCreateViewHolder picks the row layout by view type, and
 * onBindViewHolder passes the position to the holder's bind, which reads items directly.
 */
package app.audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.stt.activitys.ImportActivity;

import java.util.ArrayList;
import java.util.List;

import app.fragments.PlayableFileListener;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model.AudioFile;
import app.speech.FfmpegViewModel;
import app.util.ListUtils;
import app.listener.SafeClickListener;

public class ConvertAdapter extends RecyclerView.Adapter<AudioItemHolder> {

    /**
     * Rows in display order; the footer, when shown, sits at index items.size(), one past the end
     * of this list.
     */
    List<AudioFile> items = new ArrayList<>();

    boolean hasFooter = false;
    /**
     * View type returned for the footer row; onCreateViewHolder compares against it to choose the
     * footer layout.
     */
    int footerType = 100;

    /**
     * Together with playingPosition this picks the single row that shows the pause icon; null and
     * -1 match no row.
     */
    private String playingName = null;
    private int playingPosition = -1;

    private FfmpegViewModel helper;
    private PlayableFileListener listener;

    public ConvertAdapter(PlayableFileListener listener, FfmpegViewModel helper) {
        this.listener = listener;
        this.helper = helper;
    }

    /**
     * Returns null instead of throwing when ListUtils.isIndexValid rejects the position, so -1 or
     * the footer's index gives null.
     */
    public AudioFile getItem(int position) {
        if (ListUtils.isIndexValid(items, position)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(AudioItemHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public AudioItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (viewType == footerType) {
            View view = mInflater.inflate(LayoutRes.adapter_video_footer, null);
            return new ConvertFooterHolder(view);
        } else {
            View view = mInflater.inflate(LayoutRes.adapter_audio_formate_convert_item, null);
            return new ConvertItemHolder(view);
        }
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * don't reach the rows; when ListUtils.isNotEmpty rejects the input, the list stays empty and
     * getItemCount returns 0.
     */
    public void setItems(List<AudioFile> files) {
        items.clear();

        if (ListUtils.isNotEmpty(files)) {
            items.addAll(files);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag without refreshing, so the footer appears or disappears at the next
     * notifyDataSetChanged, such as from setItems.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * A row shows pause only if both name and index match: setPlaying("a.mp3", 2) marks row 2 when
     * it holds a.mp3, while another a.mp3 at row 4 keeps the play icon.
     */
    public void setPlaying(String name, int position) {
        playingName = name;
        playingPosition = position;
        notifyDataSetChanged();
    }

    /**
     * An empty list gives 0 even with the footer flag on, so the import footer only shows under a
     * non-empty list; 3 files with a footer give 4.
     */
    @Override
    public int getItemCount() {
        if (!ListUtils.isNotEmpty(items)) {
            return 0;
        }
        if (hasFooter) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    /**
     * Positions before items.size() take the file's own type; with 3 files and a footer, position
     * 3 returns footerType.
     */
    @Override
    public int getItemViewType(int position) {
        if (!hasFooter || position < items.size()) {
            return items.get(position).getType();
        } else {
            return footerType;
        }
    }

    class ConvertItemHolder extends AudioItemHolder {

        private ImageView playButton;
        private TextView nameView;
        private TextView infoView;
        private TextView actionView;

        public ConvertItemHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(ViewIds.iv_play);
            nameView = itemView.findViewById(ViewIds.tv_name);
            infoView = itemView.findViewById(ViewIds.tv_other_info);
            actionView = itemView.findViewById(ViewIds.tv_action);
        }

        /**
         * The play and pause listeners keep the bound position, while the action listener reads
         * items at click time, so it takes whatever file sits at that index then.
         */
        public void bind(final int position) {
            final AudioFile audioFile = items.get(position);
            if (audioFile == null) {
                return;
            }

            nameView.setText(audioFile.getName());
            infoView.setText(audioFile.getFormat() + " " + audioFile.getSizeText());

            // The null check keeps equals off a null name, and a null playingName never matches.
            if (audioFile.getName() != null && audioFile.getName().equals(playingName) && position == playingPosition) {
                playButton.setImageResource(DrawableIds.nav_ic_audio_pause);
                playButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        listener.stopPlayback();
                    }
                });
            } else {
                playButton.setImageResource(DrawableIds.nav_ic_audio_play);
                playButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }

            // ProcessAdapter inflates this same layout and sets its own label for this view.
            actionView.setText("格式转换");
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.processFile(items.get(position).getFile());
                }
            });
        }
    }

    class ConvertFooterHolder extends AudioItemHolder {

        public ConvertFooterHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(ViewIds.import_more);
            try {
                // The label is chosen once, from the type of row 0: type 3 gives the video-import
                // text and any other type the audio-import text; an exception here is printed and
                // the text is left as it was.
                textView.setText(3 == ConvertAdapter.this.getItemViewType(0) ? "导入视频" : "导入音频");
            } catch (Exception e) {
                e.printStackTrace();
            }


            itemView.findViewById(ViewIds.import_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the import screen from the listener's host activity.
                    ImportActivity.startImport(listener.getHostActivity(), false);
                }
            });
        }

        /**
         * Empty because all footer setup happens once in the constructor.
         */
        @Override
        public void bind(int position) {
        }
    }
}
