/*
 * A search-result entry that carries a device status string and turns it into an int code. It
 * supplies no sort key.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public class SearchDevBean extends IndexableEntity {
    private String mDeviceStatus;

    public SearchDevBean(String deviceState) {
        this.mDeviceStatus = deviceState;
    }

    /**
     * The match is case-sensitive: "ONLINE" gives 1, "OFFLINE" gives 0, and null, "online" or any
     * other value gives 2.
     */
    public int getDeviceStateInt() {
        if ("ONLINE".equals(mDeviceStatus)) {
            return 1;
        } else if ("OFFLINE".equals(mDeviceStatus)) {
            return 0;
        }
        return 2;
    }

    public String getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.mDeviceStatus = deviceStatus;
    }

    /**
     * Returns null instead of a sort key.
     */
    @Override
    public String getFieldForSort() {
        return null;
    }
}
