/*
 * Converts a response body to T. When ParameterizedTypeUtil reports String for the adapter's
 * class, the raw JSON text is returned, wrapped in a code/msg/data envelope if it lacks a
 * top-level code key. Otherwise the body is streamed through the Gson adapter.
 */
package com.huawei.net.retrofit.factory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.huawei.net.retrofit.utils.ParameterizedTypeUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 说明:
 * 服务器返回String数据转化器
 */
final class StringResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    StringResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Type mType = ParameterizedTypeUtil.getParameterizedType(adapter.getClass());
        if (String.class == mType) {
            // 服务器返回的JSON若无code字段,则包装为code/msg/data格式
            String json = null;
            try {
                // string() consumes the body, so the text is kept in json for the fallback return
                // below.
                json = value.string();
                if (!TextUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("code")) {
                        return (T) json;
                    }
                    // For example, {"name":"a"} becomes an object with code 1000, msg "ok", and
                    // data holding the original object.
                    obj = new JSONObject();
                    obj.put("code", 1000);
                    obj.put("msg", "ok");
                    obj.put("data", new JSONObject(json));
                    return (T) obj.toString();
                }
            } catch (IOException e) {
                // I/O failures still reach the caller. Other failures, such as a body that is a
                // JSON array or plain text, are swallowed, and the raw text is returned unchanged.
                throw e;
            } catch (Exception e) {
            }
            return (T) (json != null ? json : value.string());
        }
        // The finally block closes the body even when the adapter throws.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
