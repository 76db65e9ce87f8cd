/*
 * Base holder for a download's settings, read through getters; subclasses supply the tag and the
 * listener, and MultiUrlDownloadTask adds chained setters for them. Defaults are priority 1,
 * connect timeout 30000 and read timeout 15000, with retry count 0, size 0 and enabled false.
 */
package app.download;

import com.lb.library.thread.ThreadPools;

import java.util.concurrent.Executor;

public abstract class AbstractDownloadTask {
    protected String tag;
    protected Executor executor;
    protected DownloadListener listener;
    protected UrlMapper mapper;
    protected UrlRewriter rewriter;
    protected String path;
    protected long size;
    protected int priority = 1;
    protected int connectTimeout = 30000;
    protected int readTimeout = 15000;
    protected int retryCount;
    protected boolean enabled;


    public abstract String getTag();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public abstract DownloadListener getListener();

    /**
     * With no executor set, this uses the shared network executor from ThreadPools and stores it,
     * so later calls return that same executor.
     */
    public Executor getExecutor() {
        if (null == executor) {
            executor = ThreadPools.getNetworkExecutor();
        }
        return executor;
    }

    public UrlMapper getMapper() {
        return mapper;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getPriority() {
        return priority;
    }

    public long getSize() {
        return size;
    }

    public UrlRewriter getRewriter() {
        return rewriter;
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
