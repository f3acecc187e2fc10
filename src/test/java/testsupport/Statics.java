/*
 * Empties FileProvider's private static path cache by reflection, so the next URI lookup builds
 * its paths again from the current test's folders.
 */
package testsupport;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** Android keeps some library statics for the life of a process; each Robolectric test has new folders. */
public final class Statics {
    private Statics() {
    }

    /** FileProvider caches the first test's files dir per authority: drop it so each test shares its own files. */
    public static void clearFileProviderCache() {
        try {
            // sCache is a private static of androidx FileProvider; a missing field or denied
            // access surfaces as IllegalStateException rather than leaving the cache in place.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
