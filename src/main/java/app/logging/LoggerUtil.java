/*
 * Static helpers that write diagnostics to standard error and read system properties without
 * letting a SecurityException escape.
 */
package app.logging;

public final class LoggerUtil {

    public static final void printSlf4j(String msg) {
        System.err.println("SLF4J: " + msg);
    }

    public static final void reportException(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        // printStackTrace also writes to standard error, so the message and the trace land on the
        // same stream.
        t.printStackTrace();
    }

    /**
     * Only a case-insensitive "true" gives true: "TRUE" does, while "yes", "1" or a missing
     * property give false.
     */
    public static boolean getBooleanProperty(String key) {
        String s = getSystemProperty(key);
        if (s == null)
            return false;
        else return (s.equalsIgnoreCase("true") );
    }

    /**
     * A null key is rejected at once; a property the security manager refuses to reveal comes back
     * as null, the same as an unset one.
     */
    public static String getSystemProperty(String key) {
        if (key == null)
            throw new IllegalArgumentException("null input");

        String result = null;
        try {
            result = System.getProperty(key);
        } catch (java.lang.SecurityException e) { }
        return result;
    }
}
