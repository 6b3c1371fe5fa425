/*
 * Holds an initialized flag, false until set, plus a static shared-instance slot.
 */
package com.zalvaza.sdk.initflags;

public class InitFlags {

    public boolean initialized;

    public static InitFlags instance;

    public InitFlags(){
        initialized = false;
    }
}
