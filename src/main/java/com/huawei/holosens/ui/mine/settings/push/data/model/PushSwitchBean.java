package com.huawei.holosens.ui.mine.settings.push.data.model;

/**
 * Alarm and online/offline push switches: 0 off, 1 on. Named as the server's JSON keys.
 */
public class PushSwitchBean {
    private int alarm_switch;

    private int onoff_switch;

    public int getAlarm_switch() {
        return alarm_switch;
    }

    public int getOnoff_switch() {
        return onoff_switch;
    }
}
