/*
 * Serializable model of one algorithm classification read from JSON, holding a mode number, a
 * classification name, a mode name and two forms of supported task lists. The supportTaskList
 * entries arrive as untyped objects. getParsedSupportTaskList converts them once into a map from
 * each principal task to its subordinate task names and caches it. SdcCapability then queries that
 * map and edits it in place. The setters change only the raw fields and leave an already built
 * cache as it is.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AlgoAbility implements Serializable {
    private static final long serialVersionUID = 2272015287551454687L;
    @SerializedName("algMode")
    private int mAlgoMode;
    @SerializedName("classifyName")
    private String mClassifyName;
    @SerializedName("modeName")
    private String mModeName;
    /**
     * Lazy cache built from mSupportTaskList on the first getParsedSupportTaskList call; once
     * built, later setSupportTaskList calls do not refresh it.
     */
    private Map<String, List<String>> mParsedSupportTaskList;
    @SerializedName("supportTaskList")
    private List<Object> mSupportTaskList;
    @SerializedName("supportTask")
    private List<String> mSupportTasks;

    private Map<String, List<String>> parseSupportTaskList() {
        if (mSupportTaskList == null) {
            return new HashMap<>();
        }

        Map<String, List<String>> map = new HashMap<>();
        for (Object item : mSupportTaskList) {
            // Each item is serialized to a JSON string and parsed again so that whatever object
            // the JSON parser produced can be read as a fastjson JSONObject.
            JSONObject supportTaskJson = JSON.parseObject(JSON.toJSONString(item));
            if (supportTaskJson == null) {
                continue;
            }

            String principalTask = supportTaskJson.getString("principalTask");
            // Entries without a principalTask name are dropped. A repeated name overwrites the
            // earlier entry, so the last one wins.
            if (TextUtils.isEmpty(principalTask)) {
                continue;
            }

            JSONArray subordinateTaskList = supportTaskJson.getJSONArray("subordinateTaskList");
            // A missing subordinateTaskList maps to an immutable empty list, which is why
            // mergeBehAbility replaces empty lists before adding to them.
            List<String> subordinateTasks = subordinateTaskList != null
                    ? subordinateTaskList.toJavaList(String.class) : Collections.emptyList();
            map.put(principalTask, subordinateTasks);
        }
        return map;
    }

    public int getAlgoMode() {
        return mAlgoMode;
    }

    public String getClassifyName() {
        return mClassifyName;
    }

    public String getModeName() {
        return mModeName;
    }

    @NonNull
    @NotNull
    public Map<String, List<String>> getParsedSupportTaskList() {
        // Returns the same mutable map on every call, so edits made through SdcCapability persist
        // for later lookups. The result is never null: with no raw list, an empty map is cached.
        if (mParsedSupportTaskList != null) {
            return mParsedSupportTaskList;
        }

        mParsedSupportTaskList = parseSupportTaskList();
        return mParsedSupportTaskList;
    }

    public List<Object> getSupportTaskList() {
        return mSupportTaskList;
    }

    public List<String> getSupportTasks() {
        return mSupportTasks;
    }

    public boolean isPrincipalTaskSupported(String principalTask) {
        Map<String, List<String>> map = getParsedSupportTaskList();
        // Linear scan of the keys; because parsing skips empty names, a null or empty argument
        // never matches.
        for (String principal : map.keySet()) {
            if (TextUtils.equals(principal, principalTask)) {
                return true;
            }
        }
        return false;
    }

    public void setAlgoMode(int algoMode) {
        mAlgoMode = algoMode;
    }

    public void setClassifyName(String classifyName) {
        mClassifyName = classifyName;
    }

    public void setModeName(String modeName) {
        mModeName = modeName;
    }

    public void setSupportTaskList(List<Object> supportTaskList) {
        mSupportTaskList = supportTaskList;
    }

    public void setSupportTasks(List<String> supportTasks) {
        mSupportTasks = supportTasks;
    }
}
