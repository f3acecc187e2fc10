/*
 * Lists the chosen merge files as numbered rows, each with a delete button. The adapter works on
 * the list passed to its constructor without copying it, so a delete also removes the file from
 * the caller's list. After a delete every row is rebound and two events go out on the default
 * EventBus: a MergeSelectEvent with the remaining count, then a MergeChangeEvent.
 */
package app.audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import event.MergeChangeEvent;
import event.MergeSelectEvent;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model.AudioFile;
import app.listener.SafeClickListener;
import app.util.ToastUtils;

public class MergePopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<AudioFile> items;

    public MergePopAdapter(List<AudioFile> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MergePopItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MergePopItemHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater mInflater = LayoutInflater.from(context);

        View view = mInflater.inflate(LayoutRes.dialog_audio_merge_pop_item, null);
        return new MergePopItemHolder(view);
    }

    class MergePopItemHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView nameView;
        private ImageView deleteButton;

        public MergePopItemHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(ViewIds.tv_num);
            nameView = itemView.findViewById(ViewIds.tv_name);
            deleteButton = itemView.findViewById(ViewIds.iv_del);

            itemView.findViewById(ViewIds.root_focus_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row only takes the tap (it keeps focus off the list); nothing else happens.
                }
            });
        }

        public void bind(final int position) {
            String fileName = items.get(position).getName();
            // Numbers are 1-based from the position; deleting row 2 of 4 rebinds the rest, which
            // then read 1 to 3.
            numberView.setText("" + (position + 1));
            nameView.setText("" + fileName);

            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Removes by the index kept at bind; the full rebind that follows gives each
                    // remaining delete button its new index.
                    items.remove(position);
                    notifyDataSetChanged();

                    org.greenrobot.eventbus.EventBus.getDefault().post(new MergeSelectEvent(items.size()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MergeChangeEvent());
                }
            });
        }
    }
}
