/*
 * Holds a DialogTask given through setDialogTask; checkUpdate takes the version, app code, package
 * name, force flag and activity.
 */
package task;

import app.base.BaseActivity;

/**
 * Asks the update server whether a newer version exists and hands it to the DialogTask.
 */
public interface UpdateCheckTask {
    void setDialogTask(DialogTask dialogTask);

    void checkUpdate(String preVersion, String appCode, String pkgName, boolean isForce, BaseActivity activity);
}
