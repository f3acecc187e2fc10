package update;

import app.base.BaseActivity;

import task.DialogTask;

import task.DownloadTask;

import task.UpdateChecker;

import task.UpdateCheckTask;

import app.log.Logger;

import app.log.LoggerFactory;

public class AppUpdateManager {
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed manager.
     */
    private static volatile AppUpdateManager instance;
    Logger logger = LoggerFactory.getLogger("AppUpdate");

    UpdateChecker checker;
    DownloadTask installer;
    DialogTask dispatcher;
    UpdateCheckTask updater;

    private AppUpdateManager() {
        this.checker = UpdateFactory.createChecker();
        this.installer = UpdateFactory.createInstaller();
        this.dispatcher = UpdateFactory.createDispatcher();
        this.updater = UpdateFactory.createDownloader();

        // Wires the chain updater to dispatcher to installer to checker. checkUpdate enters
        // through updater.
        installer.setCallback(checker);
        dispatcher.setDownloadTask(installer);
        updater.setDialogTask(dispatcher);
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

    public void checkUpdate(String versionName, String appCode, String loginName , boolean isForce, BaseActivity applicationContext) {
        logger.info("checkUpdate");
        updater.checkUpdate(versionName, appCode, loginName, isForce, applicationContext);
    }


    /**
     * Null until setUpdateListener is called; it is read back only through getUpdateListener.
     */
    UpdateListener listener;

    public interface UpdateListener {
        void onStateChanged(int state);
        void onProgress(int p);
        default void onUpdateFound(int state) { onStateChanged(state); }
        default void onNoUpdate(int p) { onProgress(p); }
    }


    public UpdateListener getUpdateListener() {
        return listener;
    }

    /**
     * Returns this so the call can be chained after getInstance().
     */
    public AppUpdateManager setUpdateListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }
}
