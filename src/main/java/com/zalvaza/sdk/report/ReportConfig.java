/*
 * Static defaults of empty text and 0; SdkManager starts TurboAgent only when turboAppId is
 * non-empty.
 */
package com.zalvaza.sdk.report;

/**
 * Report settings from the SDK config: tracker ids (param) and the DMP channel/config (app_config).
 */
public class ReportConfig {
    public static String oceanEngineId = "";
    public static String turboAppId = "";
    public static String turboAppName = "";
    public static int reportChannel = 0;
    public static int reportConfig = 0;
}
