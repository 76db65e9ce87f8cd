/*
 * Downloads one URL to a file over HttpURLConnection. It resumes from a .tmp file next to the
 * destination and renames that file into place once the whole body has been read. download returns
 * 0 when the file is already present or the download completes, 3 when the CancelChecker reports
 * cancellation at any checkpoint, and 1 otherwise. Progress goes out through the DownloadCallback,
 * keyed by the original URL even when a UrlRewriter changes the address that is fetched. Only
 * socket timeouts are retried, up to the request's retry count.
 */
package app.download.task;

import android.os.SystemClock;
import android.util.Log;

import app.download.UrlRewriter;

import com.util.library.CancelChecker;
import com.util.library.FileUtils;
import com.util.library.IoUtils;
import com.util.library.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class BasicDownloadTask implements DownloadStrategy {

    private final UrlRewriter rewriter;

    public BasicDownloadTask(UrlRewriter rewriter) {
        this.rewriter = rewriter;
    }


    /**
     * Each pass of the loop is one attempt with a fresh connection, stream and file handle, all
     * closed in finally. A pass ends by returning, except after a socket timeout with retries
     * left. For example, a retry count of 2 allows up to three attempts before the method falls
     * through to 1.
     */
    @Override
    public int download(DownloadRequest request, CancelChecker checker, final DownloadCallback downloadCallback) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        final String httpUrl = request.getUrl();
        final String destPath = request.getPath();
        final boolean restart = request.isRestart();
        final long delay = request.getDelay();
        final int connectTimeout = request.getConnectTimeout();
        final int readTimeout = request.getReadTimeout();

        boolean retry;
        int retryCount = request.getRetryCount();
        do {
            retry = false;
            if (checker.isCancelled()) {
                return 3; //被取消
            }
            connection = null;
            inputStream = null;
            randomAccessFile = null;
            try {
                File destFile = new File(destPath);
                long downloadedSize = 0;
                // Unless restart is set, a non-empty destination file counts as finished: progress
                // is reported as its size out of its size, and no request is made.
                if (!restart && destFile.exists() && destFile.length() > 0) { //存在有效文件
                    downloadedSize = destFile.length();
                    downloadCallback.onProgress(httpUrl, downloadedSize, downloadedSize); //该文件下载完成了.
                    return 0;
                }

                File tempFile = new File(destPath + ".tmp");
                // Spaces are percent-encoded after rewriting, so addresses produced by the
                // rewriter are encoded as well.
                String realUrl = (rewriter == null ? httpUrl : rewriter.rewriteUrl(httpUrl)).replace(" ", "%20");
                URL url = new URL(realUrl);
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // A resume starts from the temp file's length: with 4096 bytes already saved, the
                // request asks for bytes=4096-. A restart sends no range header and starts from 0.
                if (restart) {
                    downloadedSize = 0;
                } else {
                    downloadedSize = tempFile.length();
                    connection.setRequestProperty("range", "bytes=" + downloadedSize + "-");
                }
                connection.connect();
                if (checker.isCancelled()) {
                    return 3; //被取消
                }
                String contentType = connection.getContentType();
                // Only an exact text/html content type matches; it returns 1 before the temp file
                // is created or written.
                if ("text/html".equals(contentType)) {
                    return 1; //无效下载源
                }
                // A plain OK reply to a range request carries the whole body, so it starts over.
                if (downloadedSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    downloadedSize = 0;
                }


                FileUtils.createFile(tempFile.getAbsolutePath(), restart);
                inputStream = connection.getInputStream();
                // The content length covers only the bytes still to come, so the resume offset is
                // added. For example, 4096 saved bytes plus a 6000-byte partial reply give a total
                // of 10096.
                long totalSize = downloadedSize + connection.getContentLength();
                if (Logger.debugEnabled) {
                    int responseCode = connection.getResponseCode();
                    Log.e("BasicDownloadTask", new StringBuilder().append("httpUrl:").append(httpUrl).append(" responseCode:").append(responseCode).append(" contentType:").append(contentType).append(" originalSize:").append(downloadedSize).append(" totalSize:").append(totalSize).toString());
                }
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // Truncating to downloadedSize drops any bytes past the resume point. After a full
                // 200 reply it empties the file, so writing starts at offset 0.
                randomAccessFile.setLength(downloadedSize);
                randomAccessFile.seek(downloadedSize);
                byte[] buffer = new byte[8192];
                int length;
                // This first report carries the absolute byte count; each report inside the loop
                // passes only the size of the chunk just written, not a running total.
                downloadCallback.onProgress(httpUrl, downloadedSize, totalSize);
                while ((length = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    if (checker.isCancelled()) {
                        return 3; //被取消
                    }
                    downloadCallback.onProgress(httpUrl, length, totalSize); //下载中
                    // A positive request delay sleeps after every chunk, which slows the transfer
                    // by that much per 8192-byte read at most.
                    if (delay > 0) {
                        SystemClock.sleep(delay);
                    }
                }
                if (checker.isCancelled()) {
                    return 3; //被取消
                }
                FileUtils.createFile(destPath, true);
                // The temp file becomes the destination only after the final cancel check; a
                // failed rename returns 1.
                return tempFile.renameTo(destFile) ? 0 : 1; //重命名失败视为下载失败
            } catch (SocketTimeoutException e) {
                // Only a timeout can set retry, and each timeout uses up one retry. Other
                // exceptions are logged, leave retry false and end the loop with 1.
                retry = retryCount-- > 0;
                Logger.error("DownloadTask", e);
            } catch (Exception e) {

                if (Logger.debugEnabled) {
                    Log.e("DownloadTask", "download :" + e.getMessage());
                }
                Logger.error("DownloadTask", e);
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(randomAccessFile);
                IoUtils.disconnectQuietly(connection);
            }
        } while (retry);
        return 1;
    }

}
