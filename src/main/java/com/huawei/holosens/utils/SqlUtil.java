/*
 * Static helpers that read and write channels and devices through AppDatabase. Before a channel
 * list is inserted, the per-channel settings stored as SaveChannel rows are copied onto the
 * objects being saved. Devices get the same treatment for stored version-update information. The
 * lookup helpers return empty lists or null for blank arguments and make no query in those cases.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqlUtil {
    public static void saveChannels(List<Channel> channels) {
        if (ArrayUtil.isEmpty(channels)) {
            return;
        }
        // This must run before insertAll so the rows written carry the stored settings rather than
        // only the values the incoming objects arrived with.
        mergeChannelSettings(channels);
        AppDatabase.instance.channelDao().insertAll(channels);
    }

    /**
     * 判断分组是否存在
     */
    public static boolean hasGroup(Group group) {
        // Returns true only when at least one channel row matches this scene id and group id pair,
        // so a group with no channels counts as absent.
        return 0 < AppDatabase.getInstance().channelDao().getGroupChannelCount(group.getSceneId(), group.getGroupId());
    }

    public static List<Channel> getChannelsByIds(List<String> channelIds) {
        if (ArrayUtil.isEmpty(channelIds)) {
            return Collections.emptyList();
        }
        List<Channel> channels = new ArrayList<>();
        ChannelDao channelDao = AppDatabase.instance.channelDao();
        for (String channelId : channelIds) {
            // Ids that are empty or lack "/" are skipped without a query, and ids with no matching
            // row are dropped. The result can therefore be shorter than the input. It keeps input
            // order, and a duplicated id yields the channel twice.
            if (TextUtils.isEmpty(channelId) || !channelId.contains("/")) {
                continue;
            }
            Channel channel = channelDao.loadByDeviceChannelId(channelId);
            if (channel == null) {
                continue;
            }
            channels.add(channel);
        }
        return channels;
    }

    public static List<Channel> getChannelsByParentDevice(String parentDeviceId) {
        // A blank id returns an immutable empty list, so callers must not add to the result.
        if (TextUtils.isEmpty(parentDeviceId)) {
            return Collections.emptyList();
        }
        return AppDatabase.getInstance().channelDao().loadByDeviceId(parentDeviceId);
    }

    public static Channel getChannel(String parentDeviceId, String channelId) {
        // Null is returned both for blank arguments and when no row matches, so callers must
        // null-check either way.
        if (TextUtils.isEmpty(parentDeviceId) || TextUtils.isEmpty(channelId)) {
            return null;
        }
        return AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(parentDeviceId, channelId);
    }

    /**
     * Mutates the given Channel objects in place. Channels without a SaveChannel row keep their
     * own values.
     */
    public static void mergeChannelSettings(List<Channel> channels) {
        if (ArrayUtil.isEmpty(channels)) {
            return;
        }
        ChannelDao channelDao = AppDatabase.instance.channelDao();
        for (Channel channel : channels) {
            // Runs one query per channel, keyed by parent device id and channel id.
            SaveChannel saveChannel = channelDao.getSaveChannel(channel.getParentDeviceId(), channel.getChannelId());
            if (saveChannel == null) {
                continue;
            }
            channel.setTlvSwitchOn(saveChannel.isTlvSwitchOn());
            channel.setDisplayAlarm(saveChannel.isDisplayAlarm());
            channel.setTop(saveChannel.isTop());
            channel.setStreamType(saveChannel.getStreamType());
            channel.setDoNotDisturb(saveChannel.isDoNotDisturb());
            channel.setUncheckedUpgradeableVersion(saveChannel.getUncheckedUpgradeableVersion());
            channel.setCheckedVersionList(saveChannel.getCheckedVersionList());
        }
    }

    /**
     * Mutates the given devices in place. Only the checked-version list and the unchecked
     * upgradeable version are copied from the stored VersionUpdateInfo, which is looked up by
     * device id. Devices without a stored row are left unchanged.
     */
    public static void mergeDeviceVersionInfo(List<Device> devices) {
        if (ArrayUtil.isEmpty(devices)) {
            return;
        }
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        for (Device device : devices) {
            VersionUpdateInfo versionUpdateInfo = deviceDao.getVersionUpdateInfo(device.getDeviceId());
            if (versionUpdateInfo == null) {
                continue;
            }
            device.setCheckedVersionList(versionUpdateInfo.getCheckedVersionList());
            device.setUncheckedUpgradeableVersion(versionUpdateInfo.getUncheckedUpgradeableVersion());
        }
    }
}
