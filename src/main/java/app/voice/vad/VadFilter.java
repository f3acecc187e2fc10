/*
 * Runs a byte buffer through a Speex encoder in 1024-byte slices and returns the concatenated
 * output. Each filter call initializes the encoder, feeds it every slice, then releases it, all
 * under a lock shared by every instance.
 */
package app.voice.vad;

import com.qq.wx.voice.vad.SpeexEncoder;
import com.qq.wx.voice.vad.SpeexException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class VadFilter {

    /**
     * The lock is static, so filter calls on different instances also run one at a time.
     */
    static final Object LOCK = new Object();

    private SpeexEncoder engine = null;

    public VadFilter() {
        super();
        engine = new SpeexEncoder();
    }

    private byte[] processChunks(byte[] data, int offset, int len) throws SpeexException{
        int index = offset;
        // Returns null for null data or when len is not past offset, so an empty array makes
        // filter return null.
        if (data != null && len > offset) {
            //输出流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //每轮处理的结果，每轮最多 1024 字节
            byte[] buffer = null;
            while (index < len) {
                // With 2500 bytes the slices are 1024, 1024 and 452 bytes, and a slice that
                // returns null adds nothing.
                int readLen = Math.min(1024, len - index);
                buffer = engine.encode(data, index, readLen);
                if(buffer != null ){
                    try {
                        out.write(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                index += 1024;
            }
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return out.toByteArray();
        }
        return null;
    }

    public byte[] filter(byte[] data) {

        synchronized (LOCK) {

            if (data == null) {
                return null;
            }
            // engine.init() runs before the chunks and engine.release() after them. A
            // SpeexException thrown mid-way is caught first, so engine.release() still runs.
            engine.init();
            byte[] result;
            try {
                result = processChunks(data, 0 ,data.length);
            } catch (SpeexException e) {
                e.printStackTrace();
                result = null;
            }

            engine.release();
            if (result == null)
                return null;

            return result;
        }
    }
}
