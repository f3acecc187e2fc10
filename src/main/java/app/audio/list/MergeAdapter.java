/*
 * Shows audio files as selectable rows for merging, each with a play or pause button and a badge
 * giving its place in the selection. Tapping a row toggles it in an ordered selection capped at
 * five files, rebinds every row and posts a MergeSelectEvent with the new count on the default
 * EventBus. The caller fills rows with setItems, marks the playing row with setPlaying and reads
 * the chosen files in tap order from getSelected. When the footer flag is on and the list is not
 * empty, one extra row at the end offers importing more files.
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

import event.MergeSelectEvent;
import app.fragments.FileActionListener;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model.AudioFile;
import app.speech.FfmpegViewModel;
import app.util.ListUtils;
import app.listener.SafeClickListener;
import app.util.ToastUtils;

public class MergeAdapter extends RecyclerView.Adapter<AudioItemHolder> {

    /**
     * Rows in display order; the footer, when shown, sits at index items.size().
     */
    List<AudioFile> items = new ArrayList<>();
    /**
     * Chosen files in tap order, which sets the badge numbers; setItems does not clear it, so
     * entries stay selected across a reload.
     */
    List<AudioFile> selected = new ArrayList<>();
    boolean hasFooter = false;
    /**
     * View type returned for the footer row and checked by onCreateViewHolder to pick the footer
     * layout.
     */
    int footerType = 100;

    /**
     * Together with playingPosition this picks the one row that shows pause; null and -1 match no
     * row.
     */
    private String playingName = null;
    private int playingPosition = -1;

    private FileActionListener listener;
    private FfmpegViewModel helper;

    public MergeAdapter(FileActionListener listener, FfmpegViewModel helper) {
        this.listener = listener;
        this.helper = helper;
    }

    /**
     * contains and remove match files by AudioFile.equals. Picking a sixth file shows the toast
     * and returns before any notify or event, so listeners keep seeing a count of 5.
     */
    private void toggleSelected(AudioFile audioFile) {
        if (selected.contains(audioFile)) {
            selected.remove(audioFile);
        } else {
            if (selected.size() >= 5) {
                ToastUtils.showToastMessage("最多选择5个音频文件");
                return;
            }
            selected.add(audioFile);
        }
        // Rebinding every row renumbers the badges: with A, B, C chosen, removing A makes B show 1
        // and C show 2.
        notifyDataSetChanged();

        // Posted once per accepted toggle, carrying the size after the change.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MergeSelectEvent(selected.size()));
    }

    public AudioFile getItem(int position) {
        if (ListUtils.isIndexValid(items, position)) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it neither refresh rows nor
     * post an event from here.
     */
    public List<AudioFile> getSelected() {
        return selected;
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
            return new MergeFooterHolder(view);
        } else {
            View view = mInflater.inflate(LayoutRes.adapter_audio_merge_item, null);
            return new MergeItemHolder(view);
        }
    }

    public void setItems(List<AudioFile> files) {
        items.clear();

        if (ListUtils.isNotEmpty(files)) {
            items.addAll(files);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the footer shows or hides at the next notifyDataSetChanged, such as
     * from setItems.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Row 2 shows pause after setPlaying("a.mp3", 2) only if it holds a.mp3; the same name at
     * another index keeps the play icon.
     */
    public void setPlaying(String name, int position) {
        playingName = name;
        playingPosition = position;
        notifyDataSetChanged();
    }

    /**
     * An empty list gives 0 even with the footer on; 3 files plus footer give 4.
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
     * With 3 files and a footer, positions 0 to 2 take the file's type and position 3 returns
     * footerType.
     */
    @Override
    public int getItemViewType(int position) {
        if (!hasFooter || position < items.size()) {
            return items.get(position).getType();
        } else {
            return footerType;
        }
    }

    class MergeItemHolder extends AudioItemHolder {

        private ImageView playButton;
        private TextView nameView;
        private TextView infoView;
        /**
         * Shadows ViewHolder.itemView: it holds the child found by ViewIds.item_view, and that
         * child, not the whole row, takes the select tap.
         */
        private View itemView;
        private TextView indexView;

        public MergeItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(ViewIds.item_view);
            playButton = itemView.findViewById(ViewIds.iv_play);
            nameView = itemView.findViewById(ViewIds.tv_name);
            infoView = itemView.findViewById(ViewIds.tv_other_info);
            indexView = itemView.findViewById(ViewIds.tv_index);
        }

        public void bind(final int position) {
            final AudioFile audioFile = items.get(position);
            if (audioFile == null) {
                return;
            }

            nameView.setText(audioFile.getName());
            infoView.setText(audioFile.getFormat() + " " + audioFile.getSizeText());

            // The null check keeps equals off a null name; a null playingName never matches.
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

            // The listener keeps the file object, not the index, so the toggle acts on the file
            // shown at bind time.
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    toggleSelected(audioFile);
                }
            });

            // The badge shows the file's 1-based place in selected, looked up by indexOf on each
            // bind; unselected rows get empty text and an unselected view state.
            if (selected.contains(audioFile)) {
                indexView.setText("" + (selected.indexOf(audioFile) + 1));
                indexView.setSelected(true);
            } else {
                indexView.setText("");
                indexView.setSelected(false);
            }


        }
    }

    class MergeFooterHolder extends AudioItemHolder {

        public MergeFooterHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(ViewIds.import_more);
            try {
                // The label is chosen once from row 0's type, with 3 giving the video-import text
                // and other types the audio-import text; an exception is printed and the text is
                // left as it was.
                textView.setText(3 == MergeAdapter.this.getItemViewType(0) ? "导入视频" : "导入音频");
            } catch (Exception e) {
                e.printStackTrace();
            }


            itemView.findViewById(ViewIds.import_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the import screen from the listener's host activity; bind stays empty
                    // because this setup runs once.
                    ImportActivity.startImport(listener.getHostActivity(), false);
                }
            });
        }

        @Override
        public void bind(int position) {
        }
    }
}
