/*
 * Resolves a drawable name to its id through the application instance, so callers pass no Context.
 */
package app.util;

import app.base.BaseApplication;

/**
 * Looks up app resources by name.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Id of the drawable with this name, -1 when there is none.
     */
    public static int getDrawableId(String name) {
        BaseApplication app = BaseApplication.getInstance();
        int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        // getIdentifier gives 0 for an unknown name; -1 is returned instead.
        return id == 0 ? -1 : id;
    }
}
