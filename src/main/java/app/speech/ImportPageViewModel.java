/*
 * Finds audio or video files on the device for import and publishes them as three lists:
 * everything, plus two subsets chosen by package-name substrings in the file path. loadAllFiles
 * scans on a new thread and fills allFiles, wechatFiles and qqFiles, and search then filters the
 * last delivered allFiles by name. importFile copies one chosen file and reports its type through
 * importResult. notifyType forwards a tab tag to the LiveData for that tab.
 */
package app.speech;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.model.AudioFile;
import app.file.AudioFileComparator;
import app.fragments.FilteredFileFragment;
import app.media.ImportFileScanner;
import app.media.MediaStoreScanner;
import app.util.ListUtils;
import app.log.Logger;
import app.voice.MediaFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImportPageViewModel extends BaseViewModel {

    static Logger log = Logger.getLogger("ImportPageViewModel");
    public MutableLiveData<List<AudioFile>> allFiles = new MutableLiveData<>();
    public MutableLiveData<List<AudioFile>> wechatFiles = new MutableLiveData<>();
    public MutableLiveData<List<AudioFile>> qqFiles = new MutableLiveData<>();
    public MutableLiveData<List<AudioFile>> searchResults = new MutableLiveData<>();

    public MutableLiveData<String> allTabEvent = new MutableLiveData<>();
    public MutableLiveData<String> wechatTabEvent = new MutableLiveData<>();
    public MutableLiveData<String> qqTabEvent = new MutableLiveData<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    // 导入结果（文件类型）
    public MutableLiveData<Integer> importResult = new MutableLiveData<>();

    /**
     * This is a plain substring match on the absolute path, so the package name may appear
     * anywhere in it. Null entries and null files are skipped. An empty list or empty packageName returns a
     * new empty list, never null.
     */
    private List<AudioFile> filterByPath(List<AudioFile> allFiles, String packageName) {
        List<AudioFile> matched = new ArrayList<>();
        if (!ListUtils.isNotEmpty(allFiles) || TextUtils.isEmpty(packageName)){
            return matched;
        }
        for (AudioFile audioFile : allFiles) {
            if (audioFile == null || audioFile.getFile() ==null){
                continue;
            }
            String path = audioFile.getFile().getAbsolutePath();
            if (path == null){
                continue;
            }
            if (path.contains(packageName)) {
                matched.add(audioFile);
            }
        }
        return matched;
    }

    /**
     * Used when scanning throws, so all three lists go back to null together, including allFiles
     * if it had already been posted.
     */
    private void resetLists() {
        allFiles.postValue(null);
        wechatFiles.postValue(null);
        qqFiles.postValue(null);
    }

    // 接收导入请求
    public void importFile(AudioFile audioFile, boolean toCacheDir) {
        // Copies on the calling thread. Success posts the file type; failure posts a message through
        // stringData.
        int type = audioFile.getType();
        boolean success = false;
        if (toCacheDir) {
            success = MediaFileHelper.copyToCacheDir(audioFile);
        } else {
            success = MediaFileHelper.copyToTypedDir(audioFile);
        }
        if (success) {
            importResult.postValue(type);
        } else {
            stringData.postValue("导入失败");
        }
    }

    /**
     * Each call starts a new thread.
     */
    public void loadAllFiles(boolean isVideo){
        log.info("Android:"+Build.VERSION.SDK_INT);
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    List<AudioFile> audioFiles = MediaStoreScanner.queryMedia(BaseApplication.getInstance(), isVideo);

                    // From Android Q (API 29) on, the media-store result is extended by scanning
                    // the Android and Sounds folders at the root of external storage, passing the
                    // same list to ImportFileScanner. This happens only when storage is mounted
                    // and the root exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                && Environment.getExternalStorageDirectory().exists()){
                            File androidDir = new File(Environment.getExternalStorageDirectory(),"Android");
                            File soundsDir = new File(Environment.getExternalStorageDirectory(),"Sounds");
                            ImportFileScanner.create().scanDirectory(androidDir, audioFiles,isVideo);
                            ImportFileScanner.create().scanDirectory(soundsDir, audioFiles,isVideo);
                        }
                    }

                    // Sorting runs after both scans, so any added entries are ordered too. A null
                    // list from queryMedia makes the sort throw, which lands in the catch and
                    // resets all lists.
                    Collections.sort(audioFiles,new AudioFileComparator());
                    log.info("便利成功,All length:"+(audioFiles==null?"null":audioFiles.size()));
                    ImportPageViewModel.this.allFiles.postValue(audioFiles);
                    //wx 记录数
                    List<AudioFile> wx = new ArrayList<>();
                    //qq记录数
                    List<AudioFile> qq = new ArrayList<>();
                    // Each subset keeps the sorted order of audioFiles, because filterByPath walks
                    // it in order. The subsets are separate list objects from the one posted to
                    // allFiles.
                    wx.addAll(filterByPath(audioFiles, "com.tencent.mm"));
                    qq.addAll(filterByPath(audioFiles,"com.tencent.mobileqq"));

                    Collections.sort(wx,new AudioFileComparator());
                    log.info("便利成功,WX length:"+wx.size());
                    ImportPageViewModel.this.wechatFiles.postValue(wx);

                    Collections.sort(qq,new AudioFileComparator());
                    log.info("便利成功,QQ length:"+qq.size());
                    ImportPageViewModel.this.qqFiles.postValue(qq);

                }catch (Exception e){
                    // Any exception in the query, scan, sort or filtering posts null to all three
                    // lists, and the exception is not logged.
                    resetLists();
                }
            }
        };
        thread.start();
    }

    /**
     * Uses a case-sensitive substring match on getName(), and entries with an empty name are
     * skipped. For key rec, record1.mp3 matches and Rec.mp3 does not. Posts null when no list has
     * been loaded and an empty list when nothing matches.
     */
    public void search(String key){
        if (TextUtils.isEmpty(key)){
            stringData.postValue("搜索关键字为空");
            return;
        }
        // getValue returns only a value that has already been delivered, so a search started right
        // after a scan's postValue may still see the previous list or null.
        List<AudioFile> value = allFiles.getValue();
        if (!ListUtils.isNotEmpty(value)){
            log.info("搜索，allfile 为空");
            searchResults.postValue(null);
            return;
        }
        List<AudioFile> result = new ArrayList<>();
        for (AudioFile audioFile : value) {
            String name = audioFile.getName();
            if (TextUtils.isEmpty(name) || !name.contains(key)){
                continue;
            }
            result.add(audioFile);
        }
        Collections.sort(result,new AudioFileComparator());
        searchResults.postValue(result);
    }

    /**
     * Runs on the application's ioExecutor. It posts the tag to allTabEvent, wechatTabEvent or
     * qqTabEvent when the tag equals the matching FilteredFileFragment constant. Any other tag,
     * including null, posts nothing.
     */
    public void notifyType(String tag){
        BaseApplication.getInstance().ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MutableLiveData<String> resultData = null;
                if (FilteredFileFragment.allTag.equals(tag)){
                    resultData = allTabEvent;
                } else if (FilteredFileFragment.wechatTag.equals(tag)) {
                    resultData = wechatTabEvent;
                } else if (FilteredFileFragment.qqTag.equals(tag)) {
                    resultData = qqTabEvent;
                }
                if (resultData !=null){
                    resultData.postValue(tag);
                }
            }
        });
    }
}
