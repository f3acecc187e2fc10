package update;

import retrofit2.Call;

import app.update.model.UpdateResponse;

import retrofit2.http.GET;

import retrofit2.http.Headers;

/**
 * Retrofit endpoint that fetches update metadata as an UpdateResponse; the no-store header keeps
 * responses out of HTTP caches.
 */
public interface UpdateService {

    @GET("/update/stt/update.json")
    @Headers("Cache-Control:no-store")
    Call<UpdateResponse> fetchUpdateInfo();
}
