/*
 * Collects feedback images and uploads each one as soon as it is added, then sends feedback text
 * with the uploaded image URLs or loads past feedback, through a list of alternative calls.
 * uploadedImages maps each picked Uri to its server URL, which stays null until an upload
 * succeeds, and the map is reposted to imagesData after changes. loadRecords and submitFeedback
 * take an index into the call list returned by ApiDispatcher; on failure, loadNext or submitFrom
 * moves to index+1 until the list runs out, which posts null or false. appId and userId are fixed
 * per process and sent with both the load and the submit requests.
 */
package app.speech;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.hyweather.module.tools.ModuleTools;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.feedback.FeedBackItem;
import retrofit2.Call;
import app.callback.ApiCallback;
import app.http.HttpClientHolder;
import app.util.DataStore;
import app.util.FileUtils;
import app.util.ListUtils;
import app.log.Logger;
import app.util.ToastUtils;

import com.brivetro.stt.api.ApiDispatcher;
import com.brivetro.stt.api.ApiResponse;
import com.brivetro.stt.api.FeedbackApi;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedBackViewModel extends BaseViewModel{

    static Logger log = Logger.getLogger("FeedBackModel");
    /**
     * appId and userId are computed once, when the class is loaded, so every instance shares them.
     */
    static String appId = getAppId();
    static String userId = loadUserId();
    /**
     * TreeMap orders entries by the Uri's natural order, so the joined image URLs follow that
     * order and not the order the images were added. A null value means there is no URL yet.
     */
    private Map<Uri,String> uploadedImages = new TreeMap<>();

    public MutableLiveData<Map<Uri,String>> imagesData = new MutableLiveData<>();
    public MutableLiveData<Boolean> submitResult = new MutableLiveData<>();
    public MutableLiveData<List<FeedBackItem>> feedbackList = new MutableLiveData<>();

    private static String getAppId(){
        return "stt_android";
    }

    /**
     * Reuses the id stored under feedback_user_id. Only when that id is missing or empty is a new
     * one built from device model, device id, app version, a random UUID and System.nanoTime(),
     * joined by underscores. The new id is stored, so later launches send the same user id.
     */
    private static String loadUserId(){
        String result = DataStore.getString("feedback_user_id", null);
        if (TextUtils.isEmpty(result)){
            // ${机型}_${设备id}_${软件版本}_${UUID}_${时间戳}
            result = ListUtils.getDeviceModel()+"_"+ ListUtils.getDeviceId(BaseApplication.getInstance())+"_"+ ListUtils.getAppVersion()+"_"+ UUID.randomUUID()+"_"+System.nanoTime();
            DataStore.putString("feedback_user_id",result);
        }
        return result;
    }

    /**
     * Inserts a null placeholder before the upload starts, so the image is listed at once. If
     * building or enqueuing the upload throws, the entry stays null and submitFeedback skips it.
     */
    public void addImage(Uri uri){
        uploadedImages.put(uri,null);
        try {
            uploadImage(uri);
        } catch (Exception e) {
            log.error("addImg error："+e.getMessage());
        }
        imagesData.postValue(uploadedImages);
    }

    /**
     * Converts the Uri to a File and sends it as a multipart part named file with type image/png,
     * together with the bucket, the folder and a signature from ModuleTools.sign over those two
     * values. The upload is asynchronous, and the URL enters uploadedImages only in onSuccess.
     */
    private void uploadImage(Uri uri){
        log.info("开始上传");
        String bucketName = "feedback-YOUR_APPID";
        String folder = "pictures";
        FeedbackApi api = HttpClientHolder.create(FeedbackApi.class);
        File file = FileUtils.uriToFile(uri, BaseApplication.getInstance());
        log.debug("待上传文件存在:{}，name:{}",file.exists(),file.getAbsolutePath());
        // 创建文件部分
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // 创建其他部分
        Map<String, String> params = new TreeMap<>();
        // The parameters go into a TreeMap, so they reach ModuleTools.sign in key order,
        // bucketName before path.
        params.put("bucketName", bucketName);
        params.put("path", folder);

        String md5 = ModuleTools.sign(params);

        Call<ApiResponse<String>> apiCall = api.uploadFeedbackFile(bucketName,folder,md5, imagePart);

        apiCall.enqueue(new ApiCallback<ApiResponse<String>>(){
            @Override
            public void onFinish(Call<ApiResponse<String>> call, boolean error) {
                super.onFinish(call, error);
                log.debug("上传结束，hasError:{}",error);
                // Reposts the map whether or not the upload failed, so observers can replace the
                // pending state.
                imagesData.postValue(uploadedImages);
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                log.debug("上传成功,url = {}",response.getData());
                uploadedImages.put(uri,response.getData());
            }
        });
    }

    /**
     * Clears without posting to imagesData, so observers are not notified.
     */
    public void clearImages(){
        uploadedImages.clear();
    }

    /**
     * Builds the call list for page 1 with size 100 and enqueues only the call at index. A
     * transport error tries index+1. When onSuccess gets a non-200 code or null data, it posts
     * null and does not try another call.
     */
    public void loadRecords(int index){
        List<Call<ApiResponse<List<FeedBackItem>>>> calls = ApiDispatcher.getFeedbackMessagesFromAll(appId, userId, 1, 100);
        if (calls != null && calls.size() > index){
            Call<ApiResponse<List<FeedBackItem>>> apiCall = calls.get(index);
            apiCall.enqueue(new ApiCallback<ApiResponse<List<FeedBackItem>>>() {

                @Override
                public void onFinish(Call<ApiResponse<List<FeedBackItem>>> call, boolean error) {
                    super.onFinish(call, error);
                    if (error){
                        log.info("加载数据失败");
                        loadNext(index, calls.size());
                    }
                }

                @Override
                public void onSuccess(ApiResponse<List<FeedBackItem>> response) {
                    log.info("加载数据成功");
                    if (200 == response.getCode() && response.getData()!=null){
                        List<FeedBackItem> item = response.getData();
                        log.info("数据条数："+(item==null?"null":item.size()));
                        feedbackList.postValue(item);
                    }else {
                        log.info("加载数据 code :"+response.getCode());
                        feedbackList.postValue(null);
                    }
                }
            });
        }else {
            // Reached when index is past the end of the list, for example after every call has
            // failed in turn, or when the dispatcher returned null.
            ToastUtils.showToastMessage("加载失败");
            feedbackList.postValue(null);
        }
    }

    /**
     * Always returns true, even when the Uri was not in the map.
     */
    public boolean removeImage(Uri uri){
        uploadedImages.remove(uri);
        imagesData.postValue(uploadedImages);
        return true;
    }

    /**
     * Joins the non-empty URLs with |, skipping entries that are still null. For example, values
     * a, null, b give a|b. An empty map sends null, while a map holding only nulls sends an empty
     * string.
     */
    public void submitFeedback(String content,String extraInfo,int index){
        Collection<String> values = uploadedImages.values();
        String images;
        if (values != null && values.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : values) {
                if (!TextUtils.isEmpty(s)){
                    if (stringBuilder.length()!=0) {
                        stringBuilder.append("|");
                    }
                    stringBuilder.append(s);
                }
            }
            images = stringBuilder.toString();
        }else {
            images = null;
        }
        List<Call<ApiResponse<String>>> calls = ApiDispatcher.addFeedbackMessageToAll(appId, userId, content, images, extraInfo);
        if (calls != null && calls.size() > index){
            Call<ApiResponse<String>> apiCall = calls.get(index);
            apiCall.enqueue(new ApiCallback<ApiResponse<String>>() {
                boolean refused;

                @Override
                public void onFinish(Call<ApiResponse<String>> call, boolean error) {
                    super.onFinish(call, error);
                    // On error, or a code other than 200, the next call is started and false is
                    // still posted for this one, so observers can get false before the next
                    // attempt reports.
                    if (error){
                        submitFrom(content, extraInfo, index, calls.size());
                    }
                    submitResult.postValue(!error && !refused);
                    log.debug("提交留 error:{}",error);
                }

                @Override
                public void onSuccess(ApiResponse<String> response) {
                    if (200 == response.getCode()){
                        log.debug("提交留言：{}",response);
                        ToastUtils.showToastMessage("提交留言成功");
                    }else {
                        refused = true;
                        submitFrom(content, extraInfo, index, calls.size());
                    }
                }
            });
        }else {
            submitResult.postValue(false);
        }
    }

    /**
     * Reports the failed index to the dispatcher before retrying at index+1. With a single call it
     * uses decreaseRequestCount; otherwise it uses saveRequestCount for every index except the
     * last. For size 3, a failure at 0 saves 0 and retries 1; a failure at 2 records nothing and
     * retries 3, which is out of range and posts false.
     */
    private void submitFrom(String content,String extraInfo,int index,int size){
        if (size == 1){
            ApiDispatcher.decreaseRequestCount(index);
        }else {
            if (index !=size - 1){
                ApiDispatcher.saveRequestCount(index);
            }
        }
        submitFeedback(content, extraInfo, index+1);
    }

    /**
     * Does the same bookkeeping as submitFrom, then retries loadRecords at index+1. Running past
     * the end shows the failure toast and posts null.
     */
    private void loadNext(int index,int size){
        if (size == 1){
            ApiDispatcher.decreaseRequestCount(index);
        }else {
            if (index !=size - 1){
                ApiDispatcher.saveRequestCount(index);
            }
        }
        loadRecords(index+1);
    }
}
