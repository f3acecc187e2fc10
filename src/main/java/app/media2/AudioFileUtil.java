/*
 * Recorded chunks arrive as short arrays. openOutputStream opens the raw file for appending,
 * writePcm writes each chunk little endian and flushes it, and close ends the stream. copy later
 * turns the finished raw file into a playable WAV by writing a 44-byte header, built from the
 * fixed format constants, ahead of the raw bytes.
 */
package app.media2;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Raw PCM recording files (16 kHz, mono, 16-bit little endian, as the recognizer's audio source
 * gives it) and their copy as a WAV file.
 */
public class AudioFileUtil {

    private static final String TAG = "AudioFileUtil";

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * Opens the file for appending PCM, so the chunks of every recording session of one file add
     * up. Returns null when it cannot be opened.
     */
    public static DataOutputStream openOutputStream(File file) {
        try {
            return new DataOutputStream(new FileOutputStream(file, true));
        } catch (IOException e) {
            Log.e(TAG, "open " + file + " failed", e);
            return null;
        }
    }

    /**
     * Writes the first size samples of data, each as two bytes, low byte first.
     */
    public static void writePcm(DataOutputStream out, short[] data, int size) throws IOException {
        // Each 16-bit sample takes two bytes, so size samples need size * 2 bytes; size must not
        // exceed data.length.
        byte[] bytes = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            // Sample -2 (0xFFFE) is written as 0xFE and then 0xFF. DataOutputStream.writeShort
            // would write big endian, so the bytes are split by hand.
            bytes[i * 2] = (byte) (data[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xFF);
        }
        out.write(bytes);
        out.flush();
    }

    public static void close(DataOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    /**
     * Writes wav as a 44-byte WAV header (16 kHz, mono, 16-bit) followed by the PCM of pcm.
     * Returns false when it fails.
     */
    public static boolean copy(File pcm, File wav) {
        // The length is read once, before copying, and the loop copies no more than that. The
        // header sizes therefore match the data even if the raw file grows meanwhile.
        long dataLength = pcm.length();
        try (InputStream in = new FileInputStream(pcm);
             DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            // 16000 * 1 * 16 / 8 = 32000 bytes per second.
            int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: 36 header bytes plus the data, so
            // 32000 bytes of PCM (one second) give 32036. Integer.reverseBytes turns
            // DataOutputStream's big-endian writes into the little endian that WAV needs.
            out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            out.writeBytes("WAVE");
            out.writeBytes("fmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format tag 1 marks uncompressed PCM; the block-align value written below is 1 * 16 /
            // 8 = 2 bytes per sample frame.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) CHANNELS));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(byteRate));
            out.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
            out.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) dataLength));
            byte[] buffer = new byte[8192];
            long left = dataLength;
            int n;
            // read may return fewer bytes than asked for. left counts down, so the loop stops at
            // the header's length or at end of file, whichever comes first.
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, n);
                left -= n;
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + pcm + " to " + wav + " failed", e);
            return false;
        }
    }
}
