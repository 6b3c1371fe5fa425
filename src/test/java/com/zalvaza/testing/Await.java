/*
 * Polls a condition on the test thread, idling Robolectric's main looper before each check so
 * posted work runs, and sleeping 10 ms between checks. It throws an AssertionError once the
 * timeout, 10 seconds by default, has passed.
 */
package com.zalvaza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (work from worker threads and servers arrives). */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> condition) {
        until(condition, 10000);
    }

    public static void until(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                // Runs everything queued on the main looper, including work posted from other
                // threads since the last pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked only after the condition, so a condition met just at the
                // deadline still passes; the total wait can overrun by one idle pass plus a sleep.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in " + timeoutMs + " ms");
                }
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
