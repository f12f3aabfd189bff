/*
 * Holds the two maps a request is built from: body parameters kept in insertion order and headers
 * in a plain hash map. build, buildHeader and getHeader return the live maps, so later puts show
 * through them.
 */
package com.huawei.holosens.data.network.request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequestParam {
    private final Map<String, Object> mBaseParam;
    private final Map<String, Object> mHeader;

    public BaseRequestParam() {
        mBaseParam = new LinkedHashMap<>();
        mHeader = new HashMap<>();
    }

    public Map<String, Object> build() {
        return mBaseParam;
    }

    public Map<String, Object> buildHeader() {
        return mHeader;
    }

    public Map<String, Object> getHeader() {
        return mHeader;
    }

    public void putAll(Map<String, ?> map) {
        this.mBaseParam.putAll(map);
    }

    public void putAllHeader(Map<String, Object> map) {
        this.mHeader.putAll(map);
    }
}
