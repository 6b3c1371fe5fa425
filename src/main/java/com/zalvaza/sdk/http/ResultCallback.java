/*
 * HttpClient passes the response body as a String inside the Object.
 */
package com.zalvaza.sdk.http;

/**
 * Outcome of one HttpClient request, delivered on the main thread.
 */
public interface ResultCallback {
    void onSuccess(Object body);

    void onFailure(int code, String message);
}
