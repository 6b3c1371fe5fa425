/*
 * Command-line entry that runs AppStartRun through JUnit, prints each failure's stack trace to
 * standard error and exits with 0 when all pass and 1 otherwise.
 */
package com.zalvaza.game;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (see README): boots the app under Robolectric through {@link AppStartRun} and exits.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
