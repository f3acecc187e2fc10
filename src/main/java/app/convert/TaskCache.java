/*
 * Static helpers over DataStore, plus two pure functions. The three caches form a chain of
 * prefixed keys: a file's identity leads to its upload URL, the URL to a task id, and the task id
 * to its text, so each lookup uses the output of the previous one. Invalid input, such as a null
 * file, an empty URL or an empty result, is ignored when saving and gives null on lookup.
 */
package app.convert;

import android.text.TextUtils;

import java.io.File;

import app.util.DataStore;

/**
 * Remembers the steps of a conversion so a second convert of the same file skips work: the
 * uploaded URL of a file, the server task of a URL, and the finished text of a task (stored in
 * DataStore, so it survives restarts). A file is known by path, size and modification time, so an
 * edited file is uploaded again.
 */
public class TaskCache {

    private static final String URL_OF_FILE = "task_cache_url_";
    private static final String TASK_OF_URL = "task_cache_task_";
    private static final String RESULT_OF_TASK = "task_cache_result_";

    private static String fileKey(File file) {
        // Example: /a/b.m4a of 1200 bytes with modification time 5000 gives the prefix plus
        // /a/b.m4a|1200|5000. A change in size or time gives a new key, so the old URL is simply
        // not found.
        return URL_OF_FILE + file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
    }

    public static String getUrlByFile(File file) {
        if (file == null) {
            return null;
        }
        return DataStore.getString(fileKey(file), null);
    }

    public static void saveUrl(File file, String url) {
        if (file == null || TextUtils.isEmpty(url)) {
            return;
        }
        DataStore.putString(fileKey(file), url);
    }

    /**
     * The server task created for the URL, or null when there is none.
     */
    public static Long getTaskIdByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 0 is the default read back when nothing is stored, so a task id of 0 or below cannot be
        // cached and reads back as null.
        long id = DataStore.getLong(TASK_OF_URL + url, 0);
        return id > 0 ? id : null;
    }

    public static void saveTaskId(String url, Long taskId) {
        if (TextUtils.isEmpty(url) || taskId == null) {
            return;
        }
        DataStore.putLong(TASK_OF_URL + url, taskId);
    }

    /**
     * The finished text of the task, or null when it was not saved.
     */
    public static String getResultByTaskId(Long taskId) {
        if (taskId == null) {
            return null;
        }
        return DataStore.getString(RESULT_OF_TASK + taskId, null);
    }

    public static void saveResult(Long taskId, String result) {
        // Empty results are not stored, so such a task reads back as null.
        if (taskId == null || TextUtils.isEmpty(result)) {
            return;
        }
        DataStore.putString(RESULT_OF_TASK + taskId, result);
    }

    /**
     * Turns the recogniser's text into plain text: each line loses its leading time range such as
     * "[0:0.020,0:2.380]" and surrounding blanks, and empty lines are dropped. The second argument
     * is the caller's output setting (RecordToTextActivity passes the audio duration); the text
     * comes out the same for every value.
     */
    public static String formatResult(String result, int outputFormat) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Splits on LF or CRLF, so Windows line endings leave no stray carriage returns.
        for (String line : result.split("\\r?\\n")) {
            // Removes one bracketed block only at the start of a line, after optional blanks;
            // brackets later in the line stay. Example: "  [0:0.020,0:2.380] hello " becomes
            // "hello".
            String text = line.replaceFirst("^\\s*\\[[^\\]]*\\]", "").trim();
            if (text.isEmpty()) {
                continue;
            }
            // A separator is added only between kept lines, so the text never ends with a newline.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
        return sb.toString();
    }

    /**
     * Trial code of a conversion for the trial check: 200 for a video (type 3), 100 for audio and
     * recordings (image recognition uses 300, translation 400 and 500).
     */
    public static int buildTrialParam(int fileType) {
        // Every other type, unknown values included, falls to 100.
        return fileType == 3 ? 200 : 100;
    }
}
