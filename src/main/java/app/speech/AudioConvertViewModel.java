/*
 * Extracts the audio track of a video file into an MP3 in the app's import audio folder on a new
 * background thread, deletes the source video only when the output file exists, and posts either
 * the new File to audioFile or an error text to stringData; a static helper reports a file's name
 * and size to a repository on its own thread.
 */
package app.speech;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import app.media2.AudioFiles;
import app.media2.UserLabel;
import app.speech2.AsrRepository;

import java.io.File;

public class AudioConvertViewModel extends BaseViewModel {

    public MutableLiveData<File> audioFile=new MutableLiveData<>();

    public void convertToMp3(File videoFile) {
        Runnable convertTask = new Runnable() {
            @Override
            public void run() {
                File audioLibDir = AudioFiles.importAudioDir(BaseApplication.getInstance());
                String videoName = videoFile.getName();
                String audioName = "";
                if (videoName.contains(".")) {
                    // Keeps the fixed prefix and drops only the last extension, so "a.b.mp4" gives
                    // prefix + "a.b.mp3"; a name without a dot gets the prefix alone and no
                    // extension.
                    audioName = "转语音_" + videoName.substring(0, videoName.lastIndexOf(".")) + ".mp3";
                } else {
                    audioName = "转语音_";
                }

                File audioFileOut = new File(audioLibDir, audioName);
                // Clears an earlier result of the same name so FFmpeg does not meet an existing
                // output file and the later exists() check reflects only this run.
                if (audioFileOut.exists()) {
                    audioFileOut.delete();
                }
                // FFmpeg writes real MP3 data; a failed run leaves no file behind.
                if (FFmpeg.execute(new String[]{"-i", videoFile.getAbsolutePath(), "-vn", audioFileOut.getAbsolutePath()}) != Config.RETURN_CODE_SUCCESS) {
                    audioFileOut.delete();
                }
                // Existence of the output is the success test, and the source video is deleted
                // only on this path.
                if (audioFileOut.exists()) {
                    videoFile.delete();
                    audioFile.postValue(audioFileOut);
                } else {
                    stringData.postValue("转化失败");
                }


            }
        };
        Thread t = new Thread(convertTask);
        t.start();
    }


    //在后台线程把文件信息交给 repository
    public static void sendSpeechInfo(File file, AsrRepository repository){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Integer division gives whole mebibytes rounded down: 1,572,864 bytes gives 1,
                // and anything under 1,048,576 gives 0.
                long sizeMb = file.length() / 1024 / 1024;
                String info = "视频转语音\n" + UserLabel.build() + "\n" + file.getName() + "," +
                        sizeMb + "mb";
                repository.report(info);
            }
        }.start();
    }
}
