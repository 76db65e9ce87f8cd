package app.download.task;

import android.os.Handler;
import android.os.Looper;

import app.download.AbstractDownloadTask;
import app.download.DownloadListener;
import app.download.DownloadService;
import app.download.MultiUrlDownloadTask;
import app.download.UrlMapper;

import com.util.library.CancelChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one record per tag and downloads a task's urls one after another on the task's executor.
 * Each url is saved where the task's mapper points it (or under the task's path by its file
 * name). Listeners, the task's own and the registered ones, hear of start, progress and result
 * on the main thread.
 */
public class DownloadServiceImpl implements DownloadService {
    private final Map<String, TagState> states = new ConcurrentHashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void addListener(DownloadListener downloadCallback) {
        if (downloadCallback != null && !listeners.contains(downloadCallback)) {
            listeners.add(downloadCallback);
        }
    }

    @Override
    public void removeListener(DownloadListener downloadCallback) {
        listeners.remove(downloadCallback);
    }

    @Override
    public void cancel(String tag) {
        TagState state = states.get(tag);
        if (state != null) {
            state.cancelled = true;
        }
    }

    /**
     * Answers the tag's state without registering it: the state of a task started for it while
     * it waits (1) or downloads (2), else 3 when every file is on disk and 0 when not.
     */
    @Override
    public int submit(String tag, List<String> urls, UrlMapper mapper) {
        TagState state = states.get(tag);
        if (state != null && state.getState() != 3) {
            return state.getState();
        }
        return new TagState(this, tag, urls, mapper, null).allFilesPresent() ? 3 : 0;
    }

    @Override
    public void updateRetry(String tag, int retryCount) {
        TagState state = states.get(tag);
        if (state != null) {
            state.retryCount = retryCount;
        }
    }

    @Override
    public void remove(String tag) {
        states.remove(tag);
    }

    @Override
    public void notifyProgress(final String tag, final long downloadSize, final long totalSize) {
        handler.post(() -> {
            for (DownloadListener listener : targets(tag)) {
                listener.onProgress(tag, downloadSize, totalSize);
            }
        });
    }

    @Override
    public void notifyStart(final String tag) {
        handler.post(() -> {
            for (DownloadListener listener : targets(tag)) {
                listener.onStart(tag);
            }
        });
    }

    @Override
    public void notifyResult(final String tag, final int result) {
        handler.post(() -> {
            for (DownloadListener listener : targets(tag)) {
                listener.onResult(tag, result);
            }
        });
    }

    @Override
    public void restore(String tag, long downloadSize, long totalSize) {
        TagState state = states.get(tag);
        if (state != null) {
            state.downloadedSize = downloadSize;
            state.totalSize = totalSize;
        }
    }

    /**
     * A task whose tag is already waiting or downloading only gets its listener attached.
     */
    @Override
    public void execute(final AbstractDownloadTask task) {
        TagState running = states.get(task.getTag());
        if (running != null && running.getState() != 3) {
            running.attachListener(task.getListener());
            return;
        }
        List<String> urls = task instanceof MultiUrlDownloadTask ? ((MultiUrlDownloadTask) task).getUrls() : new ArrayList<>();
        final TagState state = new TagState(this, task.getTag(), urls, task.getMapper(), task.getPath());
        state.retryCount = task.getRetryCount();
        state.attachListener(task.getListener());
        states.put(task.getTag(), state);
        task.getExecutor().execute(() -> state.run(task));
    }

    private List<DownloadListener> targets(String tag) {
        List<DownloadListener> targets = new ArrayList<>(listeners);
        TagState state = states.get(tag);
        if (state != null && state.listener != null && !targets.contains(state.listener)) {
            targets.add(state.listener);
        }
        return targets;
    }

    private static class TagState extends DownloadTagState implements CancelChecker {
        private final List<String> urls;
        private final UrlMapper mapper;
        private final String folder;
        private volatile boolean cancelled;
        private int retryCount;
        private long finishedTotal;

        TagState(DownloadServiceImpl manager, String tag, List<String> urls, UrlMapper mapper, String folder) {
            super(manager, tag);
            this.urls = urls == null ? new ArrayList<>() : urls;
            this.mapper = mapper;
            this.folder = folder;
        }

        @Override
        public List<String> getUrls() {
            return urls;
        }

        @Override
        public boolean checkFile(String destPath) {
            File file = new File(destPath);
            return file.isFile() && file.length() > 0;
        }

        @Override
        public void setResult(String tag, int result) {
            this.result = result;
            this.state = 3;
            manager.notifyResult(tag, result);
        }

        @Override
        public void markFailed(String tag) {
            setResult(tag, 1);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Chunks add up to the downloaded size; the total is that of the finished files plus the
         * current one.
         */
        @Override
        public void onProgress(String url, long size, long totalSize) {
            this.downloadedSize += size;
            this.totalSize = finishedTotal + totalSize;
            manager.notifyProgress(tag, downloadedSize, this.totalSize);
        }

        boolean allFilesPresent() {
            if (urls.isEmpty()) {
                return false;
            }
            for (String url : urls) {
                if (!checkFile(destination(url))) {
                    return false;
                }
            }
            return true;
        }

        private String destination(String url) {
            if (mapper != null) {
                return mapper.mapUrl(url);
            }
            return new File(folder, url.substring(url.lastIndexOf('/') + 1)).getPath();
        }

        void run(AbstractDownloadTask task) {
            state = 2;
            manager.notifyStart(tag);
            DownloadStrategy basic = new BasicDownloadTask(task.getRewriter());
            int result = urls.isEmpty() ? 1 : 0;
            for (String url : urls) {
                DownloadRequest request = new DownloadRequest(url, destination(url), task.getConnectTimeout(),
                        task.getReadTimeout(), retryCount, 0, false);
                result = new SwitchingDownloadTask(basic, task.getPriority(), url).download(request, this, this);
                if (result != 0) {
                    break;
                }
                finishedTotal = totalSize;
            }
            setResult(tag, result);
        }
    }
}
