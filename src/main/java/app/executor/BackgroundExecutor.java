/*
 * Hands out lazily built, process-wide executors: a five-thread pool returned by get, getExecutor,
 * getInstance and getFixedPool, and two one-thread pools over SerialTaskQueue. Each pool is built
 * under the class lock after a second null check, so racing first calls still create one pool per
 * field.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static Executor serialPool;
    private static Executor singlePool;
    private static Executor fixedPool;

    public static Executor getFixedPool() {
        if (fixedPool == null) {
            synchronized (BackgroundExecutor.class) {
                if (fixedPool == null) {
                    final int threadsCount = 5;
                    // Core and maximum are both five over an unbounded queue, so a sixth
                    // concurrent task waits in the queue instead of adding a thread.
                    fixedPool = new ThreadPoolExecutor(threadsCount, threadsCount, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                }
            }
        }
        return fixedPool;
    }

    public static Executor getSerialPool() {
        if (serialPool == null) {
            synchronized (BackgroundExecutor.class) {
                if (serialPool == null) {
                    serialPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new SerialTaskQueue());
                }
            }
        }
        return serialPool;
    }

    public static Executor getSinglePool() {
        if (singlePool == null) {
            synchronized (BackgroundExecutor.class) {
                if (singlePool == null) {
                    // Configured like the serial pool but a distinct executor with its own thread.
                    singlePool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new SerialTaskQueue());
                }
            }
        }
        return singlePool;
    }

    public static Executor get() {
        return getFixedPool();
    }

    public static Executor getExecutor() {
        return getFixedPool();
    }

    public static Executor getInstance() {
        return getFixedPool();
    }
}
