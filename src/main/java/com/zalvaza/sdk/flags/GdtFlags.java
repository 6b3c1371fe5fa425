/*
 * SdkManager checks initialized before each GDTAction call; debug mirrors the config's debug flag.
 */
package com.zalvaza.sdk.flags;

/**
 * State of the GDT action page tracker: set by SdkManager.init when it starts the page tracker.
 */
public class GdtFlags {
    public static boolean initialized = false;
    public static boolean debug = false;
}
