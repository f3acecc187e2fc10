// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): the callback that an asynchronous run reports to.
package com.arthenica.mobileffmpeg;

/**
 * Called once on the background thread when an {@link FFmpeg#executeAsync} run ends.
 */
public interface ExecuteCallback {

    /**
     * @param executionId the id that executeAsync returned for this run
     * @param returnCode  the process exit code; {@link Config#RETURN_CODE_SUCCESS} on success
     */
    void apply(long executionId, int returnCode);
}
