/*
 * Gson reads the switch_list array into one LightSwitchBean per light.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 设备的各个灯开关
 */
public class LightSwitchListBean {
    @SerializedName("switch_list")
    private List<LightSwitchBean> switchList;

    public List<LightSwitchBean> getSwitchList() {
        // Returns null, not an empty list, when the answer has no switch_list.
        return switchList;
    }

    public void setSwitchList(List<LightSwitchBean> switchList) {
        this.switchList = switchList;
    }
}
