/*
 * Static entry point that lazily creates one DownloadServiceImpl, using double-checked locking on
 * the class, and forwards execute, submit and listener registration to it. Every static method
 * goes through getInstance, so the first call to any of them creates the service.
 */
package app.download;

import app.download.task.DownloadServiceImpl;

import java.util.List;

public class DownloadManager {

    private static DownloadService service;

    public static DownloadService getInstance() {
        if (null == service) {
            synchronized (DownloadManager.class) {
                if (null == service) {
                    service = new DownloadServiceImpl();
                }
            }
        }
        return service;
    }

    public static void execute(AbstractDownloadTask task) {
        getInstance().execute(task);
    }

    public static int submit(String tag, List<String> urls, UrlMapper mapper) {
        return getInstance().submit(tag, urls, mapper);
    }


    public static void addListener(DownloadListener listener) {
        getInstance().addListener(listener);
    }


    public static void removeListener(DownloadListener listener) {
        getInstance().removeListener(listener);
    }
}
