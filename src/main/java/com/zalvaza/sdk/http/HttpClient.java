/*
 * Runs each HttpRequest on a cached thread pool: send builds the connection with open, reads the
 * answer with read and retries, then deliver posts the outcome to the main thread. The client is a
 * lazily created singleton, so all requests share one pool and one Handler, and separate sends run
 * in parallel with callbacks arriving in completion order.
 */
package com.zalvaza.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvaza.sdk.core.ZsSdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests on a worker thread, retrying up to retryCount more times, and hands the body
 * text (or the last error) to the callback on the main thread. A null callback is allowed.
 */
public class HttpClient {
    private static HttpClient instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void send(Context context, final HttpRequest request, final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message = "";
                // Attempts run from 0 to retryCount inclusive: retryCount 2 gives up to three
                // tries, 0 gives one, and a negative value gives none, delivering failure with
                // code -1 and an empty message.
                for (int attempt = 0; attempt <= request.retryCount; attempt++) {
                    try {
                        HttpURLConnection connection = open(request);
                        code = connection.getResponseCode();
                        // Codes of 400 and above carry their body on the error stream, which may
                        // be null; a null stream counts as an empty body.
                        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        message = in == null ? "" : read(in);
                        connection.disconnect();
                        // Only a 2xx answer ends the loop with success; a 3xx, 4xx or 5xx answer
                        // is logged and tried again like an exception.
                        if (code >= 200 && code < 300) {
                            deliver(callback, true, code, message);
                            return;
                        }
                    } catch (Exception e) {
                        // An exception becomes code -1 and its message; a null message turns into
                        // the text null through String.valueOf.
                        code = -1;
                        message = String.valueOf(e.getMessage());
                    }
                    ZsSdkLogger.getInstance().debug("%s failed (%d): %s", request.url, Integer.valueOf(code), message);
                }
                deliver(callback, false, code, message);
            }
        });
    }

    /**
     * Rebuilt for every attempt, so a POST body is written again on each retry.
     */
    private static HttpURLConnection open(HttpRequest request) throws Exception {
        String query = encode(request.params);
        String url = request.url;
        // For GET the encoded params go into the URL, joined with & when it already has a query:
        // url a?x=1 with params {b=2} becomes a?x=1&b=2. Methods other than 0 and 1 send no params
        // at all.
        if (request.method == 0 && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Headers are set here, before getOutputStream connects, because HttpURLConnection refuses
        // request properties once connected.
        if (request.headers != null) {
            for (Object entry : request.headers.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        // Content-Type is set after the caller's headers, so for a POST it overrides any
        // Content-Type given there.
        if (request.method == 1) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    /**
     * Joins key=value pairs with &, each side UTF-8 URL-encoded after String.valueOf, so a null
     * value becomes the text null; null or empty params give an empty string.
     */
    private static String encode(Map params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * Copies the stream in 4 KB chunks until end of stream, then decodes the whole body as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A null callback drops the outcome even though the request still ran; otherwise the result is
     * posted, so it runs on the main thread after the current message.
     */
    private void deliver(final ResultCallback callback, final boolean success, final int code, final String body) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code, body);
                }
            }
        });
    }
}
