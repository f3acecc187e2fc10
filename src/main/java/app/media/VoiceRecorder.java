/*
 * Records microphone audio as AAC in an MPEG-4 container into a temp file, using one shared
 * MediaRecorder held by a lazily created singleton. start builds the recorder on demand, pause and
 * resume toggle it, and stopRecording or finish end the take and hand back the file. state tracks
 * 0 for idle, 1 for recording and 2 for paused, and stopRecording sets it back to 0 in every case.
 */
package app.media;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import app.base.BaseApplication;
import app.log.Logger;
import app.media2.AudioFiles;

public class VoiceRecorder {

    static Logger LOG = Logger.getLogger("VoiceRrecoder");

    private static VoiceRecorder instance;

    private MediaRecorder recorder;

    File outputFile;

    private int state = 0;

    private VoiceRecorder(){

    }

    public static VoiceRecorder getInstance(){
        if(instance == null){
            synchronized (VoiceRecorder.class){
                if(instance == null){
                    instance = new VoiceRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Source, output format and encoder must be set in this order, before setOutputFile and
     * prepare, as MediaRecorder requires.
     */
    private void initRecorder() {
        LOG.info("initMediaRecorder");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4 );
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }

    public int getState() {
        return state;
    }

    /**
     * state is set whether or not a recorder exists, so getState can report 2 while nothing is
     * recording.
     */
    public void pause() {
        if (recorder != null)
            recorder.pause();
        LOG.info("停止");
        state = 2;
    }

    public File finish() {
        if (recorder == null)
            return null;
        return stopRecording();
    }

    public void resume() {
        if (recorder != null)
            recorder.resume();
        LOG.info("继续");
        state = 1;
    }

    public void start() {
        if (recorder == null ) {
            initRecorder();
        }
        try {
            File temp = AudioFiles.tempMp3File(BaseApplication.getInstance());
            if (temp.exists())
                temp.delete();
            recorder.setOutputFile(temp.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            state = 1;
            // outputFile is only updated after start succeeds, so a failed start leaves it
            // pointing at the previous take.
            outputFile = temp;
            LOG.info("已经开始："+ outputFile.getName());
        } catch (RuntimeException e) {
            // IllegalStateException, or start() failing with the microphone in use.
            LOG.error("startRecod RuntimeException:" + e);
            state = 0;
            // A failed recorder is dropped, so the next start builds a fresh one.
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            LOG.error("startRecod IOException:" + e);
            state = 0;
            recorder.release();
            recorder = null;
        }
    }

    public File stopRecording() {
        LOG.info("停止");
        if(recorder == null){
            LOG.info("停止-从没开始，直接结束");
            state = 0;
            return null;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example on a
            // stop right after start. The catch then discards the partial file and returns null.
            recorder.stop();
            recorder.release();
            recorder = null;
            LOG.info("停止-stop and release：temp=" + (outputFile != null ? outputFile.getName() : "null"));
            return outputFile;
        } catch (RuntimeException e){
            try {
                LOG.info("停止-reset-release");
                recorder.reset();
                recorder.release();
                recorder = null;
                if(outputFile.exists()){
                    outputFile.delete();
                }
            }catch (Exception ex){
                //清理失败时忽略
            }
            LOG.info("停止 ret null");
            return null;
        } finally {
            state = 0;
        }
    }

}
