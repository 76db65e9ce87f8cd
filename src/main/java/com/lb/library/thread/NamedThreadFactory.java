/*
 * A thread factory that names each thread it creates with the prefix, a dash and a running count,
 * starting at prefix-0.
 */
package com.lb.library.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private int threadCount;
    private String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, namePrefix + "-" + threadCount++);
    }
}
