/*
 * Wraps the list of alarm voice entries held in the field alarm_voice, read through getAlarmVoice
 * and replaced through setAlarm_voice.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import java.util.List;

/**
 * AlarmVoiceListBean
 */
public class AlarmVoiceListBean {
    private List<AlarmVoiceBean> alarm_voice;

    public List<AlarmVoiceBean> getAlarmVoice() {
        return alarm_voice;
    }

    public void setAlarm_voice(List<AlarmVoiceBean> alarm_voice) {
        this.alarm_voice = alarm_voice;
    }
}
