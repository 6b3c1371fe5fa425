/*
 * SdkManager's implementation reads currentPage on true and lastPage on false.
 */
package com.zalvaza.sdk.tracker;

/**
 * Told by the page tracker when a page is entered (true) or left (false).
 */
public interface TrackerCallback {
    void onPageChange(boolean entered);
}
