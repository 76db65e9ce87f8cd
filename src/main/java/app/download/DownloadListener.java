package app.download;

/**
 * Progress, start and result callbacks keyed by the download tag.
 */
public interface DownloadListener {

    /**
     * 下载进度
     *
     * @param tag            下载标志
     * @param totalSize      总大小
     */
    void onProgress(String tag, long downloadedSize, long totalSize);

    /**
     * 开始下载回调
     *
     * @param tag 下载标志
     */
    void onStart(String tag);


    /**
     * 下载结果回调
     *
     * @param tag    下载标志
     * @param result 成功/被取消/失败
     */
    void onResult(String tag, int result);
}
