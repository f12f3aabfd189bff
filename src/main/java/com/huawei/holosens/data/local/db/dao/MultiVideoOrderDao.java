/*
 * Room queries for MultiVideoOrder rows. Rows are looked up by the full device, scene and group
 * triple, and deleted by device, by triple, or by scene and group.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface MultiVideoOrderDao {
    /**
     * Returns the new rowid; a clash on the unique triple replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrder(MultiVideoOrder videoOrder);

    /**
     * Returns null when no row matches the triple.
     */
    @Query("SELECT * FROM MultiVideoOrder WHERE device_id = :deviceId AND scene_id = :sceneId AND group_id = :groupId")
    MultiVideoOrder getOrder(String deviceId, String sceneId, String groupId);

    /**
     * Removes the device's entries across all scenes and groups and returns the count.
     */
    @Query("DELETE FROM MultiVideoOrder WHERE device_id = :deviceId")
    int deleteOrdersByDeviceId(String deviceId);

    @Query("DELETE FROM MultiVideoOrder WHERE device_id = :deviceId AND scene_id = :sceneId AND group_id = :groupId")
    void deleteOrderByDevice(String deviceId, String sceneId, String groupId);

    /**
     * Clears the entries for every device in that scene and group and returns how many were
     * deleted.
     */
    @Query("DELETE FROM MultiVideoOrder WHERE scene_id = :sceneId AND group_id = :groupId")
    int deleteOrder(String sceneId, String groupId);
}
