/*
 * Base for OAID lookups: init stores the context, then hands the subclass's fetchId to
 * TaskExecutor. Subclasses fill oaid and set finished when they are done.
 */
package com.valdanor.pap.core.oaid;

import android.content.Context;

import com.valdanor.pap.thread.TaskExecutor;

/**
 * OAID获取
 */
public abstract class IdProvider {

    public Context context;
    /**
     * Volatile because it is written from the fetch or callback side and read through isFinished
     * elsewhere.
     */
    public volatile boolean finished;
    public String oaid;

    public void init(final Context context, final IdCallback callback) {
        this.context = context;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                fetchId(callback);
            }
        });
    }

    public abstract void fetchId(final IdCallback callback);

    public void runOnWorker(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    public abstract String getOaid();

    public boolean isFinished() {
        return finished;
    }

}
