/*
 * Copies the audio track of a video file into an MPEG-4 file in the vid_aud directory and returns
 * that file's path. The samples are not re-encoded: each one goes from MediaExtractor straight to
 * MediaMuxer. accFileName names the output after the MD5 of the video path, so repeated calls for
 * one video reach the same file. extractAudioToAac returns early when that file already holds more
 * than one byte. Timestamps are rebuilt from the gap between the first two samples.
 */
package app.media2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import app.base.BaseApplication;
import app.util.Md5Utils;
import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

public class AudioConverter {

    private static Logger logger = Logger.getLogger("QCloudFlashViewModel");

    /**
     * An empty or null path gets a random UUID name that will not match any later call; otherwise
     * one video path always maps to one output name.
     */
    public static String accFileName(String videoPath) { // 视频转化出来的音频的名字
        if (TextUtils.isEmpty(videoPath)) { // 纯随机
            return UUID.randomUUID().toString() + ".acc";
        } else {
            String md5 = Md5Utils.md5(videoPath); // 唯一
            return md5 + ".acc";
        }
    }

    public static String extractAudioToAac(String videoPath) {
        logger.e("视频源：" + videoPath);
        File outputFile = new File(AudioFiles.vidAudDir(BaseApplication.getInstance()), accFileName(videoPath)); // 输出音频. 用视频名字作为音频名字
        try {
            // A file longer than one byte counts as a finished earlier extraction and is reused
            // without opening the video.
            if(outputFile.exists() && outputFile.length() > 1) {
                return outputFile.getAbsolutePath();
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(videoPath);
            System.out.println("==========getTrackCount()===================" + mediaExtractor.getTrackCount());
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    logger.e("转音频：" + outputFile.getAbsolutePath());
                    // A 100 KiB buffer is reused for every sample, so each compressed sample read
                    // must fit in it.
                    ByteBuffer inputBuffer = ByteBuffer.allocate(100 * 1024);
                    mediaExtractor.selectTrack(i); // 选择音频轨道
                    mediaExtractor.readSampleData(inputBuffer, 0);
                    long firstStampUs = mediaExtractor.getSampleTime();
                    mediaExtractor.advance();
                    long secondStampUs = mediaExtractor.getSampleTime();
                    // The first two sample times give the length of one frame; for example, times
                    // of 0 and 23219 µs give 23219 µs. abs keeps the value non-negative.
                    long frameDurationUs = Math.abs(secondStampUs - firstStampUs);  //微秒
                    mediaExtractor.unselectTrack(i);
                    mediaExtractor.selectTrack(i); // 选择音频轨道
                    System.out.println("==============frameRate111==============" + frameDurationUs);
                    MediaMuxer mMediaMuxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // The source track format is passed on unchanged, which lets the compressed
                    // samples be written without decoding.
                    int writeAudioIndex = mMediaMuxer.addTrack(mediaFormat);
                    mMediaMuxer.start();
                    // 表示时间戳
                    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                    // The step is added before each write, so timestamps start at one frame
                    // length, not zero: the first sample gets frameDurationUs and the second gets
                    // twice that.
                    mBufferInfo.presentationTimeUs = 0;
                    while (true) {
                        int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
                        // readSampleData returns a negative size once the selected track has no
                        // more samples, which ends the copy.
                        if (sampleSize <= 0) {
                            break;
                        }
                        mBufferInfo.offset = 0;
                        mBufferInfo.size = sampleSize;
                        mBufferInfo.flags = mediaExtractor.getSampleFlags();
                        mBufferInfo.presentationTimeUs += frameDurationUs;
                        mMediaMuxer.writeSampleData(writeAudioIndex, inputBuffer, mBufferInfo);
                        mediaExtractor.advance();
                    }
                    // stop finalises the MP4 container; the output is not a valid file before it
                    // runs.
                    mMediaMuxer.stop();
                    mMediaMuxer.release();
                    logger.e("转化音频成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file must not be taken for a finished extraction later.
            outputFile.delete();
        } finally {
            mediaExtractor.release();
        }
        // The path is returned even if no audio track was found or copying failed, so the file may
        // be empty or missing.
        return outputFile.getAbsolutePath();
    }

}
