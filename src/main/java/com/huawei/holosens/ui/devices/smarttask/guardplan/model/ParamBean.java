/*
 * Holds a name plus one parameter string of key=value pairs joined by ';', each value
 * Base64-encoded with no line wraps. Gson fills the fields from "name" and "param". addParamValue
 * appends a pair, getParamMap splits the string back into a map and can decode the values, and
 * modifyParamValue rebuilds the whole string from that map with one key set.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.StringUtils;

import java.util.HashMap;

public class ParamBean implements java.io.Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("param")
    private String mParam;

    public ParamBean(String name) {
        this.mName = name;
    }

    /**
     * An empty key or value is ignored. For example, with mParam "a=eA==", adding ("b","y") gives
     * "a=eA==;b=eQ==". Existing keys are not checked, so adding one again leaves two pairs with
     * that key.
     */
    public void addParamValue(@NonNull String key, @NonNull String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        StringBuilder paramStr = new StringBuilder();
        if (!StringUtils.isEmpty(this.mParam)) {
            paramStr.append(this.mParam);
            paramStr.append(";");
        }
        paramStr.append(key);
        paramStr.append("=");
        paramStr.append(Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        this.mParam = paramStr.toString();
    }

    public String getName() {
        return mName;
    }

    public String getParam() {
        return mParam;
    }

    public HashMap<String, String> getParamMap(boolean isDecode) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (StringUtils.isEmpty(mParam)) {
            return paramMap;
        }
        String[] paramArray = mParam.split(";");
        for (String paramStr : paramArray) {
            // Pieces without '=' are skipped. Splitting at the first '=' keeps any Base64 '='
            // padding inside the value.
            int index = paramStr.indexOf("=");
            if (index != -1) {
                String key = paramStr.substring(0, index);
                String value = paramStr.substring(index + 1);
                if (isDecode) {
                    value = new String(Base64.decode(value, Base64.DEFAULT));
                }
                paramMap.put(key, value);
            }
        }
        return paramMap;
    }

    public void modifyParamValue(@NonNull String key, @NonNull String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        HashMap<String, String> paramMap = getParamMap(false);
        paramMap.put(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        StringBuilder paramStr = new StringBuilder();
        // HashMap iteration order is not insertion order, so the pairs may come out in a different
        // order than before.
        for (String mapKey : paramMap.keySet()) {
            paramStr.append(mapKey);
            paramStr.append("=");
            paramStr.append(paramMap.get(mapKey));
            paramStr.append(";");
        }
        // Drops the trailing ';'. The map always holds the new key here, so the builder is never
        // empty.
        this.mParam = paramStr.deleteCharAt(paramStr.length() - 1).toString();
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setParam(String param) {
        this.mParam = param;
    }
}
