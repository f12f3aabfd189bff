/*
 * Room data access for the message table, with reads, writes and counts, plus a few queries that
 * join against the channel and Operation tables. A message's read flag lives in the state column:
 * the updates write 1 to mark rows read and 0 to mark them unread. The cluster variants take a
 * list of channel ids and a reset time, and drop any row older than that reset time. The paging
 * queries return at most 20 rows around an anchor time, leave out the anchor's message_id, and are
 * bounded by a fetch time where one is given. Time is stored as text, and some queries compare it
 * through datetime() while others compare the raw string.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.ChatMessage;

import java.util.List;

/**
 * 消息数据库接口
 **/
@Dao
public interface MessageDao {
    /**
     * REPLACE makes SQLite delete any existing row with a clashing key before inserting, so a
     * re-received message overwrites the stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Message> messages);

    /**
     * Returns the SQLite rowid of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Message message);

    @Query("SELECT * FROM message")
    List<Message> loadAll();

    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id")
    List<Message> loadAllByDeviceInfo(String device_channel_id);

    @Query("SELECT * FROM message WHERE message_id = :messageId")
    List<Message> loadAllByMessageId(String messageId);

    /**
     * BETWEEN includes both ends. Comparing datetime() values lets differently formatted time
     * strings line up. A time that datetime() cannot parse yields NULL, so that row drops out of
     * the result.
     */
    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND datetime(time) BETWEEN datetime(:from) AND datetime(:to)  AND event_type NOT IN (:systemAlarmTypes) ORDER BY datetime(time) DESC")
    List<Message> loadAllByTimeRange(String device_channel_id, String from, String to, List<String> systemAlarmTypes);

    /**
     * The reset_time bound compares raw text, while the from/to window goes through datetime().
     * Both filters must pass for a row to be returned.
     */
    @Query("SELECT * FROM message WHERE device_channel_id IN (:device_channel_id) AND event_type NOT IN (:sysMsgTypes) AND time >= :reset_time AND datetime(time) BETWEEN datetime(:from) AND datetime(:to) ORDER BY datetime(time) DESC")
    List<Message> loadAllByIdListAndTime(List<String> device_channel_id, String reset_time, String from, String to, List<String> sysMsgTypes);

    /**
     * Unlike the per-channel range query, this window compares and sorts the raw time text.
     */
    @Query("SELECT * FROM message WHERE time BETWEEN :from AND :to  AND event_type IN (:systemAlarmTypes) ORDER BY time DESC")
    List<Message> loadAllSysMsgByTimeRange(String from, String to, List<String> systemAlarmTypes);

    /**
     * Newest first with LIMIT 1, so "first" means the latest non-system message. Only title and
     * time are mapped into ChatMessage, and the result is null when the channel has no such row.
     */
    @Query("SELECT title,time FROM message WHERE device_channel_id = :device_channel_id AND event_type NOT IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 1")
    ChatMessage loadFirstMessage(String device_channel_id, List<String> sysMsgTypes);

    /**
     * Same as loadFirstMessage, but over a channel list and only for rows at or after reset_time.
     */
    @Query("SELECT title,time FROM message WHERE device_channel_id IN (:device_channel_id_list) AND event_type NOT IN (:sysMsgTypes) AND time >= :reset_time ORDER BY datetime(time) DESC LIMIT 1")
    ChatMessage loadFirstMessageFromCluster(List<String> device_channel_id_list, String reset_time, List<String> sysMsgTypes);

    @Query("SELECT * FROM message WHERE event_type IN (:systemMsgLst) ORDER BY time DESC LIMIT 1")
    Message loadFirstSystemMessage(List<String> systemMsgLst);

    /**
     * Matches the id column, while deleteByMsgIds matches message_id.
     */
    @Query("DELETE FROM message WHERE id IN (:deleteList)")
    void deleteByIds(List<String> deleteList);

    /**
     * Rows between :time and :msgFetchTime, oldest first, capped at 20. Given an anchor at T and a
     * fetch time F, it returns up to 20 rows in [T, F] other than the anchor itself. Other rows
     * that share time T but have a different message_id are still included.
     */
    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND datetime(time) >= datetime(:time) AND datetime(time) <= datetime(:msgFetchTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) ASC LIMIT 20")
    List<Message> loadPageByIdAfterMsgFetchTime(String device_channel_id, String time, String msgFetchTime, String msgId, List<String> sysMsgTypes);

    /**
     * Like the bounded forward page, but with no fetch-time ceiling.
     */
    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND datetime(time) >= datetime(:time) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) ASC LIMIT 20")
    List<Message> loadPageByIdAfterTime(String device_channel_id, String time, String msgId, List<String> sysMsgTypes);

    /**
     * Both bounds are upper bounds, so the effective ceiling is the earlier of :time and
     * :msgFetchTime. The result holds the 20 newest rows below it, newest first.
     */
    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND datetime(time) <= datetime(:time) AND datetime(time) <= datetime(:msgFetchTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 20")
    List<Message> loadPageByIdBeforeMsgFetchTime(String device_channel_id, String time, String msgFetchTime, String msgId, List<String> sysMsgTypes);

    /**
     * Backward page with no fetch-time ceiling.
     */
    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND datetime(time) <= datetime(:time) AND message_id != :msgId AND event_type not  IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 20")
    List<Message> loadPageByIdBeforeTime(String device_channel_id, String time, String msgId, List<String> sysMsgTypes);

    /**
     * Cluster forward page. The row must be at or after both :time and :resetTime, so the later of
     * the two is the floor, and :msgFetchTime is the ceiling.
     */
    @Query("SELECT * FROM message WHERE device_channel_id IN (:device_channel_id_list) AND datetime(time) >= datetime(:time) AND datetime(time) >= datetime(:resetTime)  AND datetime(time) <= datetime(:msgFetchTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) ASC LIMIT 20 ")
    List<Message> loadPageByIdListAfterMsgFetchTime(List<String> device_channel_id_list, String time, String resetTime, String msgFetchTime, String msgId, List<String> sysMsgTypes);

    /**
     * Cluster forward page with no fetch-time ceiling.
     */
    @Query("SELECT * FROM message WHERE device_channel_id IN (:device_channel_id_list) AND datetime(time) >= datetime(:time) AND datetime(time) >= datetime(:resetTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) ASC LIMIT 20 ")
    List<Message> loadPageByIdListAfterTime(List<String> device_channel_id_list, String time, String resetTime, String msgId, List<String> sysMsgTypes);

    /**
     * Cluster backward page that lies between :resetTime and the earlier of :time and
     * :msgFetchTime.
     */
    @Query("SELECT * FROM message WHERE device_channel_id IN (:device_channel_id_list) AND datetime(time) <= datetime(:time) AND datetime(time) >= datetime(:resetTime) AND datetime(time) <= datetime(:msgFetchTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 20")
    List<Message> loadPageByIdListBeforeMsgFetchTime(List<String> device_channel_id_list, String time, String resetTime, String msgFetchTime, String msgId, List<String> sysMsgTypes);

    /**
     * Cluster backward page bounded only by :resetTime below and :time above.
     */
    @Query("SELECT * FROM message WHERE device_channel_id IN (:device_channel_id_list) AND datetime(time) <= datetime(:time) AND datetime(time) >= datetime(:resetTime) AND message_id != :msgId AND event_type not IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 20")
    List<Message> loadPageByIdListBeforeTime(List<String> device_channel_id_list, String time,String resetTime, String msgId, List<String> sysMsgTypes);

    /**
     * Ordered oldest first under LIMIT 20, so this returns the 20 messages between :time and
     * :msgFetchTime that are closest to :time.
     */
    @Query("SELECT * FROM message WHERE event_type IN (:systemAlarmTypes) AND datetime(time) >= datetime(:time) AND datetime(time) <= datetime(:msgFetchTime) ORDER BY datetime(time) ASC LIMIT 20")
    List<Message> loadSystemMsgPageAfterMsgFetchTime(List<String> systemAlarmTypes, String time, String msgFetchTime);

    /**
     * Returns the oldest 20 at or after :time. The ordering here compares raw text rather than
     * datetime() values.
     */
    @Query("SELECT * FROM message WHERE event_type IN (:systemAlarmTypes) AND datetime(time) >= datetime(:time) ORDER BY time ASC LIMIT 20")
    List<Message> loadSystemMsgPageAfterTime(List<String> systemAlarmTypes, String time);

    /**
     * Filters through datetime() but orders by the raw time text.
     */
    @Query("SELECT * FROM message WHERE event_type IN (:systemAlarmTypes) AND datetime(time) <= datetime(:time) AND datetime(time) <= datetime(:msgFetchTime) ORDER BY time DESC LIMIT 20")
    List<Message> loadSystemMsgPageBeforeMsgFetchTime(List<String> systemAlarmTypes, String time, String msgFetchTime);

    @Query("SELECT * FROM message WHERE event_type IN (:systemAlarmTypes) AND datetime(time) <= datetime(:time) ORDER BY time DESC LIMIT 20")
    List<Message> loadSystemMsgPageBeforeTime(List<String> systemAlarmTypes, String time);

    /**
     * Room finds the row by its primary key and returns how many rows changed, which is 0 when no
     * row matches.
     */
    @Update
    int update(Message message);

    /**
     * INDEXED BY forces SQLite to use the named index. The statement fails to prepare if that
     * index does not exist.
     */
    @Query("UPDATE message INDEXED BY 'index_Message_device_channel_id' SET state = 1  WHERE device_channel_id = :device_channel_id")
    int setReadByChannel(String device_channel_id);

    /**
     * Only rows whose raw time text is at or after readTime are marked read.
     */
    @Query("UPDATE message SET state = 1 WHERE device_channel_id IN (:device_channel_ids) AND time >= :readTime")
    int setReadByChannelList(List<String> device_channel_ids, String readTime);

    @Query("UPDATE message SET state = 1 ")
    void setAllRead();

    /**
     * The subquery picks the message_id of the channel's newest row by raw time. Every row that
     * carries that message_id is set unread. The call returns the number of rows changed.
     */
    @Query("UPDATE message SET state = 0 WHERE message_id IN (SELECT message_id FROM message WHERE device_channel_id = :device_channel_id ORDER BY time DESC LIMIT 1)")
    int setUnreadByChannel(String device_channel_id);

    /**
     * Counts unread rows among the given event types.
     */
    @Query("SELECT count(*) FROM message where event_type IN (:systemMsgLst) AND state = 0")
    int getUpgradeMessageUnread(List<String> systemMsgLst);

    @Query("DELETE FROM message WHERE event_type IN (:sysMsgTypes)")
    int deleteUpgradeMsg(List<String> sysMsgTypes);

    /**
     * The query itself returns the boolean, true when no message in these channels is at or after
     * reset_time.
     */
    @Query("SELECT COUNT(*) = 0 FROM message WHERE device_channel_id IN (:channelList) AND time >= :reset_time")
    boolean clusterIsEmpty(List<String> channelList, String reset_time);

    @Query("SELECT COUNT(*) = 0 FROM message")
    boolean messageIsEmpty();

    /**
     * Returns true when the channel has no rows.
     */
    @Query("SELECT COUNT(*) <= 0 FROM message WHERE  device_channel_id = :device_channel_id")
    boolean channelIsEmpty(String device_channel_id);

    @Query("SELECT COUNT(*) FROM message")
    int getMessageCount();

    /**
     * The LiveData re-emits whenever the message table changes, so observers see the task count
     * update after inserts and deletes.
     */
    @Query("SELECT COUNT(id) FROM message WHERE device_channel_id IN (:device_channel_id_list) AND is_task = 1 AND time >= :reset_time")
    LiveData<Integer> getClusterLiveTaskCount(List<String> device_channel_id_list, String reset_time);

    @Query("SELECT COUNT(id) FROM message WHERE device_channel_id = :device_channel_id AND is_task = 1")
    LiveData<Integer> getChannelLiveTaskCount(String device_channel_id);

    /**
     * Task rows for the given channels, oldest first.
     */
    @Query("SELECT * FROM message WHERE device_channel_id in (:channels) AND is_task = 1 ORDER BY datetime(time) ASC")
    List<Message> getTaskById(List<String> channels);

    @Query("SELECT * FROM message WHERE device_channel_id in (:channels) AND is_task = 1 AND time >= :time ORDER BY datetime(time) ASC")
    List<Message> getTaskByIdAndTime(List<String> channels, String time);

    /**
     * Sets task_state on every row whose message_id is in the list.
     */
    @Query("UPDATE message SET task_state = :status WHERE message_id IN (:tasks)")
    void switchTaskState(List<String> tasks, int status);

    /**
     * Picks the single newest row across the whole channel list. The reset_time test applies only
     * to that row, so if it predates the reset nothing changes and the call returns 0.
     */
    @Query("UPDATE message SET state = 0 WHERE id = (SELECT id FROM message WHERE device_channel_id IN (:lst) ORDER BY time DESC LIMIT 1) AND time >= :reset_time")
    int setUnreadByChannelList(List<String> lst, String reset_time);

    @Query("UPDATE message SET state = 1")
    void readAll();

    /**
     * Counts only messages whose channel still exists in the channel table. Orphaned rows are
     * ignored.
     */
    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (Select device_channel_id from channel)")
    int getAllUnreadCount();

    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (Select device_channel_id from channel)")
    LiveData<Integer> getObservableAllUnreadCount();

    /**
     * Snapshot count. getObservableUnreadByDeviceInfo is the LiveData form of the same query.
     */
    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id = :device_channel_id")
    int getUnreadByDeviceInfo(String device_channel_id);

    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (:device_channel_id_list) AND time >= :reset_time")
    int getUnreadByList(List<String> device_channel_id_list, String reset_time);

    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id = :device_channel_id")
    LiveData<Integer> getObservableUnreadByDeviceInfo(String device_channel_id);

    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (:device_channel_id_list) AND time >= :reset_time")
    LiveData<Integer> getObservableUnreadByList(List<String> device_channel_id_list, String reset_time);

    @Query("SELECT COUNT(*) FROM message WHERE state = 0 AND event_type IN (:sysMsgTypes) ")
    LiveData<Integer> getObservableUnreadUpgradeCount(List<String> sysMsgTypes);

    /**
     * The keyword is wrapped in % wildcards, giving a substring match. Any % or _ inside the
     * keyword also act as wildcards.
     */
    @Query("SELECT * FROM message WHERE title LIKE '%'||:keyword||'%'  ORDER BY time DESC")
    List<Message> SearchAll(String keyword);

    @Query("SELECT * FROM message WHERE title LIKE  '%'||:keyword||'%'  AND device_id = :deviceId ORDER BY time DESC")
    List<Message> SearchByDeviceId(String keyword, String deviceId);

    @Query("SELECT * FROM message WHERE title LIKE  '%'||:keyword||'%'  AND device_channel_id = :device_channel_id ORDER BY datetime(time) DESC")
    List<Message> SearchByDeviceChannelId(String keyword, String device_channel_id);

    /**
     * Array overload of the list-based search. The two share the same SQL.
     */
    @Query("SELECT * FROM message WHERE title LIKE  '%'||:keyword||'%' AND device_channel_id in (:device_channel_id_list) AND time >= :reset_time ORDER BY datetime(time) DESC")
    List<Message> SearchByList(String keyword, String[] device_channel_id_list, String reset_time);

    @Query("SELECT * FROM message WHERE title LIKE  '%'||:keyword||'%' AND device_channel_id in (:device_channel_id_list) AND time >= :reset_time ORDER BY datetime(time) DESC")
    List<Message> SearchByList(String keyword, List<String> device_channel_id_list, String reset_time);

    /**
     * IGNORE keeps existing rows on a key clash and skips the incoming one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAllIgnore(List<Message> messages);

    /**
     * Removes rows older than cleanTime. Rows whose time datetime() cannot parse compare as NULL
     * and are kept.
     */
    @Query("DELETE FROM message WHERE datetime(time) < datetime(:cleanTime)")
    void cleanUp(String cleanTime);

    /**
     * Time of the oldest unread non-system message, or null when none is unread.
     */
    @Query("SELECT time FROM message WHERE device_channel_id = :device_channel_id AND state = 0 AND event_type NOT IN (:sysMsgTypes) ORDER BY time ASC LIMIT 1")
    String getFirstUnreadTime(String device_channel_id, List<String> sysMsgTypes);

    @Query("SELECT time FROM message WHERE device_channel_id IN (:device_channel_id_list) AND state = 0 AND event_type NOT IN (:sysMsgTypes) AND time >= :reset_time ORDER BY time ASC LIMIT 1")
    String getClusterFirstUnreadTime(List<String> device_channel_id_list, String reset_time, List<String> sysMsgTypes);

    /**
     * All messages of the given types, oldest first by raw text.
     */
    @Query("SELECT * FROM message WHERE event_type IN (:systemMsgTypes) ORDER BY time ASC")
    List<Message> requestSystemMsg(List<String> systemMsgTypes);

    @Query("UPDATE message SET state = 1 WHERE event_type IN (:sysMsgTypes) ")
    int setSystemChatRead(List<String> sysMsgTypes);

    /**
     * Marks the newest system message unread, as setUnreadByChannel does for a channel.
     */
    @Query("UPDATE message SET state = 0 WHERE id = (SELECT id FROM message WHERE event_type IN (:sysMsgTypes) ORDER BY time DESC LIMIT 1) ")
    int setSystemChatUnread(List<String> sysMsgTypes);

    /**
     * Returns channels that have at least one message whose title contains the keyword, sorted by
     * channel name.
     */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (SELECT device_channel_id FROM message WHERE title LIKE  '%'||:keyword||'%') ORDER BY channel_name ASC")
    List<Channel> getChannels(String keyword);

    /**
     * Counts every message type, system ones included, at or after reset_time.
     */
    @Query("SELECT COUNT(*) FROM message WHERE device_channel_id IN (:device_channel_id) AND time >= :reset_time ")
    int clusterMsgCount(List<String> device_channel_id, String reset_time);

    @Query("SELECT COUNT(id) FROM message WHERE device_channel_id = :device_channel_id AND title LIKE '%'||:keyword||'%'")
    int getSearchCount(String device_channel_id, String keyword);

    @Query("DELETE FROM message WHERE message_id = :messageId")
    int deleteByMessageId(String messageId);

    @Query("DELETE FROM message WHERE device_channel_id = :device_channel_id")
    int deleteByDeviceInfo(String device_channel_id);

    @Query("DELETE FROM message")
    void deleteAll();

    @Query("DELETE FROM message WHERE device_id = :deviceId")
    void deleteByDeviceId(String deviceId);

    /**
     * Deletes messages whose channel is no longer in the channel table, but keeps the given system
     * types.
     */
    @Query("DELETE FROM message WHERE device_channel_id NOT IN (SELECT device_channel_id FROM channel) AND event_type NOT IN (:sysMsgTypes)")
    void deleteIfDeviceNotExist(List<String> sysMsgTypes);

    /**
     * Newest time across the whole table, or null when it is empty.
     */
    @Query("SELECT time FROM message ORDER BY datetime(time) DESC LIMIT 1")
    String getFirstTime();

    /**
     * Newest non-system message time for the cluster since resetTime. This query compares the
     * reset time through datetime(), not as raw text.
     */
    @Query("SELECT time from message where device_channel_id IN (:idList) AND event_type NOT IN (:sysMsgTypes) AND datetime(time) >= datetime(:resetTime) ORDER BY datetime(time) DESC LIMIT 1")
    String getClusterFirstMsgTime(List<String> idList, List<String> sysMsgTypes, String resetTime);

    @Query("SELECT time from message where device_channel_id = :deviceChannelId AND event_type NOT IN (:sysMsgTypes) ORDER BY datetime(time) DESC LIMIT 1")
    String getChannelFirstMsgTime(String deviceChannelId, List<String> sysMsgTypes);

    @Query("DELETE FROM message WHERE message_id IN (:deleteList)")
    int deleteByMsgIds(List<String> deleteList);

    /**
     * SQLite's SUBSTR with start 0 and length 11 returns the first ten characters. A time such as
     * yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd, giving the distinct days that have messages.
     */
    @Query("select DISTINCT SUBSTR(time,0,11) from message WHERE device_id = :deviceId")
    List<String> getDeviceMsgTimeSet(String deviceId);

    /**
     * UNION merges the message days with the days of Operation rows whose origin_type is 0,
     * meaning a device channel, and drops duplicates across both tables.
     */
    @Query("select DISTINCT SUBSTR(time,0,11) from message WHERE device_channel_id = :device_channel_id UNION SELECT DISTINCT SUBSTR(time,0,11) FROM Operation WHERE origin_type = 0 AND origin_id = :device_channel_id")
    List<String> getChannelMsgTimeSet(String device_channel_id);

    @Query("SELECT * FROM message WHERE device_channel_id = :device_channel_id AND state = 0 ORDER BY time DESC")
    List<Message> getChannelUnreadMessages(String device_channel_id);

    /**
     * Same day set for a cluster. Operation rows with origin_type 1 are matched by cluster_id, and
     * both sides are limited by reset_time.
     */
    @Query("select DISTINCT SUBSTR(time,0,11) from message WHERE device_channel_id IN (:device_channel_id_list) AND time >= :reset_time UNION SELECT DISTINCT SUBSTR(time,0,11) FROM Operation WHERE origin_type = 1 AND origin_id = :cluster_id AND time >= :reset_time")
    List<String> getClusterMsgTimeSet(String cluster_id, List<String> device_channel_id_list, String reset_time);
}
