/*
 * Hands a downloaded APK to the system installer. It uses the activity as context, or the
 * application when there is none, turns the file into a Uri the installer can read, and starts an
 * ACTION_VIEW Intent. Every failure is logged and swallowed, so the caller never sees an
 * exception.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.log.Logger;
import app.log.LoggerFactory;
import app.update.model.UpdateResponse;
import task.UpdateChecker;

/**
 * Installs a downloaded update: opens the APK with the system installer, through the app's
 * FileProvider (authority packageName + ".SttFileProvider") on Android 7 and later. Serializable
 * because the download task that holds it travels in the update dialog's arguments.
 */
public class UpdateCheckerImpl implements UpdateChecker, Serializable {

    /**
     * The logger is static, so it is not part of the serialized state.
     */
    static Logger LOG = LoggerFactory.getLogger("UpdateCheckerImpl");

    @Override
    public void onDownloaded(File apk, UpdateResponse response, BaseActivity activity) {
        Context context = activity != null ? activity : BaseApplication.getInstance();
        if (apk == null || !apk.exists() || context == null) {
            LOG.info("install skipped: no apk or no context");
            return;
        }
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".SttFileProvider", apk);
            } else {
                uri = Uri.fromFile(apk);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed when the context is the application rather than an activity, and
            // the read grant lets the installer open the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("install apk failed", e);
        }
    }
}
