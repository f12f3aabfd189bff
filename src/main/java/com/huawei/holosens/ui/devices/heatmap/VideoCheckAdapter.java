/*
 * Reuses the search list adapter so that channels show a selected mark taken from an externally
 * supplied id set, while isSelectable reports every channel as not selectable.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;

import java.util.Set;

public class VideoCheckAdapter extends SubSearchAdapter {
    /**
     * Matched against each channel's device channel id; a null set marks every channel unselected.
     */
    public Set<String> selectedChannelIds;

    public VideoCheckAdapter(Context context, String deviceId,
                             int maxChannelNum, String domainBean) {
        super(context, deviceId, maxChannelNum, domainBean);
    }

    public void markSelected(Object object) {
        // Only Channel items are changed. The flag is overwritten on every call, so a channel
        // dropped from the set is cleared the next time it is marked.
        if (object instanceof Channel) {
            Channel channel = (Channel) object;
            channel.setSelected(selectedChannelIds != null
                    && selectedChannelIds.contains(channel.getDeviceChannelId()));
        }
    }

    public boolean isSelectable(Channel channel) {
        return false;
    }

    public void setSelectedChannelIds(Set<String> selectedChannelIds) {
        this.selectedChannelIds = selectedChannelIds;
    }
}
