/*
 * File utilities for imported media. They build a view Intent for a video, copy an AudioFile into
 * an import folder or the video-to-audio folder, and play a video with a toast fallback. Both copy
 * methods follow the same steps: check the source, pick and create the folder, copy under the same
 * file name, then report whether the destination now exists. playVideo relies on createViewIntent
 * for the Uri and the grant flags.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.model.AudioFile;
import app.media2.AudioFiles;
import app.util.FileUtils;
import app.util.ToastUtils;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 文件复制、类型分类、媒体 Intent 工具
 */
public class MediaFileHelper {

    /**
     * 视频播放 Intent
     */
    public static Intent createViewIntent(Context context, File file) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".SttFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // NEW_TASK allows starting from a non-activity context; with CLEAR_TASK, any existing task
        // for the target is cleared first.
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Gives the receiving player temporary read access to the content Uri.
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        videoIntent.setDataAndType(uri, "video/*");
        return videoIntent;
    }

    /**
     * 复制选择的文件到对应分类目录
     */
    public static boolean copyToTypedDir(AudioFile audioFile) {
        if (audioFile == null) {
            return false;
        }
        File f = audioFile.getFile();
        if (!f.exists()) {
            return false;
        }

        File dest = null;
        File dir = null;
        int type = audioFile.getType();
        // Type codes follow AudioHelper.createFileInfo: 2 is audio and 3 is video.
        if (type == 2) {
            dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
        } else if (type == 3) {
            dir = AudioFiles.importVideoDir(BaseApplication.getInstance());
        }
        // Other types (text, unknown) have no import folder.
        if (dir == null) {
            return false;
        }

        if (!dir.exists()) {
            // The mkdirs result is not checked; the return value below only looks at whether the
            // destination exists.
            dir.mkdirs();
        }
        // The file keeps its source name, so a same-named earlier import resolves to the same
        // destination path.
        dest = new File(dir, f.getName());

        try {
            FileUtils.copyFile(f, dest);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Success is judged only by dest.exists() after the attempt, since a copy error is caught
        // and printed above.
        return dest.exists();
    }

    /**
     * 复制文件到视频转音频目录
     */
    public static boolean copyToCacheDir(AudioFile audioFile) {
        if (audioFile == null) {
            return false;
        }
        File f = audioFile.getFile();
        if (!f.exists()) {
            return false;
        }

        File dest = null;
        // Unlike copyToTypedDir, every type goes to this one folder.
        File dir = AudioFiles.videoToAudioDir(BaseApplication.getInstance());

        if (!dir.exists()) {
            dir.mkdirs();
        }
        dest = new File(dir, f.getName());

        try {
            FileUtils.copyFile(f, dest);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dest.exists();
    }

    /**
     * 打开微信客服
     */
    public static void openWechatService(FragmentActivity activity) {
        CustomerServiceLauncher.openCustomerService(activity);
    }

    /**
     * 播放视频
     */
    public static void playVideo(Activity activity, File file) {
        // A null or missing file shows a toast instead of starting an activity.
        if (file != null && file.exists()) {
            Intent videoIntent = createViewIntent(activity, file);
            activity.startActivity(videoIntent);
            return;
        }
        ToastUtils.showToastMessage("无法播放该视频~");
    }
}
