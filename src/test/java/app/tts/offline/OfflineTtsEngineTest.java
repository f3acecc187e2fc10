/*
 * Drives TtsManager down two paths that both end in the offline engine: no network at all, and an
 * online answer that is an error. Every callback outcome goes into one list, so each test can
 * assert the complete sequence of reports. Callbacks arrive asynchronously, so the tests poll up
 * to 200 times at 50 ms (about ten seconds) before asserting.
 */
package app.tts.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tts.SynthesisMode;
import tts.SynthesizeCallback;
import tts.TtsError;
import tts.TtsManager;
import tts.auth.AuthResult;
import tts.auth.AuthResultCode;
import app.config.AppConfigManager;
import app.preflight.PreflightChecker;
import testsupport.StubServer;

/**
 * The offline engine holds no licence: its fallback and its own start-up end in the auth error.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTtsEngineTest {

    /**
     * Callbacks may add entries from other threads while the test thread reads, hence a
     * copy-on-write list.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * Success codes, error codes and an "audio" marker all go into one list, so comparing the
     * whole list also proves that no audio arrived and nothing else was reported.
     */
    private final SynthesizeCallback callback = new SynthesizeCallback() {
        @Override
        public void onSuccess(AuthResult response) {
            got.add(response.getCode());
        }

        @Override
        public void onError(TtsError error, String voiceType, String text) {
            got.add(error.getErrorCode());
        }

        @Override
        public void onAudioData(byte[] audioData, String utteranceId, String text, int sampleRate) {
            got.add("audio");
        }
    };

    @Test
    public void offlineSynthesisEndsInTheRefusedLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a network the task goes straight to the offline engine.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Releasing first means getInstance hands back a manager that this test's init and
        // callback apply to.
        TtsManager.release();
        TtsManager manager = TtsManager.getInstance();
        manager.init(app, SynthesisMode.ONLINE, callback);
        // synthesize returns null here; the outcome arrives only through the callback.
        assertNull(manager.synthesize("你好。", "0"));
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Exactly one entry, -109: no audio and no second report after the fallback.
        assertEquals(List.of(-109), got);

        got.clear();
        // Starting the engine directly reports the auth result first, which must not be success,
        // and then -109.
        OfflineTtsEngine.getInstance().initialize(callback);
        assertNotEquals(AuthResultCode.OFFLINE_AUTH_SUCCESS, got.get(0));
        assertEquals(-109, got.get(1));
    }

    @Test
    public void anOnlineErrorAnswerFallsBackOfflineWithOneResult() throws Exception {
        StubServer.start();
        // The callbacks are ignored because the loop below watches for a valid token instead.
        PreflightChecker.check(new PreflightChecker.PreflightCallback() { // the credentials the TTS screen fetches
            @Override public void onSuccess() { }
            @Override public void onError(String message) { }
        });
        // Idling the main looper each round lets work posted there run while the test thread
        // sleeps; the loop stops once a token exists or after about ten seconds.
        for (int i = 0; i < 200 && !AppConfigManager.getInstance().hasValidToken(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TtsManager.release();
        TtsManager manager = TtsManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), SynthesisMode.ONLINE, callback);
        // the server answers blank text with an error (InvalidParameter); the offline engine follows
        assertNull(manager.synthesize(" ", "0"));
        // The wait is for -109 specifically, and the equality below then shows that the online
        // error produced no separate report of its own.
        for (int i = 0; i < 200 && !got.contains(-109); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(-109), got);
    }
}
