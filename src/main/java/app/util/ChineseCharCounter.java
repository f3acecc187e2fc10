/*
 * Walks the text code point by code point and counts those whose Unicode script is Han; null gives
 * 0.
 */
package app.util;

/**
 * Counts Chinese (CJK unified ideograph) characters in text.
 */
public final class ChineseCharCounter {

    private ChineseCharCounter() {
    }

    public static int countChineseChars(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        // Stepping by code point makes a supplementary ideograph count once; for example "你好ab"
        // gives 2.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                count++;
            }
            i += Character.charCount(cp);
        }
        return count;
    }
}
