/*
 * Turns a Bitmap into recognised text through a chain of asynchronous steps: the bitmap is saved
 * as a PNG on a single-thread executor, access is gated by VIP status or a server trial check, the
 * file is uploaded, and the returned URL is sent to the image recognition endpoint. The upload and
 * the recognition call each run only after PreflightChecker.check succeeds. The joined result
 * lands in recognizedText, user-facing errors in stringData, and a 1 in integerData when a non-VIP
 * user may not use the feature. The executor is shut down in onCleared.
 */
package app.speech;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.media2.AudioFiles;
import app.user.session.UserSession;
import app.util.DataStore;
import app.util.FileUtils;

import com.brivetro.asr.api.response.AsrApiResponse;

import retrofit2.Call;
import app.config.AppConfigManager;
import api.SpeechApi;
import recognition.RecognizeResult;
import app.log.Logger;
import app.util.ListUtils;
import app.http.HttpClientHolder;
import app.upload.UploadManager;
import app.callback.ApiCallback;
import app.preflight.PreflightChecker;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageRecognizeViewModel extends BaseViewModel {


    private Logger logger= Logger.getLogger("ScartCropImageViewModel");
    public MutableLiveData<String> recognizedText=new MutableLiveData<>();
    /**
     * Single worker, so bitmaps passed to recognizeBitmap are saved one at a time in call order;
     * once onCleared has shut it down, further execute calls throw RejectedExecutionException.
     */
    public ExecutorService executor= Executors.newSingleThreadExecutor();

    private void recognizeUploadedImage(String imageUrl) {

        // An empty URL ends the chain with the same message used for a failed preflight check.
        if (TextUtils.isEmpty(imageUrl)) {
            stringData.postValue("获取AccessToken 出错，请稍后再试");
            return;
        }

        String appKey = AppConfigManager.getInstance().getConfig().getCredentials().getAppKey();
        String accessKey = AppConfigManager.getInstance().getConfig().getCredentials().getAccessKey();
        String secretKey = AppConfigManager.getInstance().getConfig().getCredentials().getSecretKey();

        HttpClientHolder.create(SpeechApi.class).recognizeImage(accessKey, secretKey, appKey, imageUrl)
                .enqueue(new ApiCallback<AsrApiResponse<RecognizeResult>>() {
                    @Override
                    public void onError(Call<AsrApiResponse<RecognizeResult>> call, boolean isNetworkError) {
                        // 处理错误
                        super.onError(call, isNetworkError);
                        // Only network errors post a message here; for other failures this
                        // override posts nothing.
                        if (isNetworkError) {
                            stringData.postValue("识别失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(AsrApiResponse<RecognizeResult> response) {
                        // 处理成功
                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            // A null body, a non-zero code or missing data counts as failure; the
                            // server's msg is shown when present, otherwise a fixed fallback text.
                            String msg = response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : "识别失败，请稍后再试";
                            stringData.postValue(msg);
                        } else {
                            //识别结果
                            List<String> words = response.getData().getWords();
                            StringBuilder resText = new StringBuilder();
                            // Words are joined with line breaks and no trailing one, so ["A","B"]
                            // gives A, a line break, then B; an empty or null list posts an empty
                            // string.
                            if (ListUtils.isNotEmpty(words)) {
                                for (int i = 0; i < words.size(); i++) {
                                    resText.append(words.get(i));
                                    if (i != words.size() - 1) {
                                        resText.append("\n");
                                    }
                                }

                            }
                            recognizedText.postValue(resText.toString());

                        }
                    }
                });


    }

    private void checkVipAndUpload(File file) {
        //判断是否vip,不是vip去判断是否有eid
        boolean isVip = UserSession.getInstance().isVip();
        // The trial check is keyed on the id stored under "stt_oaid"; without it a non-VIP user is
        // refused at once with a 1 on integerData.
        String eid = DataStore.getString("stt_oaid", null);


        if (!isVip) {
            if (!TextUtils.isEmpty(eid)) {
                logger.info("查询试用接口");
                // Sends the eid and 300 to the trial endpoint; the request only starts here, and
                // its answer arrives in the callback below.
                HttpClientHolder.create(SpeechApi.class).checkTrial(eid, 300)
                        .enqueue(new ApiCallback<AsrApiResponse<Boolean>>() {
                            @Override
                            public void onError(Call<AsrApiResponse<Boolean>> call, boolean isNetworkError) {
                                // 处理错误
                                super.onError(call, isNetworkError);
                                if (isNetworkError) {
                                    stringData.postValue("访问网络失败，请稍后再试");

                                }
                            }

                            @Override
                            public void onSuccess(AsrApiResponse<Boolean> response) {
                                // Only code 0 with data exactly true lets the upload proceed; a
                                // null body, another code or false posts 1 to integerData.
                                if (response != null && response.getCode() == 0 && response.getData() != null && response.getData()) {
                                    logger.info("可以试用，开始上传");
                                    uploadAndRecognize(file);
                                } else {
                                    logger.info("不可试用 提示升级会员");
                                    integerData.postValue(1);
                                }

                            }
                        });
            } else {
                //无eid
                integerData.postValue(1);
            }

        } else {
            //直接上传
            uploadAndRecognize(file);
        }
    }

    private void uploadAndRecognize(File file) {
        // Runs after the upload finishes: before recognition the preflight check is run again, so
        // the recognition call follows its own successful check.
        UploadManager.UploadCallback callback = new UploadManager.UploadCallback() {
            @Override
            public void onError(String error) {
                stringData.postValue("上传转化失败，请稍后再试");
            }

            @Override
            public void onSuccess(String url) {

                PreflightChecker.check(new PreflightChecker.PreflightCallback() {
                    @Override
                    public void onSuccess() {
                        recognizeUploadedImage(url);
                    }

                    @Override
                    public void onError(String message) {
                        stringData.postValue("获取AccessToken 出错，请稍后再试");
                    }
                });

            }
        };
        // The upload itself starts only after a successful check; the file's own name is the
        // upload name and its absolute path the source.
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                UploadManager.getInstance().upload(file.getName(), file.getAbsolutePath(), callback);
            }

            @Override
            public void onError(String message) {
                stringData.postValue("获取AccessToken 出错，请稍后再试");
            }
        });
    }

    public void recognizeBitmap(Bitmap bitmap) {

        // Null or recycled bitmaps are rejected on the calling thread before any work is queued.
        if (bitmap == null || bitmap.isRecycled()) {
            stringData.postValue("该图片无法识别，请稍后再试");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File tempDir = AudioFiles.ocrBitTempDir(BaseApplication.getInstance());
                if (tempDir == null) {
                    stringData.postValue("该图片无法识别，请稍后再试");
                    return;
                }
                // nanoTime plus a random UUID gives each PNG a distinct name, so repeated calls do
                // not write to the same file.
                String pngFilePath = tempDir.getAbsolutePath() + File.separator + System.nanoTime() + UUID.randomUUID() + ".png";
                File file = FileUtils.saveBitmap(BaseApplication.getInstance(), bitmap, pngFilePath);
                // A null or missing file from saveBitmap stops the chain; otherwise the gate and
                // upload start from this executor thread.
                if (file == null || (!file.exists())) {
                    stringData.postValue("该图片无法识别，请稍后再试");
                } else {
                    checkVipAndUpload(file);
                }

            }
        };
        executor.execute(runnable);


    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops accepting new tasks; tasks already queued still run and may start the upload
        // chain.
        executor.shutdown();
    }
}
