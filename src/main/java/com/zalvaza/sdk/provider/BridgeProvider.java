/*
 * One static slot typed Object, so readers must cast it back.
 */
package com.zalvaza.sdk.provider;

/**
 * Holds the SDK's JS bridge (a JsBridge, set by ZSSdk.initSdk).
 */
public class BridgeProvider {
    public static Object bridge;
}
