/*
 * Runs submissions strictly one at a time on a one-thread pool and cancels by priority on submit.
 * execute turns any Runnable into a Task and, unless its priority is PRIORITY_NONE, drops queued
 * tasks of equal or lower priority and flags the running one by the same rule. Task.run records
 * itself in a static reference shared by every executor, which is how the running task is found.
 */
package frame.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one task at a time. A task with a priority cancels the queued and the running
 * tasks whose priority is equal to or lower than its own.
 */
public class TaskExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    public TaskExecutor() {
        // One core and one max thread over an unbounded queue: submissions never get rejected and
        // never start a second thread. The thread ends after a minute idle.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Only the single running task is inspected, under the same rule as the queued ones.
     */
    private void cancelLowerPriority(Task task) {
        Task current = Task.current();
        if (current != null) {
            int priority = current.priority;
            if (priority != Task.PRIORITY_NONE && priority <= task.priority) {
                current.cancel();
            }
        }
    }

    private void cancelQueuedLower(Task task) {
        List<Runnable> pending = new ArrayList<>();
        // Draining empties the queue so the surviving tasks are re-submitted in their original
        // order, ahead of the new task. Example: with queued priorities 1, 3 and NONE, a new task
        // of priority 2 cancels and drops the 1, then re-queues 3 and NONE.
        executor.getQueue().drainTo(pending);
        if (!pending.isEmpty()) {
            Iterator<Runnable> iterator = pending.iterator();
            while (iterator.hasNext()) {
                Task next = (Task) iterator.next();
                int priority = next.priority;
                if (priority != Task.PRIORITY_NONE && priority <= task.priority) {
                    next.cancel();
                    iterator.remove();
                }
            }
            for (Runnable runnable : pending) {
                executor.execute(runnable);
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        Task task;
        if (command instanceof Task) {
            task = (Task) command;
        } else {
            // Plain Runnables get PRIORITY_LOW, so each one cancels earlier queued tasks of
            // priority LOW or less, other than NONE, including other plain Runnables.
            task = new Task(Task.PRIORITY_LOW, command);
        }
        if (task.priority != Task.PRIORITY_NONE) {
            cancelQueuedLower(task);
            cancelLowerPriority(task);
        }
        executor.execute(task);
    }


    public static class Task implements Runnable {
        public static final int PRIORITY_NONE = -1;
        public static final int PRIORITY_LOW = 1;
        private static final AtomicReference<Task> current = new AtomicReference<>();
        final int priority;
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private Runnable task;

        public Task(int priority) {
            this.priority = priority;
        }

        public Task(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        static Task current() {
            return current.get();
        }

        /**
         * Sets the flag that run reads before starting, so a queued task is skipped; a task
         * already past that check keeps running unless its body reads isCancelled.
         */
        public void cancel() {
            this.cancelled.set(true);
            Thread.interrupted();
        }

        protected void process() {
        }

        public int getPriority() {
            return this.priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        @Override
        public final void run() {
            if (!isCancelled()) {
                current.set(this);
                try {
                    if (task != null) task.run();
                    // Exceptions from the body or from process are swallowed so the worker thread
                    // keeps running; Errors still propagate after finally clears current.
                    process();
                } catch (Exception ignored) {
                } finally {
                    current.set(null);
                }
            }
        }
    }

}
