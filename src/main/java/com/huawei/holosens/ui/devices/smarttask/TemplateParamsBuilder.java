/*
 * Builds an ordered list of parameter entries, each a map holding "key" then "value". Chained
 * addParam calls append in call order, so create().addParam("a", 1).addParam("b", true) gives
 * [{key=a, value=1}, {key=b, value=true}]. getParams returns that same list, not a copy.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 链式构建 key/value 列表形式的模板参数
 */
public class TemplateParamsBuilder {
    public final List<Map<String, Object>> params;

    public TemplateParamsBuilder() {
        this.params = new ArrayList<>();
    }

    public static TemplateParamsBuilder create() {
        return new TemplateParamsBuilder();
    }

    public TemplateParamsBuilder addParam(@NonNull String key, @NonNull Object value) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("value", value);
        // Repeated keys are not merged, and each call adds a separate entry.
        params.add(item);
        return this;
    }

    @NotNull
    public List<Map<String, Object>> getParams() {
        return params;
    }
}
