package com.huawei.net.retrofit.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson of the older client: no HTML escaping, nulls kept.
 */
public class GsonUtil {
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
        }
        return gson;
    }
}
