/*
 * Shows the seven import tip images as a RecyclerView list, one image per row. A tap on the last
 * image calls a MediaFileHelper method with the fragment's activity.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brivetro.voicetoword.R;
import app.voice.MediaFileHelper;

public class ImportHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order follows this list. getItemCount and the last-item click check both use its size,
     * so adding an image moves the clickable row to the new end.
     */
    List<Integer> tipImages = new ArrayList<Integer>(Arrays.asList(
            R.drawable.record_import_tips_image_0, R.drawable.record_import_tips_image_1, R.drawable.record_import_tips_image_2,
            R.drawable.record_import_tips_image_3, R.drawable.record_import_tips_image_4, R.drawable.record_import_tips_image_5,
            R.drawable.record_import_tips_image_6));

    /**
     * Kept so the click handler can reach an activity at tap time; requireActivity throws
     * IllegalStateException if the fragment is no longer attached by then.
     */
    private Fragment fragment;

    public ImportHelpAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return tipImages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HelpHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_import_help, null);
        return new HelpHolder(itemView);
    }

    class HelpHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public HelpHolder(@NonNull View itemview) {
            super(itemview);
            imageView = itemview.findViewById(R.id.iv_img);
        }

        public void bind(final int position) {
            imageView.setImageResource(tipImages.get(position));
            // A listener is attached to every row because recycled holders may later show the last
            // image; the position captured here decides, at click time, whether anything happens.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅最后一张图可点击
                    if (position == tipImages.size() - 1) {
                        MediaFileHelper.openWechatService(fragment.requireActivity());
                    }
                }
            });
        }
    }
}
