/*
 * Shows a fixed row of three tools on the record-to-text screen, each with an icon and a label,
 * and passes the tapped position to the activity's performTool.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.stt.activitys.RecordToTextActivity;

import com.brivetro.voicetoword.R;

public class RecordToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as RecordToTextActivity rather than a plain Activity because each tap calls its
     * performTool.
     */
    RecordToTextActivity activity;


    public RecordToolAdapter(RecordToTextActivity recordToTextActivity) {
        this.activity = recordToTextActivity;
    }

    /**
     * toolIconIds and toolLabels are read by the same position. Both must hold at least
     * getItemCount() entries.
     */
    static int[] toolIconIds = new int[]{
            R.drawable.audio_detail_tools_copy,
            R.drawable.audio_detail_tools_share_text,
            R.drawable.audio_detail_tools_share_audio,
    };

    static String[] toolLabels = new String[]{"复制文字", "分享文字", "分享语音"};

    @Override
    public int getItemCount() {
        // The count is fixed rather than taken from the arrays, so adding a tool means updating
        // both arrays, this count and the positions performTool accepts.
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ToolHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_record_to_text_tool, null);
        return new ToolHolder(itemView);
    }

    class ToolHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;
        private View itemView;

        public ToolHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            labelView = itemView.findViewById(R.id.tv_txt);
            this.itemView = itemView;
        }

        public void bind(final int position) {
            iconView.setImageResource(toolIconIds[position]);
            labelView.setText(toolLabels[position]);
            // The listener goes on the base class's itemView, the same view passed to the
            // constructor and stored in this holder's field of that name.
            super.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions follow the array order: 0 is the row labelled copy text, 1 share
                    // text and 2 share voice.
                    activity.performTool(position);
                }
            });
        }
    }
}
