/*
 * Static helpers for text-to-speech. getCurrentSpeakerName maps a stored speaker setting to a
 * display name, and decodeResult reads text out of an AudioFile of type 4. synthesize checks and
 * trims the input and raises a muted volume before passing the text to TtsServiceViewModel.speak.
 */
package app.voice;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseApplication;
import app.media.VolumeHelper;
import app.speech2.TtsServiceViewModel;
import app.user.session.UserSession;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.model.AudioFile;
import app.model.Speaker;
import com.google.gson.reflect.TypeToken;
import app.util.ListUtils;
import app.util.DataStore;

public class SpeechSynthesizer {


    public static String getCurrentSpeakerName() {

        try {
            Gson gson = new Gson();
            // The speaker list is parsed from this fixed JSON on every call; it has twelve entries
            // with name, type and id fields.
            String json = "[{\"name\":\"智聆\",\"type\":\"通用女声\",\"id\":1002},{\"name\":\"智美\",\"type\":\"客服女声\"," +
                    "\"id\":1003},{\"name\":\"智莉\",\"type\":\"通用女声\",\"id\":1005},{\"name\":\"智娜\",\"type\":\"客服女声\"," +
                    "\"id\":1007},{\"name\":\"智琪\",\"type\":\"客服女声\",\"id\":1008},{\"name\":\"智芸\",\"type\":\"知性女声\"," +
                    "\"id\":1009},{\"name\":\"智华\",\"type\":\"通用男声\",\"id\":1010},{\"name\":\"智蓉\",\"type\":\"情感女声\"," +
                    "\"id\":1017},{\"name\":\"智靖\",\"type\":\"情感男声\",\"id\":1018},{\"name\":\"WeJack\",\"type\":\"英文男声\"," +
                    "\"id\":1050},{\"name\":\"WeRose\",\"type\":\"英文女声\",\"id\":1051},{\"name\":\"智逍遥\",\"type\":\"旁白男声\"," +
                    "\"id\":10510000}]";
            Type type = new TypeToken<ArrayList<Speaker>>() {
            }.getType();
            List<Speaker> speakers = gson.fromJson(json, type);
            // The stored value is used as a position in the list, not matched against the id
            // field; a value that ListUtils.isIndexValid rejects, or any exception while parsing,
            // ends in the empty string below.
            final int currentSpeakerIndex = DataStore.getInt("current_speaker_Id", -1);
            if (ListUtils.isIndexValid(speakers, currentSpeakerIndex)) {
                final Speaker speaker = speakers.get(currentSpeakerIndex);
                return speaker.getName();
            }
        } catch (Exception e) {

        }
        return "";
    }


    public static String decodeResult(final AudioFile audioFile) {
        if (audioFile != null) {
            // Only type 4 yields content; a null audioFile or any other type returns null.
            if (audioFile.getType() == 4) {
                // 按 UTF-8 读取文件内容
                return FileUtils.readFileToString(audioFile.getFile(), "UTF-8");
            }
        }
        return null;
    }

    /**
     * 合成语音
     * 静音时先把音量调到最大音量的 60%，非会员最多合成 300 字
     */
    public static void synthesize(final TtsServiceViewModel speechViewModel,
                                  String text, boolean fromUser, TtsServiceViewModel.VoiceParams voiceParams) {

        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("请输入转化的文字");
            return;
        }

        if (VolumeHelper.getInstance().getVolume(BaseApplication.getInstance()) == 0) {
            int maxVolume = VolumeHelper.getInstance().getMaxVolume(BaseApplication.getInstance());
            // Example: a maximum of 15 gives 9, and a maximum of 7 gives 4 because the cast drops
            // the fraction of 4.2.
            int targetVolume = (int) (maxVolume * 0.6);
            VolumeHelper.getInstance().setVolume(BaseApplication.getInstance(), targetVolume);
        }

        // Non-VIP text is cut to its first 300 chars as counted by String.length; VIP text is
        // passed on whole.
        if (!UserSession.getInstance().isVip() && text.length() > 300) {
            text = text.substring(0, 300);
        }

        speechViewModel.speak(text, voiceParams, fromUser);
    }
}
