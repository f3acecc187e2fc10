/*
 * Builds the lists for the app's own media folders. Each load method runs on the application's
 * cachedExecutor and gets its folders from AudioFiles. It lists each folder through listEntities
 * or listEntitiesFiltered from FileListViewModel with a numeric type code, sorts with
 * AudioFileComparator and posts to a LiveData. loadAudioFiles merges recordings, TTS output and
 * imported audio. loadRecentMedia adds imported video and keeps the first ten. loadVideoFiles and
 * loadOtherVideos both fill videoFiles, each from a different folder.
 */
package app.speech;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.model.AudioFile;
import app.file.AudioFileComparator;
import app.media2.AudioFiles;
import app.util.ListUtils;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaFileViewModel extends FileListViewModel {

    Logger logger = Logger.getLogger("MediaFileViewModel");

    //录音、TTS、导入音频
    public MutableLiveData<List<AudioFile>> audioFiles = new MutableLiveData<>();

    //视频
    public MutableLiveData<List<AudioFile>> videoFiles = new MutableLiveData<>();

    public MutableLiveData<List<AudioFile>> recentMedia = new MutableLiveData<>();

    /**
     * Merges recordings, TTS output and imported audio in that order before sorting. A folder with
     * no entries is only logged, so the posted list is never null, at worst empty.
     */
    public void loadAudioFiles() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                logger.info("loadAudioFileEntity");
                //音频需要扫描导入文件，音频
                File saveRecordDir = app.media2.AudioFiles.recordSaveDir(BaseApplication.getInstance());
                //生成TTS的文件
                File saveTtsDir = app.media2.AudioFiles.ttsDir(BaseApplication.getInstance());
                //音频
                File saveAudioDir = AudioFiles.importAudioDir(BaseApplication.getInstance());

                logger.info("recordDir:" + saveRecordDir.getName());
                logger.info("ttsDir:" + saveTtsDir.getName());
                logger.info("audioDir:" + saveAudioDir.getName());

                // 文件类型：1 录音，4 TTS，2 导入音频，3 视频
                List<AudioFile> records = listEntities(saveRecordDir, 1);

                List<AudioFile> ttsFiles = listEntities(saveTtsDir, 4);

                List<AudioFile> audios = listEntities(saveAudioDir,
                        2);

                List<AudioFile> result = new ArrayList<>();
                if (ListUtils.isNotEmpty(records)) {
                    result.addAll(records);
                } else {
                    logger.info("生成录音文件 0");
                }

                if (ListUtils.isNotEmpty(ttsFiles)) {
                    result.addAll(ttsFiles);
                } else {
                    logger.info("生成TTS文件 0");
                }

                if (ListUtils.isNotEmpty(audios)) {
                    result.addAll(audios);
                } else {
                    logger.info("生成Import Audio文件 0");
                }
                // Collections.sort is stable, so the merge order above survives only for items the
                // comparator ranks equal.
                Collections.sort(result, new AudioFileComparator());
                audioFiles.postValue(result);
            }
        };
        BaseApplication.getInstance().cachedExecutor.execute(runnable);
    }

    /**
     * Calls listEntitiesFiltered with true for each folder and includes imported video as type 3.
     * After sorting, only the first ten items are posted. With 14 entries, subList(0, 10) is
     * posted, a view backed by the local result list; with 7 entries, the whole list is posted.
     */
    public void loadRecentMedia() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File saveRecordDir = app.media2.AudioFiles.recordSaveDir(BaseApplication.getInstance());
                //生成TTS的文件
                File saveTtsDir = app.media2.AudioFiles.ttsDir(BaseApplication.getInstance());
                //音频
                File saveAudioDir = AudioFiles.importAudioDir(BaseApplication.getInstance());
                //视频
                File saveVideoDir = AudioFiles.importVideoDir(BaseApplication.getInstance());

                List<AudioFile> videos = listEntitiesFiltered(saveVideoDir, 3, true);

                List<AudioFile> records = listEntitiesFiltered(saveRecordDir, 1, true);

                List<AudioFile> ttsFiles = listEntitiesFiltered(saveTtsDir, 4, true);

                List<AudioFile> audios = listEntitiesFiltered(saveAudioDir,
                        2, true);
                List<AudioFile> result = new ArrayList<>();
                if (ListUtils.isNotEmpty(records)) {
                    result.addAll(records);
                } else {
                    logger.info("生成录音文件 0");
                }

                if (ListUtils.isNotEmpty(ttsFiles)) {
                    result.addAll(ttsFiles);
                } else {
                    logger.info("生成TTS文件 0");
                }

                if (ListUtils.isNotEmpty(audios)) {
                    result.addAll(audios);
                } else {
                    logger.info("生成Import Audio文件 0");
                }
                if (ListUtils.isNotEmpty(videos)){
                    result.addAll(videos);
                }else {
                    logger.info("生成Import Audio文件 0");
                }
                Collections.sort(result, new AudioFileComparator());
                logger.info("read media size:"+result.size());
                int size = 10;
                if (result.size() > size){
                    recentMedia.postValue(result.subList(0, size));
                }else {
                    recentMedia.postValue(result);
                }
            }
        };
        BaseApplication.getInstance().cachedExecutor.execute(runnable);

    }

    /**
     * Sorts only when the list has entries, so an empty or null result from listEntities is posted
     * unchanged.
     */
    public void loadVideoFiles() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                logger.info("loadVideoEntigy");
                File saveDir = AudioFiles.importVideoDir(BaseApplication.getInstance());
                List<AudioFile> audioFiles = listEntities(saveDir, 3);
                if (ListUtils.isNotEmpty(audioFiles)){
                    Collections.sort(audioFiles, new AudioFileComparator());
                }
                videoFiles.postValue(audioFiles);
            }
        };
        BaseApplication.getInstance().cachedExecutor.execute(runnable);

    }

    /**
     * Lists videoToAudioDir with the video type code 3 and posts to videoFiles, the same LiveData
     * that loadVideoFiles uses, so observers see whichever of the two finishes last.
     */
    public void loadOtherVideos() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                logger.info("loadVideoEntigy");
                File saveDir = AudioFiles.videoToAudioDir(BaseApplication.getInstance());
                List<AudioFile> audioFiles = listEntities(saveDir, 3);
                if (ListUtils.isNotEmpty(audioFiles)){
                    Collections.sort(audioFiles, new AudioFileComparator());
                }
                videoFiles.postValue(audioFiles);
            }
        };
        BaseApplication.getInstance().cachedExecutor.execute(runnable);

    }
}
