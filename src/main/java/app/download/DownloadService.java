/*
 * Contract for the service that DownloadManager forwards to. Callers register listeners, submit or
 * execute work keyed by a tag, and cancel, remove or change retries by tag. Download code reports
 * start, progress and results back through the notify methods.
 */
package app.download;

import java.util.List;

public interface DownloadService {

    /**
     * 注册下载回调接口
     */
    void addListener(DownloadListener downloadCallback);

    void removeListener(DownloadListener downloadCallback);

    /**
     * 取消下载
     */
    void cancel(String tag);

    /**
     * 提交{tag->urls}
     *
     * @param tag    下载标志
     * @param urls   下载地址
     * @param mapper 下载地址映射
     */
    int submit(String tag, List<String> urls, UrlMapper mapper);

    void updateRetry(String tag, int retryCount);

    void remove(String tag);


    /**
     * 更新tag下载进度
     */
    void notifyProgress(String tag, long downloadSize, long totalSize);

    /**
     * 更新tag下载状态
     */
    void notifyStart(String tag);

    /**
     * 结束下载
     */
    void notifyResult(String tag, int result);


    void restore(String tag, long downloadSize, long totalSize);


    void execute(AbstractDownloadTask task);
}
