/*
 * Checker for error_code values, always assigned module IVM, that relies on the base class for
 * lookup and write-back.
 */
package com.huawei.holosens.data.network.api.error;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ErrorCodeChecker extends ErrorChecker {
    private static final String KEY_NAME = "error_code";
    private static final String MODULE_NAME = "IVM";

    public ErrorCodeChecker(String errorValue) {
        super(errorValue);
    }

    public static ErrorCodeChecker fromErrorCodeObject(@NonNull JSONObject jo) {
        // A missing field becomes the empty string, which the base class never resolves from the
        // database.
        String errCode = jo.optString(KEY_NAME);
        return new ErrorCodeChecker(errCode);
    }


    @Override
    public String getKeyName() {
        return KEY_NAME;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }
}
