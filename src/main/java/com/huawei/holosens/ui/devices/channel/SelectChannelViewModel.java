/*
 * Holds the set of selected device-channel ids for a channel picker, together with a cap on how
 * many may be chosen. The set passed in is kept and changed directly by setSelected. The query
 * methods read that same set, so filterSelectedChannels, isSelected and the counts always reflect
 * the latest toggles.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectChannelViewModel extends BaseViewModel {

    public final Set<String> selectedIds; // deviceChannelId 选择状态集合
    public final int maxSelectable; // 最大可选数

    public SelectChannelViewModel(@NonNull HashSet<String> initialSelected, int maxSelectable) {
        this.selectedIds = initialSelected;
        this.maxSelectable = maxSelectable;
    }

    /**
     * Builds a new list of the given channels whose id is in the selected set, keeping input
     * order. Null or empty input yields the immutable empty list, and two channels with the same
     * selected id are both kept.
     */
    public List<Channel> filterSelectedChannels(List<Channel> channels) {
        if (ArrayUtil.isEmpty(channels)) {
            return Collections.emptyList();
        }

        List<Channel> selectedList = new ArrayList<>();
        for (Channel channel : channels) {
            if (selectedIds.contains(channel.getDeviceChannelId())) {
                selectedList.add(channel);
            }
        }
        return selectedList;
    }

    // 获取已选中数量
    public int getSelectedCount() {
        return ArrayUtil.getSize(selectedIds);
    }

    // 获取所有选中的 deviceChannelId 集合
    @NonNull
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    // 判断指定 id 是否处于选中状态
    public boolean isSelected(String deviceChannelId) {
        return selectedIds.contains(deviceChannelId);
    }

    // 判断是否已达到最大可选数量
    public boolean isSelectionFull() {
        return getSelectedCount() >= maxSelectable;
    }

    // 设置指定 id 的选中状态
    public void setSelected(String deviceChannelId, boolean selected) {
        if (selected) {
            selectedIds.add(deviceChannelId);
        } else {
            selectedIds.remove(deviceChannelId);
        }
    }
}
