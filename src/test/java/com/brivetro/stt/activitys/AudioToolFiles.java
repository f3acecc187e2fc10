/*
 * Test helpers that make and measure real media by running the ffmpeg and ffprobe command-line
 * tools, which must be on the PATH. tone and ffmpeg write files; probe, assertMedia and maxVolume
 * read them. playable passes a file's length to Robolectric's MediaPlayer shadow, and waitFor
 * pumps the main looper while background work finishes. All process calls go through run, which
 * turns a nonzero exit into a test failure that carries the tool's output.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Media made with Debian's ffmpeg for the audio tool tests, and ffprobe/volumedetect readings. */
public final class AudioToolFiles {

    private AudioToolFiles() {
    }

    /** A 440 Hz tone (or silence when silent) of the given length, in the format of out's name. */
    public static File tone(File out, double seconds, boolean silent) {
        // Both are lavfi generator sources; ffmpeg picks the output format from the extension of
        // out's name.
        String src = silent ? "anullsrc=r=44100:cl=mono:d=" + seconds : "sine=frequency=440:duration=" + seconds;
        return ffmpeg(out, "-f", "lavfi", "-i", src);
    }

    public static File ffmpeg(File out, String... args) {
        // -y overwrites an existing output, -nostdin stops ffmpeg waiting on input, and -v error
        // limits output to errors. The output path is appended last, after all inputs and options.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-nostdin", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        run(cmd);
        return out;
    }

    /** ffprobe's format name and duration in seconds. */
    public static String[] probe(File f) {
        // csv=p=0 prints the two values without a section prefix, for example "mp3,2.011000",
        // which splits into the format name and the duration.
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration",
                "-of", "csv=p=0", f.getAbsolutePath())).trim().split(",");
    }

    /** The file has this container format and lasts this long (give or take 0.1 s of coder padding). */
    public static void assertMedia(String format, double seconds, File f) {
        String[] r = probe(f);
        assertEquals(f.getName(), format, r[0]);
        assertEquals(f.getName(), seconds, Double.parseDouble(r[1]), 0.1);
    }

    /** Loudest level (dB) within [from, from + length) seconds: about -18 for the tone, -91 for silence. */
    public static double maxVolume(File f, double from, double length) {
        // -ss and -t before -i select the window on input. The null muxer writes nothing, and
        // volumedetect's report arrives on stderr, which run merges into the returned text.
        String out = run(Arrays.asList("ffmpeg", "-nostdin", "-ss", "" + from, "-t", "" + length, "-i",
                f.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-"));
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+) dB").matcher(out);
        // With no match, -91 is returned, so the span counts as silent.
        return m.find() ? Double.parseDouble(m.group(1)) : -91;
    }

    public static void assertLoud(boolean loud, File f, double from, double length) {
        // The -40 dB threshold lies between the tone's about -18 and silence's about -91.
        assertEquals(f + " at " + from + " s loud", loud, maxVolume(f, from, length) > -40);
    }

    /** Lets MediaPlayer (shadowed) know the real length of the file. */
    public static void playable(File f) {
        // Seconds to whole milliseconds: a 3.0 s reading becomes 3000.
        int ms = (int) Math.round(Double.parseDouble(probe(f)[1]) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // 30 s deadline. The condition is checked right after each idle, so a condition that
        // already holds returns after a single idle without sleeping.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The pause gives background threads time to progress before the looper is pumped
                // again.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Files in dir whose names start with prefix. */
    public static File[] named(File dir, String prefix) {
        File[] files = dir.listFiles((d, n) -> n.startsWith(prefix));
        // listFiles returns null when dir is missing or not a directory. An empty array is
        // returned instead, so a caller taking element 0 fails with an index error.
        return files == null ? new File[0] : files;
    }

    private static String run(List<String> cmd) {
        try {
            // Merging stderr into stdout puts volumedetect's report and any error text into the
            // returned string.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // All output is read before waitFor, so a full pipe cannot block the process while the
            // test waits on it.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                fail(cmd + " failed: " + out);
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
