/*
 * Synthesizes text online segment by segment and either plays the audio or, in save mode, appends
 * it to a new file that is shared once the last segment is written. synthesize and speak both stop
 * the running job first. A call made while playing is true stops the current run. With synthesize,
 * a new text is started afterwards only when its voice differs from the last run's. The speaking
 * flag chooses the path in onAudioData. Playback keeps synthesis ahead through preload and the
 * player's onNext. Saving writes each chunk on a single-thread executor and only then requests the
 * next segment. The public entry points and the executor task synchronize on the view model while
 * they use segments, doneCount and synthesizer.
 */
package app.speech2;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media2.AudioFiles;
import app.media2.FileShare;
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

public class TtsServiceViewModel extends BaseViewModel {

    static Logger log = Logger.getLogger("TTSServiceViewModel");

    /**
     * Created by initSynthesizer for each run and set to null by stop, release, synthesize and
     * speak.
     */
    TtsManager synthesizer;

    /**
     * Voice of the last run started through synthesize; synthesize compares against it to decide
     * whether a call while playing only stops.
     */
    private int voiceId;
    /**
     * Speed and volume are factors where 1 is the standard; initSynthesizer converts them to
     * integer levels. Builder changes and returns one instance, so repeated build calls give the
     * same object.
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


    /**
     * True from the start of a run until completion, stop, an error or the end of saving;
     * synthesize and speak read it to decide whether a call only stops the current run.
     */
    public MutableLiveData<Boolean> playing = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> loading = new MutableLiveData<>(false);


    /** 分割后的文本段 **/

    List<String> segments = new ArrayList<>();
    /**
     * Utterance ids are its string form at submission. No method here sets it back, so ids keep
     * counting across runs.
     */
    Integer doneCount = 0;
    /**
     * One worker thread, so appended chunks are written in the order they arrive.
     */
    ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /**
     * True plays incoming audio, false appends it to saveFile; synthesize and speak set it before
     * a run starts.
     */
    boolean speaking = true;
    /** 用于后台保存音频的文件 **/
    File saveFile;

    AudioPlayer player = new AudioPlayer(new PlayerListener() {

        @Override
        public void onCompletion() {
            log.info("播放完成，等待音频数据");
            // The run counts as finished only when no segment is left to submit.
            if(segments.size() == 0){
                playing.postValue(false);
            }
        }

        @Override
        public void onNext(String utteranceId, String text) {
            // Each step of the player submits one more segment. A null from synthesize counts as
            // accepted; otherwise the segment stays at the head and is tried again at the next
            // step.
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
            if(segments.size() == 0){
                playing.postValue(false);
            }
        }

        @Override
        public void onProgress(String text, int percentage) {

        }

        @Override
        public void onError(PlayerError error) {
            log.info("播放器发生异常");
            // Unlike the list view model, a player error only clears playing, with no message and
            // no release of the manager.
            playing.postValue(false);
        }

        @Override
        public void onResume() {
            log.info("恢复播放");
        }
    });
    SynthesizeCallback synthListener = new   SynthesizeCallback() {

        @Override
        public void onError(TtsError error, String voiceType, String text) {


            log.info("合成失败:"+error.getErrorCode()+"--"+error.getErrorMessage());
            if (error.getResponse() != null) log.info("合成失败:"+error.getResponse().getCode()+" msg:"+error.getResponse().getData()
                    +" "+error.getResponse().getMsg());

            // Only the playing flag is cleared; segments and the manager stay as they are until
            // the next call stops them.
            playing.postValue(false);



        }

        @Override
        public void onSuccess(AuthResult audioResult) {
            log.info("离线合成，暂无这种场景");

        }

        @Override
        public void onAudioData(byte[] bytes, String utteranceId, String text, int sampleRate) {
            // The speaking flag read here is the one in effect when the chunk arrives, not when
            // its segment was submitted.
            if(player == null){
                log.info("没有合适的播放器，无法开始播放");
            }  else if(speaking) {
                log.info("播放：" + text);
                player.play(bytes, text, utteranceId);
            } else {
                // The next segment is requested only after this chunk is written, so at most one
                // segment is in flight and the file grows in segment order.
                saveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        /** 将文件追加到文件末尾 **/
                        try {

                            log.info("保存'"+text+"',  到："+ saveFile.getName());
                            // Without an existing target file the chunk is dropped, no further
                            // segment is requested and the run ends with a message.
                            if(saveFile == null || !saveFile.exists()) {
                                log.info("保存目标文件:" + saveFile.getName() + " 不存在");
                                stringData.postValue("保存失败");
                                playing.postValue(false);
                                return;
                            }
                            try (OutputStream out = new FileOutputStream(saveFile, true)) {
                                out.write(bytes);
                                out.flush();
                            }

                        } catch (Exception e) {
                            // A failed write ends the chain, because no further segment is
                            // requested, and the run ends with a message.
                            stringData.postValue("保存失败");
                            playing.postValue(false);
                            return;
                        }
                        // The main thread changes segments and the manager under the same lock; a
                        // manager released by stop ends the chain.
                        synchronized (TtsServiceViewModel.this) {
                            // A null manager or a rejected segment leaves the chain stopped
                            // without a message.
                            if (segments.size() > 0) {
                                if (synthesizer != null && synthesizer.synthesize(segments.get(0), doneCount.toString()) == null){
                                        doneCount++;
                                        segments.remove(0);
                                }

                            } else {
                                // With no segment left, the finished file is handed to the share
                                // flow and the run ends.
                                FileShare.shareFile(BaseApplication.getInstance(), saveFile);
                                log.info("保存完成");
                                playing.postValue(false);
                            }
                        }
                    }
                });

            }
        }
    };

    /**
     * Submits up to getQueueSize() - 1 segments before playback; with a queue size of 3 that is
     * two. The first rejection only stops preloading, and the remaining segments are requested
     * from onNext.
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
                    break;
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
        String url = AppConfigManager.getInstance().getSpeechConfig().getTts().getServerUrl();
        String type = AppConfigManager.getInstance().getSpeechConfig().getTts().getVoiceType();
        String appId = AppConfigManager.getInstance().getSpeechConfig().getTts().getAppId();
        synthesizer.setServerUrl(url);
        synthesizer.setVoiceName(type);
        synthesizer.setAppId(appId);
        synthesizer.init(BaseApplication.getInstance(), SynthesisMode.ONLINE,synthListener);
    }

    /**
     * Runs after a passed preflight check. voiceParams must not be null, as getVoice is called on
     * it. The voice is recorded for synthesize's next comparison, and playback starts through
     * preload.
     */
    private synchronized void startSynthesis(String content, VoiceParams voiceParams) {
        initSynthesizer(voiceParams);
        /* 分割文本 */
        this.voiceId = voiceParams.getVoice();
        segments.addAll(TextSplitter.splitText(content));
        log.info("分割完成:"+segments.size());

        playing.postValue(true);
        preload();

    }

    /** 播放文本 **/
    public synchronized void synthesize(String text, VoiceParams voiceParams) {


        // While a run is playing it is stopped first. With the same voice as the last run the call
        // ends there; with another voice, or as soon as the previous run has ended, the new text
        // is started.
        if (playing.getValue() != null && playing.getValue()) {
            stop();
            if (voiceParams.getVoice() == voiceId) {
                // 如果音色和上次一致，则取消本次播放
                return;
            }
        }
        // This always plays, and only the new text: segments an earlier run left are dropped.
        this.speaking = true;
        segments.clear();

        if(player != null) {
            player.stop();
        }
        if (synthesizer != null) {
            synthesizer.cancel();
            TtsManager.release();
            synthesizer = null;
        }

        // A failed preflight check only shows its prompt; playing is not changed.
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                /** 合成音频 **/
                startSynthesis(text, voiceParams);
            }

            @Override
            public void onError(String prompt) {
                stringData.postValue(prompt);
            }
        });

    }

    public int getVoiceId() {
        return voiceId;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * Same teardown as stop, but playing is not posted, so observers keep the last value.
     */
    public synchronized void release(){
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
     * 合成文本，speaking 为 true 时播放，否则保存到文件
     * @param text 待转化文本
     */
    public synchronized void speak(String text, VoiceParams voiceParams, boolean speaking) {
        // Empty text is rejected before any state changes. speaking and segments are updated even
        // when the call then only stops the running job.
        log.info("tts:"+text+",  speak:"+speaking);
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage("请输入带转文字");
            return;
        }
        this.speaking = speaking;
        segments.clear();
        // A call while playing is true only stops playback and releases the manager; the next call
        // starts the new text.
        if(playing.getValue()){
            if(player != null) {
                player.stop();
            }
            if (synthesizer != null) {
                synthesizer.cancel();
                TtsManager.release();
                this.synthesizer = null;
            }
            return;
        }

        if(player != null) {
            player.stop();
        }
        if (synthesizer != null) {
            synthesizer.cancel();
            TtsManager.release();
            synthesizer = null;

        }
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                /** 合成音频 **/
                splitText(text, voiceParams, speaking);
            }

            @Override
            public void onError(String prompt) {
                stringData.postValue(prompt);
            }
        });


    }

    /**
     * In save mode the first segment is requested at once through prepareSaveFile and the rest
     * follow from onAudioData. In play mode preload fills the player's queue.
     */
    public synchronized void splitText(String text, VoiceParams voiceParams, boolean speaking) {
        initSynthesizer(voiceParams);

        segments.addAll(TextSplitter.splitText(text));
        log.info("分割完成:"+segments.size());

        playing.postValue(true);
        if(!speaking) {
            prepareSaveFile();
        } else {
            preload();
        }

    }

    /**
     * A new file is created for each save run and only the first segment is requested here. If it
     * is rejected, the run ends with playing false and no message.
     */
    private void prepareSaveFile() {
        saveFile = AudioFiles.newTtsFile(BaseApplication.getInstance());
        log.infoFormat("创建保存文件：%s", saveFile.getName());
        if(segments.size()>0){
            if(synthesizer.synthesize(segments.get(0), doneCount.toString()) == null){
                doneCount++;
                segments.remove(0);
            } else {
                log.info("预转化失败");
                playing.postValue(false);
            }
        }
    }


    /**
     * The executor is left alone, so a write already queued still runs after playing has been
     * posted as false.
     */
    public synchronized void stop() {

        if(player != null) {
            player.stop();
        }
        if (synthesizer != null) {
            synthesizer.cancel();
                TtsManager.release();
                this.synthesizer = null;
        }
        playing.postValue(false);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown lets queued writes finish but takes no new tasks.
        saveExecutor.shutdown();
    }

}
