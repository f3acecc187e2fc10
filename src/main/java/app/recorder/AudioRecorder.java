/*
 * Captures 16 kHz mono 16-bit PCM through Android's AudioRecord behind the AudioSource interface.
 * The constructor fixes the format, computes the buffer size and sets the shared enabled flag.
 * start() builds an AudioRecord and starts recording, read() copies samples into a caller's short
 * array, and stop() stops and releases the recorder. Because enabled and started are static, every
 * instance shares them, and start() may be called again only after stop().
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import app.errors.AudioErrorCode;
import app.errors.AudioException;
import android.util.Log;

public class AudioRecorder implements AudioSource {
    private AudioRecord recorder;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private int bufferSize;
    private int source;
    /**
     * Static, so each constructor call overwrites the value that isEnabled() returns on every
     * instance.
     */
    private static boolean enabled;
    /**
     * Static. start() sets it and stop() clears it, so a second start() on any instance before
     * stop() throws AUDIO_RECORD_MULTIPLE_START.
     */
    private static boolean started;
    private String tag = AudioRecorder.class.getName();

    public AudioRecorder(boolean enabled) {
        AudioRecorder.enabled = enabled;
        source = MediaRecorder.AudioSource.MIC; //手机麦克风
        sampleRate = 16000;
        /**
         * {@link AudioFormat#CHANNEL_IN_MONO} and
         * {@link AudioFormat#CHANNEL_IN_STEREO}.  {@link AudioFormat#CHANNEL_IN_MONO} is guaranteed
         * to work on all devices.
         * **/
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        //编码制式 {@link AudioFormat#ENCODING_PCM_16BIT}
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // getMinBufferSize returns a byte count, or a negative error code that stays negative
        // after doubling. For example, a minimum of 1280 gives 2560.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 2;
        if (bufferSize < 0) {
            bufferSize = 0;
            // TODO，buffersize 错误
            Log.e(tag, "AudioRecord.getMinBufferSize error");
        }
    }

    @Override
    public int read(short[] data, int size) {
        // Gives -1 before start() or after stop(). Otherwise it returns AudioRecord's count of
        // shorts read, or its negative error code.
        return null == recorder ? -1 : recorder.read(data, 0, size);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void start() throws AudioException {
        if (started) {
            throw new AudioException(AudioErrorCode.AUDIO_RECORD_MULTIPLE_START);
        } else {
            // Only API level 29 itself takes this branch. Earlier and later versions use the
            // configured microphone source.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // Android 10 录音改为：VOICE_COMMUNICATION=7 ,16kHz 单声道 PCM 16比特
                recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfig,
                        audioFormat, bufferSize);
            } else {
                recorder = new AudioRecord(source, sampleRate, channelConfig, audioFormat, bufferSize);
            }

            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                // Released here, so a later stop() has no uninitialized recorder to stop.
                recorder.release();
                recorder = null;
                throw new AudioException(AudioErrorCode.AUDIO_RECORD_INIT_FAILED);
            }

            if (!started && null != recorder && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                // started is set before startRecording(), so if that call throws, the flag stays
                // true and only stop() resets it and releases the recorder.
                started = true;
                try {
                    recorder.startRecording();
                } catch (IllegalStateException e) {
                    throw new AudioException(AudioErrorCode.AUDIO_RECORD_START_FAILED);
                }
            } else {
                throw new AudioException(AudioErrorCode.AUDIO_RECORD_START_FAILED);
            }
        }
    }

    @Override
    public void stop() {
        if (null != recorder) {
            recorder.stop();
            recorder.release();
        }
        // With no recorder, stop() only clears the flag, so repeated calls do no harm.
        recorder = null;
        started = false;
    }
}
