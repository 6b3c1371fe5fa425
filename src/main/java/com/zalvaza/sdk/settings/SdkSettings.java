/*
 * instance stays null and debug false until something assigns them.
 */
package com.zalvaza.sdk.settings;

/**
 * Settings shared by the ad platforms; ZUSdk creates the instance and copies debug into it.
 */
public class SdkSettings {

    public static SdkSettings instance;

    public boolean debug;
}
