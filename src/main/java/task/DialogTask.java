/*
 * Two-step use: setDownloadTask wires in the downloader, then showDialog presents the given
 * response inside the activity.
 */
package task;

import app.base.BaseActivity;
import app.update.model.UpdateResponse;

/**
 * Shows the update dialog, which starts downloads through the given DownloadTask.
 */
public interface DialogTask {
    void setDownloadTask(DownloadTask downloadTask);

    void showDialog(UpdateResponse response, BaseActivity activity);
}
