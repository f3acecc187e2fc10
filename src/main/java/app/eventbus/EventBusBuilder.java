/*
 * Holds the configuration flags and overrides a bus reads, and picks a logger and main-thread
 * poster to suit the runtime. Android versions are used when a main Looper can be obtained;
 * otherwise the logger is a console one and there is no poster.
 */
package app.eventbus;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusBuilder {
    /**
     * One cached pool, shared by every builder whose executor field is left unchanged.
     */
    private final static ExecutorService defaultExecutor = Executors.newCachedThreadPool();

    List<SubscriberInfoIndex> subscriberInfoIndexes;
    boolean strictMode = true;
    boolean eventInheritance = true;
    boolean eventInheritance2 = true;
    boolean sendNoSubscriberEvent = true;
    boolean sendSubscriberExceptionEvent;
    boolean throwSubscriberException;
    boolean logSubscriberExceptions;
    boolean ignoreGeneratedIndex = true;
    Logger loggerOverride;
    Poster posterOverride;
    ExecutorService executor = defaultExecutor;


    EventBusBuilder() {
    }

    Object getMainLooper() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // Looper is not usable outside a functional Android runtime
            return null;
        }
    }

    Logger getLogger() {
        if (loggerOverride != null) {
            return loggerOverride;
        } else {
            // Both checks must pass for the Android logger; otherwise output goes to the console.
            return Logger.AndroidLogger.isAvailable() && getMainLooper() != null ? new Logger.AndroidLogger("EventBus") : new Logger.ConsoleLogger();
        }
    }

    Poster getMainPoster() {
        if (posterOverride != null) {
            return posterOverride;
        } else if (Logger.AndroidLogger.isAvailable()) {
            Object looperOrNull = getMainLooper();
            // A null result means there is no main-thread poster, for example when AndroidLogger
            // is available but the main Looper lookup threw.
            return looperOrNull != null ? new Poster.LooperPoster((Looper) looperOrNull) : null;
        } else {
            return null;
        }
    }

}
