package app.recorder;

import app.errors.AudioException;

/**
 * 音频输入源
 */
public interface AudioSource {

    /**
     * 读取音频字节数据
     *
     * @param buffer 缓缓冲区
     * @param size   读取数据的大小
     * @return 返回读取的数据大小
     */
    int read(short[] buffer, int size);

    /**
     * 该音频录制源是否可使用
     *
     * @return 是否可用
     */
    boolean isEnabled();

    /**
     * 打开音频录制源
     */
    void start() throws AudioException;

    /**
     * 关闭音频录制源
     */
    void stop();
}
