/*
 * Implementations report their state through isApkDownloaded and isDownloading, take a callback,
 * and start a download for a response in an activity.
 */
package task;

import java.io.Serializable;

import app.base.BaseActivity;
import app.update.model.UpdateResponse;

/**
 * Downloads the update APK. Serializable because the update dialog keeps it in its arguments.
 */
public interface DownloadTask extends Serializable {
    boolean isApkDownloaded(UpdateResponse response, BaseActivity activity);

    /**
     * Forwards to isApkDownloaded, so implementations only have to supply that method.
     */
    default boolean isDownloaded(UpdateResponse response, BaseActivity activity) {
        return isApkDownloaded(response, activity);
    }

    boolean isDownloading();

    void setCallback(DownloadCallback callback);

    void startDownload(UpdateResponse response, BaseActivity activity);
}
