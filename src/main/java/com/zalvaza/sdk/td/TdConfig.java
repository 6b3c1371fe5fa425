/*
 * Static app id that stays empty until something assigns it.
 */
package com.zalvaza.sdk.td;

/**
 * The statistics app id from the SDK config (td_app_id).
 */
public class TdConfig {
    public static String appId = "";
}
