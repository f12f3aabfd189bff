package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The defence (alarm) plan of a channel: its time periods.
 */
public class AlarmPlanListBean {
    @SerializedName("defence_times")
    private List<DefenceTimeBean> defenceTimes;

    public List<DefenceTimeBean> getDefenceTimes() {
        return defenceTimes;
    }

    public void setDefenceTimes(List<DefenceTimeBean> defenceTimes) {
        this.defenceTimes = defenceTimes;
    }
}
