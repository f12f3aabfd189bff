/*
 * Parses a "deviceId/channelId" string into a device id and an integer channel id, which Gson
 * writes as device_id and channel_id.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

public class DeviceIntChannelIdBean {

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("channel_id")
    public int mChannelId;

    /**
     * @param info "deviceId/channelId" 形式的字符串
     */
    public DeviceIntChannelIdBean(@NonNull String info) {
        // For example, "dev01/3" splits into ["dev01", "3"], while "dev01/" gives only ["dev01"]
        // because split drops trailing empty strings. In that case the channel falls back to the
        // default 0 passed to the helper.
        String[] parts = info.split("/");
        mDeviceId = ArrayUtil.getOrDefault(parts, 0, "");
        mChannelId = StringUtils.parseIntOrDefault(parts, 1, 0);
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceChannelIdBean{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mChannelId=" + mChannelId +
                '}';
    }
}
