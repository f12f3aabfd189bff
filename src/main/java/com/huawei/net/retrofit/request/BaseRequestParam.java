package com.huawei.net.retrofit.request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body and header parameters of one AppImpl request. build() is the JSON body (insertion order
 * kept), buildHeader() the headers; AppImpl reads "Authorization" from the header map.
 */
public class BaseRequestParam {
    private final LinkedHashMap<String, Object> mBaseParam = new LinkedHashMap<>();
    private final HashMap<String, Object> mHeader = new HashMap<>();

    public HashMap<String, Object> build() {
        return mBaseParam;
    }

    public HashMap<String, Object> buildHeader() {
        return mHeader;
    }

    public void putAll(Map<String, ?> map) {
        mBaseParam.putAll(map);
    }

    public void putAllHeader(Map<String, ?> map) {
        mHeader.putAll(map);
    }
}
