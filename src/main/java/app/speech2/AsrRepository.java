package app.speech2;

import app.base.BaseViewModel;

import com.brivetro.asr.api.response.AsrApiResponse;

import api.AsrApiService;
import app.callback.ApiCallback;
import app.http.HttpClientHolder;

public class AsrRepository extends BaseViewModel {

    /** 识别 */
    public void recognize(String fileName){
        // Sends the file name for recognition. The response is ignored, so callers receive no
        // result.
        HttpClientHolder.create(AsrApiService.class)
                .recognize(fileName)
                .enqueue(new ApiCallback<AsrApiResponse<String>>() {
                    @Override
                    public void onResult(AsrApiResponse<String> audioApiResponse) {

                    }
                });
    }
}
