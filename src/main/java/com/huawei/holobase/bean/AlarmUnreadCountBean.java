/*
 * Holds unread counts: a total plus four per-category counts, each with a getter and a setter.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AlarmUnreadCountBean implements Serializable {
    /**
     * The total is a separately stored value. Nothing here adds up the four category counts, so
     * the total can differ from their sum if the reply says so.
     */
    private int unread_total;
    private int system_msg_unread;
    /**
     * The field keeps the key's spelling. Renaming it would stop it matching the server's key, and
     * this count would then stay 0.
     */
    private int intelligen_alarm_unread;
    private int face_alarm_unread;
    private int device_exception_unread;

    public int getDevice_exception_unread() {
        return device_exception_unread;
    }

    public void setDevice_exception_unread(int device_exception_unread) {
        this.device_exception_unread = device_exception_unread;
    }

    public int getFace_alarm_unread() {
        return face_alarm_unread;
    }

    public void setFace_alarm_unread(int face_alarm_unread) {
        this.face_alarm_unread = face_alarm_unread;
    }

    public int getIntelligen_alarm_unread() {
        return intelligen_alarm_unread;
    }

    public void setIntelligen_alarm_unread(int intelligen_alarm_unread) {
        this.intelligen_alarm_unread = intelligen_alarm_unread;
    }

    public int getSystem_msg_unread() {
        return system_msg_unread;
    }

    public void setSystem_msg_unread(int system_msg_unread) {
        this.system_msg_unread = system_msg_unread;
    }

    public int getUnread_total() {
        return unread_total;
    }

    public void setUnread_total(int unread_total) {
        this.unread_total = unread_total;
    }
}
