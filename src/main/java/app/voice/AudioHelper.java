/*
 * Static helpers for an audio detail screen. They toggle playback through the shared view model,
 * pick a speed icon, open the product screen and show a save toast. createFileInfo turns a picked
 * Uri into an AudioFile: it resolves a local path, checks that the file exists, classifies the
 * file by MIME type and fills the builder. No state is kept between calls.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brivetro.stt.activitys.ProductActivity;
import app.common.DateFormatter;
import app.ids.DrawableIds;
import app.model.AudioFile;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.speech.RecordToTextViewModel;

import java.io.File;

/**
 * 音频详情页辅助工具：播放/暂停、速度显示、跳转商品页
 */
public class AudioHelper {

    /**
     * 播放或继续播放
     */
    public static void playOrResume(RecordToTextViewModel viewModel, AudioFile file) {
        // A null LiveData value counts as not playing, so that case falls through to play.
        if (viewModel.playing.getValue() != null && viewModel.playing.getValue()) {
            viewModel.pause();
        } else {
            viewModel.play(file.getFile());
        }
    }

    /**
     * 获取播放速度对应的资源图标
     */
    public static int speedToResId(float speed) {
        int playDrawable;
        // Each listed speed maps to its own icon, and these float literals are exact binary
        // values, so == matches them directly.
        if (speed == 0.5f) {
            playDrawable = DrawableIds.audio_detail_play_speed_1;
        } else if (speed == 0.75f) {
            playDrawable = DrawableIds.audio_detail_play_speed_2;
        } else if (speed == 1f) {
            playDrawable = DrawableIds.audio_detail_play_speed_3;
        } else if (speed == 1.25f) {
            playDrawable = DrawableIds.audio_detail_play_speed_4;
        } else if (speed == 1.5f) {
            playDrawable = DrawableIds.audio_detail_play_speed_5;
        } else if (speed == 1.75f) {
            playDrawable = DrawableIds.audio_detail_play_speed_6;
        } else {
            // Any unlisted speed, e.g. 2f or 1.1f, gets the same icon as 1f.
            playDrawable = DrawableIds.audio_detail_play_speed_3;
        }
        return playDrawable;
    }

    /**
     * 跳转商品页
     */
    public static void openProduct(Activity activity) {
        ProductActivity.start(activity);
    }

    /**
     * 显示保存提示
     */
    public static void showSaveToast() {
        ToastUtils.showToastMessage("保存");
    }

    /**
     * 从 Uri 创建 AudioFile 对象
     */
    public static AudioFile createFileInfo(Context context, Uri data, String intentType) {
        // Each failed check returns null instead of throwing, so callers must handle a null
        // AudioFile.
        if (context == null || data == null) return null;
        File file = null;
        // 处理文件URI
        String path = FileUtils.getFilePathFromUri(context, data);
        // An empty path means the Uri could not be mapped to a local file.
        if (TextUtils.isEmpty(path)) return null;
        file = new File(path);
        if (!file.exists()) return null;
        String mimeType = context.getContentResolver().getType(data);
        // A file:// Uri has no type in the resolver: the type the sending app put on the intent decides.
        if (mimeType == null) mimeType = intentType;
        // With no type from either the resolver or the intent, the file is rejected.
        if (mimeType == null) return null;
        // 0 其他，2 音频，3 视频，4 文本
        int type = 0;
        // Video and audio match by prefix only, so "audio/mpeg" gives 2. Text needs exactly
        // "text/plain", so "text/html" stays 0.
        if (mimeType.startsWith("video")) {
            type = 3;
        } else if (mimeType.startsWith("audio")) {
            type = 2;
        } else if (mimeType.equals("text/plain")) {
            type = 4;
        }
        long fileSize = file.length();
        // The last-modified time is used as createTime and is also formatted for the date text.
        long createTime = file.lastModified();
        return new AudioFile.Builder()
            .createTime(createTime)
            .file(file)
            .extra(null)
            .dateText(DateFormatter.format(createTime))
            .sizeText(FileUtils.formatFileSize(fileSize))
            .type(type)
            .name(file.getName())
            .build();
    }
}
