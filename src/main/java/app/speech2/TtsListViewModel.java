/*
 * Turns a text into speech by splitting it into segments, synthesizing them online one at a time
 * and playing each audio chunk as it arrives. speak clears any earlier run and runs a preflight
 * check. splitAndSynthesize then configures the TtsManager singleton, fills segments, and preload
 * submits the first few. onAudioData hands each chunk to the player, and the player's onNext
 * submits one more segment, so synthesis stays ahead of playback. segments and doneCount are
 * shared by these callbacks. Player and synthesis errors post a message to stringData and call
 * reset, which stops playback, releases the manager and clears currentText.
 */
package app.speech2;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media2.TextSplitter;
import app.util.ToastUtils;

import app.config.AppConfigManager;
import app.log.Logger;
import player.AudioPlayer;
import player.PlayerError;
import player.PlayerListener;
import app.preflight.PreflightChecker;
import tts.auth.AuthResult;
import tts.SynthesisMode;
import tts.SynthesizeCallback;
import tts.TtsError;
import tts.TtsManager;

public class TtsListViewModel extends BaseViewModel {

    static Logger log = Logger.getLogger("TtsListViewModel");

    /**
     * Set by initSynthesizer at the start of each run and set back to null by stop and reset.
     */
    TtsManager synthesizer;

    /**
     * Speed and volume are factors where 1 is the standard; initSynthesizer converts them to the
     * manager's integer levels. Builder changes and returns one instance, so calling build twice
     * gives the same object.
     */
    public static class VoiceParams {
        float speed = 1;
        float volume = 1;
        int voice = 1001;

        public float getSpeed() {
            return speed;
        }

        public int getVoice() {
            return voice;
        }

        public float getVolume() {
            return volume;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setVoice(int voice) {
            this.voice = voice;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public static class Builder {
            VoiceParams params = new VoiceParams();
            public Builder withSpeed(float speed) {
                params.setSpeed(speed);
                return this;
            }
            public Builder withVoice(int voice) {
                params.setVoice(voice);
                return this;
            }
            public Builder withVolume(float volume) {
                params.setVolume(volume);
                return this;
            }

            public VoiceParams build(){
                return params;
            }
        }
    }

    /** 当前文本 */
    public MutableLiveData<String> currentText = new MutableLiveData<>(null);

    /** 分割后的文本段 **/

    List<String> segments = new ArrayList<>();
    /**
     * Counts the segments submitted in the current run; its string form is the utterance id of the
     * next submission, so ids run "0", "1", … and reset sets it back to 0.
     */
    Integer doneCount = 0;

    AudioPlayer player = new AudioPlayer(new PlayerListener() {

        @Override
        public void onCompletion() {
            log.info("播放完成，等待音频数据");
            // Completion ends the run only when no segment is left to submit; otherwise more audio
            // is still on its way.
            if(segments.size() == 0){
                reset();
            }
        }

        @Override
        public void onNext(String utteranceId, String text) {
            // Each time the player moves on, one more segment is submitted. A null from synthesize
            // counts as accepted; on any other result the segment stays at the head of the list
            // and is tried again at the next onNext.
            if(player.getQueueSize() > 0){
                if(segments.size() > 0 ){
                    log.info("onTTSPlayNext");
                    if(synthesizer.synthesize(segments.get(0), doneCount.toString()) == null){
                        doneCount++;
                        segments.remove(0);
                    }
                }  else {
                    log.info("onTTSPlayNext  end");
                }
            }
        }

        @Override
        public void onStart() {
            log.info("开始播放");
        }

        @Override
        public void onStop() {
            log.info("播放停止，内部队列已清空");
            // currentText is cleared only when nothing is left to synthesize, so a stop between
            // segments keeps the text on screen.
            if(segments.size() == 0){
                currentText.postValue(null);
            }
        }

        @Override
        public void onProgress(String text, int percentage) {

        }

        @Override
        public void onError(PlayerError error) {
            log.info("播放器发生异常");
            stringData.postValue("播放异常，请稍后再试");
            reset();
        }

        @Override
        public void onResume() {
            log.info("恢复播放");
        }
    });

    SynthesizeCallback synthListener = new   SynthesizeCallback() {

        @Override
        public void onError(TtsError error, String voiceType, String text) {


            // The server response is logged only when the error carries one; the run is then ended
            // with a message and a full reset.
            log.info("合成失败:"+error.getErrorCode()+"--"+error.getErrorMessage());
            if (error.getResponse() != null) log.info("合成失败:"+error.getResponse().getCode()+" msg:"+error.getResponse().getData()
            +" "+error.getResponse().getMsg());
            stringData.postValue("合成失败");
            reset();



        }

        @Override
        public void onSuccess(AuthResult audioResult) {
            log.info("离线合成，暂无这种场景");

        }

        @Override
        public void onAudioData(byte[] bytes, String utteranceId, String text, int sampleRate) {
            if(player == null){
                log.info("没有合适的播放器，无法开始播放");
                return;
            }
            log.info("播放：" +text);
            // The utterance id passed to the player is the doneCount string the segment was
            // submitted with.
            player.play(bytes, text, utteranceId);
        }
    };

    /**
     * Submits up to getQueueSize() - 1 segments before any audio plays; with a queue size of 3
     * that is two segments, with ids "0" and "1". Turns after the list runs out do nothing, and
     * the first rejection ends the whole run through reset.
     */
    private void preload() {
        for(int i = 0; i < player.getQueueSize() - 1; i++){
            if(segments.size() > 0){
                if(synthesizer.synthesize(segments.get(0), doneCount.toString()) == null){
                    log.info("预转:"+i);
                    doneCount++;
                    segments.remove(0);
                } else {
                    log.info("预转化失败");
                    stringData.postValue("转化失败");
                    reset();
                    return;
                }
            }
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void initSynthesizer(VoiceParams voiceParams){
        int voice = 1001;
        int speed = 0;
        int volume = 5;
        if(voiceParams != null) {
            float speedFactor = voiceParams.getSpeed();
            float volumeFactor = voiceParams.getVolume();
            voice = voiceParams.getVoice();
            // 标准语速为1
            speed = (int)(4 * speedFactor -2);
            log.info("speedF:" + speedFactor + ",speed:"+speed);
            volume = (int)(volumeFactor  * 10);
        }
        log.info("初始化");
        synthesizer = TtsManager.getInstance();
        synthesizer.setProjectId(0);
        synthesizer.setSpeed(speed);
        synthesizer.setVolume(volume);
        synthesizer.setVoiceType(voice);
        synthesizer.setPrimaryLanguage(1);
        synthesizer.setConnectTimeout(15000);
        synthesizer.setReadTimeout(30000);
        synthesizer.setRetryInterval(300);
        // Server URL, voice name and app id come from the app's TTS configuration.
        String url = AppConfigManager.getInstance().getSpeechConfig().getTts().getServerUrl();
        String type = AppConfigManager.getInstance().getSpeechConfig().getTts().getVoiceType();
        String appId = AppConfigManager.getInstance().getSpeechConfig().getTts().getAppId();
        synthesizer.setServerUrl(url);
        synthesizer.setVoiceName(type);
        synthesizer.setAppId(appId);
        synthesizer.init(BaseApplication.getInstance(), SynthesisMode.ONLINE,synthListener);
    }

    /** 停止播放 **/
    public void stop() {

        // Unlike reset, stop leaves segments, doneCount and currentText as they are.
        if(player != null) {
            player.stop();
        }
        if (synthesizer != null) {
            synthesizer.cancel();
            TtsManager.release();
            this.synthesizer = null;
        }


    }

    /**
     * 合成并播放文本
     * @param text 待转化文本
     */
    public void speak(String text, VoiceParams voiceParams) {
        // The earlier run is cleared first, so a new call always replaces the old speech, even
        // when the new text turns out to be empty.
        reset();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("请输入带转文字");
            return;
        }

        // Synthesis starts only after the preflight check passes; a failed check shows its prompt
        // and resets again.
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                /** 合成音频 **/
                splitAndSynthesize(text, voiceParams);
            }

            @Override
            public void onError(String prompt) {
                stringData.postValue(prompt);
                reset();
            }
        });

    }

    /**
     * Appends to segments and relies on reset having emptied the list beforehand.
     */
    public void splitAndSynthesize(String text, VoiceParams voiceParams) {
        initSynthesizer(voiceParams);

        segments.addAll(TextSplitter.splitText(text));
        log.info("分割完成:"+segments.size());

        currentText.postValue(text);
        preload();
    }

    public void reset(){
        // A player that is still playing is stopped here, so a new text or a recording does not
        // run over the old speech.
        if(player != null && player.getState() != AudioPlayer.STATE_IDLE) {
            player.stop();
        }
        if (synthesizer != null) {
            synthesizer.cancel();
            TtsManager.release();
            this.synthesizer = null;
        }
        segments.clear();
        doneCount = 0;
        // postValue delivers null to observers later, on the main thread, not at once.
        currentText.postValue(null);
    }


}
