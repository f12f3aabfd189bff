/*
 * Declares the Room queries on the device table, mostly keyed by deviceId, plus a default method
 * that filters loadAll in memory by the channels stored in each device.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DeviceDao {
    @Query("DELETE FROM device WHERE deviceId = :device_id")
    int delete(String device_id);

    @Query("DELETE FROM device")
    int deleteAll();

    /**
     * The % on both sides makes this a substring test, so "12" also matches the id "A123".
     * SQLite's LIKE also ignores ASCII case.
     */
    @Query("SELECT COUNT(*) > 0 FROM device WHERE deviceId LIKE '%'||:deviceId||'%'")
    boolean deviceExist(String deviceId);

    @Query("SELECT COUNT(*) = 0 FROM device")
    boolean deviceIsEmpty();

    @Insert(onConflict = 1)
    long insert(Device device);

    @Insert(onConflict = 1)
    void insertAll(List<Device> devices);

    @Query("SELECT * FROM device WHERE deviceId = :device_id")
    Device load(String device_id);

    @Query("SELECT * FROM device")
    List<Device> loadAll();

    /**
     * A model is only searched for devices whose accessProtocol is HOLO; LIKE 'HOLO' has no
     * wildcard, so it is an equality test that ignores case.
     */
    @Query("SELECT * FROM device WHERE deviceName LIKE '%'||:keyword||'%' OR deviceId LIKE '%'||:keyword||'%' OR (accessProtocol LIKE 'HOLO' AND model LIKE '%'||:keyword||'%')")
    List<Device> searchDevice(String keyword);

    @Update
    int update(Device device);

    /**
     * The stored devices with at least one channel in the given scene and group (the group's
     * channels are kept in each device's channel list).
     */
    default List<Device> getDevicesBySceneAndGroup(String sceneId, String groupId) {
        List<Device> result = new ArrayList<>();
        // Loads every row and filters in Java. Devices without a channel list are skipped, and the
        // break adds each device at most once.
        for (Device device : loadAll()) {
            List<ViewChannelBean> channels = device.getSingleChannelInfos();
            if (channels == null) {
                continue;
            }
            for (ViewChannelBean channel : channels) {
                if (TextUtils.equals(sceneId, channel.getSceneId()) && TextUtils.equals(groupId, channel.getGroupId())) {
                    result.add(device);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads only the two version columns, which Room maps by name onto VersionUpdateInfo.
     */
    @Query("SELECT uncheckedUpgradeableVersion, checkedVersionList FROM device WHERE deviceId = :deviceId")
    VersionUpdateInfo getVersionUpdateInfo(String deviceId);
}
