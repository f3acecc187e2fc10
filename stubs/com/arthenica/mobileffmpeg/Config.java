// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): return codes and the output of the last run.
package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Return codes of {@link FFmpeg} runs and the console output of the most recent run.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    /** ffmpeg exits with 255 when it is interrupted. */
    public static final int RETURN_CODE_CANCEL = 255;

    static final String TAG = "mobile-ffmpeg";

    private static volatile String lastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output == null ? "" : output;
    }

    /**
     * Writes the output of the last finished run to logcat at the given priority (e.g. Log.INFO).
     */
    public static void printLastCommandOutput(int logPriority) {
        String output = lastCommandOutput;
        // logcat cuts long entries, so the output goes out in slices
        final int slice = 4000;
        for (int start = 0; start < output.length(); start += slice) {
            Log.println(logPriority, TAG, output.substring(start, Math.min(output.length(), start + slice)));
        }
    }
}
