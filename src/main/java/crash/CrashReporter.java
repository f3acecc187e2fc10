/*
 * init wraps the current default handler once: it stores it as previous and installs this instance
 * process-wide. When any thread dies uncaught, uncaughtException builds a timestamped report with
 * the thread name and stack trace, logs it and overwrites the crash file. It then always passes
 * the same thread and error on to previous, even if writing the report failed.
 */
package crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.Logger;

/**
 * Crash reporting kept on the device: an uncaught exception is logged and written to
 * files/crash/last_crash.txt, then handed to the handler that was installed before (which ends
 * the process as usual). Nothing is uploaded; the app key is only logged.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = Logger.getLogger("CrashReporter");
    /**
     * Set once by init, and also the guard against installing twice.
     */
    private static CrashReporter installed;

    private final File crashDir;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReporter(Context context, Thread.UncaughtExceptionHandler previous) {
        this.crashDir = new File(context.getFilesDir(), "crash");
        this.previous = previous;
    }

    /**
     * Installs the handler once; later calls only log.
     */
    public static synchronized void init(Context context, String appKey) {
        logger.info("crash reporter init, appKey={}", appKey);
        // A null context installs nothing, while the log line above still runs on every call.
        if (installed != null || context == null) {
            return;
        }
        // The application context is kept, so the handler holds no activity.
        installed = new CrashReporter(context.getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String report = time + " thread=" + thread.getName() + "\n" + trace;
            logger.error("uncaught exception: {}", report);
            // The directory is created on the first crash. If mkdirs fails, the file write is
            // skipped, but the chain call below still happens.
            if (crashDir.isDirectory() || crashDir.mkdirs()) {
                // The stream is opened without append, so each crash replaces the earlier report.
                try (FileOutputStream out = new FileOutputStream(new File(crashDir, "last_crash.txt"))) {
                    out.write(report.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable ignored) {
            // reporting must never hide the original crash
        }
        // With no earlier handler, nothing further runs after the report.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
