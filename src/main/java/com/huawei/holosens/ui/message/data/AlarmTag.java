/*
 * Each tag carries the string sent to the server; for example, EVENT_ALARM returns event_alarm.
 */
package com.huawei.holosens.ui.message.data;

/**
 * 告警消息标签：事件告警、设备告警、系统消息，值即接口的排序类型
 */
public enum AlarmTag {
    EVENT_ALARM("event_alarm"),
    DEVICE_ALARM("device_alarm"),
    SYSTEM_ALARM("system_alarm");

    private final String value;

    AlarmTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
