package com.huawei.holosens.common;

import com.huawei.holosens.data.local.db.dao.Message;

import java.util.List;

/**
 * One page of alarm messages as the alarm list requests return it.
 */
public class AlarmListBean {
    private List<Message> alarms;

    /** Each message read from the answer carries its "device/channel" id, from the answer's device and channel. */
    public List<Message> getAlarms() {
        for (Message message : alarms == null ? List.<Message>of() : alarms) {
            if (message.getDeviceChannelId() == null) {
                message.setDeviceChannelId(message.getDeviceId() + "/" + message.getChannelId());
            }
        }
        return alarms;
    }
}
