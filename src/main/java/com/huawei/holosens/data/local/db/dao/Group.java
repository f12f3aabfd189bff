/*
 * Room entity and Gson model for one group row. Columns come from the annotated fields.
 * channelAllocatedCount is ignored by Room, so it is set only from JSON or its setter. equals and
 * hashCode rest on the sceneId and groupId pair, the same pair the unique index covers, so two
 * objects for the same pair compare equal even when their row ids, names or counts differ.
 * createDefault builds a local group that isDefault recognises by its type string.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;

/**
 * The unique index on (scene_id, group_id) is what GroupDao's REPLACE insert conflicts on, so
 * inserting a pair that already exists replaces the stored row; in SQLite, rows with NULL in
 * either column never conflict.
 */
@Entity(indices = {@Index(value = {"scene_id", "group_id"}, unique = true)})
public class Group extends IndexableEntity implements Serializable {
    private static final long serialVersionUID = -3235827762385234611L;

    // An id of 0 is bound through nullif(?, 0) in the insert, so a new object gets its id assigned
    // by SQLite.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int rowId;

    @SerializedName("group_id")
    @ColumnInfo(name = "scene_id")
    public String sceneId;

    @SerializedName("scene_id")
    @ColumnInfo(name = "group_id")
    public String groupId;

    @SerializedName("scene_name")
    @ColumnInfo(name = "group_name")
    public String groupName;

    @SerializedName("sequence_id")
    @ColumnInfo(name = "sequence_id")
    public int sequenceId;

    // Not a column, so every Group read back from the database carries 0 here until
    // setChannelAllocatedCount is called.
    @SerializedName("channel_allocated_count")
    @Ignore
    public int channelAllocatedCount;

    @SerializedName("scene_type")
    @ColumnInfo(name = "group_type")
    public String groupType;

    @SerializedName("channel_count")
    @ColumnInfo(name = "channel_count")
    public int channelCount;

    // The result has groupId "0", the localised default name and type "DEFAULT", but no sceneId.
    // Callers must set the scene before it can equal stored groups or match scene-keyed queries.
    public static Group createDefault() {
        Group group = new Group();
        group.setGroupId("0");
        group.setGroupName(ResUtils.getString(R.string.default_group));
        group.setGroupType("DEFAULT");
        return group;
    }

    public int getChannelAllocatedCount() {
        return channelAllocatedCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Group group = (Group) o;
        if (!TextUtils.equals(this.sceneId, group.sceneId)) {
            return false;
        }
        return TextUtils.equals(this.groupId, group.groupId);
    }

    public int getSequenceId() {
        return sequenceId;
    }

    // Exact, case-sensitive match on "DEFAULT", whereas GroupDao.getDefaultGroupId matches with
    // SQL LIKE, which SQLite compares without regard to ASCII case.
    public boolean isDefault() {
        return "DEFAULT".equals(groupType);
    }

    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public String getFieldForSort() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return rowId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setChannelAllocatedCount(int channelAllocatedCount) {
        this.channelAllocatedCount = channelAllocatedCount;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with null counting as 0 (both ids null
        // gives 0), so equal groups always land in the same HashMap or HashSet bucket.
        int result = sceneId == null ? 0 : sceneId.hashCode();
        result = 31 * result + (groupId == null ? 0 : groupId.hashCode());
        return result;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.rowId = id;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @NonNull
    @Override
    public String toString() {
        return "Group{" + "mGroupName='" + groupName + '\'' + ", mGroupType='" + groupType + '\'' + '}';
    }
}
