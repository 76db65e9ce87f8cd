/*
 * Per-tag download state that also receives download callbacks as a DownloadCallback. Subclasses
 * supply the URLs, the file check, result setting and failure marking. It keeps the latest state,
 * sizes and result, so a listener attached later can catch up through attachListener. state starts
 * at 1, and the switch below treats 2 as running and 3 as finished, as its own comments say.
 */
package app.download.task;

import app.download.DownloadListener;
import app.download.DownloadService;

import java.util.List;

public abstract class DownloadTagState implements DownloadCallback {

    protected final DownloadService manager;

    protected final String tag;
    protected int state;

    protected DownloadListener listener;

    protected long downloadedSize;
    protected long totalSize;

    /**
     * Starts at -1 (0xffffffff as an int); attachListener in state 3 reports whatever value this
     * holds.
     */
    protected int result = 0xffffffff;


    public DownloadTagState(DownloadService manager, String tag) {
        this.tag = tag;
        this.state = 1;
        this.manager = manager;
    }

    public abstract List<String> getUrls();

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }


    public abstract boolean checkFile(String destPath);

    public abstract void setResult(String tag, int result);

    public abstract void markFailed(String tag);

    /**
     * A null listener clears the field and replays nothing. In state 2, progress is replayed only
     * when both sizes are positive, so a running tag with no bytes yet gets onStart alone.
     */
    public void attachListener(DownloadListener listener) {

        this.listener = listener;
        if (null != listener) {

            switch (state) {
                case 1: //等待下载
                    break;
                case 2: //正在下载
                    listener.onStart(tag);
                    if (totalSize > 0 && downloadedSize > 0) {
                        listener.onProgress(tag, downloadedSize, totalSize);
                    }
                    break;
                case 3: //下载完成
                    listener.onResult(tag, result);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public String toString() {
        String builder = "DownloadTagState{" +
                "mTag='" + tag + '\'' +
                "mState='" + state + '\'' +
                "mResult='" + result + '\'' +
                "mDownloadListener='" + listener + '\'' +
                '}';
        return builder;
    }
}
