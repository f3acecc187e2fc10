/*
 * Application base that publishes itself as a static singleton from attachBaseContext and runs
 * AppInitializer there before creating its logger. It then registers the activity lifecycle
 * tracker, and onCreate creates two shared executors. The remaining callbacks only log memory and
 * termination events.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.ListUtils;
import app.log.Logger;
import app.log.LoggerFactory;
import app.startup.AppInitializer;
import app.util.ActivityLifecycleTracker;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    protected static Logger logger;

    long startTime = System.currentTimeMillis();

    /**
     * Null until attachBaseContext has run for this process's application instance.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public long getBuildTime() {
        // A constant compiled into the class; it does not change at runtime.
        return 1669289100741L;
    }

    /**
     * 在 application 初始化之前执行
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Assigned first, so getInstance is non-null during AppInitializer.init and everything
        // after it.
        BaseApplication.instance = this;
        // Uses android.util.Log because the static logger is only created after
        // AppInitializer.init. The logged time covers only that init call.
        Log.i("BaseApplication", "attachBaseContext");
        long t1 = System.currentTimeMillis();
        AppInitializer.init(base);
        long t2 = System.currentTimeMillis();
        logger = LoggerFactory.getLogger("BaseApplication");
        super.attachBaseContext(base);
        logger.debug("attachBaseContext finished, spend={}ms", t2 - t1);
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
    }

    public void initSdk() {
    }

    public void initPlugins() {
    }

    public ExecutorService ioExecutor;
    public ExecutorService cachedExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("onCreate={}, processName={}", this, ListUtils.getProcessName(this));
        // Both executors are null until onCreate. ioExecutor runs tasks one at a time in
        // submission order; cachedExecutor adds threads as needed for concurrent work.
        ioExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();
    }

    @Override
    public void onLowMemory() {
        logger.warn("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        logger.warn("onTerminate");
        super.onTerminate();
    }

    /**
     * 系统在运行时内存紧张,会调用此方法
     */
    @Override
    public void onTrimMemory(int level) {
        logger.debug("onTrimMemory, level={}", level);
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible, and it is logged here as
        // moving to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            logger.warn("进入后台");
        }
    }
}
