/*
 * Static helpers plus one shared flag: md5 streams data through MessageDigest and toHex formats
 * the resulting digest.
 */
package update;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the update check: MD5 of the downloaded APK and whether a newer version was found.
 */
public class UpdateUtils {

    /**
     * Set when the last update check found a newer version.
     */
    public static volatile boolean updateAvailable = false;

    /**
     * Lower-case hex MD5 of everything left in the stream (the stream is not closed).
     */
    public static String md5(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapping only serves the checked
            // exception.
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8192-byte chunks until end of stream and feeds only the bytes actually read.
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        return toHex(digest.digest());
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting a negative byte extends its sign, so the mask keeps only four bits: byte
            // 0xff gives 15 and 15, written as ff. forDigit produces lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
