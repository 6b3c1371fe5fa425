/*
 * Logger copies debug when each logger is constructed, so later changes do not reach existing
 * loggers.
 */
package com.zalvaza.sdk.logconfig;

/**
 * The SDK's logging settings, set by ZUSdk.initSdk.
 */
public class LogConfig {
    public boolean debug;
    public boolean testApp;
}
