/*
 * Static page state shared by every PageTracker: resume code sets currentPage, and
 * onActivityPaused closes it, moves it to lastPage and tells the callback, which reads lastPage
 * for the leave event.
 */
package com.zalvaza.sdk.tracker;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Page tracking for GDT actions. ZDSdk fills currentPage on resume; a pause ends that page, which
 * becomes lastPage, the referrer of the next one.
 */
public class PageTracker {

    public static class Page {
        public String name;
        public String title;
        public long startTime;
        public long duration;
        public String referrer;
        public int newVisit;
    }

    public static Page currentPage = null;
    public static Page lastPage = null;
    /** Hashes of the activities whose page has been left, so a return to one is no new visit. */
    public static final Set<Integer> visitedHashes = new HashSet<>();
    public static boolean autoTrack = true;

    public TrackerCallback callback;

    public PageTracker(TrackerCallback callback) {
        this.callback = callback;
    }

    /**
     * Links the new page to the previous one by name, or an empty referrer when there is none;
     * duration and newVisit stay 0 for the caller to set.
     */
    public static Page createPage(String name, String title, long startTime, Page from) {
        Page page = new Page();
        page.name = name;
        page.title = title;
        page.startTime = startTime;
        page.referrer = from == null ? "" : from.name;
        return page;
    }

    public void onActivityPaused(Activity activity) {
        Page page = currentPage;
        // A second pause without a new page does nothing, because currentPage is cleared below.
        if (page == null) {
            return;
        }
        // Elapsed milliseconds: a page started at 1000 and paused at 4500 gets duration 3500.
        page.duration = System.currentTimeMillis() - page.startTime;
        if (activity != null) {
            visitedHashes.add(activity.hashCode());
        }
        // lastPage must be set before the callback runs, since the callback reads it for the leave
        // event.
        lastPage = page;
        currentPage = null;
        if (callback != null && autoTrack) {
            callback.onPageChange(false);
        }
    }
}
