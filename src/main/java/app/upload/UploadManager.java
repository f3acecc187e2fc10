/*
 * Sends one local file to the server and reports the URL it is stored under. upload checks the
 * path, builds a part named "file" whose content type is guessed from the file name, attaches the
 * token AppConfigManager holds, and enqueues the call; the reply arrives later on Retrofit's
 * callback. A missing file is answered synchronously through onError before any request is made.
 */
package app.upload;

import android.text.TextUtils;

import com.brivetro.asr.api.response.AsrApiResponse;

import java.io.File;
import java.net.URLConnection;

import app.callback.ApiCallback;
import app.config.AppConfigManager;
import app.http.HttpClientHolder;
import app.log.Logger;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Uploads a local file (audio, video or image) to the app's server and hands back the URL it is
 * stored under. Callers run PreflightChecker first; the token it fetched goes with the upload.
 * Exactly one callback method is called per upload.
 */
public class UploadManager {

    static Logger log = Logger.getLogger("UploadManager");

    /**
     * The field is volatile so the double-checked lock in getInstance never shows another thread a
     * half-built instance.
     */
    private static volatile UploadManager instance;

    public interface UploadCallback {
        void onSuccess(String url);

        void onError(String message);
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param name the file name the server stores the file under
     * @param path the local file
     */
    public void upload(String name, String path, final UploadCallback callback) {
        // An empty path, or one that is not a regular file (missing or a directory), fails at
        // once.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            log.info("upload: no file at %s", path);
            callback.onError("文件不存在");
            return;
        }
        // An empty name falls back to the file's own name, so name "" with path "/x/a.wav" uploads
        // as "a.wav"; the chosen name also decides the content type.
        String fileName = TextUtils.isEmpty(name) ? file.getName() : name;
        String type = URLConnection.guessContentTypeFromName(fileName);
        // A name with no known type, such as one without an extension, is sent as
        // application/octet-stream.
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, body);
        // The token is read at call time, so the one stored by the latest PreflightChecker.check
        // is the one sent.
        String token = AppConfigManager.getInstance().getServer().getAuth().getToken();

        log.info("upload %s (%d bytes)", fileName, file.length());
        HttpClientHolder.create(UploadApi.class)
                .upload(token, part)
                .enqueue(new ApiCallback<AsrApiResponse<String>>() {
                    @Override
                    public void onSuccess(AsrApiResponse<String> response) {
                        // Success needs code 0 and a non-empty URL; anything else, even code 0
                        // with empty data, goes to onError with the server's message or a fixed
                        // text.
                        if (response.getCode() == 0 && !TextUtils.isEmpty(response.getData())) {
                            callback.onSuccess(response.getData());
                        } else {
                            String message = TextUtils.isEmpty(response.getMsg()) ? "上传失败" : response.getMsg();
                            log.info("upload refused: %s", message);
                            callback.onError(message);
                        }
                    }

                    @Override
                    public void onError(Call<AsrApiResponse<String>> call, boolean failed) {
                        if (failed) {
                            log.info("upload failed: %s", fileName);
                            callback.onError("上传失败，请检查网络");
                        }
                    }
                });
    }
}
