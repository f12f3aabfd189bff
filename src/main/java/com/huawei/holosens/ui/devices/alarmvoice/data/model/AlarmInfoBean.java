package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.huawei.holosens.common.AlarmBean;

import java.io.Serializable;

/**
 * Answer of the alarm detail and alarm info requests: the alarm it describes.
 */
public class AlarmInfoBean implements Serializable {
    private AlarmBean alarm;

    public AlarmBean getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmBean alarm) {
        this.alarm = alarm;
    }
}
