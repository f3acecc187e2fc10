package app.log;

/**
 * Output target for Logger; isLoggable is checked before each print call.
 */
public interface LogSink {
    /**
     * 是否可以打印日志
     */
    boolean isLoggable(int priority, String tag);

    /**
     * 打印日志
     *
     * @param priority 日志优先级
     */
    void print(int priority, String tag, String message, Throwable tr);

}
