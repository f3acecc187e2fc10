/*
 * Fetches the product list from the server and posts it to productList. Any unsuccessful answer
 * posts the server's message, or a default text, to stringData for display.
 */
package app.speech2;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.base.BaseViewModel;
import com.brivetro.asr.api.response.AsrApiResponse;
import com.brivetro.asr.api.response.ProductInfo;
import retrofit2.Call;
import app.api.ApiService;
import app.log.Logger;
import app.http.HttpClientHolder;
import app.callback.ApiCallback;

public class ProductViewModel extends BaseViewModel {

    private static Logger log = Logger.getLogger("ProductViewModel");

    public MutableLiveData<List<ProductInfo>> productList = new MutableLiveData<>();

    /**
     * 加载产品列表。
     */
    public void loadProducts() {
        log.info("listProduct ");
        String appId = "YOUR_WECHAT_APP_ID";

        HttpClientHolder.create(ApiService.class)
                .listProducts(appId)
                .enqueue(new ApiCallback<AsrApiResponse<List<ProductInfo>>>() {
                    @Override
                    public void onSuccess(AsrApiResponse<List<ProductInfo>> response) {
                        // A response counts as successful only with code 0 and non-null data, so
                        // an empty list is still posted. A null response or empty message falls
                        // back to the default text.
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            productList.postValue(response.getData());
                            log.info("listProduct 成功");
                        } else {
                            String msg = (response != null && !TextUtils.isEmpty(response.getMsg()))
                                    ? response.getMsg()
                                    : "获取产品列表失败";
                            stringData.postValue(msg);
                            log.errorFormat("listProduct 异常：%s", response == null ? "null" : response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call<AsrApiResponse<List<ProductInfo>>> call, boolean notFound) {
                        // The base callback handles the failure first; a network message is posted
                        // only when notFound is true.
                        super.onError(call, notFound);
                        if (notFound) {
                            log.error("listProduct 异常");
                            stringData.postValue("网络异常，请稍后再试");
                        }
                    }
                });
    }
}
