/*
 * Reads and sets the media playback (STREAM_MUSIC) volume through AudioManager. It keeps a single
 * eagerly created instance and a static helper that lifts the volume out of silence.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import app.base.BaseApplication;

//STREAM_ALARM 警报
//STREAM_MUSIC 音乐回放即媒体音量
//STREAM_RING 铃声
//STREAM_SYSTEM 系统
//STREAM_VOICE_CALL 通话
public class VolumeHelper {
    private int savedVolume = -1;

    private static VolumeHelper INSTANCE = new VolumeHelper();

    private VolumeHelper() {
        super();
    }

    /**
     * Only an exact reading of 0 triggers the change, and a read failure gives -1, which leaves
     * the volume alone. The new level is 60% of the maximum, truncated: a maximum of 15 gives 9.
     */
    public static void raiseVolumeIfMuted() {
        if (getInstance().getVolume(BaseApplication.getInstance()) == 0) {
            int newVolume = (int) (getInstance().getMaxVolume(BaseApplication.getInstance()) * 0.6);
            getInstance().setVolume(BaseApplication.getInstance(), newVolume);
        }
    }

    public static VolumeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 when the audio service cannot be reached, in which case raiseVolumeIfMuted would
     * set the volume to 0.
     */
    public int getMaxVolume(Context context) {
        AudioManager am = null;
        try {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("voice", "setVolume error:" + e);
            return 0;
        }
    }

    public int getVolume(Context ctx) {
        AudioManager am = null;
        try {
            am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * FLAG_REMOVE_SOUND_AND_VIBRATE keeps the change silent. The return value is the level read
     * back afterwards, or 0 on failure, so callers cannot tell a failure from a muted stream.
     */
    public int setVolume(Context ctx, int volume) {
        try {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("voice", "setVolume " + volume + " success current volume = " + currentVolume);
            return currentVolume;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("voice", "setVolume error:" + e);
            return 0;
        }
    }
}
