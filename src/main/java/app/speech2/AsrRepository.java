package app.speech2;

import app.base.BaseViewModel;

import com.brivetro.asr.api.response.AsrApiResponse;

import api.AsrApiService;
import app.callback.ApiCallback;
import app.http.HttpClientHolder;

public class AsrRepository extends BaseViewModel {

    /** 上报使用记录 */
    public void report(String content){
        // Sends the usage report text. The response is ignored, so callers receive no
        // result.
        HttpClientHolder.create(AsrApiService.class)
                .report(content)
                .enqueue(new ApiCallback<AsrApiResponse<String>>() {
                    @Override
                    public void onResult(AsrApiResponse<String> audioApiResponse) {

                    }
                });
    }
}
