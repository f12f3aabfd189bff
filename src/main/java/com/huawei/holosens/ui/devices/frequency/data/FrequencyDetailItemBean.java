/*
 * Carries one entry of the detail lists as three strings that Gson reads from "snap_face_id",
 * "snap_id" and "snap_time". No value is parsed or checked, so the time stays in whatever text
 * form the JSON sends.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrequencyDetailItemBean implements Serializable {
    @SerializedName(value = "snap_face_id")
    private String mSnapFaceId;

    @SerializedName(value = "snap_id")
    private String mSnapId;

    @SerializedName(value = "snap_time")
    private String mSnapTime;

    public String getSnapFaceId() {
        return mSnapFaceId;
    }

    public String getSnapId() {
        return mSnapId;
    }

    public String getSnapTime() {
        return mSnapTime;
    }

    public void setSnapFaceId(String snapFaceId) {
        mSnapFaceId = snapFaceId;
    }

    public void setSnapId(String snapId) {
        mSnapId = snapId;
    }

    public void setSnapTime(String snapTime) {
        mSnapTime = snapTime;
    }
}
