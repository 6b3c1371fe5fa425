/*
 * Single static slot that SdkManager.init fills once.
 */
package com.zalvaza.sdk.tracker;

/**
 * Holds the page tracker once SdkManager has started it; null before.
 */
public class TrackerHolder {
    public static PageTracker pageTracker = null;
}
