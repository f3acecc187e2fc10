/*
 * Shows six fixed audio format names as single-choice rows and puts a check icon on the row whose
 * name equals selectedFormat. Tapping a row stores its name in selectedFormat and rebinds every
 * row, so the old check goes away and the new one appears. Callers read the result back through
 * getSelectedFormat.
 */
package app.audio.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position n binds to formats.get(n), so the list order is the display order and decides which
     * name a tap at that row selects.
     */
    List<String> formats = new ArrayList<>(Arrays.asList(
            "MP3", "WAV",
            "AAC", "M4A",
            "AMR", "FLAC"
    ));

    /**
     * Holds the constructor's value, which may be null or empty; in that case no row is checked
     * until the user taps one.
     */
    String selectedFormat;

    public FormatAdapter(String selectedFormat) {
        this.selectedFormat = selectedFormat;
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FormatViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_format_item, null);
        return new FormatViewHolder(itemView);
    }

    public String getSelectedFormat() {
        return this.selectedFormat;
    }

    class FormatViewHolder extends RecyclerView.ViewHolder {

        private TextView formatText;
        private ImageView checkIcon;
        private View itemView;

        public FormatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.formatText = itemView.findViewById(ViewIds.tv_format);
            this.checkIcon = itemView.findViewById(ViewIds.iv_select);
            // This field hides both the constructor parameter and the base class itemView; it
            // holds a child found by id, and that child is what gets the click listener.
            this.itemView = itemView.findViewById(ViewIds.item_vew);
        }

        public void bind(int position) {
            formatText.setText(formats.get(position));
            // The match is exact and case-sensitive: if selectedFormat is "mp3", no row is
            // checked, because the list holds "MP3".
            if(!TextUtils.isEmpty(selectedFormat) && selectedFormat.equals(formats.get(position))) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // notifyDataSetChanged rebinds all rows, not only the tapped one, and that is
                    // what clears the check on the row selected before.
                    selectedFormat = formats.get(position);
                    notifyDataSetChanged();
                }
            });
        }

    }

}
