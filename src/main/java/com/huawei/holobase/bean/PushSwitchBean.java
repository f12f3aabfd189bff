/*
 * Holds two push-notification switches as plain ints, each with its own getter and setter; per the
 * field notes, 0 means off and 1 means on.
 */
package com.huawei.holobase.bean;

public class PushSwitchBean {

    // 推送 报警开关 0：关闭，1：开启
    private int alarm_switch;
    // 上下线推送开关 0：关闭，1：开启
    private int onoff_switch;

    public int getAlarm_switch() {
        return alarm_switch;
    }

    public void setAlarm_switch(int alarm_switch) {
        this.alarm_switch = alarm_switch;
    }

    public int getOnoff_switch() {
        return onoff_switch;
    }

    public void setOnoff_switch(int onoff_switch) {
        this.onoff_switch = onoff_switch;
    }
}
