package com.huawei.holosens.ui.home.add.device.data;

import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;

/**
 * What renaming an SDC device needs: its device info (the name is set there) and its OSD (the name
 * shown on the picture).
 */
public class SDCRenameBean {
    private HwDeviceInfo deviceInfo;
    private OsdBean osd;

    public SDCRenameBean(HwDeviceInfo deviceInfo, OsdBean osd) {
        this.deviceInfo = deviceInfo;
        this.osd = osd;
    }

    public HwDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public OsdBean getOsd() {
        return osd;
    }
}
