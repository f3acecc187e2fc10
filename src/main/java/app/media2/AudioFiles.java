/*
 * Builds the app-private folders and file paths for recordings, text-to-speech output, imported
 * media, audio taken from videos and cached audio text. Each folder getter creates its folder
 * under getFilesDir when it is missing, so callers can write to the returned path directly. Dated
 * names take the form date_index, with a prefix for recordings. The index is one past the highest
 * index already used that day, found by scanning the folder. audioTextFileName hashes the text
 * with MD5, so readAudioText and hasAudioText look up the same cache file for the same text.
 */
package app.media2;

import android.content.Context;
import android.text.TextUtils;

import app.base.BaseApplication;
import app.util.ConvertUtils;
import app.util.FileUtils;
import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class AudioFiles {

    /**
     * One formatter instance is shared by all the builders; SimpleDateFormat is not synchronized,
     * so calls from several threads need outside coordination.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * The file is created empty before it is returned. For example, if the folder holds
     * <day>_0.mp3 and <day>_2.mp3, the new name ends in _3.mp3.
     */
    public static File newTtsFile(Context context) {
        String date = dateFormat.format(Calendar.getInstance().getTime());
        int index = nextTtsIndex(context, date);
        String fname = date + "_" + index + ".mp3";
        File file = new File(ttsDir(context), fname);
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Unlike the TTS builder, this deletes any file with the chosen name and does not recreate it,
     * so the caller gets an unused path. The mp3 and wav recordings share one index sequence,
     * because nextRecordIndex strips both extensions.
     */
    public static File newRecordMp3File(Context context) {
        String date = dateFormat.format(Calendar.getInstance().getTime());
        int index = nextRecordIndex(context, date);
        String fname = "录音_" + date + "_" + index + ".mp3";
        File file = new File(recordSaveDir(context), fname);
        if(file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * The name is fixed, so every call returns the same path and each new temporary recording
     * overwrites the last one.
     */
    public static File tempMp3File(Context context) {
        return new File(recordTempDir(context), "temp.mp3");
    }

    public static File realTempPcmFile(Context context) {
        return new File(recordTempDir(context), "real_temp.pcm");
    }

    public static File newRecordWavFile(Context context) {
        String date = dateFormat.format(Calendar.getInstance().getTime());
        int index = nextRecordIndex(context, date);
        String fname = "录音_" + date + "_" + index + ".wav";
        File file = new File(recordSaveDir(context), fname);
        if(file.exists()) {
            file.delete();
        }
        return file;
    }

    public static File audioTextDir(Context context) {
        File dir = new File(context.getFilesDir(), "audio_text");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns null when nothing is cached for this text. Empty text maps to a random name, so in
     * practice it never finds a cached file.
     */
    public static String readAudioText(String text) {
        File file = new File(audioTextDir(BaseApplication.getInstance()), audioTextFileName(text));
        if(!file.exists()) {
            return null;
        }
        return FileUtils.readFileToString(file, "UTF-8");
    }

    public static boolean hasAudioText(String text) {
        File file = new File(audioTextDir(BaseApplication.getInstance()), audioTextFileName(text));
        return file.exists() ? true : false;
    }

    /**
     * The same text always hashes to the same name, which is what lets the cache files be found
     * again.
     */
    public static String audioTextFileName(String text) {
        if(TextUtils.isEmpty(text)) {
            return UUID.randomUUID().toString() + ".txt";
        }
        String md5 = Md5Utils.md5(text);
        return md5 + ".txt";
    }

    public static File importAudioDir(Context context) {
        File dir = new File(context.getFilesDir(), "import_audio");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File importVideoDir(Context context) {
        File dir = new File(context.getFilesDir(), "import_video");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File videoToAudioDir(Context context) {
        File videoDir = new File(context.getFilesDir(), "video_to_audio");
        if(!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir;
    }

    public static File ocrBitTempDir(Context context) {
        File tempDir = new File(context.getFilesDir(), "ocr_bit_temp");
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * Scans record_save for names whose second-to-last "_" part equals date. The last part, with
     * .mp3 or .wav removed, is read as the index. Names with fewer than three parts are skipped;
     * the 录音_ prefix gives recording names three parts. For example, 录音_D_0.wav and 录音_D_4.mp3
     * give 5, and an empty folder gives 0.
     */
    private static int nextRecordIndex(Context context, String date) {
        File dir = recordSaveDir(context);
        // recordSaveDir has already tried to create the folder, so this returns 0 only when mkdirs
        // did not succeed.
        if(!dir.exists()) {
            return 0;
        }
        int index = 0;
        String[] files = dir.list();
        if(files != null && files.length > 0) {
            for(String file : files) {
                if(TextUtils.isEmpty(file)) {
                    continue;
                }
                if(!file.contains("_")) {
                    continue;
                }
                String[] parts = file.split("_");
                if(parts == null || parts.length < 3) {
                    continue;
                }
                String indexPart = parts[parts.length - 1];
                String dayPart = parts[parts.length - 2];
                if(TextUtils.isEmpty(indexPart) || TextUtils.isEmpty(dayPart)) {
                    continue;
                }
                if(!dayPart.equals(date)) {
                    continue;
                }
                indexPart = indexPart.replace(".mp3", "");
                indexPart = indexPart.replace(".wav", "");
                // 0 is the fallback passed in for an index part that is not a number.
                int fileIndex = ConvertUtils.parseIntOrDefault(indexPart, 0);
                if(fileIndex >= index) {
                    index = fileIndex + 1;
                }
            }
        }
        return index;
    }

    public static File audioTxtShareDir(Context context) {
        File audioShareDir = new File(context.getFilesDir(), "audio_txt_share");
        if(!audioShareDir.exists()) {
            audioShareDir.mkdirs();
        }
        return audioShareDir;
    }

    public static File recordSaveDir(Context context) {
        File saveDir = new File(context.getFilesDir(), "record_save");
        if(!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir;
    }

    public static File recordTempDir(Context context) {
        File tempDir = new File(context.getFilesDir(), "record_temp");
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    public static File ttsDir(Context context) {
        File ttsDir = new File(context.getFilesDir(), "tts");
        if(!ttsDir.exists()) {
            ttsDir.mkdirs();
        }
        return ttsDir;
    }

    /**
     * Works like nextRecordIndex, but for the tts folder. Two parts are enough because TTS names
     * have no prefix, and only .mp3 is removed. For example, D_1.mp3 and D_5.mp3 give 6.
     */
    private static int nextTtsIndex(Context context, String date) {
        File dir = ttsDir(context);
        if(!dir.exists()) {
            return 0;
        }
        int index = 0;
        String[] files = dir.list();
        if(files != null && files.length > 0) {
            for(String file : files) {
                if(TextUtils.isEmpty(file)) {
                    continue;
                }
                if(!file.contains("_")) {
                    continue;
                }
                String[] parts = file.split("_");
                if(parts == null || parts.length < 2) {
                    continue;
                }
                String indexPart = parts[parts.length - 1];
                String dayPart = parts[parts.length - 2];
                if(TextUtils.isEmpty(indexPart) || TextUtils.isEmpty(dayPart)) {
                    continue;
                }
                if(!dayPart.equals(date)) {
                    continue;
                }
                indexPart = indexPart.replace(".mp3", "");
                int fileIndex = ConvertUtils.parseIntOrDefault(indexPart, 0);
                if(fileIndex >= index) {
                    index = fileIndex + 1;
                }
            }
        }
        return index;
    }

    /**
     * AudioConverter writes its output here, and the files stay as a cache keyed by video path.
     */
    public static File vidAudDir(Context context) {
        File vidAudDir = new File(context.getFilesDir(), "vid_aud");
        if(!vidAudDir.exists()) {
            vidAudDir.mkdirs();
        }
        return vidAudDir;
    }

}
