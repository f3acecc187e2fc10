/*
 * Plays a local audio file through a single MediaPlayer created in the constructor and publishes
 * its length, position and play state as LiveData. play loads the file through loadFile only while
 * durationSeconds has no positive value, then applies the chosen speed and starts. A polling
 * thread started in the constructor posts the position while playing. release frees the player
 * and, by nulling it, ends that thread. pause, play and applySpeed use the player without a null
 * check, so release must be the last call.
 */
package app.speech;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one MediaPlayer. durationSeconds holds whole seconds, but positionMs receives
 * getCurrentPosition() in milliseconds.
 */
public class RecordToTextViewModel extends BaseViewModel {

    private static Logger log = Logger.getLogger("RecordToTextViewModel");

    public MutableLiveData<Integer> durationSeconds = new MutableLiveData<>();
    public MutableLiveData<Integer> positionMs = new  MutableLiveData<>(0);
    public MutableLiveData<Boolean> playing=new  MutableLiveData<>(false);

    private volatile MediaPlayer player;

    float speed ;

    public RecordToTextViewModel(){
        speed = 1.0f;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playing.postValue(player.isPlaying());
            }
        });
        // Polls progress every 10 ms for as long as player is non-null; release() setting player
        // to null ends the loop. updateProgress and release hold the same lock, so a poll never
        // reaches a released player.
        new Thread(){
            @Override
            public void run() {
                while (player!=null){
                    updateProgress();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the player's current PlaybackParams and changes only the speed, so the other
     * parameters keep their values.
     */
    private void applySpeed(){
        PlaybackParams newParams = player.getPlaybackParams();
        newParams.setSpeed(speed);
        player.setPlaybackParams(newParams);
    }

    private synchronized void updateProgress() {
        if (player != null && player.isPlaying()){
            int currentPosition = player.getCurrentPosition();
            positionMs.postValue(currentPosition);
            log.error("设置进度:"+currentPosition);
        }
    }

    /**
     * Always formats as HH:MM:SS with at least two digits per field. 45 gives 00:00:45, 125 gives
     * 00:02:05, and 3725 gives 01:02:05 (3725/3600 = 1 hour, 125/60 = 2 minutes, 5 seconds). Hours
     * of 100 or more widen the first field.
     */
    public String formatTime(int timeSeconds){
        String result;
        // 计算总时、分、秒
        if (timeSeconds<60){
            //小于一分钟
            result = "00:00:"+String.format("%02d",timeSeconds);
        }else if (timeSeconds<3600){
            //大于一分钟 小于一小时
            int minutes = timeSeconds / 60;
            int seconds = timeSeconds % 60;

            result = "00:"+
                    String.format("%02d",minutes)+
                    ":"+String.format("%02d",seconds);
        }else {
            //大于一小时
            int hours = timeSeconds / 3600;
            int minutes = (timeSeconds % 3600) / 60;
            int seconds = timeSeconds % 60;
            result = String.format("%02d",hours)+
                    ":"+
                    String.format("%02d",minutes)+
                    ":"+
                    String.format("%02d",seconds);
        }
        return result;
    }

    public boolean loadFile(File file){
        if (file != null && file.exists()) {
            try {
                // reset returns the player to the idle state, which MediaPlayer requires before
                // setDataSource when a file was loaded earlier.
                player.reset();
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                int durationMs = player.getDuration();
                // Integer division truncates, so 12999 ms posts 12.
                durationSeconds.postValue(durationMs/1000);
                return true;
            } catch (IOException e) {
                stringData.postValue("初始化播放器失败");
            }
        }else {
            stringData.postValue("文件损坏，无法播放");
        }
        // Returns false for a missing file or an IOException; other exceptions from the player
        // propagate to the caller.
        return false;
    }

    public void pause(){
        player.pause();
        playing.postValue(false);
    }

    public synchronized void release(){
        if (player != null) {
            player.reset();
            player.release();
            player =null;
        }
    }

    /**
     * Takes seconds, unlike positionMs: 90 seeks to 90000 ms.
     */
    public void seekTo(int whereSeconds){
        if (player != null){
            player.seekTo(whereSeconds*1000);
        }
    }

    public void setLooping(boolean looping){
        if (player != null){
            player.setLooping(looping);
        }
    }

    /**
     * When the player is not playing, the new speed is only stored, and the next play applies it.
     */
    public void setSpeed(float speed){
        this.speed = speed;
        if (player != null && player.isPlaying()){
            applySpeed();
        }
    }
    /**
     * durationSeconds is read with getValue, which sees only delivered posts. Once a positive
     * duration has arrived, the loaded file is reused and the file argument is ignored.
     */
    public void play(File file){
        // 不为null，说明已经生成好了
        if ((durationSeconds.getValue()==null || durationSeconds.getValue()<=0) && !loadFile(file)) {
            return;
        }
        applySpeed();
        player.start();
        playing.postValue(true);
    }
}
