/*
 * Room DAO for LocalAlarmType: both inserts replace a row on key conflict, and one lookup reads a
 * channel's alarms for a date.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocalAlarmTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LocalAlarmType localAlarmType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LocalAlarmType> localAlarmTypes);

    /**
     * alarm_time is compared as text, so DESC puts the newest first only while every value uses
     * one format and offset.
     */
    @Query("SELECT * FROM LocalAlarmType WHERE device_channel_id = :deviceChannelId AND alarm_date = :alarmDate ORDER BY alarm_time DESC")
    List<LocalAlarmType> getLocalAlarmTypeIn(String deviceChannelId, String alarmDate);
}
