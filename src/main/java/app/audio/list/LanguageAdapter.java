/*
 * Lists language codes as selectable rows and asks TextTranslateViewModel for each code's display
 * name and flag drawable. The constructor copies the given list, so later changes to the caller's
 * list do not appear here. The selection is a single code in selectedLanguage. It can be set from
 * outside with setSelectedLanguage or by tapping a row, and a tap rebinds every row so only the
 * matching row shows its check icon.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.speech.TextTranslateViewModel;
import app.listener.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<String> languages = null;
    String selectedLanguage;
    TextTranslateViewModel resolver;

    public LanguageAdapter(List<String> languages, TextTranslateViewModel resolver) {
        // A null languages argument throws here, because addAll needs a collection; an empty list
        // gives zero rows.
        this.languages = new ArrayList<>();
        this.languages.addAll(languages);
        this.resolver = resolver;
    }

    @Override
    public int getItemCount() {
        return this.languages == null ? 0 : this.languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LanguageViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_translate_language, null);
        return new LanguageViewHolder(itemView);
    }

    public String getSelectedLanguage() {
        return this.selectedLanguage;
    }

    /**
     * This does not notify the adapter, so rows already on screen keep their old check until
     * something triggers a rebind.
     */
    public void setSelectedLanguage(String value) {
        this.selectedLanguage = value;
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        private ImageView flagIcon;
        private TextView nameText;
        private ImageView checkIcon;
        private View itemView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.flagIcon = itemView.findViewById(ViewIds.iv_country_icon);
            this.nameText = itemView.findViewById(ViewIds.tv_country_name);
            this.checkIcon = itemView.findViewById(ViewIds.iv_select);
            this.itemView = itemView.findViewById(ViewIds.item);
        }

        public void bind(int position) {
            String code = languages.get(position);
            String name = resolver.getLangName(code);
            int drawableId = resolver.getLangResId(code);
            nameText.setText(name);
            // -1 means the resolver has no flag for this code, and the image view is then left
            // unchanged.
            if(drawableId != -1) {
                flagIcon.setImageResource(drawableId);
            }

            // Calling equals on code, not on selectedLanguage, means a null selection matches
            // nothing, and a null code is never shown as selected.
            if(code != null && code.equals(selectedLanguage)) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The tapped code becomes the selection even when it is already selected; the
                    // full rebind then moves the check icon.
                    selectedLanguage = code;
                    notifyDataSetChanged();
                }
            });
        }
    }

}
