/*
 * Room query interface over the Group table, with most reads, deletes and sequence updates keyed
 * by scene id, often together with group id. Queries that return a single value give null when no
 * row matches.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GroupDao {
    /**
     * REPLACE resolves clashes on the unique (scene_id, group_id) index by deleting the old row
     * and inserting the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroups(List<Group> groups);

    @Query("SELECT * FROM `Group` WHERE scene_id = :sceneId  ORDER BY sequence_id")
    List<Group> getGroupsBySceneId(String sceneId);

    @Query("DELETE FROM `Group` WHERE scene_id = :sceneId AND group_id = :groupId")
    int deleteGroup(String sceneId, String groupId);

    @Query("SELECT group_name FROM `Group` WHERE scene_id = :sceneId AND group_id = :groupId")
    String getGroupName(String sceneId, String groupId);

    @Query("SELECT group_id from `Group` WHERE scene_id = :sceneId AND group_type like 'DEFAULT'")
    String getDefaultGroupId(String sceneId);

    @Query("SELECT * FROM `Group` WHERE scene_id = :sceneId ORDER BY sequence_id")
    LiveData<List<Group>> observeGroupsBySceneId(String sceneId);

    @Query("UPDATE `Group` SET sequence_id = :sequenceId WHERE scene_id = :sceneId AND group_id = :groupId")
    int updateSequenceId(String sceneId, String groupId, int sequenceId);

    /**
     * The scalar subquery takes the group_id of the first channel row matching the device channel;
     * if none matches it yields NULL, nothing compares equal, and the method returns null.
     */
    @Query("SELECT group_name from `Group` WHERE scene_id = :sceneId AND group_id = (SELECT group_id FROM channel WHERE device_channel_id = :deviceChannelId)")
    String getGroupNameByDeviceChannel(String sceneId, String deviceChannelId);

    @Query("SELECT group_name from `Group` WHERE scene_id = :sceneId")
    List<String> getGroupNamesBySceneId(String sceneId);

    @Query("DELETE FROM `Group` WHERE scene_id = :sceneId")
    int deleteGroupsBySceneId(String sceneId);

    /**
     * Unlike the scene-keyed reads, this spans every scene, so names may repeat across scenes.
     */
    @Query("SELECT group_name from `Group`")
    List<String> getGroupNames();

    /**
     * Deletes rows with this group id in every scene, not just one.
     */
    @Query("DELETE FROM `Group` WHERE group_id = :groupId")
    int deleteByGroupId(String groupId);
}
