/*
 * The splash screen calls prepare early and navigate once the agreement is accepted; navigate
 * raises exactly one of two one-shot LiveData signals. processIntent reads the intent's Uri and
 * mime type on the calling thread, then builds the AudioFile on the application's executor.
 * Background results come back through postValue, so observers receive them on the main thread
 * however the task ends.
 */
package splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;


import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.config.AppConfigManager;
import app.log.Logger;
import app.model.AudioFile;
import app.voice.AudioHelper;

/**
 * Decides where the splash screen goes: the home screen, or (when another app handed over a file
 * with ACTION_VIEW) the storage permission request and then the screen that opens the file.
 * errorMessage (from BaseViewModel) carries a reason the file cannot be opened; the screen then
 * goes home.
 */
public class SplashViewModel extends BaseViewModel {

    private static final Logger logger = Logger.getLogger("SplashViewModel");

    /**
     * goHomeEvent and requestPermissionEvent only ever carry true; observers react to the change,
     * not to the value.
     */
    public MutableLiveData<Boolean> goHomeEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> requestPermissionEvent = new MutableLiveData<>();
    /**
     * The file handed over: audio (2), video (3) or text (4).
     */
    public MutableLiveData<AudioFile> audioFileEvent = new MutableLiveData<>();

    /**
     * Work that may start while the splash screen shows: reads the saved product list, so the
     * first screen that needs it finds it parsed. It raises no event.
     */
    public void prepare() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Calling getProducts here does the parsing on the background thread; only the
                // resulting size is logged.
                int count = AppConfigManager.getInstance().getProducts().size();
                logger.debug("saved products: {}", count);
            }
        });
    }

    /**
     * Called once the user agreement is accepted. A launch that carries a file first needs the
     * storage permission; any other launch goes home.
     */
    public void navigate(boolean isView) {
        if (isView) {
            requestPermissionEvent.setValue(true);
        } else {
            goHomeEvent.setValue(true);
        }
    }

    /**
     * Turns the launching intent's data into an AudioFile off the main thread (a content Uri may be
     * copied first) and hands it to audioFileEvent, or posts errorMessage when it cannot be opened.
     */
    public void processIntent(Activity activity, Intent intent) {
        // The background task keeps the application context, so it does not hold the activity.
        final Context context = activity.getApplicationContext();
        final Uri data = intent == null ? null : intent.getData();
        final String mimeType = intent == null ? null : intent.getType();
        // A null intent or one without data fails at once through setValue. That requires the main
        // thread, so processIntent must be called there.
        if (data == null) {
            errorMessage.setValue("未找到要打开的文件");
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AudioFile file = null;
                // Any exception from createFileInfo is logged and treated the same as a null
                // result.
                try {
                    file = AudioHelper.createFileInfo(context, data, mimeType);
                } catch (Exception e) {
                    logger.error("open file failed: " + data, e);
                }
                if (file == null) {
                    errorMessage.postValue("无法打开该文件");
                } else if (file.getType() != 2 && file.getType() != 3 && file.getType() != 4) {
                    errorMessage.postValue("不支持的文件格式");
                } else {
                    logger.info("open file {} type {}", file.getName(), file.getType());
                    audioFileEvent.postValue(file);
                }
            }
        });
    }

    /**
     * Shared by prepare and processIntent, so all of this view model's background work goes
     * through the application's cachedExecutor.
     */
    private static void runInBackground(Runnable task) {
        BaseApplication.getInstance().cachedExecutor.execute(task);
    }
}
