/*
 * An eager singleton wrapping one single-thread executor. Tasks run one at a time, in the order
 * they were submitted, on a thread named pap-worker.
 */
package com.valdanor.pap.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Worker thread for the id providers, so binding and SDK calls stay off the caller's thread.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "pap-worker");
            // The thread is a daemon, so a pending task never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        // Queues the task and returns at once. A task that throws ends only itself; the executor
        // starts a new thread for the next task.
        executor.execute(runnable);
    }
}
