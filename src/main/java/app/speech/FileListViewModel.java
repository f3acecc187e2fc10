/*
 * Builds AudioFile entries for the files directly inside a directory, optionally keeping only
 * those for which AudioFiles reports text. listEntities lists without filtering.
 * listEntitiesFiltered decides for each file whether to keep it, based on filterType, and turns
 * each kept file into an entry through buildEntity. A missing or empty directory gives null rather
 * than an empty list, so callers must handle both results.
 */
package app.speech;

import app.base.BaseViewModel;
import app.media2.AudioConverter;
import app.media2.AudioFiles;
import app.util.FileUtils;

import app.model.AudioFile;

import app.log.Logger;

import app.common.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListViewModel extends BaseViewModel {
    Logger log = Logger.forTag("BaseFileViewModel");

    /**
     * Returns null for a null or missing file. Date and size text come from the file; type is
     * stored as the entity type.
     */
    private AudioFile buildEntity(File file, int type) {
        if (null == file || !file.exists()) {

            return null;
        } else {
            AudioFile.Builder builder = new AudioFile.Builder();
            long lastModified = FileUtils.getLastModified(file);
            return builder.lastModified(lastModified).file(file)
                    .text(null)
                    .date(DateFormatter.formatDate(lastModified))
                    .sizeText(FileUtils.getFileSizeText(file))
                    .type(type)
                    .name(file.getName())
                    .build();
        }
    }

    protected List<AudioFile> listEntities(File file,int type) {
        return listEntitiesFiltered(file,type,false);
    }

    protected List<AudioFile> listEntitiesFiltered(File dir,int filterType,boolean filter) {
        // dir is dereferenced before the existence check, so it must not be null.
        log.info("生成FileEntity，file：" + dir.getName() + ",type:" + filterType);
        if (!dir.exists()) { // 如果目录不存在，返回null
            log.info("生成FileEntity，dir 不存在");
            return null;
        }

        // file目录下的 文件
        File[] files = dir.listFiles();
        if (null == files || files.length == 0) {
            log.info("生成FileEntity，dir 目录下没有文件");
            return null;
        }
        List<AudioFile> entities = new ArrayList<>();

        for (File localFile : files) {
            log.info("生成FileEntity 转化文件：" + localFile.getName());
            boolean filtered = true;
            // With filtering off, or with type 4, every entry is kept. Types 1 and 2 test the
            // file's own path, type 3 tests the AAC path returned by AudioConverter, and any other
            // type drops every entry. listFiles is not recursive, and subdirectories go through
            // the same checks.
            if (filter && 4 != filterType) {
                String path;
                if (1 == filterType || 2 == filterType) {
                    path = localFile.getAbsolutePath();
                    filtered = AudioFiles.hasAudioText(path);
                } else if (3 == filterType) {
                    // The extraction runs once for each listed file, so a type-3 filtered listing
                    // does conversion work for every entry.
                    path = AudioConverter.extractAudioToAac(localFile.getAbsolutePath());
                    filtered = AudioFiles.hasAudioText(path);
                } else {
                    filtered = false;
                }
            }
            if (filtered) {
                // filterType is stored as the entry type even when filtering is off.
                AudioFile entity = buildEntity(localFile, filterType);
                if (null != entity) {
                    entities.add(entity);
                }
            }
        }
        // Empty, not null, when every file was filtered out.
        return entities;
    }
}
