/*
 * Carries the fields of one alarm push; alarm_id, alarm_type and content have setters, while
 * unread_total has only a getter.
 */
package com.huawei.holosens.bean;

/**
 * An alarm push as the older push service reads it from the message JSON.
 */
public class PushMessageBean {
    private String alarm_id;
    private String alarm_type;
    private String content;
    /**
     * A primitive with no setter, so it reads 0 whenever the parsed message did not fill it.
     */
    private int unread_total;

    public String getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(String alarm_id) {
        this.alarm_id = alarm_id;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnread_total() {
        return unread_total;
    }
}
