/*
 * Carries request headers, parameters and a target URL together; the full constructor copies both
 * maps into the base request parameters. getUrl returns an empty string when no URL was set.
 */
package com.huawei.holosens.data.network.request;

import androidx.annotation.NonNull;

import java.util.Map;

public class RequestParamWithUrl extends BaseRequestParam {
    private String mUrl;

    public RequestParamWithUrl() {
    }

    public String getUrl() {
        return mUrl == null ? "" : mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public RequestParamWithUrl(@NonNull Map<String, Object> headerMap, @NonNull Map<String, Object> paramMap,
                               @NonNull String url) {
        putAllHeader(headerMap);
        putAll(paramMap);
        mUrl = url;
    }
}
