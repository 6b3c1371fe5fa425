/*
 * Plain mutable holder; retryCount counts extra tries after the first, so 0 means one attempt.
 */
package com.zalvaza.sdk.http;

import java.util.Map;

/**
 * One request for HttpClient: method 0 is GET (params in the query), 1 is POST (params as a form).
 */
public class HttpRequest {
    public String url;
    public Map headers;
    public Map params;
    public int method;
    public int retryCount;
}
