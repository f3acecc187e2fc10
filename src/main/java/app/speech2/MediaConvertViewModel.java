/*
 * Converts a local media file to text and publishes the outcome through LiveData. convert takes
 * the shortest path the cached state allows. A bundled sample replays stored text, and a cached
 * task id goes straight to status polling. A cached upload URL goes straight to task creation;
 * otherwise non-VIP users must pass a trial check before uploading. Upload, task creation and
 * status queries each run only after PreflightChecker succeeds, and each step caches its output
 * (URL, task id, VIP result) so a repeat call can resume further along. Errors go to the inherited
 * stringData.
 */
package app.speech2;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import com.brivetro.asr.api.response.AsrApiResponse;
import com.brivetro.asr.api.response.AsrCreateTaskResponse;
import com.brivetro.asr.api.response.AsrQueryTaskResponse;

import java.io.File;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media2.AudioFiles;
import app.user.session.UserSession;
import app.util.DataStore;
import retrofit2.Call;
import app.config.AppConfigManager;
import app.api.ApiService;
import app.log.Logger;
import app.http.HttpClientHolder;
import app.upload.UploadManager;
import app.callback.ApiCallback;
import app.preflight.PreflightChecker;
import app.convert.TaskCache;

/**
 * <p>
 * 语音转化ViewModel
 */
public class MediaConvertViewModel extends BaseViewModel {

    static Logger log = Logger.getLogger("MediaConvertTextViewModel");

    /**
     * Codes compared against the status of a task query response; any other value is reported as
     * an unknown error.
     */
    public static class TaskStatus {
        public static int statusWaiting = 0;
        public static int statusRunning = 1;
        public static int statusSuccess = 2;
        public static int statusFailed = 3;
    }

    /**
     * resultText carries the final text. taskId receives the id of a task that is still waiting or
     * running, which can be passed back to queryTaskStatus. trialExpired receives false whenever a
     * non-VIP user may not start an upload.
     */
    public MutableLiveData<String> resultText = new MutableLiveData<>();
    public MutableLiveData<Long> taskId = new MutableLiveData<>();
    public MutableLiveData<Boolean> trialExpired = new MutableLiveData<>();

    /**
     * fileType is used only by the trial check, while outputFormat is carried through every later
     * step and applied when a finished result is formatted.
     */
    public void convert(File file, int fileType, int outputFormat) {

        log.debug("开始转化");

        if (file == null || !file.exists()) {
            stringData.postValue("文件不存在，或格式暂不支持");
            return;
        }

        String absFilePath = file.getAbsolutePath();
        String fileName = file.getName();
        // Samples are recognized only by file name; if no stored sample text exists, the call
        // falls through to the normal cache and upload path.
        if (("示例音频.mp3".equals(fileName) || "示例视频.mp4".equals(fileName)) && playSampleAudio()) {
            log.debug("直接post 示例结果");
            return;
        }

        // Cache order matters: a stored task id for the file's URL skips both upload and task
        // creation, and a URL without a task id skips only the upload. A task id that is null or
        // not above zero counts as absent.
        String cacheUrl = TaskCache.getUrlByFile(file);
        if (!TextUtils.isEmpty(cacheUrl)) {
            Long cacheTaskId = TaskCache.getTaskIdByUrl(cacheUrl);
            if (cacheTaskId != null && cacheTaskId > 0) {
                log.info("task存在，直接查询task状态");
                queryTaskStatus(cacheTaskId, outputFormat);
            } else {
                log.info("url存在，直接创建Task");
                createTask(cacheUrl, outputFormat);
            }
        } else {
            log.info("不存在历史记录，直接上传");
            //先查询试用接口是否可用
            checkTrialThenUpload(file, fileType, outputFormat);
        }
    }

    private String getCachedResult(Long taskId) {
        return TaskCache.getResultByTaskId(taskId);
    }

    /**
     * Reads the stored text of the audio sample, for the video sample as well, and returns true at
     * once when it is non-empty. The text is posted to resultText from a background thread after
     * about one second. With empty text, nothing is posted and false is returned.
     */
    private boolean playSampleAudio() {
        File dir = AudioFiles.importAudioDir(BaseApplication.getInstance());
        File testFile = new File(dir, "示例音频.mp3");
        String resultStr = AudioFiles.readAudioText(testFile.getAbsolutePath());

        if (!TextUtils.isEmpty(resultStr)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    resultText.postValue(resultStr);
                }
            };
            thread.start();
            return true;
        }
        return false;
    }

    /**
     * VIP users upload without any check. Non-VIP users need a stored oaid. Without one, or when
     * the server answer is not code 0 with data true, trialExpired gets false and nothing is
     * uploaded.
     */
    private void checkTrialThenUpload(File file, int fileType, int outputFormat) {
        boolean isVipTask = UserSession.getInstance().isVip();
        String oaid = DataStore.getString("stt_oaid", null);
        if (!isVipTask) {
            //只有非VIP，检查试用次数是否可用

            if (!TextUtils.isEmpty(oaid)) {
                log.info("查询试用接口");
                HttpClientHolder.create(ApiService.class)
                        .checkTrial(oaid, TaskCache.buildTrialParam(fileType))
                        .enqueue(new ApiCallback<AsrApiResponse<Boolean>>() {
                            @Override
                            public void onSuccess(AsrApiResponse<Boolean> response) {
                                if (response != null && response.getCode() == 0 && response.getData() != null && response.getData()) {
                                    log.info("可以试用，开始上传");
                                    uploadFile(file, outputFormat);
                                } else {
                                    log.info("不可试用 提示升级会员");
                                    trialExpired.postValue(false);
                                }
                            }

                            @Override
                            public void onError(Call<AsrApiResponse<Boolean>> call, boolean notFound) {
                                // The base ApiCallback runs first, and only a true notFound flag
                                // is turned into a trialExpired signal.
                                super.onError(call, notFound);
                                if (notFound) {
                                    trialExpired.postValue(false);
                                }
                            }
                        });
            } else {
                log.info("oaid 不存在，直接不可用");
                trialExpired.postValue(false);
            }
        } else {
            log.info("vip 直接上传");
            uploadFile(file, outputFormat);
        }


    }

    /**
     * The upload starts only after the preflight check succeeds. A preflight or upload error posts
     * a message and ends the flow. On success, the remote URL is stored against the file before
     * the task is created, so a later convert of the same file skips the upload.
     */
    private void uploadFile(File file, int outputFormat) {
        log.info("开始上传");
        UploadManager.UploadCallback callback = new UploadManager.UploadCallback() {
            @Override
            public void onSuccess(String remoteUrl) {
                TaskCache.saveUrl(file, remoteUrl);
                createTask(remoteUrl, outputFormat);
            }

            @Override
            public void onError(String message) {
                stringData.postValue("上传转化失败，请稍后再试");
            }
        };

        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                UploadManager.getInstance().upload(file.getName(), file.getAbsolutePath(), callback);
            }

            @Override
            public void onError(String error) {
                stringData.postValue("获取AccessToken 出错，请稍后再试");
            }
        });
    }

    /**
     * Credentials are read from AppConfigManager inside CreateTaskCallback, only once preflight
     * has succeeded.
     */
    private void createTask(String url, int outputFormat) {
        PreflightChecker.check(new CreateTaskCallback(this, url, outputFormat));
    }

    /**
     * A cached result, which is written only for VIP users, is posted immediately with no network
     * call. Otherwise a new thread waits about one second and then runs the preflight check whose
     * success sends the query. Every repeated call for a pending task adds this delay again.
     */
    public void queryTaskStatus(Long taskId, int outputFormat) {
        String cachedRes = getCachedResult(taskId);
        if (!TextUtils.isEmpty(cachedRes)) {
            resultText.postValue(cachedRes);
            return;
        }

        log.info("查询task状态，id：" + taskId);


        final PreflightChecker.PreflightCallback callback = new QueryTaskCallback(this, taskId, outputFormat);

        Thread queryTaskThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);   //休眠(毫秒)
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreflightChecker.check(callback);
            }
        };

        queryTaskThread.start();
    }

    /**
     * Sample files are skipped. The local flag is keyed by the trial count as a decimal string;
     * for example, count 2 uses key "2". The flag is set only after the server returns code 0 with
     * data above zero, so a failed save is sent again on the next call with the same count.
     */
    public void saveTrialRecord(int trialCount, String fileName) {
        log.info("" + fileName);
        if ("示例音频.mp3".equals(fileName) || "示例视频.mp4".equals(fileName)) {
            log.info("示例的试用次数不用保存");
            return;
        }

        String oaid = DataStore.getString("stt_oaid", null);

        if (!DataStore.getBoolean(String.valueOf(trialCount), false)) {
            HttpClientHolder.create(ApiService.class)
                    .saveTrial(oaid, trialCount)
                    .enqueue(new ApiCallback<AsrApiResponse<Integer>>() {
                        @Override
                        public void onSuccess(AsrApiResponse<Integer> response) {
                            log.info("保存试用信息:" + new Gson().toJson(response));

                            if (response != null && response.getCode() == 0 && response.getData() != null && response.getData() > 0) {
                                DataStore.putBoolean(String.valueOf(trialCount), true);
                            }
                        }
                    });
        } else {
            log.info("已经保存过，无需再次保存:" + trialCount);
        }

    }

    /**
     * Holds the view model, URL and output format until preflight succeeds. createTask is then
     * sent with the app key, app secret and token from the server auth config.
     */
    static class CreateTaskCallback implements PreflightChecker.PreflightCallback {

        final String url;
        final MediaConvertViewModel viewModel;
        final int outputFormat;

        CreateTaskCallback(MediaConvertViewModel viewModel, String url, int outputFormat) {
            this.viewModel = viewModel;
            this.url = url;
            this.outputFormat = outputFormat;
        }

        @Override
        public void onSuccess() {

            String accessToken = AppConfigManager.getInstance().getServer().getAuth().getToken();
            String appKey = AppConfigManager.getInstance().getServer().getAuth().getAppKey();
            String appSecret = AppConfigManager.getInstance().getServer().getAuth().getAppSecret();

            HttpClientHolder.create(ApiService.class)
                    .createTask(appKey, appSecret, accessToken, url)
                    .enqueue(new CreateTaskObserver(this));
        }

        @Override
        public void onError(String error) {
            viewModel.stringData.postValue("创建转化任务失败:" + error);
        }

        /**
         * Checks run in order: null response, non-zero code (the server message is shown), missing
         * payload, then missing task id. A valid task id is cached against the URL, and status
         * polling starts through queryTaskStatus.
         */
        static class CreateTaskObserver extends ApiCallback<AsrApiResponse<AsrCreateTaskResponse>> {
            final CreateTaskCallback callback;

            CreateTaskObserver(CreateTaskCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onSuccess(AsrApiResponse<AsrCreateTaskResponse> response) {
                if (response == null) {
                    callback.viewModel.stringData.postValue("网络连接出错，请稍后再试");
                    log.info("网络连接出错，请稍后再试");
                    return;
                }

                if (response.getCode() != 0) {
                    log.infoFormat("创建任务失败,msg:%s", response.getMsg());
                    callback.viewModel.stringData.postValue(response.getMsg());
                    return;
                }

                AsrCreateTaskResponse taskResponse = response.getData();
                if (taskResponse == null || taskResponse.getData() == null) {
                    callback.viewModel.stringData.postValue("服务器异常，请稍后再试");
                    log.info("服务器异常，请稍后再试");
                    return;
                }

                Long remoteTaskId = taskResponse.getData().getTaskId();
                if (remoteTaskId != null) {
                    // Saving the id before polling lets a later convert of the same file resume
                    // this task instead of creating a new one.
                    TaskCache.saveTaskId(callback.url, remoteTaskId);

                    callback.viewModel.queryTaskStatus(remoteTaskId, callback.outputFormat);
                } else {
                    callback.viewModel.stringData.postValue("任务Id不存在，请稍后再试");
                    log.info("任务Id不存在，请稍后再试");
                }
            }

            @Override
            public void onError(Call<AsrApiResponse<AsrCreateTaskResponse>> call, boolean failed) {
                super.onError(call, failed);
                // Only a true failed flag posts a network error message; other cases are left to
                // the base callback.
                if (failed) {
                    callback.viewModel.stringData.postValue("网络连接出错，请稍后再试");
                }
            }
        }

    }

    /**
     * Mirrors CreateTaskCallback, but sends the task id as a decimal string to the query endpoint.
     */
    static class QueryTaskCallback implements PreflightChecker.PreflightCallback {

        final Long taskId;
        final MediaConvertViewModel viewModel;
        final int outputFormat;

        QueryTaskCallback(MediaConvertViewModel viewModel, Long taskId, int outputFormat) {
            this.viewModel = viewModel;
            this.taskId = taskId;
            this.outputFormat = outputFormat;
        }

        @Override
        public void onSuccess() {
            String accessToken = AppConfigManager.getInstance().getServer().getAuth().getToken();
            String appKey = AppConfigManager.getInstance().getServer().getAuth().getAppKey();
            String appSecret = AppConfigManager.getInstance().getServer().getAuth().getAppSecret();


            HttpClientHolder.create(ApiService.class)
                    .queryTask(appKey, appSecret, accessToken, taskId + "")
                    .enqueue(new QueryTaskObserver(this));
        }

        @Override
        public void onError(String error) {
            viewModel.stringData.postValue("转化失败：" + error);
        }


        static class QueryTaskObserver extends ApiCallback<AsrApiResponse<AsrQueryTaskResponse>> {

            final QueryTaskCallback callback;

            QueryTaskObserver(QueryTaskCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onSuccess(AsrApiResponse<AsrQueryTaskResponse> response) {
                log.info("查询TaskStatus 结果:" + new Gson().toJson(response));

                if (response == null) {
                    callback.viewModel.stringData.postValue("网络连接出错，请稍后再试");
                    return;
                }

                if (response.getCode() != 0) {
                    callback.viewModel.stringData.postValue(response.getMsg());
                    return;
                }

                AsrQueryTaskResponse queryTaskResponse = response.getData();
                if (queryTaskResponse == null || queryTaskResponse.getData() == null) {
                    callback.viewModel.stringData.postValue("服务器异常，请稍后再试");
                    return;
                }

                AsrQueryTaskResponse.TaskResultData taskResultData = queryTaskResponse.getData();
                Integer taskStatus = taskResultData.getStatus();
                String originResultStr = taskResultData.getResult();

                String message = taskResultData.getErrorMsg();

                log.infoFormat("查询Task状态返回：%s, res:%s", String.valueOf(taskStatus), originResultStr);

                // On success, the raw result is formatted for the requested output format and
                // posted, and it is cached by task id only for VIP users. On failure, the server's
                // error text or a default text is posted. Waiting or running posts the task id
                // back without querying again, so polling continues only if queryTaskStatus is
                // called once more.
                if (taskStatus == TaskStatus.statusSuccess) {
                    String formattedResult = TaskCache.formatResult(originResultStr, callback.outputFormat);
                    callback.viewModel.resultText.postValue(formattedResult);
                    if (UserSession.getInstance().isVip()) {
                        TaskCache.saveResult(callback.taskId, formattedResult);
                    }
                } else if (taskStatus == TaskStatus.statusFailed) {
                    callback.viewModel.stringData.postValue(TextUtils.isEmpty(message) ? "转化失败，请稍后再试" : message);
                } else if (taskStatus == TaskStatus.statusWaiting || taskStatus == TaskStatus.statusRunning) {
                    callback.viewModel.taskId.postValue(callback.taskId);
                } else {
                    callback.viewModel.stringData.postValue("转化出现未知错误，请稍后再试");
                }
            }

            @Override
            public void onError(Call<AsrApiResponse<AsrQueryTaskResponse>> call, boolean failed) {
                super.onError(call, failed);
                if (failed) {
                    callback.viewModel.stringData.postValue("网络连接出错，请稍后再试");
                }
            }
        }
    }


}
