package com.huawei.holosens.common;

import com.huawei.holosens.data.local.db.dao.Message;

import java.util.List;

/**
 * One page of alarm messages as the alarm list requests return it.
 */
public class AlarmListBean {
    private List<Message> alarms;

    public List<Message> getAlarms() {
        return alarms;
    }
}
