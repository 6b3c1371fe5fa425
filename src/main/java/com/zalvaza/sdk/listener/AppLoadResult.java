package com.zalvaza.sdk.listener;

/**
 * Single callback, onInit, with no arguments and no result.
 */
public interface AppLoadResult {
    void onInit();
}
