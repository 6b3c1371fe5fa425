/*
 * Holds an agreed flag, false by default, plus a static slot for a shared instance.
 */
package com.zalvaza.sdk.privacy;

public class PrivacyState {

    public boolean agreed;

    public static PrivacyState instance;
}
