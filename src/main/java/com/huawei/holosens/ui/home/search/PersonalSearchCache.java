/*
 * Keeps one shared selection state for a channel and device picker in the single enum constant.
 * That state is a map from channel to checked flag, a set of device ids, copies of both, and an
 * upper limit. The map and set stay null until initSelection or selectChannels creates them. Until
 * then the put and add methods do nothing and the queries report empty, zero or false.
 * backupSelection copies the live state so restoreBackup can bring it back, and reset nulls
 * everything, including the limit. Selected channels are exported as "parentDeviceId/channelId"
 * strings.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人设备搜索缓存类.
 */
public enum PersonalSearchCache {
    INS;

    /**
     * 已选择的通道.
     */
    public Map<Channel, Boolean> selectedChannels;

    /**
     * 已选择的设备Id.
     */
    public Set<String> selectedDeviceIds;

    /**
     * 已选择的通道备份.
     */
    public Map<Channel, Boolean> backupChannels;

    /**
     * 已选择的设备Id备份.
     */
    public Set<String> backupDeviceIds;

    /**
     * 最大可选择数量.
     */
    public int maxSelectedNum;

    /**
     * 全选可用的通道.
     */
    public boolean selectAllChannels(@NonNull String deviceId, String groupId) {
        // The candidates are every channel whose parent is this device, as returned by SqlUtil.
        List<Channel> availableChannels = SqlUtil.getChannelsByParentDevice(deviceId);

        // A device with no channels counts as success, so the caller sees nothing to reject.
        if (ArrayUtil.isEmpty(availableChannels)) {
            return true;
        }

        // The limit is checked against the full count of channels, including ones skipped below or
        // already in the map. For example, with a limit of 10, 4 entries and 7 channels, 4 + 7 =
        // 11 > 10 returns false even if only a few would be added.
        if (isExceedMaxSelected(availableChannels.size())) {
            // 超过最大可选择数量时不做任何操作
            return false;
        }

        for (Channel channel : availableChannels) {
            // 跳过已属于该分组的通道
            if (!TextUtils.isEmpty(groupId) && TextUtils.equals(groupId, channel.getGroupId())) {
                continue;
            }
            // Unallocated channels are left untouched. The rest are flagged on the Channel object
            // and in the map, but putChannel stores nothing while the map is null.
            if (!channel.isUnAllocated()) {
                channel.setSelected(true);
                INS.putChannel(channel, true);
            }
        }
        return true;
    }

    /**
     * 按设备选择时, 增加选择的设备.
     */
    public void addSelectedDeviceId(String deviceId) {
        // Ignored until initSelection has created the set.
        if (selectedDeviceIds == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        selectedDeviceIds.add(deviceId);
    }

    /**
     * 备份当前选择.
     */
    public void backupSelection() {
        // Clearing first makes a null live state give null backups instead of leaving older ones
        // behind.
        backupChannels = null;
        backupDeviceIds = null;
        if (selectedChannels != null) {
            // The copies are shallow, so Channel keys are shared. Restoring does not undo later
            // changes to a channel's own selected flag.
            backupChannels = new HashMap<>(selectedChannels);
        }
        if (selectedDeviceIds != null) {
            backupDeviceIds = new HashSet<>(selectedDeviceIds);
        }
    }

    /**
     * 是否包含channel.
     */
    public boolean containsChannel(Channel channel) {
        // This is true for any key, even one mapped to false, unlike isChannelChecked.
        return selectedChannels != null && selectedChannels.containsKey(channel);
    }

    /**
     * 设备是否被选择.
     *
     * @param deviceId 设备Id
     * @return 是否已选择
     */
    public boolean isDeviceSelected(String deviceId) {
        return selectedDeviceIds != null && selectedDeviceIds.contains(deviceId);
    }

    /**
     * 获取已选择数量.
     */
    public int getSelectedCount(boolean isChannelMode) {
        if (isChannelMode) {
            // This counts every map entry whatever its value, so channels stored as false are
            // counted too.
            return selectedChannels != null ? selectedChannels.size() : 0;
        } else {
            return selectedDeviceIds != null ? selectedDeviceIds.size() : 0;
        }
    }

    /**
     * 获取最大可选择数量.
     */
    public int getMaxSelectedNum() {
        return maxSelectedNum;
    }

    /**
     * 获取已选择通道Id列表.
     */
    @NonNull
    public List<String> getSelectedChannelIds() {
        if (ArrayUtil.isEmptyMap(selectedChannels)) {
            return Collections.emptyList();
        }

        List<String> selectedChannelIds = new ArrayList<>();

        for (Map.Entry<Channel, Boolean> it : selectedChannels.entrySet()) {
            Channel channel = it.getKey();
            // Channels missing either id are skipped, so the list can be shorter than
            // getSelectedCount(true). Entries mapped to false are still included. For example,
            // parent "d1" and channel "c2" give "d1/c2".
            if (!TextUtils.isEmpty(channel.getParentDeviceId()) && !TextUtils.isEmpty(channel.getChannelId())) {
                selectedChannelIds.add(channel.getParentDeviceId() + "/" +
                        channel.getChannelId());
            }
        }
        return selectedChannelIds;
    }

    /**
     * 获取已选择设备Id列表.
     */
    @NonNull
    public List<String> getSelectedDeviceIds() {
        if (ArrayUtil.isEmpty(selectedDeviceIds)) {
            return Collections.emptyList();
        }
        // Returns a new list, so callers can change it without touching the set.
        return new ArrayList<>(selectedDeviceIds);
    }

    /**
     * 初始化当前选择.
     */
    public final void initSelection() {
        // reset also zeroes the limit and drops the backups, so setMaxSelectedNum has to be called
        // after this.
        reset();
        selectedChannels = new HashMap<>();
        selectedDeviceIds = new HashSet<>();
    }

    /**
     * 选择/取消选择给定通道列表.
     */
    public void selectChannels(List<Channel> channels, boolean isSelected) {
        // The whole selection is replaced, not merged. Passing false still stores every channel,
        // mapped to false.
        initSelection();
        if (ArrayUtil.isEmpty(channels)) {
            return;
        }
        for (Channel channel : channels) {
            selectedChannels.put(channel, isSelected);
        }
    }

    /**
     * 获取通道选择状态.
     */
    public boolean isChannelChecked(Channel channel) {
        // A missing entry, a false entry or an uninitialized map all give false.
        Boolean b = selectedChannels != null ? selectedChannels.get(channel) : null;
        return Boolean.TRUE.equals(b);
    }

    /**
     * 选中/取消选中给定通道.
     */
    public void putChannel(Channel channel, boolean isSelect) {
        if (selectedChannels == null) {
            return;
        }
        selectedChannels.put(channel, isSelect);
    }

    /**
     * 删除给定通道.
     */
    public void removeChannel(Channel channel) {
        if (selectedChannels == null) {
            return;
        }
        selectedChannels.remove(channel);
    }

    /**
     * 删除给定设备下的所有通道.
     *
     * @param deviceId 设备Id
     */
    public final void removeChannelsOfDevice(String deviceId) {
        if (selectedChannels == null) {
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // map.
        Iterator<Map.Entry<Channel, Boolean>> iter = selectedChannels.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Channel, Boolean> entry = iter.next();
            Channel channel = entry.getKey();
            if (!TextUtils.equals(channel.getParentDeviceId(), deviceId)) {
                continue;
            }
            iter.remove();
        }
    }

    /**
     * 移除给定设备.
     *
     * @param deviceId 设备Id
     */
    public void removeDevice(String deviceId) {
        // The device's channels are dropped even if the id was not in the set.
        if (selectedDeviceIds == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        selectedDeviceIds.remove(deviceId);
        removeChannelsOfDevice(deviceId);
    }

    /**
     * 清空所有.
     */
    public void reset() {
        maxSelectedNum = 0;
        selectedChannels = null;
        selectedDeviceIds = null;
        backupChannels = null;
        backupDeviceIds = null;
    }

    /**
     * 恢复选择.
     */
    public void restoreBackup() {
        // A live map is refilled in place, so anyone holding the same reference sees the restored
        // content. If the live map is null it adopts the backup object itself, so both fields then
        // share one map. With a null backup, an existing live map ends up empty.
        if (selectedChannels != null) {
            selectedChannels.clear();
            if (backupChannels != null) {
                selectedChannels.putAll(backupChannels);
            }
        } else {
            selectedChannels = backupChannels;
        }

        if (selectedDeviceIds != null) {
            selectedDeviceIds.clear();
            if (backupDeviceIds != null) {
                selectedDeviceIds.addAll(backupDeviceIds);
            }
        } else {
            selectedDeviceIds = backupDeviceIds;
        }
    }

    /**
     * 设置最大可选中数量.
     */
    public void setMaxSelectedNum(int maxSelectNum) {
        this.maxSelectedNum = maxSelectNum;
    }

    /**
     * 显示最大可选中数量提示.
     */
    public void showMaxSelectedTip(@NonNull Context context, @NonNull String objectName) {
        String maxSelectedTip = StringUtils.getString(
                R.string.max_selected_num_tip,
                maxSelectedNum,
                objectName);
        ToastUtils.show(context, maxSelectedTip);
    }

    /**
     * 判断是否超出最大可选择数量.
     */
    public boolean isExceedMaxSelected(int increase) {
        // A limit of zero or less means no limit.
        if (maxSelectedNum <= 0) {
            return false;
        }
        int size = selectedChannels == null ? 0 : selectedChannels.size();
        // Only channel entries count, not device ids. For example, with a limit of 5 and 3
        // entries, an increase of 3 gives 6 > 5 (true), while an increase of 2 gives 5 (false).
        return size + increase > maxSelectedNum;
    }

    /**
     * 获取已选中的通道列表.
     */
    @NonNull
    public List<Channel> getSelectedChannels() {
        if (ArrayUtil.isEmptyMap(selectedChannels)) {
            return new ArrayList<>();
        }
        List<Channel> channels = new ArrayList<>();
        for (Map.Entry<Channel, Boolean> it : selectedChannels.entrySet()) {
            // Only channels mapped to true are returned.
            if (Boolean.TRUE.equals(it.getValue())) {
                channels.add(it.getKey());
            }
        }
        return channels;
    }
}
