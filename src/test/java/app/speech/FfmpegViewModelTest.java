/*
 * Exercises FfmpegViewModel and AudioConvertViewModel on Robolectric, once with a text file posing
 * as audio and once with a generated tone, and reads every outcome from the models' LiveData
 * fields. The message helper clears stringData, starts one operation and polls until a message
 * appears. That way each failure text is read fresh, never left over from the previous call.
 */
package app.speech;

import static com.brivetro.stt.activitys.AudioToolFiles.assertMedia;
import static com.brivetro.stt.activitys.AudioToolFiles.tone;
import static com.brivetro.stt.activitys.AudioToolFiles.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.base.BaseViewModel;
import app.media2.AudioFiles;
import app.model.AudioFile;

@RunWith(RobolectricTestRunner.class)
public class FfmpegViewModelTest {

    @Test
    public void badInputGivesEachToolsOwnMessageAndLeavesNoFile() throws Exception {
        File dir = AudioFiles.importAudioDir(RuntimeEnvironment.getApplication());
        File bad = new File(dir, "bad.mp3");
        // Plain text under an .mp3 name gives every tool an input it cannot decode.
        Files.write(bad.toPath(), "not audio".getBytes());
        FfmpegViewModel vm = new FfmpegViewModel();
        AudioConvertViewModel video = new AudioConvertViewModel();

        // The same failure text can come up twice in a row, so message() resets stringData before
        // each call; without that the wait would end on the old value.
        assertEquals("转化失败", message(vm, () -> vm.convertFormat(bad, "WAV")));
        assertEquals("合并失败", message(vm, () -> vm.merge(Collections.singletonList(new AudioFile.Builder().file(bad).build()))));
        assertEquals("剪切失败", message(vm, () -> vm.cut(bad, "00:00:00", 0, 1000)));
        assertEquals("降噪失败", message(vm, () -> vm.denoise(bad)));
        assertEquals("转化失败", message(video, () -> video.convertToMp3(bad)));
        // These argument sets are refused with the spacing message rather than a tool failure.
        assertEquals("间距太短，无法分割", message(vm, () -> vm.cut(bad, "00:00:02", 2000, 1000)));
        assertEquals("间距太短，无法分割", message(vm, () -> vm.split(bad, 0, "00:00:00", 3000)));
        // With 500 the split runs and reports through splitDone rather than stringData, so the
        // test waits on that field and expects false.
        vm.split(bad, 500, "00:00:00", 3000);
        waitFor(() -> vm.splitDone.getValue() != null);
        assertFalse(vm.splitDone.getValue());
        // After every failure the folder holds only the input, so no operation left a partial
        // output behind.
        assertArrayEquals(new String[]{"bad.mp3"}, dir.list());
    }

    @Test
    public void convertingAgainReplacesTheEarlierResult() {
        File dir = AudioFiles.importAudioDir(RuntimeEnvironment.getApplication());
        File wav = tone(new File(dir, "t.wav"), 1, false);
        FfmpegViewModel vm = new FfmpegViewModel();
        for (int i = 0; i < 2; i++) {
            // Clearing convertedFile each round makes the wait see this round's result, not the
            // first round's.
            vm.convertedFile.setValue(null);
            vm.convertFormat(wav, "MP3");
            // Either field ends the wait, so a failure stops the polling early and the null check
            // below turns it into an assertion failure.
            waitFor(() -> vm.convertedFile.getValue() != null || vm.stringData.getValue() != null);
            assertNull(vm.stringData.getValue());
        }
        // Both rounds wrote to one fixed name, and the file left there must still be valid mp3
        // media matching 1.0.
        assertMedia("mp3", 1.0, new File(dir, "转格式_t.mp3"));
    }

    private static String message(BaseViewModel vm, Runnable action) {
        vm.stringData.setValue(null);
        action.run();
        waitFor(() -> vm.stringData.getValue() != null);
        return vm.stringData.getValue();
    }
}
