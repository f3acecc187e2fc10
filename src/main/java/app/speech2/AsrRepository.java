package app.speech2;

import app.base.BaseViewModel;

import com.brivetro.asr.api.response.AsrApiResponse;

import api.AsrApiService;
import app.callback.ApiCallback;
import app.http.HttpClientHolder;

public class AsrRepository extends BaseViewModel {

    /** 识别 */
    public void recognize(String content){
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
