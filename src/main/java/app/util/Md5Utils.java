/*
 * Hashes text with MD5 through utilcode's EncryptUtils.
 */
package app.util;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

/**
 * MD5 of UTF-8 text as hex.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * Upper-case hex digest; "" for null.
     */
    public static String md5(String text) {
        return text == null ? "" : EncryptUtils.encryptMD5ToString(text);
    }

    public static String md5Lower(String text) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return md5(text).toLowerCase(Locale.ROOT);
    }
}
