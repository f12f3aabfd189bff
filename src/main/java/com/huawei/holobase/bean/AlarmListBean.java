package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AlarmListBean implements Serializable {
    private List<AlarmBean> msgs;
    private List<AlarmBean> alarms;

    public List<AlarmBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmBean> alarms) {
        this.alarms = alarms;
    }

    public List<AlarmBean> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<AlarmBean> msgs) {
        this.msgs = msgs;
    }
}
