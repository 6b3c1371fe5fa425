/*
 * Lazily creates one shared pool of three worker threads behind double-checked locking. shutdown
 * stops the pool and clears the instance, so the next getInstance builds a fresh one.
 */
package com.rentalio.component.redbag;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private ExecutorService mExecutor;
    /**
     * Marked volatile so a thread that skips the lock never sees a half-built instance.
     */
    private static volatile TaskExecutor sInstance;

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private TaskExecutor() {
        mExecutor = Executors.newFixedThreadPool(3);
    }

    public synchronized void execute(Runnable runnable) {
        // After shutdown, a caller still holding the old instance finds mExecutor null, and its
        // task is dropped without running.
        if (mExecutor != null) {
            mExecutor.execute(runnable);
        }
    }

    public synchronized void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            sInstance = null;
            mExecutor = null;
        }
    }
}
