package update;

import app.base.BaseActivity;

import task.DialogTask;

import task.DownloadTask;

import task.UpdateChecker;

import task.UpdateCheckTask;

import app.log.Logger;

import app.log.LoggerFactory;

/**
 * Builds the app-update pipeline from UpdateFactory and starts it. The constructor links the
 * check, dialog, download and install steps, and checkUpdate hands its arguments to the check
 * task. A listener with found and no-update callbacks can be stored and read back; this class only
 * holds it.
 */
public class AppUpdateManager {
    private static volatile AppUpdateManager instance;
    Logger logger = LoggerFactory.getLogger("AppUpdate");

    UpdateChecker apkInstaller;
    DownloadTask downloadTask;
    DialogTask dialogTask;
    UpdateCheckTask checkTask;

    private AppUpdateManager() {
        // The installer is created first because the download task needs it as its callback.
        this.apkInstaller = UpdateFactory.createApkInstaller();
        this.downloadTask = UpdateFactory.createDownloadTask();
        this.dialogTask = UpdateFactory.createDialogTask();
        this.checkTask = UpdateFactory.createCheckTask();

        // Wires the chain checkTask to dialogTask to downloadTask to apkInstaller. checkUpdate enters
        // through checkTask.
        downloadTask.setCallback(apkInstaller);
        dialogTask.setDownloadTask(downloadTask);
        checkTask.setDialogTask(dialogTask);
    }

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(String versionName, String appCode, String loginName , boolean isForce, BaseActivity activity) {
        logger.info("checkUpdate");
        checkTask.checkUpdate(versionName, appCode, loginName, isForce, activity);
    }


    /**
     * Package-private and null until setUpdateListener is called, so getUpdateListener can return
     * null.
     */
    UpdateListener listener;

    public interface UpdateListener {
        void onUpdateFound(int state);
        void onNoUpdate(int state);
    }


    public UpdateListener getUpdateListener() {
        return listener;
    }

    /**
     * Returns this so setting the listener can be chained with checkUpdate.
     */
    public AppUpdateManager setUpdateListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }
}
