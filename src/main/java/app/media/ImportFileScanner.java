/*
 * Walks a file tree depth-first and appends one AudioFile per matching audio or video file to a
 * list supplied by the caller, which it both reads for duplicates and writes to. Directories
 * recurse over their children. Plain files are matched by lower-cased extension against one of two
 * lists, chosen by scanVideo.
 */
package app.media;

import app.common.DateFormatter;
import app.log.Logger;
import app.model.AudioFile;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportFileScanner {
    private static List<String> AUDIO_EXTENSIONS = new ArrayList<>(Arrays.asList(".mp3",".m4a",".aac",".amr",".wav",".ape",".flac",".ogg"));
    private static List<String> VIDEO_EXTENSIONS = new ArrayList<>(Arrays.asList(".mp4",".avi",".wmv",".mpeg",".m4v",".mov",".rmvb",".rm",".3gp",".flv"));
    Logger logger = Logger.getLogger("ImportPageViewModel");

    public ImportFileScanner() {
        super();
    }

    public static ImportFileScanner create(){
        return new ImportFileScanner();
    }

    /**
     * Returns nothing, because results go into audios, which must be non-null and mutable. A null
     * or missing path is silently ignored.
     */
    public void scanDirectory(File directory, List<AudioFile> audios, boolean scanVideo){
        if(directory == null || !directory.exists()){
            return;
        }
        if(directory.isDirectory() ){
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error or denied access, so in that case, as with an
            // empty folder, nothing is added.
            if(files != null && files.length > 0){
                for (int i = 0; i < files.length ; i++) {
                    File file = files[i];
                    scanDirectory(file,audios,scanVideo);
                }
            }
        }else if( directory.isFile()){
            // The extension keeps its leading dot. For example, "Song.MP3" gives index 4 and ext
            // ".mp3". A name with no dot gives -1 and is skipped.
            int index = directory.getName().lastIndexOf(".");
            if(index > -1 && index < directory.getName().length()){
                String ext = directory.getName().substring(index, directory.getName().length()).toLowerCase();
                List<String> accept;
                if(scanVideo){
                    accept = VIDEO_EXTENSIONS;
                }else{
                    accept = AUDIO_EXTENSIONS;
                }
                // A file MediaStore already listed (Sounds is indexed too) is not added twice.
                for (AudioFile known : audios) {
                    if (known.getFile() != null && known.getFile().getAbsolutePath().equals(directory.getAbsolutePath())) {
                        return;
                    }
                }
                if(accept.contains(ext)){
                    long modified = FileUtils.getLastModified(directory);
                    // Type 3 marks video and 2 marks audio, the same codes MediaStoreScanner uses.
                    AudioFile file = new AudioFile.Builder().modifiedTime(modified).file(directory).uri(null).dateText(DateFormatter.format(modified)).sizeText(FileUtils.getFileSizeText(directory)).type(scanVideo ? 3 : 2).name(directory.getName()).build();
                    audios.add(file);
                }
            }
        }
    }
}
