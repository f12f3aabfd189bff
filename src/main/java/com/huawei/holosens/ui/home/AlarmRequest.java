package com.huawei.holosens.ui.home;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an alarm-info query: the alarm (message) id looked up.
 */
public class AlarmRequest {
    public static final String EVENT_TYPE_ALARM_TRACK = "alarm_track";

    @SerializedName("alarm_id")
    private final String mAlarmId;

    public AlarmRequest(String alarmId) {
        mAlarmId = alarmId;
    }

    public String getAlarmId() {
        return mAlarmId;
    }
}
