/*
 * Holds the two strings of the query body in mutable fields, with a getter and setter for each;
 * nothing is checked on set, so either value may be null or empty.
 */
package com.huawei.holosens.ui.home;

/**
 * Body of an alarm playback-detail query: the alarm and its classification.
 */
public class RequestJumpPlaybackParams {
    private String alarm_uuid;
    private String alarm_classification_type;

    public String getAlarm_uuid() {
        return alarm_uuid;
    }

    public void setAlarm_uuid(String alarm_uuid) {
        this.alarm_uuid = alarm_uuid;
    }

    public String getAlarm_classification_type() {
        return alarm_classification_type;
    }

    public void setAlarm_classification_type(String alarm_classification_type) {
        this.alarm_classification_type = alarm_classification_type;
    }
}
