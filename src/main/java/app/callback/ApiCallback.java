/*
 * Adapts Retrofit's callback to optional hooks: a usable body goes to three success hooks, and
 * then three end hooks receive a failed flag. The host activity is held weakly and checked before
 * any hook runs, so a late reply to a closed screen is dropped without calling anything.
 */
package app.callback;

import java.lang.ref.WeakReference;

import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback with plain hooks. A 2xx response with a body goes to onSuccess, onResponse
 * and onResult (same body, pick one); then onError, onFinish and onComplete (same meaning, pick
 * one) always run with failed = true when the request failed, answered non-2xx or had no body.
 * Built with an activity, nothing is delivered once that activity is finishing or destroyed.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    private final WeakReference<BaseActivity> activityRef;

    public ApiCallback() {
        this(null);
    }

    public ApiCallback(BaseActivity activity) {
        // A weak reference, so a pending request does not keep the activity in memory.
        this.activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isHostGone()) {
            return;
        }
        // A non-2xx reply counts as having no body, so an error body never reaches the success
        // hooks. Example: a 404 gives a null body and ends with failed true.
        T body = response.isSuccessful() ? response.body() : null;
        if (body != null) {
            onSuccess(body);
            onResponse(body);
            onResult(body);
        }
        // The end hooks run after the success hooks, so onFinish can rely on onSuccess having
        // already returned.
        end(call, body == null);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isHostGone()) {
            return;
        }
        end(call, true);
    }

    private void end(Call<T> call, boolean failed) {
        onError(call, failed);
        onFinish(call, failed);
        onComplete(call, failed);
    }

    /**
     * Without an activity, the callback always delivers.
     */
    private boolean isHostGone() {
        if (activityRef == null) {
            return false;
        }
        BaseActivity activity = activityRef.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void onSuccess(T response) {
    }

    public void onResponse(T response) {
    }

    public void onResult(T response) {
    }

    public void onError(Call<T> call, boolean failed) {
    }

    public void onFinish(Call<T> call, boolean failed) {
    }

    public void onComplete(Call<T> call, boolean failed) {
    }
}
