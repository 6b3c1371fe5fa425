/*
 * SdkManager checks initialized before each TurboAgent call; debug mirrors the config's debug
 * flag.
 */
package com.zalvaza.sdk.flags;

/**
 * State of the Kwai tracker: set by SdkManager.init when it starts TurboAgent.
 */
public class TurboFlags {
    public static boolean initialized = false;
    public static boolean debug = false;
}
