package com.huawei.holosens.ui.home;

import java.util.List;

/**
 * Answer of an alarm-info query on the AI platform: the alarms found for the request.
 */
public class AIAlarmData {
    private List<AIAlarmBean> alarms;

    public List<AIAlarmBean> getAlarms() {
        return alarms;
    }
}
