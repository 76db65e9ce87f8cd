/*
 * Download task for a list of URLs, configured through chained setters that each return this. If
 * no tag is set, the tag comes from the list's hashCode, so two equal URL lists get the same tag.
 */
package app.download;

import java.util.List;
import java.util.concurrent.Executor;

public class MultiUrlDownloadTask extends AbstractDownloadTask {


    private List<String> urls;
    private long length;

    /**
     * The derived tag is stored on the first call, so changing the URLs later keeps the old tag.
     * With no tag and no URLs set, urls.hashCode() throws NullPointerException.
     */
    @Override
    public String getTag() {
        if (null == tag) {
            tag = String.valueOf(urls.hashCode());
        }
        return tag;
    }


    @Override
    public DownloadListener getListener() {
        return listener;
    }

    public long getLength() {
        return length;
    }

    public List<String> getUrls() {
        return urls;
    }

    public MultiUrlDownloadTask setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public MultiUrlDownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public MultiUrlDownloadTask setMapper(UrlMapper mapper) {
        this.mapper = mapper;
        return this;
    }

    public MultiUrlDownloadTask setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MultiUrlDownloadTask setTag(String tag) {
        this.tag = tag;
        return this;
    }


    public MultiUrlDownloadTask setRewriter(UrlRewriter rewriter) {
        this.rewriter = rewriter;
        return this;
    }


    public MultiUrlDownloadTask setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }


    /**
     * Sets the retry count and the destination path together; the count is the first argument,
     * ahead of the path.
     */
    public MultiUrlDownloadTask setPathAndRetry(int retryCount, String destPath) {
        this.retryCount = retryCount;
        this.path = destPath;
        return this;
    }
}
