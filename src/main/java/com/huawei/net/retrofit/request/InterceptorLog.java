/*
 * OkHttp interceptor that adds one-shot extra request headers, can capture the response headers,
 * and logs the URL, header names, elapsed time and full response body at error level. Callers call
 * addRequestHeaders before a request and getResponseHeaders after it. Both maps are instance state
 * shared by every call through this interceptor. The request map is cleared after use, so each
 * setup applies only to the next request.
 */
package com.huawei.net.retrofit.request;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络请求日志
 */
public class InterceptorLog implements Interceptor {

    private static final String TAG = "httpLog_holosens";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final boolean logHeader = true;

    // 请求头部
    private HashMap<String, String> requestHeaderParams;
    // 应答头部
    private HashMap<String, String> responseHeaderParams;
    // 应答头部标志
    private boolean needResponseHeaders;


    /**
     * Keeps the caller's map by reference, not a copy. intercept clears that same map after adding
     * its headers.
     */
    public void addRequestHeaders(HashMap<String, String> headerParams, boolean needResponseHeaders) {
        this.requestHeaderParams = headerParams;
        this.needResponseHeaders = needResponseHeaders;
    }

    /**
     * Returns null until a request runs with needResponseHeaders set. A later request without the
     * flag empties the map.
     */
    public HashMap<String, String> getResponseHeaders() {
        return responseHeaderParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        // Entries with null or empty values are skipped. addHeader appends, so a key already on
        // the request ends up with two values.
        if (requestHeaderParams != null && requestHeaderParams.size() > 0) {
            Request.Builder builder = request.newBuilder();
            for (String key : requestHeaderParams.keySet()) {
                if (TextUtils.isEmpty(requestHeaderParams.get(key))) {
                    continue;
                }
                builder.addHeader(key, requestHeaderParams.get(key));
            }
            request = builder.build();
            requestHeaderParams.clear();
        }

        Log.e(TAG, String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers().names()));

        Response response = chain.proceed(request);
        // 获取应答HEADER
        if (needResponseHeaders) {
            // Each capture replaces the map with a new one. The flag then resets, so only one
            // intercepted response is captured per addRequestHeaders(..., true).
            Headers responseHeaders = response.headers();
            int headerCount = 0;
            String key = "";
            String value = "";
            if (responseHeaders != null) {
                responseHeaderParams = new HashMap<>();
                headerCount = responseHeaders.size();
                for (int i = 0; i < headerCount; i++) {
                    key = responseHeaders.name(i);
                    value = responseHeaders.value(i);
                    responseHeaderParams.put(key, value);
                }
            }
            needResponseHeaders = false;
        } else {
            // Without the flag, an earlier capture is emptied, so its stale headers are not
            // returned.
            if (responseHeaderParams != null && responseHeaderParams.size() > 0) {
                responseHeaderParams.clear();
            }
        }

        long t2 = System.nanoTime();
        // Dividing by 1e6 turns nanoseconds into milliseconds; for example, 12,500,000 ns logs as
        // 12.5ms.
        if (response != null) {
            Log.e(TAG, String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers().names()));
        }

        logResponse(response);

        return response;
    }

    /**
     * Requesting Long.MAX_VALUE loads the whole body into memory. Reading a clone of the buffer
     * leaves the body unconsumed for the caller. readUtf8 decodes as UTF-8 whatever charset the
     * response declares.
     */
    private void logResponse(Response response) throws IOException {
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        String respTxt = buffer.clone().readUtf8();
        Log.e(TAG, respTxt);
    }
}
