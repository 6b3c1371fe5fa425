/*
 * Holds an enabled flag, false by default, plus a static slot for a shared instance.
 */
package com.zalvaza.sdk.reporting;

public class SwitchState {

    public static SwitchState instance;
    public boolean enabled = false;
}
