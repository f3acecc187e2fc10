package update;

import app.update.DialogTaskImpl;

import app.update.DownloadTaskImpl;

import app.update.UpdateCheckTaskImpl;

import app.update.UpdateCheckerImpl;

import task.DialogTask;

import task.DownloadTask;

import task.UpdateChecker;

import task.UpdateCheckTask;

/**
 * Supplies the concrete update steps that AppUpdateManager links together. Each call builds a new
 * object, except createDownloadTask, which returns DownloadTaskImpl's shared getInstance result.
 */
public class UpdateFactory {

    public static UpdateCheckTask createCheckTask() {
        return new UpdateCheckTaskImpl();
    }

    public static DialogTask createDialogTask() {
        return new DialogTaskImpl();
    }

    public static DownloadTask createDownloadTask() {
        return DownloadTaskImpl.getInstance();
    }

    public static UpdateChecker createApkInstaller() {
        return new UpdateCheckerImpl();
    }
}
