/*
 * JSON helpers built on two libraries. org.json turns text into a map or a list of maps, and one
 * shared Gson instance handles serialisation, typed parsing and copying. getList and getMap print
 * parse failures and give null, fromJson gives null on a syntax error, and normalize edits an
 * org.json object in place.
 */
package com.huawei.holosens.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 将json格式的字符串转换为map对象，并返回一个map类型的list集合
     */
    public static List<Map<String, Object>> getList(String jsonStr) {
        // The list stays null if the text is not a JSON array. Because the list is created before
        // the loop, a later element that is not an object returns only the elements mapped so far.
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element is turned back into text and parsed by getMap, so a nested object
                // becomes a map only at this top level.
                list.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 将json格式的字符串转换为map对象
     */

    public static Map<String, Object> getMap(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values are kept as org.json gives them: nested JSONObject, JSONArray or
                // JSONObject.NULL stay as they are, with no recursive conversion.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null when the text is no JSON of that type.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonSyntaxException is caught; any other runtime exception from Gson still
            // propagates to the caller.
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * A copy sharing nothing with the object, made through its JSON.
     */
    public static <T> T deepCopy(T object, Class<T> clazz) {
        // Fields Gson skips by default, such as transient ones, are absent from the copy, and the
        // result is null if the round trip fails to parse.
        return fromJson(toJson(object), clazz);
    }

    /**
     * Gives camel-case error fields (errorCode, errorMsg, deviceErrorCode) their snake-case names,
     * which the response checks read, unless those are present already.
     */
    public static void normalize(JSONObject jsonObject) throws JSONException {
        String[][] names = {{"errorCode", "error_code"}, {"errorMsg", "error_msg"}, {"deviceErrorCode", "device_error_code"}};
        for (String[] name : names) {
            // Example: {"errorCode":5} becomes {"error_code":5}. If both errorCode and error_code
            // are present, nothing changes and the camel-case key stays.
            if (jsonObject.has(name[0]) && !jsonObject.has(name[1])) {
                jsonObject.put(name[1], jsonObject.get(name[0]));
                jsonObject.remove(name[0]);
            }
        }
    }
}
