package app.download.task;

/**
 * Progress of one download as a strategy reports it: first the bytes already on disk with the
 * total, then the size of each chunk written.
 */
public interface DownloadCallback {
    void onProgress(String url, long size, long totalSize);
}
