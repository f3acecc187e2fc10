package update;

import call.ApiCall;

import model.UpdateInfo;

import http.GET;

import http.Headers;

public interface UpdateService {

    /**
     * no-store keeps caches from serving a stale update descriptor.
     */
    @GET("/update/stt/update.json")
    @Headers("Cache-Control:no-store")
    ApiCall<UpdateInfo> fetchUpdateInfo();
}
