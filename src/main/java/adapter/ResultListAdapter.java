/*
 * Binds translation history pairs to RecyclerView rows and turns row taps into playback,
 * clipboard, screen and delete actions. setResults copies the caller's map into a list of
 * immutable entries, and setCurrentText records which translation is playing; both rebind every
 * row. bind works out the play icon and whether the menu is open from currentText and
 * expandedPosition. Taps call the TtsListViewModel to speak or reset, start the edit and
 * full-screen activities, or call VoiceTranslateViewModel.removeHistory.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.stt.activitys.VoiceTranslateResultEditActivity;
import com.brivetro.stt.activitys.VoiceTranslateResultFullScreenActivity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.speech.VoiceTranslateViewModel;
import app.speech2.TtsListViewModel;
import app.util.ListUtils;
import app.util.ToastUtils;

/**
 * Rows of the voice translation history: the recognised text and its translation. A row reads its
 * translation aloud (a second tap stops it), and its more-menu copies the translation, edits the
 * recognised text (the edit comes back as an EditTextEvent and is translated again), shows the
 * translation full screen, or deletes the row.
 */
public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ResultViewHolder> {

    /**
     * Context for the clipboard copy and for starting the edit and full-screen screens.
     */
    private final Activity activity;
    /**
     * Used only to remove a deleted pair from the stored history.
     */
    private final VoiceTranslateViewModel translateViewModel;
    /**
     * Speaks a translation, and its reset is called to stop a row that is playing.
     */
    private final TtsListViewModel ttsViewModel;
    /** Pairs of recognised text (key) and translation (value), in history order. */
    private final List<Map.Entry<String, String>> results = new ArrayList<>();
    /** The text being read aloud, or null. */
    private String currentText;
    /** The row whose more-menu is open, or -1. */
    private int expandedPosition = -1;

    public ResultListAdapter(Activity activity, VoiceTranslateViewModel translateViewModel,
                             TtsListViewModel ttsViewModel) {
        this.activity = activity;
        this.translateViewModel = translateViewModel;
        this.ttsViewModel = ttsViewModel;
    }

    /**
     * Copies the entries, so later changes to the map show only after the next call.
     */
    public void setResults(Map<String, String> map) {
        // Clearing first means a null map leaves an empty list, so the adapter shows no rows
        // instead of stale ones.
        results.clear();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each pair is copied into an immutable entry, so setValue on the source map's
                // entries cannot change a row behind the adapter.
                results.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        // The open-menu index is dropped because it refers to positions in the old list; keeping
        // it could open a menu on an unrelated row.
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Marks the row whose translation is being read aloud; null marks none.
     */
    public void setCurrentText(String text) {
        // Every row is rebound because both the previously playing row and the new one need new
        // icons, and their positions are not known here; bind compares this text with each row's
        // translation.
        currentText = text;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_voice_translate_item, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // bind reinstalls every listener, so a recycled holder never keeps the listeners of its
        // previous row.
        holder.bind(position);
    }

    /**
     * Builds fixed voice parameters on each call and hands the text to the TTS view model; the
     * row's icon changes only when setCurrentText is later called with this text.
     */
    private void speak(String text) {
        // The same voice settings as VoiceTranslateActivity uses for a new result.
        TtsListViewModel.VoiceParams params = new TtsListViewModel.VoiceParams.Builder()
                .withSpeed(0.5f)
                .withVolume(0.5f)
                .withVoice(1001)
                .build();
        ttsViewModel.speak(text, params);
    }

    /**
     * Looks up the row's views once, when the holder is created; each id must exist in
     * adapter_voice_translate_item, or findViewById returns null and bind throws on the first use.
     */
    class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView sourceView;
        private final TextView contentView;
        private final ImageView playView;
        private final ImageView moreView;
        private final View moreContainer;
        private final TextView copyView;
        private final TextView editView;
        private final TextView fullscreenView;
        private final TextView deleteView;

        ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            sourceView = itemView.findViewById(ViewIds.tv_src);
            contentView = itemView.findViewById(ViewIds.tv_content);
            playView = itemView.findViewById(ViewIds.iv_play);
            moreView = itemView.findViewById(ViewIds.iv_more_action);
            moreContainer = itemView.findViewById(ViewIds.audio_trans_more_view);
            copyView = itemView.findViewById(ViewIds.tv_copy);
            editView = itemView.findViewById(ViewIds.tv_edit);
            fullscreenView = itemView.findViewById(ViewIds.tv_fullscreen);
            deleteView = itemView.findViewById(ViewIds.tv_del);
        }

        void bind(final int position) {
            // The listeners below capture this position and entry, so they act on the row as it
            // was when it was bound.
            final Map.Entry<String, String> entry = results.get(position);
            final String source = entry.getKey();
            final String translation = entry.getValue();
            sourceView.setText(source);
            contentView.setText(translation);

            // A row counts as playing when its translation equals currentText; a null or empty
            // currentText marks no row. Example: currentText "hello" marks every row whose
            // translation is "hello".
            final boolean playing = !TextUtils.isEmpty(currentText) && currentText.equals(translation);
            if (playing) {
                // An AnimationDrawable does not start by itself, so it is started explicitly;
                // otherwise only its first frame would show.
                playView.setImageResource(DrawableIds.sw_record_audio_play_blue_anim);
                Drawable drawable = playView.getDrawable();
                // If the resource is not an animation list, the icon is simply shown still.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                playView.setImageResource(DrawableIds.swrd_audio_play_blue_0);
            }
            // Only the row at expandedPosition shows its menu, so at most one menu is open at a
            // time.
            moreContainer.setVisibility(expandedPosition == position ? View.VISIBLE : View.GONE);

            // The playing flag captured at bind decides the action: a playing row is stopped
            // through reset, and any other row starts speaking its own translation.
            playView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (playing) {
                        ttsViewModel.reset();
                    } else {
                        speak(translation);
                    }
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open row's button closes its menu; tapping another row opens
                    // that row's menu and closes the old one. Example: menu open at 2, tap on 5
                    // gives old 2 and expandedPosition 5, and rows 2 and 5 rebind.
                    int old = expandedPosition;
                    expandedPosition = old == position ? -1 : position;
                    // The range check skips the -1 that means no open menu, and an index beyond a
                    // list that has since shrunk.
                    if (old >= 0 && old < getItemCount()) {
                        notifyItemChanged(old);
                    }
                    notifyItemChanged(position);
                }
            });
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies only the translation, never the recognised text, and then confirms
                    // with a toast.
                    ListUtils.copyText(activity, "translate", translation);
                    ToastUtils.showToastMessage("已复制");
                }
            });
            editView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The recognised text is the history key that the edit replaces.
                    VoiceTranslateResultEditActivity.start(activity, source);
                }
            });
            fullscreenView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The full-screen screen receives the translation, not the recognised text.
                    VoiceTranslateResultFullScreenActivity.start(activity, translation);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops playback first when the deleted row is the one playing, so its speech
                    // does not go on after the row is gone.
                    if (playing) {
                        ttsViewModel.reset();
                    }
                    // The menu index is cleared because the removal shifts the positions of the
                    // rows after it.
                    expandedPosition = -1;
                    // The row goes at once; the history the view model posts afterwards agrees.
                    results.remove(entry);
                    // A full refresh is used because every later row moves up one position.
                    notifyDataSetChanged();
                    translateViewModel.removeHistory(source, translation);
                }
            });
        }
    }
}
