/*
 * Runs Room queries over the channel table, keyed by the unique device_channel_id, by
 * parent_device_id with channel_id, or by the scene and home columns. Whole rows come in through
 * the REPLACE inserts. Single columns such as pinning, do-not-disturb, alarm display, stream type
 * and mask mode are changed by targeted UPDATE queries, and most of these return how many rows
 * they touched. The SaveChannel and ChatChannel queries read narrow projections, and the LiveData
 * methods run again whenever Room sees the table change.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.ChatChannel;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;

import java.util.List;

@Dao
public interface ChannelDao {
    /**
     * Returns how many rows were removed, which is 0 when the device has none.
     */
    @Query("DELETE FROM channel where parent_device_id = :deviceId")
    int deleteByDeviceId(String deviceId);

    @Query("DELETE FROM channel where device_channel_id = :deviceChannelId")
    int deleteByID(String deviceChannelId);

    @Query("DELETE FROM channel")
    void deleteAll();

    @Query("SELECT * FROM channel ORDER BY id ASC")
    List<Channel> loadAll();

    /**
     * Pinned rows come first, then rows by name ignoring case: a pinned "b" comes before an
     * unpinned "A", and "a" and "B" sort as a, B.
     */
    @Query("SELECT * FROM channel ORDER BY is_top DESC, channel_name COLLATE NOCASE")
    List<Channel> loadAllChannelView();

    @Query("UPDATE Channel SET do_not_disturb = :doNotDisturbStatus WHERE device_channel_id = :deviceChannelId")
    int updateNotDisturbStatus(String deviceChannelId, boolean doNotDisturbStatus);

    @Query("UPDATE Channel SET is_top = :msgTopStatus WHERE device_channel_id = :deviceChannelId")
    int updateMsgTopStatus(String deviceChannelId, boolean msgTopStatus);

    @Query("SELECT * FROM channel WHERE device_channel_id = :deviceChannelId")
    Channel loadByDeviceChannelId(String deviceChannelId);

    @Query("SELECT * FROM channel WHERE device_channel_id = :deviceChannelId")
    LiveData<Channel> loadChannelByDeviceChannelId(String deviceChannelId);

    @Update
    int update(Channel channel);

    /**
     * COUNT(*) = 0 yields 1 for an empty table and 0 otherwise, which Room maps to true and false.
     */
    @Query("SELECT COUNT(*) = 0 FROM channel")
    boolean channelIsEmpty();

    // 搜索对象可能包含channelID,deviceID,channelName
    @Query("SELECT * FROM Channel WHERE channel_name LIKE '%'||:keyword||'%' OR  channel_device_id LIKE '%'||:keyword||'%'")
    List<Channel> SearchChannel(String keyword);

    /**
     * Both branches require the id to be in channelList, so rows outside the list never match.
     * LIKE treats % and _ in keyword as wildcards, and an empty keyword matches every listed row
     * whose name or channel_device_id is not null.
     */
    @Query("SELECT * FROM Channel WHERE (channel_name LIKE '%'||:keyword||'%' AND device_channel_id IN (:channelList)) OR (channel_device_id LIKE '%'||:keyword||'%' AND device_channel_id IN (:channelList)) ORDER BY channel_name ASC")
    List<Channel> SearchChannelWithList(String keyword, List<String> channelList);

    /**
     * Matches through the message table: a channel is returned when any of its messages has a
     * title containing keyword, and only once even if several do.
     */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (SELECT device_channel_id FROM message WHERE title LIKE  '%'||:keyword||'%')")
    List<Channel> getChannels(String keyword);

    /**
     * Null when no row has that id.
     */
    @Query("SELECT channel_name FROM channel WHERE device_channel_id = :deviceChannelId")
    String getNameById(String deviceChannelId);

    /**
     * Selects the column named after the unmapped field in Channel; for a device with several
     * channels, Room returns the value from the first row.
     */
    @Query("select channelResourceState from channel where parent_device_id == :deviceId")
    String checkDeviceService(String deviceId);

    /**
     * REPLACE also applies to the unique device_channel_id index. An incoming row with a matching
     * id deletes the old row first, so columns the incoming object left unset are lost unless they
     * were copied over.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Channel> channelList);

    /** Rows come in the order of deviceChannelIds, by each id's place in the list (see ChannelDao_Impl). */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (:deviceChannelIds) ORDER BY :deviceChannelIds")
    List<Channel> loadChannelListByIds(List<String> deviceChannelIds);

    /** Rows come in the order of deviceChannelIds, by each id's place in the list (see ChannelDao_Impl). */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (:deviceChannelIds) ORDER BY :deviceChannelIds")
    List<Channel> loadChannelListByIds2(String[] deviceChannelIds);

    /**
     * Selects own_type 1 with fewer than 100 shares: share_num 99 qualifies, 100 does not, and
     * rows with own_type 2, which Channel treats as shared, never appear.
     */
    @Query("SELECT * FROM Channel WHERE share_num < 100 AND own_type == 1")
    List<Channel> loadShareableChannels();

    /** Rows come in the order of deviceChannelIds, by each id's place in the list (see ChannelDao_Impl). */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (:deviceChannelIds) AND share_num < 100 AND own_type == 1 ORDER BY :deviceChannelIds")
    List<Channel> loadShareableChannelListByIds(List<String> deviceChannelIds);

    //取前四个通道名称
    @Query("SELECT channel_name FROM Channel WHERE device_channel_id IN (:deviceChannelIds) LIMIT 4")
    List<String> loadChannelNamesByIds(List<String> deviceChannelIds);

    /**
     * Same REPLACE rule as insertAll, for one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Channel layout);

    //获取设备的全部通道ID
    @Query("SELECT device_channel_id from Channel WHERE parent_device_id = :deviceId")
    List<String> getDeviceChannelList(String deviceId);

    //获取全部通道ID
    @Query("SELECT channel_device_id FROM channel")
    List<String> getChannelIds();

    /**
     * Takes the flag as an int, so callers pass 1 or 0.
     */
    @Query("UPDATE channel SET is_top = :newMsgTopStatus WHERE device_channel_id == :deviceChannelId")
    void setTopById(String deviceChannelId, int newMsgTopStatus);

    @Query("SELECT * FROM channel where id = :id")
    LiveData<Channel> getChannelById(int id);

    @Query("SELECT * FROM channel WHERE parent_device_id = :parentDeviceId")
    List<Channel> loadByDeviceId(String parentDeviceId);

    /**
     * Uses the same pair that Channel.equals compares; null when no row matches.
     */
    @Query("SELECT * FROM channel WHERE parent_device_id = :parentDeviceId AND channel_id = :channelId")
    Channel loadByDeviceAndChannelId(String parentDeviceId, String channelId);

    /**
     * Reads just these five columns into SaveChannel; null when no row matches.
     */
    @Query("SELECT is_top, is_display_alarm, is_tlv_switch_on, stream_type, do_not_disturb from channel WHERE parent_device_id = :parentDeviceId AND channel_id = :channelId")
    SaveChannel loadKeepInfoByDeviceIdAndChannelId(String parentDeviceId, String channelId);

    /**
     * Only sets the flag; channels missing from the list keep their current is_top.
     */
    @Query("UPDATE channel SET is_top = 1 WHERE device_channel_id in (:channels)")
    void setTopByIdList(List<String> channels);

    @Query("UPDATE Channel SET is_display_alarm = :displayAlarmStatus WHERE device_channel_id IN (:deviceChannelIds)")
    int batchUpdateDisplayAlarmStatus2LocalDb(List<String> deviceChannelIds, boolean displayAlarmStatus);

    /**
     * The argument order puts streamType before the id.
     */
    @Query("UPDATE Channel SET stream_type = :streamType WHERE device_channel_id = :deviceChannelId")
    int updateStreamType(String streamType, String deviceChannelId);

    @Query("SELECT stream_type FROM channel WHERE device_channel_id = :deviceChannelId")
    String getStreamType(String deviceChannelId);

    @Query("UPDATE Channel SET mask_mode = :maskMode WHERE device_channel_id = :deviceChannelId")
    int updateMaskMode(String maskMode, String deviceChannelId);

    @Query("SELECT thumbnail_url,channel_name,is_top,do_not_disturb, parent_device_type, parent_device_name, channel_id FROM channel WHERE device_channel_id = :deviceChannelId")
    ChatChannel loadByDeviceChannelIdForChat(String deviceChannelId);

    /**
     * As on Channel, scene_id holds the home and group_id the scene, so both values must match for
     * a row to count.
     */
    @Query("SELECT COUNT(*) FROM channel WHERE scene_id = :sceneId AND group_id = :groupId")
    int getGroupChannelCount(String sceneId, String groupId);

    @Query("SELECT * FROM channel WHERE scene_id = :sceneId AND group_id = :groupId ORDER BY is_top DESC, channel_name COLLATE NOCASE")
    List<Channel> queryByGroup(String sceneId, String groupId);

    @Query("SELECT * FROM channel WHERE scene_id = :sceneId AND group_id = :groupId ORDER BY is_top DESC, channel_name COLLATE NOCASE")
    LiveData<List<Channel>> observeGroupChannels(String sceneId, String groupId);

    /**
     * Filters on the group_id column alone, across homes.
     */
    @Query("SELECT * FROM channel WHERE group_id = :groupId ORDER BY is_top DESC, channel_name COLLATE NOCASE")
    List<Channel> queryGroupChannels(String groupId);

    /**
     * Writes the group_id column, which holds the scene; updateSceneId writes the home column.
     */
    @Query("UPDATE channel SET group_id = :groupId WHERE device_channel_id IN (:deviceChannelIds)")
    int updateGroupId(List<String> deviceChannelIds, String groupId);

    @Query("UPDATE channel SET scene_id = :sceneId WHERE device_channel_id IN (:deviceChannelIds)")
    int updateSceneId(List<String> deviceChannelIds, String sceneId);

    /**
     * Moves the channels of a deleted scene to another scene of the same home (groupId, held in
     * the scene_id column as in the Group table).
     */
    @Query("UPDATE channel SET group_id = :toSceneId WHERE scene_id = :groupId AND group_id = :fromSceneId")
    int moveToScene(String groupId, String fromSceneId, String toSceneId);

    /**
     * The kept settings of loadKeepInfoByDeviceIdAndChannelId plus the two upgrade version lists.
     */
    @Query("SELECT is_top, is_display_alarm, is_tlv_switch_on, stream_type, do_not_disturb, checked_version_list, unchecked_upgradeable_version from channel WHERE parent_device_id = :parentDeviceId AND channel_id = :channelId")
    SaveChannel getSaveChannel(String parentDeviceId, String channelId);
}
