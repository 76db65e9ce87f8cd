package app.download.task;

import com.util.library.CancelChecker;

/**
 * Fetches one request; returns 0 for success, 1 for failure, 2 when downloading is blocked and 3
 * when cancelled.
 */
public interface DownloadStrategy {
    int download(DownloadRequest request, CancelChecker checker, DownloadCallback downloadCallback);
}
