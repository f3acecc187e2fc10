/*
 * Shows the update dialog for a server response and hands it the download task set earlier, so the
 * dialog can start the download; setDownloadTask must run before showDialog, and a null response
 * shows nothing.
 */
package app.update;

import app.base.BaseActivity;

import app.update.ui.AppUpdateDialog;

import app.update.model.UpdateResponse;

import task.DialogTask;
import task.DownloadTask;

import app.log.Logger;
import app.log.LoggerFactory;

public class DialogTaskImpl implements DialogTask {

    static Logger LOG = LoggerFactory.getLogger("DialogTaskImpl");

    DownloadTask downloadTask;

    @Override
    public void setDownloadTask(DownloadTask downloadtask) {
        this.downloadTask = downloadtask;
    }

    /**
     * 根据 response 展示弹框样式
     */
    @Override
    public void showDialog(UpdateResponse info, BaseActivity activity) {
        if (info == null) {
            return;
        }
        // The dialog gets whatever downloadTask holds at this moment, so a task set later does not
        // reach an already shown dialog.
        AppUpdateDialog dialog = AppUpdateDialog.newInstance(info, downloadTask);
        dialog.show(activity.getSupportFragmentManager(), "update");
    }
}
