/*
 * Static helpers behind a noise reduction switch and a record button. The on/off choice lives in
 * DataStore under DENOISE_STATE, which toggleDenoise flips and refreshDenoiseIcon reads to pick
 * the icon. startRecordingWithPermission secures the microphone permission before toggleRecording
 * switches the SpeechViewModel between listening and stopped.
 */
package app.voice;

import android.Manifest;
import android.widget.ImageView;

import java.util.List;

import app.ids.DrawableIds;
import app.speech2.SpeechViewModel;
import app.util.DataStore;
import app.util.ToastUtils;

/**
 * 智能降噪辅助类
 * 负责：降噪开关逻辑、开始/停止录音、权限校验、图标状态刷新
 */
public class DenoiseHelper {

    /**
     * 切换降噪开关
     */
    public static void toggleDenoise(ImageView denoiseIcon) {
        // An unset key reads as true, so the first toggle switches noise reduction off.
        boolean currentState = DataStore.getBoolean("DENOISE_STATE", true);
        boolean newState = !currentState;
        // Saved before the toast and icon update, so a later refreshDenoiseIcon shows the same
        // state.
        DataStore.putBoolean("DENOISE_STATE", newState);

        ToastUtils.showToastMessage(newState ? "智能降噪已开启" : "智能降噪已关闭");
        denoiseIcon.setImageResource(newState ? DrawableIds.audio_common_denoise_on : DrawableIds.audio_common_denoise_off);
    }

    /**
     * 开始/停止录音逻辑
     */
    public static void toggleRecording(SpeechViewModel speechViewModel) {
        // A null view model makes the call do nothing.
        if (speechViewModel == null) return;
        // A null from recordingState.getValue() counts as not recording, so startListening is called.
        if (speechViewModel.recordingState.getValue() != null && speechViewModel.recordingState.getValue()) {
            speechViewModel.stopListening();
        } else {
            speechViewModel.startListening();
        }
    }

    /**
     * 检查录音权限，如果没有则请求，授权后切换录音状态
     */
    public static void startRecordingWithPermission(SpeechViewModel speechViewModel) {
        // When the permission is already granted the toggle runs at once; otherwise it runs only
        // from onGranted, and a denial just shows a toast and leaves recording unchanged.
        if (!com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            com.blankj.utilcode.util.PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                    .callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            toggleRecording(speechViewModel);
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            ToastUtils.showToastMessage("必须授权麦克风权限才能使用该功能");
                        }
                    })
                    .request();
        } else {
            toggleRecording(speechViewModel);
        }
    }

    /**
     * 更新降噪图标（根据当前状态）
     */
    public static void refreshDenoiseIcon(ImageView denoiseIcon) {
        boolean denoiseState = DataStore.getBoolean("DENOISE_STATE", true);
        denoiseIcon.setImageResource(denoiseState ? DrawableIds.audio_common_denoise_on : DrawableIds.audio_common_denoise_off);
    }
}
