/*
 * Lists text files through MediaStoreScanner on a new thread for each loadTextFiles call, sorts
 * them with AudioFileComparator and posts them to files. Any exception, including a null result
 * that makes the sort throw, posts null instead.
 */
package app.speech;

import android.app.Activity;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.file.AudioFileComparator;
import app.media.MediaStoreScanner;
import app.log.Logger;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImportTextViewModel extends BaseViewModel {

    static Logger log = Logger.getLogger("ImportTextViewModel");
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    public MutableLiveData<List<File>> files = new MutableLiveData<>();

    private void clearFiles() {
        files.postValue(null);
    }

    /**
     * Each call starts its own thread, so overlapping calls post in whatever order they finish.
     */
    public void loadTextFiles(Activity context){
        log.info("Android:"+Build.VERSION.SDK_INT);
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    List<File> textFiles = MediaStoreScanner.queryTextFiles(context);
                    Collections.sort(textFiles,new AudioFileComparator());
                    log.info("便利成功,All length:"+(textFiles==null?"null":textFiles.size()));
                    files.postValue(textFiles);
                }catch (Exception e){
                    clearFiles();
                }
            }
        };
        thread.start();
    }
}
