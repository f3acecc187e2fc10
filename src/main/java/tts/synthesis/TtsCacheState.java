/*
 * Holds process-wide flags shared by synthesis tasks: whether to synthesize offline, whether an
 * online probe is running, whether the service reported rate limiting, and the last probe or
 * failure time, where -1 means none. The fields are volatile, so each single read or write is seen
 * across threads, but a check followed by a set is not atomic.
 */
package tts.synthesis;

public class TtsCacheState {

    private static volatile TtsCacheState instance;

    private volatile Boolean offline;
    private volatile Long lastRefreshTime;
    private volatile Boolean refreshing;
    private volatile Boolean rateLimited;

    public TtsCacheState() {
        this.offline = false;
        this.lastRefreshTime = (long)-1;
        this.refreshing = false;
        this.rateLimited = false;
    }

    /**
     * The instance is created lazily under double-checked locking; after reset, the next call
     * starts again from the defaults.
     */
    public static TtsCacheState getInstance() {
        if (instance == null) {
            synchronized (TtsCacheState.class) {
                if (instance == null) {
                    instance = new TtsCacheState();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        synchronized (TtsCacheState.class) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    public Boolean isRefreshing() {return refreshing;}

    public Boolean isRateLimited() {return rateLimited;}

    public Boolean isOffline() {
        return offline;
    }

    public Long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setRefreshing(Boolean refreshing) {this.refreshing = refreshing;}

    public void setRateLimited(Boolean rateLimited) {this.rateLimited = rateLimited;}

    public void setOffline(Boolean offline) {this.offline = offline;}

    public void setLastRefreshTime(Long lastRefreshTime) {this.lastRefreshTime = lastRefreshTime;}

}
