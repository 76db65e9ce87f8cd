/*
 * Download task whose tag falls back to fallbackTag when no tag is set; getListener returns the
 * stored listener.
 */
package app.download;

public class CachedDownloadTask extends AbstractDownloadTask {


    private String fallbackTag;

    @Override
    public String getTag() {
        return tag != null ? tag : fallbackTag;
    }


    @Override
    public DownloadListener getListener() {
        return listener;
    }


    public String getFallbackTag() {
        return fallbackTag;
    }

}
