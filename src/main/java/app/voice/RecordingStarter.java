/*
 * Starts speech listening after making sure the RECORD_AUDIO permission is held, asking for it
 * when missing. Unlike DenoiseHelper.toggleRecording, it always calls startListening and never
 * stops an ongoing recording.
 */
package app.voice;

import android.Manifest;

import java.util.List;

import app.speech2.SpeechViewModel;
import app.util.ToastUtils;

public class RecordingStarter {

    /**
     * 检查录音权限并开始录音
     * @param speechViewModel ViewModel 实例
     */
    public static void startRecording(SpeechViewModel speechViewModel) {
        // If the permission is missing, startListening runs later from onGranted; a denial only
        // shows a toast.
        if (!com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            com.blankj.utilcode.util.PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                    .callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            speechViewModel.startListening();
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            ToastUtils.showToastMessage("必须授权麦克风权限才能使用该功能");
                        }
                    })
                    .request();
        } else {
            speechViewModel.startListening();
        }
    }
}
