/*
 * Wraps one Device with the channels chosen as attendance points, its organisation names and a
 * selected-channel count, and builds the label shown for it. setChannels stores the list and
 * rebuilds the joined channel names at once. getDisplayText picks between a placeholder, the "all"
 * string and those names. selectedCount is set separately and is compared with the channel list
 * size, so callers must keep the two in step.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.model.live.DeviceOrgInfo;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Attendance device.
 */
public class AttendanceDevice implements Serializable {
    @NonNull
    public Device device;
    public List<Channel> channels;
    public final List<String> orgNames = new ArrayList<>();
    public int selectedCount;
    public String channelsText;

    public AttendanceDevice(@NonNull Device device) {
        this.device = device;
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public boolean hasChannels() {
        return !ArrayUtil.isEmpty(channels);
    }

    public void addOrgName(String orgName) {
        orgNames.add(orgName);
    }

    public String getDisplayText() {
        // With no channels, the placeholder prompt is shown whatever selectedCount holds.
        if (ArrayUtil.isEmpty(channels)) {
            return ResUtils.getString(R.string.please_select_attendance_point);
        }

        // For example, with 3 channels and selectedCount 3 the label is "all". With selectedCount
        // 2 it is channelsText, which joins every entry in channels.
        if (selectedCount == channels.size()) {
            return ResUtils.getString(R.string.all);
        }

        return channelsText;
    }

    public void setChannelsText(String channelsText) {
        this.channelsText = channelsText;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void updateOrgNames(List<DeviceOrgInfo> orgInfos) {
        // A null or empty list leaves the current names in place instead of clearing them.
        if (ArrayUtil.isEmpty(orgInfos)) {
            return;
        }

        orgNames.clear();
        for (DeviceOrgInfo orgInfo : orgInfos) {
            orgNames.add(orgInfo.getDeviceOrgName());
        }
    }

    /**
     * Refresh channels text.
     *
     */
    public void refreshChannelsText() {
        if (ArrayUtil.isEmpty(channels)) {
            channelsText = "";
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Channel channel : channels) {
            stringBuilder.append(channel.getChannelName());
            stringBuilder.append("、");
        }
        // Channels "A" and "B" build "A、B、", and removing the one-character trailing separator
        // gives "A、B". The list is non-empty here, so a separator always exists to remove.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        channelsText = stringBuilder.toString();
    }

    public Device getDevice() {
        return device;
    }

    public List<String> getOrgNames() {
        return orgNames;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        // The text is rebuilt on every assignment, so channelsText always matches the list set
        // through this method.
        this.channels = channels;
        refreshChannelsText();
    }
}
