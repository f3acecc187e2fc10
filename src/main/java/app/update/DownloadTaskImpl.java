/*
 * Downloads an update APK through one shared instance: startDownload runs download on a new
 * thread, which reuses an earlier file when its MD5 matches and otherwise streams the URL with
 * OkHttp into a temporary file, verifies its MD5 and renames it to the final APK. Progress
 * percentages go out as IntBox events on the default EventBus, and the finished file goes to the
 * callback set through setCallback. Every failure falls back to opening the download URL in a
 * browser. The apkFile and tempFile fields are shared state, rewritten by each download or
 * isApkDownloaded call.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.base.BaseActivity;
import app.base.BaseApplication;
import org.greenrobot.eventbus.EventBus;
import app.model.IntBox;

import app.update.model.UpdateResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import app.log.Logger;

import update.IoUtils;
import update.UpdateUtils;

import task.DownloadCallback;
import task.DownloadTask;

public class DownloadTaskImpl implements DownloadTask {
    static Logger LOG = Logger.getLogger("OKDownLoadTaskImpl");

    private static DownloadTaskImpl instance;
    private File apkFile;
    private File downloadDir;
    private File tempFile;
    private DownloadCallback callback;


    /**
     * Creates an appupdate folder under the app's external Downloads directory; every APK and temp
     * file must live inside it, as isInDownloadDir checks.
     */
    private DownloadTaskImpl() {
        File downloadsDir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloadDir = new File(downloadsDir, "appupdate");
        if (!downloadDir.exists())
            downloadDir.mkdirs();
    }

    /**
     * Compares canonical paths, which resolve .. segments, so a server file name cannot place
     * files outside downloadDir; the appended separator keeps a sibling such as appupdate2 from
     * passing the prefix test, and any IOException counts as outside.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = downloadDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hashes the whole file through UpdateUtils.md5 and compares it with the server MD5 ignoring
     * case; a null server MD5 or any exception gives false, and the stream is closed in every
     * case.
     */
    private boolean checkMd5(File file, UpdateResponse updateInfo) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            String fileMd5 = UpdateUtils.md5(in);
            LOG.debug("file md5 = %s", fileMd5);
            return fileMd5.equalsIgnoreCase(updateInfo.getMd5());
        } catch (Exception e) {
            LOG.warn("get MD5 fail= %s", e.getMessage());
        } finally {
            LOG.info("close fileinputStream for md5");
            IoUtils.close(in);
        }
        return false;
    }

    /**
     * 根据MD5校验是否满足条件
     *
     * @param apkFile    需要检查的文件
     * @param updateInfo 服务器传来的response
     * @return 如果文件存在，完整，返回true，否则返回 false
     */
    private boolean isApkFileValid(File apkFile, UpdateResponse updateInfo) {
        if (!apkFile.exists())
            return false;
        FileInputStream fis = null;
        try {
            // Reads the file in 1 KB blocks into an MD5 digest and compares the hex form with the
            // server value ignoring case; an unreadable file or a missing algorithm returns false.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(apkFile);
            byte[] dataBytes = new byte[1024];
            int nread = 0;
            boolean valid = false;
            while ((nread = fis.read(dataBytes)) != -1) {
                md5.update(dataBytes, 0, nread);
            }
            byte[] mdbytes = md5.digest();
            String hash = UpdateUtils.toHex(mdbytes);
            LOG.debug("已经下载的md5=%s", hash);
            valid = hash.equalsIgnoreCase(updateInfo.getMd5());
            if (valid) LOG.info("全量包已经下载的大小和请求的MD5一样");
            return valid;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.close(fis);
        }
    }

    /**
     * Runs on the startDownload thread up to enqueue; each early return clears downloading itself,
     * while after enqueue the OkHttp callbacks clear it.
     */
    private void download(final UpdateResponse updateInfo, final BaseActivity activity) {
        if (updateInfo == null) {
            LOG.info("下载异常，response 空");
            downloading = false;
            return;
        }
        LOG.info("开始下载");
        String apkName = updateInfo.getFileName();
        // The server file name picks both paths, e.g. app_v2 gives appupdate/app_v2.apk and
        // appupdate/app_v2.temp; a name with path segments leading outside is rejected just below.
        apkFile = new File(downloadDir, apkName + ".apk");
        tempFile = new File(downloadDir, apkName + ".temp");

        if (apkFile == null || !isInDownloadDir(apkFile) || !isInDownloadDir(tempFile)) {
            LOG.info("下载路径异常");
            downloading = false;
            return;
        }
        //检查
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        //先检查文件是否已经存在
        if (isApkFileValid(apkFile, updateInfo)) {
            LOG.debug("文件已经下载，直接安装,file=%s", apkFile.getAbsolutePath());
            EventBus.getDefault().post(new IntBox(100));
            downloading = false;
            callback.onDownloaded(apkFile, updateInfo, activity);
            return;
        }
        //清除所有下载
        if (apkFile.exists()) {
            IoUtils.delete(apkFile);
        }
        if (tempFile.exists()) {
            IoUtils.delete(tempFile);
        }
        OkHttpClient client = app.http.HttpClientHolder.getClient();
        Request request = new Request.Builder().url(updateInfo.getUrl()).build();
        // enqueue returns at once; the body is read on an OkHttp worker thread, so the starting
        // thread ends here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.info("download failed ：" + e);
                downloading = false;
                openInBrowser(updateInfo, activity);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long startTime = System.currentTimeMillis();
                LOG.info("download onResponse");
                byte[] buffer = new byte[5 * 1024];
                int len;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(tempFile);
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // E.g. 2,560,000 of 10,240,000 bytes gives 0.25 times 100, reported as 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // Without a content length (-1) there is no progress to report.
                        if (total > 0) {
                            notifyProgress(progress);
                        }
                    }
                    fos.flush();
                    LOG.info("download success");
                    // The rename happens only after verification, so apkFile ends up holding a
                    // verified download or nothing.
                    if (checkMd5(tempFile, updateInfo)) {
                        if (apkFile.exists()) {
                            IoUtils.delete(apkFile);
                        }
                        boolean success = tempFile.renameTo(apkFile);
                        if (success) {
                            LOG.info("download success file name:" + apkFile.getName());
                            callback.onDownloaded(apkFile, updateInfo, activity);
                            LOG.info("调用安装");
                        } else {
                            LOG.info("rename 出错");
                            openInBrowser(updateInfo, activity);
                        }
                    } else {
                        LOG.info("MD5 检测出错");
                        openInBrowser(updateInfo, activity);
                    }
                    long endTime = System.currentTimeMillis();
                    // Elapsed time is logged in whole seconds, truncated by integer division.
                    LOG.info("download time = " + (endTime - startTime) / 1000 + "秒");
                } catch (Exception e) {
                    LOG.info("download error e:" + e);
                    openInBrowser(updateInfo, activity);
                } finally {
                    // Clearing downloading in finally covers success, MD5 mismatch and exceptions
                    // alike.
                    downloading = false;
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Lazily creates the single instance; the lock is taken only while it is still null, and the
     * second check stops two racing threads from both constructing one.
     */
    public static DownloadTask getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskImpl.class) {
                if (instance == null) {
                    instance = new DownloadTaskImpl();
                }
            }
        }
        return instance;
    }

    /** A copy restored from the update dialog's saved arguments stands for the one live task. */
    private Object readResolve() {
        // Java serialization uses the returned object in place of the restored copy, so callers
        // always get the live instance; the copy's callback is adopted only when the live one has
        // none.
        DownloadTaskImpl live = (DownloadTaskImpl) getInstance();
        if (live.callback == null) {
            live.callback = callback;
        }
        return live;
    }

    private void openInBrowser(UpdateResponse updateInfo, BaseActivity activity) {
        if (updateInfo == null) {
            return;
        }
        final String downUrl = updateInfo.getUrl();
        String url = downUrl;
        if (!downUrl.contains("://")) {
            url = "http://" + downUrl;
        }
        Uri downLoadUri = Uri.parse(url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(downLoadUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.error("startActivity fail : com.android.browser.BrowserActivity" + e);
            try {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fallbackIntent.setData(downLoadUri);
                activity.startActivity(fallbackIntent);
            } catch (Exception eq) {
                LOG.info("startActivity fail : " + eq);
            }
        }
    }

    /**
     * Posts on the download thread, using the same IntBox type as the 100 sent for a reused file.
     */
    private void notifyProgress(int progress) {
        EventBus.getDefault().post(new IntBox(progress));
        LOG.info("download ===> " + progress + "%");
    }

    /**
     * Set by startDownload and cleared on every exit of a download attempt; read through
     * isDownloading.
     */
    private boolean downloading;

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    @Override
    public boolean isApkDownloaded(UpdateResponse updateInfo, BaseActivity activity) {
        if (updateInfo == null) {
            LOG.info("下载异常，response 空");
            return false;
        }
        LOG.info("开始下载");
        String apkName = updateInfo.getFileName();
        apkFile = new File(downloadDir, apkName + ".apk");
        tempFile = new File(downloadDir, apkName + ".temp");

        if (apkFile == null || !isInDownloadDir(apkFile) || !isInDownloadDir(tempFile)) {
            LOG.info("下载路径异常");
            return false;
        }
        //检查
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        //先检查文件是否已经存在
        return isApkFileValid(apkFile, updateInfo);
    }

    @Override
    public void startDownload(final UpdateResponse updateInfo, final BaseActivity activity) {
        new Thread() {
            @Override
            public void run() {
                try {
                    downloading = true;
                    download(updateInfo, activity);
                } catch (Exception e) {
                    downloading = false;
                    LOG.info("下载线程异常：" + e);
                    openInBrowser(updateInfo, activity);
                }
            }
        }.start();
    }
}
