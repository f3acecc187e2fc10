/*
 * Stateless helpers: dp to pixels for a context's display, and string parsing that returns a
 * default instead of throwing.
 */
package app.util;

import android.content.Context;

/**
 * Unit conversion and lenient number parsing.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 2.75 is 27.5 +
        // 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The int value of the text, or defValue when it is null or not an integer.
     */
    public static int parseIntOrDefault(String text, int defValue) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "12.5" gives defValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The text read as a decimal number and cut to an int ("12.0" gives 12), or defValue when it
     * is null or not a number.
     */
    public static int parseDoubleToInt(String text, int defValue) {
        try {
            // The cast cuts toward zero and clamps, so "-1.9" gives -1 and "1e10" gives
            // Integer.MAX_VALUE.
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
