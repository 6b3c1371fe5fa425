/*
 * A single-method hook that the host registers on JsBridge to receive page scripts.
 */
package com.zalvaza.js.listener;

/**
 * Receives each JS string the SDK hands to the page; the host evaluates it in its engine.
 */
public interface JSEvalCallback {
    void onCallJS(String str);
}
