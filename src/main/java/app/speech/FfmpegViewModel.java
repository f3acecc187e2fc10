/*
 * Runs mobile-ffmpeg jobs on audio files: format conversion, band-pass filtering, cutting,
 * splitting into two and concatenation. Each result is written into the import directory from
 * AudioFiles. Every public method first checks its input and, on bad input, posts a message on
 * stringData and returns. Conversion, filtering, cutting and merging run asynchronously. Their
 * callbacks post to a per-operation LiveData only when ffmpeg returns success and the output file
 * exists. On cancel or failure they delete the partial output and post a message. split runs its
 * two commands in turn on a thread of its own. Output names carry an operation prefix, and all but
 * conversion also carry a timestamp from DateFormatter.
 */
package app.speech;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media2.AudioFiles;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.model.AudioFile;

import app.log.Logger;

import app.common.DateFormatter;
import app.util.ListUtils;

import java.io.File;
import java.util.List;

public class FfmpegViewModel extends BaseViewModel {
    Logger log = Logger.forTag("FFMpegViewModel");
    public MutableLiveData<File> convertedFile = new MutableLiveData<>();
    public MutableLiveData<File> mergedFile = new MutableLiveData<>();
    public MutableLiveData<Boolean> splitDone = new MutableLiveData<>();
    public MutableLiveData<Boolean> cutDone = new MutableLiveData<>();
    public MutableLiveData<Boolean> denoiseDone = new MutableLiveData<>();

    /**
     * format is used lowercased as the output extension, and for formats other than AMR, ffmpeg
     * picks the encoder from that extension.
     */
    public void convertFormat(File file, String format) {
        if (null == file || !file.exists()) {
            stringData.postValue("音频文件异常，无法转化");
            return;
        }
        // TextUtils.isEmpty is true for null and for "", so either value stops the job here with a
        // message.
        if (TextUtils.isEmpty(format)) {
            stringData.postValue("无法转化成格式:" + format);
            return;
        }
        File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
        String name = file.getName();
        String dst;
        // "song.wav" with format "MP3" becomes "转格式_song.mp3", and "song" becomes the same name.
        if (name.contains(".")) {
            // lastIndexOf keeps the inner dots of the name: "a.b.wav" gives the base "a.b".
            int lastDot = name.lastIndexOf(".");
            dst = "转格式_" + name.substring(0, lastDot) + "." + format.toLowerCase();
        } else {
            dst = "转格式_" + name + "." + format.toLowerCase();
        }

        File dstFile = new File(dir, dst);
        // AMR output is forced to 8 kHz mono at 12.2 kbit/s, the settings AMR-NB accepts. Other
        // formats let ffmpeg choose the encoder from the extension. -y replaces an earlier result
        // of the same name.
        boolean isAmr = format.toLowerCase().equals("amr");
        String[] args = isAmr
                ? new String[]{"-y", "-i", file.getAbsolutePath(), "-ar", "8000", "-ab", "12.2k", "-ac", "1", dstFile.getAbsolutePath()}
                : new String[]{"-y", "-i", file.getAbsolutePath(), dstFile.getAbsolutePath()};
        FFmpeg.executeAsync(args, new ExecuteCallback() {
            @Override
            public void apply(long executionId, final int returnCode) {
                // A success code alone is not enough; the output file must also exist before it is
                // posted.
                if (returnCode == Config.RETURN_CODE_SUCCESS) { // 成功
                    if (null == dstFile || !dstFile.exists()) {
                        log.info("音频转化格式失败");
                        stringData.postValue("转化失败");
                        FileUtils.deleteFile(dstFile);
                        return;
                    }
                    log.info("音频转化格式成功");
                    convertedFile.postValue(dstFile);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) { // 取消
                    log.info("音频转化格式 取消");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("转化已取消");
                } else { // 失败
                    log.info("音频转化格式失败");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("转化失败");
                    // Writes ffmpeg's output for the last command to logcat at INFO level for
                    // diagnosis.
                    Config.printLastCommandOutput(Log.INFO);
                }
            }
        });
    }

    /**
     * Keeps only the 200 to 3000 Hz band, written as a timestamped .MP3 whatever the input format.
     * A name with no dot is rejected before any work starts.
     */
    public void denoise(File file) {
        if (null == file || !file.exists()) {
            stringData.postValue("音频文件异常，无法降噪");
            return;
        }
        String dst = null;
        String name = file.getName();
        if (name.contains(".")) {
            int lastDot = name.lastIndexOf(".");
            dst = "降噪_" + name.substring(0, lastDot) + "_" + DateFormatter.nowString() + ".MP3";
        } else {
            stringData.postValue("当前音频格式无法降噪");
            return;
        }
        File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
        File dstFile = new File(dir, dst);
        // Unlike conversion, no -y is passed; the timestamp in the name is what keeps outputs
        // apart.
        String[] cmd = new String[]{"-i", file.getAbsolutePath(), "-af", "highpass=f=200, lowpass=f=3000", dstFile.getAbsolutePath()};
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) { // 成功
                    if (null == dstFile || !dstFile.exists()) {
                        log.info("降噪失败");
                        stringData.postValue("降噪失败");
                        FileUtils.deleteFile(dstFile);
                        return;
                    }
                    log.info("降噪成功");
                    // Only true is posted; observers do not receive the output file.
                    denoiseDone.postValue(true);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) { // 取消
                    log.info("降噪 取消");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("降噪已取消");
                } else { // 失败
                    log.info("降噪失败");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("降噪失败");
                    Config.printLastCommandOutput(Log.INFO);
                }
            }
        });
    }

    /**
     * 剪切音频文件
     *
     * @param file
     * @param fromTime    起始点
     * @param fromTimeInM 起始毫秒
     * @param toTimeInM   结束毫秒
     */
    public void cut(File file, String fromTime, float fromTimeInM, float toTimeInM) {
        if (null == file || !file.exists()) {
            stringData.postValue("音频文件异常，无法分割");
            return;
        }
        // Start must be at least 0 and strictly before the end. For example, 2000 to 2000 ms is
        // rejected.
        if (fromTimeInM < 0 || fromTimeInM >= toTimeInM) {
            stringData.postValue("间距太短，无法分割");
            return;
        }
        String dst = null;
        String name = file.getName();

        if (name.contains(".")) {
            int lastDot = name.lastIndexOf(".");
            dst = "剪切_" + name.substring(0, lastDot) + "_" + DateFormatter.nowString() + ".MP3";
        } else {
            stringData.postValue("当前音频格式无法分割");
            return;
        }
        File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
        File dstFile = new File(dir, dst);

        float periodInM = toTimeInM - fromTimeInM;
        // Start and length both come from the millisecond floats (fromTime is the whole-second
        // label). For example, 1500 to 4000 ms gives "-ss 1.5 -t 2.5".
        String[] cmd = new String[]{"-i", file.getAbsolutePath(), "-ss", String.valueOf((double) fromTimeInM / 1000), "-t", String.valueOf((double) periodInM / 1000), dstFile.getAbsolutePath()};
        // -ss comes after -i, so it acts as an output option, and ffmpeg decodes from the start of
        // the input up to that point.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) { // 成功
                    if (null == dstFile || !dstFile.exists()) {
                        log.info("剪切失败");
                        stringData.postValue("剪切失败");
                        FileUtils.deleteFile(dstFile);
                        return;
                    }
                    log.info("剪切成功");
                    cutDone.postValue(true);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) { // 取消
                    log.info("剪切 取消");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("剪切已取消");
                } else { // 失败
                    log.info("剪切失败");
                    FileUtils.deleteFile(dstFile);
                    stringData.postValue("剪切失败");
                    Config.printLastCommandOutput(Log.INFO);
                }
            }
        });
    }

    /**
     * 分割音频文件成为两个
     *
     * @param file
     * @param splitTimeInMs 分割点
     */
    public void split(File file, int splitTimeInMs, String fromTime, final int max) {
        log.info("分割时间 " + splitTimeInMs + " " + fromTime + " ,max = " + max);
        if (null == file || !file.exists()) {
            stringData.postValue("音频文件异常，无法分割");
            return;
        }

        // Rejects a zero split point, an empty label, a max of zero or less, and a split point at
        // or beyond max. max is compared in the same unit as splitTimeInMs.
        if (splitTimeInMs == 0 || TextUtils.isEmpty(fromTime) || max <= 0 || splitTimeInMs >= (max)) {
            stringData.postValue("间距太短，无法分割");
            return;
        }
        // FFmpeg.execute blocks until its command ends, so both commands run in order on this
        // thread rather than on the caller's.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                String dst1 = null;
                String dst2 = null;
                String name = file.getName();
                if (name.contains(".")) {
                    int lastDot = name.lastIndexOf(".");
                    dst1 = "分割_" + name.substring(0, lastDot) + "_1_" + DateFormatter.nowString() + ".MP3";
                    // nowString() is called once for each name, so the two parts can carry
                    // different timestamps if the clock moves between the calls.
                    dst2 = "分割_" + name.substring(0, name.lastIndexOf(".")) + "_2_" + DateFormatter.nowString() + ".MP3";
                } else {
                    stringData.postValue("文件格式异常，无法分割");
                    return;
                }
                boolean success1 = false;
                boolean success2 = false;
                File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
                File f1 = new File(dir, dst1);
                File f2 = new File(dir, dst2);

                String[] cmd;
                // 从最开始一直到分割点
                double duration = ((double) splitTimeInMs) / ((double) 1000);
                // Part one runs from 0 for splitTimeInMs. For example, 2500 becomes "-t 2.5". Part
                // two runs from the same point ("-ss 2.5") to the end; fromTime is only the
                // whole-second label.
                cmd = new String[]{"-i", file.getAbsolutePath(), "-ss", "00:00:00", "-t", String.valueOf(duration), f1.getAbsolutePath()};
                // The return code is ignored; each part counts as done only if its output file
                // exists afterwards.
                FFmpeg.execute(cmd);
                // 从分割点开始剩下部分
                cmd = new String[]{"-i", file.getAbsolutePath(), "-ss", String.valueOf(duration), f2.getAbsolutePath()};

                FFmpeg.execute(cmd);
                success1 = f1.exists();
                success2 = f2.exists();
                if (!success1) {
                    FileUtils.deleteFile(f1);
                }
                if (!success2) {
                    FileUtils.deleteFile(f2);
                }
                // Posts true only when both parts exist, so one part can stay on disk when the
                // other failed.
                splitDone.postValue(success1 && success2);
                // The toast is shown whether or not the split succeeded.
                ToastUtils.showToastMessage("分割完成");
            }
        };
        t.start();
    }

    /**
     * 将files文件单独合成 某个文件
     *
     * @param files
     */
    public void merge(List<AudioFile> files) {

        // Posts a message when ListUtils reports no files, and runs no command.
        if (!ListUtils.isNotEmpty(files)) {
            stringData.postValue("尚未选中需要合并的文件");
        } else {
            File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
            String path = "合并_" + DateFormatter.nowString() + ".mp3";
            File dstFile = new File(dir, path);
            StringBuilder commandLine = new StringBuilder();
            // Builds ffmpeg's concat protocol input, such as "concat:/a.mp3|/b.mp3". Entries with
            // a missing file add neither a path nor a separator.
            for (int i = 0; i < files.size(); i++) {
                // The prefix is added even when no entry has a file, in which case the input
                // becomes just "concat:".
                if (i == 0) {
                    commandLine.append("concat:");
                }
                AudioFile audioFile = files.get(i);
                File file = audioFile.getFile();
                if (null != file && file.exists()) {
                    // A separator is added only once at least one path follows the prefix, so it
                    // never leads the list.
                    if (commandLine.length() > "concat:".length()) {
                        commandLine.append("|");
                    }
                    commandLine.append(file.getAbsolutePath());
                }
            }

            // The concat protocol reads the joined files as one input stream, and the .mp3 output
            // name makes ffmpeg encode the result as MP3.
            String[] args = new String[]{"-i", commandLine.toString(), dstFile.getAbsolutePath()};

            // The joined string is used only for logging; ffmpeg gets the array, so paths
            // containing spaces stay single arguments.
            String cmd = String.join(" ", args);
            log.infoFormat("合并-->\n   %s", cmd);
            FFmpeg.executeAsync(args, new ExecuteCallback() {
                @Override
                public void apply(long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) { // 成功
                        if (null == dstFile || !dstFile.exists()) {
                            log.info("合并失败");
                            stringData.postValue("合并失败");
                            FileUtils.deleteFile(dstFile);
                            return;
                        }
                        log.info("合并成功");
                        mergedFile.postValue(dstFile);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) { // 取消
                        log.info("合并 取消");
                        FileUtils.deleteFile(dstFile);
                        stringData.postValue("合并已取消");
                    } else { // 失败
                        log.info("合并失败");
                        FileUtils.deleteFile(dstFile);
                        stringData.postValue("合并失败");
                        Config.printLastCommandOutput(Log.INFO);
                    }
                }
            });
        }
    }
}
