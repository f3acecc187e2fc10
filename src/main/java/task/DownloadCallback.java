/*
 * Single callback that receives the APK file together with the response and activity it was
 * requested for.
 */
package task;

import java.io.File;

import app.base.BaseActivity;
import app.update.model.UpdateResponse;

/**
 * Told when the update APK is downloaded and verified.
 */
public interface DownloadCallback {
    void onDownloaded(File apk, UpdateResponse response, BaseActivity activity);
}
