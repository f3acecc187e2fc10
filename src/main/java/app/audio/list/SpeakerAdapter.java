/*
 * Shows a built-in list of voice speakers, and each row has a preview button and a select button.
 * At construction, Gson parses the list from an embedded JSON array, and the saved choice is
 * restored from DataStore as a list position. A preview asks the FlagViewModel player to
 * synthesize sample text using the speaker's id as the voice. Selecting stores the position,
 * rebinds all rows and signals the player through speakerSelected. Rows read player.playing and
 * player.getVoiceId, so refresh must be called when playback changes or the play labels will not
 * update.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.log.Logger;
import app.model.Speaker;
import app.speech.FlagViewModel;
import app.speech2.SpeechViewModel;
import app.speech2.TtsServiceViewModel;
import app.util.ConvertUtils;
import app.util.DataStore;
import app.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static Logger LOG = Logger.getLogger("SpeakerItemAdapter");

    FlagViewModel player;
    SpeechViewModel speechEngine;
    List<Speaker> speakers;
    /**
     * -1 means no speaker is chosen; getSelectedSpeakerId also returns -1 for this value and for
     * any index at or past the end of the list.
     */
    int selectedIndex = -1;

    public SpeakerAdapter(FlagViewModel player, SpeechViewModel speechEngine) {
        this.player = player;
        this.speechEngine = speechEngine;
        try {
            // Twelve entries, each with name, type and id fields; ids come back as strings through
            // getId and are parsed to int wherever they are used.
            String value = "[{\"name\":\"智聆\",\"type\":\"通用女声\",\"id\":1002},{\"name\":\"智美\",\"type\":\"客服女声\",\"id\":1003},{\"name\":\"智莉\",\"type\":\"通用女声\",\"id\":1005},{\"name\":\"智娜\",\"type\":\"客服女声\",\"id\":1007},{\"name\":\"智琪\",\"type\":\"客服女声\",\"id\":1008},{\"name\":\"智芸\",\"type\":\"知性女声\",\"id\":1009},{\"name\":\"智华\",\"type\":\"通用男声\",\"id\":1010},{\"name\":\"智蓉\",\"type\":\"情感女声\",\"id\":1017},{\"name\":\"智靖\",\"type\":\"情感男声\",\"id\":1018},{\"name\":\"WeJack\",\"type\":\"英文男声\",\"id\":1050},{\"name\":\"WeRose\",\"type\":\"英文女声\",\"id\":1051},{\"name\":\"智逍遥\",\"type\":\"旁白男声\",\"id\":10510000}]";
            Type type = new TypeToken<ArrayList<Speaker>>(){}.getType();
            Gson gson = new Gson();
            speakers = gson.fromJson(value, type);
            // the stored value is the list position of the chosen speaker
            selectedIndex = DataStore.getInt("current_speaker_Id", -1);
        } catch (Exception e) {
            // If parsing throws, the list is left empty and getItemCount returns 0; selectedIndex
            // keeps -1 when the failure comes before the DataStore read.
            speakers = new ArrayList<>();
        }
    }

    private void playPreview(int position) {
        String id = speakers.get(position).getId();
        String previewText = "没有人可以左右你的人生，只是很多时候我们需要多一些勇气，去坚定自己的选择。";
        // Only ids 1050 and 1051 get the English sample; every other id uses the Chinese sample
        // above.
        if("1050".equals(id) || "1051".equals(id)) {
            previewText = "When I was young I'd listen to the radio，waiting for my favorite songs.";
        }
        // An id that cannot be parsed falls back to voice 1001; for example, "1018" parses to 1018
        // and is passed on unchanged.
        int voiceId = ConvertUtils.parseIntOrDefault(id, 1001);

        LOG.info("试听:" + voiceId);
        // The preview always uses a fixed speed of 0.5 and a fixed volume of 0.5.
        final TtsServiceViewModel.VoiceParams params = new TtsServiceViewModel.VoiceParams.Builder()
                .withSpeed(0.5f).withVolume(0.5f).withVoice(voiceId).build();
        player.synthesize(previewText, params);
    }

    private void selectSpeaker(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        // The saved value is a list position, not a speaker id, so reordering or inserting entries
        // in the JSON array changes which speaker a saved choice restores to.
        DataStore.putInt("current_speaker_Id", position);
        // This is set to true on every select tap, even when the same speaker is tapped again.
        player.speakerSelected.setValue(true);
    }

    public int getSelectedSpeakerId() {
        // Example: selectedIndex 8 is the entry with id "1018", so the method returns 1018; an
        // index of -1, or one at or past the list size, returns -1.
        if(selectedIndex >= 0 && selectedIndex < speakers.size()) {
            String id = speakers.get(selectedIndex).getId();
            return ConvertUtils.parseIntOrDefault(id, -1);
        }
        return -1;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SpeakerViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_speaker_item, null);
        return new SpeakerViewHolder(itemView);
    }

    class SpeakerViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nameText;
        private TextView playButton;
        private TextView selectButton;
        private ImageView selectedIcon;

        public SpeakerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(ViewIds.iv_head);
            this.nameText = itemView.findViewById(ViewIds.tv_name);
            this.playButton = itemView.findViewById(ViewIds.tv_play);
            this.selectButton = itemView.findViewById(ViewIds.tv_select);
            this.selectedIcon = itemView.findViewById(ViewIds.iv_select);
        }

        public void bind(int position) {
            Speaker speaker = speakers.get(position);
            nameText.setText(speaker.getName() + "-" + speaker.getType());
            // The avatar drawable is looked up by a name built from the id, such as speak_1002;
            // when the lookup returns -1, the image view keeps what it had.
            int drawableId = ResourceUtils.getDrawableId("speak_" + speaker.getId());
            if(drawableId != -1) {
                avatar.setImageResource(drawableId);
            }

            int id = ConvertUtils.parseIntOrDefault(speaker.getId(), -1);
            // A row shows the pause label only while the player reports playing and its current
            // voice id equals this row's id; because the ids in the list are distinct, at most one
            // row reads this way.
            if(player.playing.getValue() && player.getVoiceId() == id) {
                playButton.setText("暂停");
            } else {
                playButton.setText("试听");
            }

            // The selected row empties its select label and shows the icon; every other row shows
            // the select label and takes the icon out of the layout with GONE.
            if(selectedIndex == position) {
                selectButton.setText("");
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectButton.setText("选择");
                selectedIcon.setVisibility(View.GONE);
            }

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPreview(position);
                }
            });
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSpeaker(position);
                }
            });
        }
    }

}
