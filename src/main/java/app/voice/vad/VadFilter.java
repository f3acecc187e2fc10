package app.voice.vad;

import com.qq.wx.voice.vad.a_2;
import com.qq.wx.voice.vad.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Every instance shares the static LOCK, so filter calls from different VadFilter objects never
 * overlap.
 */
public class VadFilter {

    static final Object LOCK = new Object();

    private a_2 engine = null;

    public VadFilter() {
        super();
        engine = new a_2();
    }

    /**
     * Returns null when data is null or len <= offset, so an empty array gives null. len is used
     * as an end index, not a count.
     */
    private byte[] processChunks(byte[] data, int offset, int len) throws b_2{
        int index = offset;
        if (data != null && len > offset) {
            //输出流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //每轮处理的结果，每轮最多 1024 字节
            byte[] buffer = null;
            while (index < len) {
                // The input is fed in chunks of at most 1024 bytes. For example, 2500 bytes go in
                // as 1024, 1024 and 452.
                int readLen = Math.min(1024, len - index);
                buffer = engine.a(data, index, readLen);
                // A chunk that yields null adds nothing to the output.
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
            // engine.b() runs before the chunks and engine.c() after them. A b_2 thrown mid-way is
            // caught first, so engine.c() still runs.
            engine.b();
            byte[] result;
            try {
                result = processChunks(data, 0 ,data.length);
            } catch (b_2 e) {
                e.printStackTrace();
                result = null;
            }

            engine.c();
            if (result == null)
                return null;

            return result;
        }
    }
}
