/*
 * Room entity storing one orderIds string for each device, scene and group combination. The unique
 * index on those three columns lets a REPLACE insert overwrite the existing entry for the same
 * combination.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {@Index(value = {"scene_id", "group_id", "device_id"}, unique = true)})
public class MultiVideoOrder {
    // Left at 0 by the constructor, so Room assigns a new id on insert; setRowId lets the id be
    // set after construction.
    @PrimaryKey(autoGenerate = true)
    public int rowId;

    @ColumnInfo(name = "device_id")
    public String deviceId;

    @ColumnInfo(name = "scene_id")
    public String sceneId;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "order_ids")
    public String orderIds;

    public MultiVideoOrder(String deviceId, String sceneId, String groupId, String orderIds) {
        this.deviceId = deviceId;
        this.sceneId = sceneId;
        this.groupId = groupId;
        this.orderIds = orderIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getRowId() {
        return rowId;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
}
