/*
 * Gives access to three separate thread pools for IO, network and image work, plus a check for
 * whether the caller is on the main thread. Each pool is created on first use under the class
 * lock, with the null check repeated inside the lock so that only one instance is built. Every
 * pool has exactly three threads and an unbounded queue, so extra tasks wait in line instead of
 * starting more threads.
 */
package com.lb.library.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static ThreadPoolExecutor ioExecutor;
    private static ThreadPoolExecutor imageExecutor;
    private static ThreadPoolExecutor isolatedExecutor;

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    // Core and maximum sizes are both 3. With core threads not allowed to time
                    // out, the 60-second keep-alive never shrinks the pool.
                    ioExecutor = new ThreadPoolExecutor(3, 3, 60
                            * 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static Executor getNetworkExecutor() {
        if (isolatedExecutor == null) {
            synchronized (ThreadPools.class) {
                if (isolatedExecutor == null) {
                    isolatedExecutor = new ThreadPoolExecutor(3, 3, 60 * 1L, TimeUnit.SECONDS
                            , new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("l-net"));
                }
            }
        }
        return isolatedExecutor;
    }
    public static Executor getImageExecutor() {
        if (imageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (imageExecutor == null) {
                    imageExecutor = new ThreadPoolExecutor(3, 3, 60
                            * 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return imageExecutor;
    }

    /**
     * True only when the calling thread is the thread of the main Looper.
     */
    public static boolean isMainThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        }
        return false;
    }
}
