package com.zalvaza.sdk.listener;

/**
 * Single callback, complete, carrying no arguments and returning nothing.
 */
public interface SdkLoadResult {
    void complete();
}
