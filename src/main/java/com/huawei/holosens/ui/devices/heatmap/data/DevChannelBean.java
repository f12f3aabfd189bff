/*
 * Pairs a device's detail with its channel list in one holder. Both fields start null until their
 * setters run, so a reader must check each one.
 */
package com.huawei.holosens.ui.devices.heatmap.data;

import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;

/**
 * A device's detail together with its channel list, read in one go.
 */
public class DevChannelBean {
    private DevInfoBean devInfo;
    private ChannelListResult channelList;

    public DevInfoBean getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfoBean devInfo) {
        this.devInfo = devInfo;
    }

    public ChannelListResult getChannelList() {
        return channelList;
    }

    public void setChannelList(ChannelListResult channelList) {
        this.channelList = channelList;
    }
}
