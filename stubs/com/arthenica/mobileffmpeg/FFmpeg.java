// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): runs each command with the system's ffmpeg binary (Debian's /usr/bin/ffmpeg) through ProcessBuilder.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs ffmpeg commands given as argument arrays (without the leading "ffmpeg"). The exit code of
 * the process is the return code, and its console output is kept for
 * {@link Config#printLastCommandOutput(int)}.
 */
public class FFmpeg {

    private static final String SYSTEM_BINARY = "/usr/bin/ffmpeg";

    private static final AtomicLong executionIds = new AtomicLong(3000);

    private FFmpeg() {
    }

    /**
     * Runs the command and blocks until it ends.
     *
     * @return the exit code of ffmpeg; 0 is success
     */
    public static int execute(String[] arguments) {
        return run(arguments);
    }

    /**
     * Runs the command on a background thread and reports its exit code to the callback there.
     *
     * @return the id that is passed to the callback
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode = FFmpeg.run(arguments);
                if (callback != null) {
                    callback.apply(executionId, returnCode);
                }
            }
        }, "ffmpeg-" + executionId);
        worker.setDaemon(true);
        worker.start();
        return executionId;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        // mobile-ffmpeg runs its bundled native ffmpeg inside the app's process. This stub instead
        // starts an external binary: /usr/bin/ffmpeg when that file is executable, otherwise
        // whatever "ffmpeg" the PATH finds. If no binary can be started, the method returns 1 and
        // the IOException text becomes the last output.
        command.add(new File(SYSTEM_BINARY).canExecute() ? SYSTEM_BINARY : "ffmpeg");
        // There is no console to answer questions such as "overwrite?": ffmpeg must not wait on
        // standard input.
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        Process process = null;
        try {
            process = builder.start();
            process.getOutputStream().close();
            String output = readAll(process.getInputStream());
            int returnCode = process.waitFor();
            Config.setLastCommandOutput(output);
            return returnCode;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            Config.setLastCommandOutput("interrupted");
            return Config.RETURN_CODE_CANCEL;
        } catch (IOException e) {
            if (process != null) {
                process.destroy();
            }
            Config.setLastCommandOutput("cannot run ffmpeg: " + e.getMessage());
            return 1;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
