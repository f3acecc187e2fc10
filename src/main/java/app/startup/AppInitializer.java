/*
 * Has a single static step, Logger.init with the base context, which must be called before the
 * base context is attached.
 */
package app.startup;

import android.content.Context;

import app.log.Logger;

/**
 * Work that must be done before the application's base context is attached. It registers the
 * logcat sink, so the loggers the application creates right after print from their first line.
 * Nothing here may need the Application object to be attached.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context base) {
        Logger.init(base);
    }
}
