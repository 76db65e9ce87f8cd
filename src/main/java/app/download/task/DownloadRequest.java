package app.download.task;

/**
 * One url to fetch to one file, with its timeouts (ms), retries on timeout, a pause between
 * chunks (ms) and whether to start over instead of resuming.
 */
public class DownloadRequest {
    private final String url;
    private final String path;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;
    private final long delay;
    private final boolean restart;

    public DownloadRequest(String url, String path, int connectTimeout, int readTimeout, int retryCount, long delay, boolean restart) {
        this.url = url;
        this.path = path;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.delay = delay;
        this.restart = restart;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isRestart() {
        return restart;
    }
}
