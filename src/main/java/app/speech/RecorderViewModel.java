/*
 * Starts, pauses, resumes, discards or saves a voice recording after checking the microphone
 * permission. Each action calls the shared VoiceRecorder and the AudioRecorder timer together,
 * then posts recorder.getState() to state. The timer reports elapsed seconds through
 * onVolumeChanged, which posts them to elapsedSeconds. isRecording counts states 1 and 2 as
 * active, and a denied permission posts 0.
 */
package app.speech;

import android.Manifest;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media.VoiceRecorder;
import app.media2.AudioFiles;
import app.log.Logger;
import app.util.ToastUtils;
import app.voice.AudioRecorder;

import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.util.List;

/**
 * Drives the shared VoiceRecorder instance and a separate AudioRecorder used as the timer. state is
 * refreshed from recorder.getState() after each step.
 */
public class RecorderViewModel extends BaseViewModel implements AudioRecorder.AudioRecorderListener {

    static Logger log = Logger.getLogger("RecorderViewModel");
    public MutableLiveData<Integer> state;
    public MutableLiveData<Integer> elapsedSeconds;

    VoiceRecorder recorder;
    AudioRecorder timer;

    /**
     * The recorder starts before the timer, and state is read only after both, so the posted value
     * is the recorder's state after starting.
     */
    private void startRecording() {
        recorder.start();
        timer.start();
        state.postValue(recorder.getState());
    }

    /**
     * This is the AudioRecorderListener callback from timer, and its argument is posted as elapsed
     * seconds.
     */
    @Override
    public void onVolumeChanged(int seconds) {
        elapsedSeconds.postValue(seconds);
    }

    /**
     * Requests only RECORD_AUDIO. startRecording runs at once if the permission is already
     * granted, or from onGranted after the system prompt.
     */
    public void startRecordingWithPermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    startRecording();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    if (deniedForever != null && deniedForever.contains(Manifest.permission.RECORD_AUDIO) || denied != null && denied.contains(Manifest.permission.RECORD_AUDIO)) {
                        ToastUtils.showToastMessage("必须授权麦克风权限才能使用该功能");
                    } else if (deniedForever != null && deniedForever.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || denied != null && denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showToastMessage("必须授权SD卡权限才能使用该功能");
                    }
                    // Posts 0 after any denial, whichever toast was shown.
                    state.postValue(0);
                }
            }).request();
        } else {
            startRecording();
        }
    }

    public RecorderViewModel() {
        this.state = new MutableLiveData<>(0);
        this.elapsedSeconds = new MutableLiveData<>(0);
        recorder = VoiceRecorder.getInstance();
        timer = AudioRecorder.create(this);
    }

    /**
     * Returns true for recorder states 1 and 2; any other value, including 0, counts as not
     * recording.
     */
    public boolean isRecording() {
        return recorder.getState() == 1 || recorder.getState() == 2;
    }

    public void pauseRecording() {
        recorder.pause();
        timer.pause();
        log.info("暂停");
        state.postValue(recorder.getState());
    }

    public void resumeRecording() {
        recorder.resume();
        timer.start();
        log.info("继续");
        state.postValue(recorder.getState());
    }


    /**
     * Ends the recording, deletes the file it produced and resets the timer.
     */
    public void discardRecording() {
        File file = recorder.finish();
        timer.pause();
        if (file != null && file.exists()) {
            file.delete();
            log.info("释放：" + file.getName() + ",existed: " + file.exists());
        }
        timer.reset();
        state.postValue(recorder.getState());
    }

    /**
     * Deletes any file already at the new target path so it does not block the rename, then moves
     * the recording there. target is returned even when stopRecording gave no file or the rename
     * did not happen, so callers should check target.exists().
     */
    public File stopAndSave() {
        File file = recorder.stopRecording();
        timer.pause();
        File target = AudioFiles.newRecordMp3File(BaseApplication.getInstance());
        if (target.exists()) {
            target.delete();
        }
        if (file != null && file.exists()) {
            file.renameTo(target);
        }
        log.info("停止，保存为：" + target.getName() + " ,size:" + target.getTotalSpace() / 1000.0 + "kb");
        state.postValue(recorder.getState());
        return target;
    }

}
