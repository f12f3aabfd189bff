/*
 * Task record filled by Gson from JSON, with a map from business name to an integer status. The
 * map getter swaps a missing map for an empty one, so the query methods never see null.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaskInfo implements Serializable {
    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("taskId")
    private int mTaskId;

    @SerializedName("algMode")
    private int mAlgMode;

    @SerializedName("bussinessStatus")
    private Map<String, Integer> mBusinessStatusMap;

    public int getAlgMode() {
        return mAlgMode;
    }

    public Map<String, Integer> getBusinessStatusMap() {
        if (mBusinessStatusMap == null) {
            mBusinessStatusMap = new HashMap<>();
        }
        return mBusinessStatusMap;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isBusinessOpen(String business) {
        Integer status = getBusinessStatusMap().get(business);
        // Only a status of exactly 1 counts as open; 0, 2 or an absent key all give false, and the
        // null check keeps unboxing from failing.
        return status != null && status == 1;
    }

    public boolean isBusinessSupported(String business) {
        Map<String, Integer> businessStatusMap = getBusinessStatusMap();
        if (businessStatusMap.isEmpty()) {
            return false;
        }
        // Supported means the key is present whatever its value, so a business with status 0 is
        // supported but not open.
        return businessStatusMap.containsKey(business);
    }

    public void setAlgMode(int algMode) {
        mAlgMode = algMode;
    }

    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
