/*
 * Drives speech recognition through an AAIClient and exposes its state as LiveData. startListening
 * first checks a volume-based quota and a preflight check; startRecognition then builds a new
 * client and starts recognition on a background thread. The state listener starts and stops the
 * local AudioRecorder. Through a single-thread executor, it also opens, appends to and closes a
 * temporary PCM file. Recognition callbacks combine finished sentences, finished segments and the
 * live slice into resultText. saveRecording later copies the PCM file to a WAV file and writes the
 * result text beside it.
 */
package app.speech2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.aai.AAIClient;

import java.io.DataOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.errors.AudioException;
import app.exception.ServerException;
import app.listener.RecognizerCallback;
import app.listener.RecognizerStateListener;
import app.log.Logger;
import app.media2.AudioFileUtil;
import app.media2.AudioFiles;
import app.preflight.PreflightChecker;
import app.recognizer.RecognizerConfig;
import app.recognizer.RecognizerRequest;
import app.recognizer.SliceResult;
import app.voice.AudioRecorder;
import app.config.AppConfigManager;
import app.source.AudioDataSource;
import app.user.session.UserSession;
import app.util.FileUtils;
import app.util.ToastUtils;

public class SpeechViewModel extends BaseViewModel implements AudioRecorder.AudioRecorderListener {
    private static Logger logger = Logger.getLogger("AAiService");

    /**
     * Passes autoInit to the constructor. Any requested class that is neither SpeechViewModel nor
     * one of its supertypes raises a RuntimeException.
     */
    public static class SpeechViewModelFactory implements ViewModelProvider.Factory {
        public SpeechViewModelFactory(boolean autoInit) {
            this.autoInit = autoInit;
        }
        private boolean autoInit;
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(SpeechViewModel.class)) {
                return (T) new SpeechViewModel(autoInit);
            }
            throw new RuntimeException("unknown class :" + modelClass.getName());
        }
    }

    AAIClient client;
    public MutableLiveData<Boolean> recordingState = new MutableLiveData<>();
    public MutableLiveData<String> resultText = new MutableLiveData<>();
    public MutableLiveData<Boolean> quotaExceeded = new MutableLiveData<>();
    public MutableLiveData<Integer> volumeLevel = new MutableLiveData<>(0);
    // The names VoiceTranslateActivity reads the same data by.
    public MutableLiveData<Boolean> timeOut = quotaExceeded;
    /**
     * Same object as volumeLevel, so observers of elapsedSeconds receive the volume values posted
     * there.
     */
    public MutableLiveData<Integer> elapsedSeconds = volumeLevel;

    /**
     * A single thread, so file tasks run in submission order: the open from onStart, each
     * onVoiceData write, the close from onStop and a later saveRecording copy never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Text of finished segments in the current recognition; reset at each onStart and replaced by
     * the full response in onSuccess.
     */
    StringBuilder resultBuffer = new StringBuilder();
    // 此缓存用于记录已经识别的语音识别文本
    StringBuilder partialText = new StringBuilder();

    /**
     * Created in a field initializer with this view model as its listener, so it exists before the
     * constructor body runs.
     */
    AudioRecorder recorder = AudioRecorder.create(this);
    File audioFile = null;
    DataOutputStream outputStream = null;

    boolean autoInit = true;

    private void createAudioFile() {
        // Deletes any leftover file so each view model starts with an empty PCM file. A failed
        // createNewFile is only printed, and audioFile stays set either way.
        audioFile = AudioFiles.realTempPcmFile(BaseApplication.getInstance());
        if (audioFile.exists()) {
            audioFile.delete();
        }
        try {
            audioFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认构造函数，直接调用autoInit=true
     */
    public SpeechViewModel() {
        this(true);
    }

    /**
     * @param autoInit 是否自动创建音频文件
     */
    public SpeechViewModel(boolean autoInit) {
        // With autoInit false no file is created, so nothing is recorded to disk and saveRecording
        // returns false; startListening instead clears the accumulated text on each start.
        if (autoInit) {
            createAudioFile();
        }
        this.autoInit = autoInit;
    }

    /**
     * Built once and reused for every startRecognition call.
     */
    final RecognizerRequest recognizerParams = new RecognizerRequest.RecognizerRequestBuilder()
            .audioSource(new AudioDataSource(true))
            .engineModelType("16k_zh")
            .filterDirty(0)
            .filterModal(0)
            .filterPunc(0)
            .convertNumMode(1)
            .needVad(1)
            .build();

    final RecognizerCallback recognizerListener = new RecognizerCallback() {
        @Override
        public void onFailure(RecognizerRequest request, AudioException clientException, ServerException serverException, String response) {
            logger.info("onFailure 识别出错 ");            // 请求失败
            logger.info("response:%s", response);
            logger.info("client exception:%s", (clientException != null ? clientException.getMessage() : "null"));
            logger.info("server exception:%s", (serverException != null ? serverException.getMessage() : "null"));
        }

        @Override
        public void onSuccess(RecognizerRequest request, String response) {
            logger.info("onSuccess：%s", response);
            // The full response replaces the segment buffer and is appended to partialText with a
            // newline; partialText alone is then shown.
            resultBuffer = new StringBuilder(response);
            partialText.append(response).append("\n");
            resultText.postValue(partialText.toString());
        }

        @Override
        public void onSliceSuccess(RecognizerRequest request, SliceResult slice, int seq) {
            if (slice.getCode() == 0) {
                String text = slice.getText();
                logger.info("onSliceSuccess:%s,text:%s", slice.getSliceId(), text);
                if (!TextUtils.isEmpty(text)) {
                    // Shows finished sentences, then finished segments, then the current slice.
                    // For example, partialText "Hi\n", resultBuffer "How are" and slice " you"
                    // display "Hi\nHow are you". Non-zero codes are only logged.
                    String showText = partialText.toString() + resultBuffer.toString() + text;
                    resultText.postValue(showText);
                }
            } else {
                logger.info("onSliceSuccess,code:%s", String.valueOf(slice.getCode()));
            }
        }

        @Override
        public void onSegmentSuccess(RecognizerRequest request, SliceResult slice, int seq) {
            if (slice.getCode() == 0) {
                String text = slice.getText();
                logger.info("onSegmentSuccess:%s,text:%s", slice.getSliceId(), text);
                if (!TextUtils.isEmpty(text)) {
                    // Finished segments accumulate here so later slices are shown after them.
                    resultBuffer.append(text);
                }
            } else {
                logger.info("onSegmentSuccess,code:%s", String.valueOf(slice.getCode()));
            }
        }
    };

    /**
     * Passed alongside the request on every start, with silent detection switched off.
     */
    final RecognizerConfig recognizerConfig = new RecognizerConfig.RecognizerConfigBuilder()
            .silentDetect(false)
            .timeout(5000)
            .sliceSize(80)
            .build();

    RecognizerStateListener stateListener = new RecognizerStateListener() {
        @Override
        public void onError(RecognizerRequest request, int errCode) {
            // 识别失败状态回调
        }

        @Override
        public void onStop(RecognizerRequest request) {           //识别结束
            // 识别结束状态回调
            recorder.stop();
            // The close task is queued behind any pending writes on the single-thread executor, so
            // earlier data is written before the stream closes.
            recordingState.postValue(false);
            logger.info("结束录音");
            if (outputStream != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        AudioFileUtil.close(outputStream);
                    }
                };
                executor.execute(runnable);
            }
        }

        @Override
        public void onVoiceData(final short[] data, final int size) {            //识别过程中返回的录音数据回调
            // Only voice data arriving while outputStream is non-null is queued; the task captures
            // the samples and their size.
            if (outputStream != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AudioFileUtil.writePcm(outputStream, data, size);
                        } catch (Exception e) {
                            logger.info("写入音频 失败:" + e);
                        }
                    }
                };
                executor.execute(runnable);
            }
        }

        @Override
        public void onStart(RecognizerRequest request) {
            // 做一些录音准备的操作，比如打开本地录音文件等。
            recorder.start();
            // Clearing resultBuffer keeps the new session's slices from showing the previous
            // session's segments. The stream is opened on the executor, so writes queued after it
            // find it open.
            resultBuffer = new StringBuilder();
            recordingState.postValue(true);
            if (audioFile != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        logger.info("开始录音:" + audioFile.getAbsolutePath());
                        outputStream = AudioFileUtil.openOutputStream(audioFile);
                    }
                };
                executor.execute(runnable);
            }
        }

        @Override
        public void onSilentDetected() {
            // 触发了静音检测事件
            logger.info("触发了静音检测事件");
        }
    };

    @Override
    public void onVolumeChanged(int volume) {
        // postValue lets this be called from any thread. For a non-VIP user, a volume of 60 or
        // more stops recognition and raises quotaExceeded, which timeOut observers also see; 59
        // only updates the level.
        volumeLevel.postValue(volume);
        if (volume >= 60 && !UserSession.getInstance().isVip()) {
            stopListening();
            quotaExceeded.postValue(true);
        }
    }

    public void releaseRecorder() {
        // Releases only the recorder; the AAIClient is released only when startRecognition
        // replaces it.
        recorder.release();
    }

    public boolean saveRecording(String text) {
        // Needs an existing PCM file and non-empty text, or a toast says there is nothing to save.
        // True is returned once the task is queued, before any file is written.
        if (audioFile != null && audioFile.exists() && !TextUtils.isEmpty(text)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs after any close queued earlier on the same executor. The text file
                    // takes its name from the WAV path via AudioFiles.audioTextFileName.
                    File wavFile = AudioFiles.newRecordWavFile(BaseApplication.getInstance());
                    if (wavFile.exists()) {
                        wavFile.delete();
                    }
                    AudioFileUtil.copy(audioFile, wavFile);
                    String name = AudioFiles.audioTextFileName(wavFile.getAbsolutePath());
                    File textFile = new File(AudioFiles.audioTextDir(BaseApplication.getInstance()), name);
                    FileUtils.writeStringToFile(textFile, text);
                }
            };
            executor.execute(runnable);
            return true;
        } else {
            ToastUtils.showToastMessage("没有保存的内容");
            return false;
        }
    }

    public void startListening() {
        // Uses the last value set on volumeLevel: a non-VIP user whose last volume was 60 or more
        // is refused before the preflight check runs.
        if (!UserSession.getInstance().isVip() && volumeLevel != null &&volumeLevel.getValue() != null && volumeLevel.getValue() >= 60) {
            quotaExceeded.postValue(true);
            return;
        }
        // With autoInit true, text from earlier sessions is kept; with false, it is cleared and an
        // empty string is posted.
        if (!autoInit) {
            partialText = new StringBuilder();
            resultText.postValue(partialText.toString());
        }
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onError(String errorMessage) {
                // Preflight errors go to stringData, and so also to errorData and errorMessage
                // observers.
                stringData.postValue(errorMessage);
            }

            @Override
            public void onSuccess() {
                startRecognition();
            }
        });
    }

    private void startRecognition() {
        // Credentials are read fresh on each start, and the previous client is released before a
        // replacement is built.
        String token = AppConfigManager.getInstance().getConfig().getSpeech().getToken();
        String secretId = AppConfigManager.getInstance().getConfig().getSpeech().getSecretId();
        String secretKey = AppConfigManager.getInstance().getConfig().getSpeech().getSecretKey();
        if (client != null) {
            client.release();
        }
        //腾讯云语音识别SDK 客户端
        client = new AAIClient(BaseApplication.getInstance(), 1251766698, 0,
                secretId, secretKey, token);
        logger.info("开始语音识别");
        // Recognition starts on a new thread, so the caller's thread is not held. The thread reads
        // client when it runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AAIClient current = client;
                if (current != null) {
                    current.startAudioRecognize(recognizerParams, recognizerListener, stateListener, recognizerConfig);
                }
            }
        }).start();
    }

    public void stopListening() {
        logger.info("停止语音识别");
        // Stopping also runs on its own thread and does nothing if no client has been created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AAIClient current = client;
                if (current != null) {
                    current.stopAudioRecognize();
                }
            }
        }).start();
    }
}
