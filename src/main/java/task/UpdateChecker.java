package task;

/**
 * Receives the downloaded APK and installs it.
 */
public interface UpdateChecker extends DownloadCallback {
}
