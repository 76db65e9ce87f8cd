package app.executor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * First-in first-out work queue of the one-thread pools.
 */
public class SerialTaskQueue extends LinkedBlockingQueue<Runnable> {
}
