/*
 * Room DAO for the cluster table, mostly keyed by cluster_id. Some queries read the channel,
 * message and Operation tables to filter clusters or look up related values. Methods returning int
 * report how many rows they changed, so 0 means no cluster_id matched.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ClusterDao {
    @Query("UPDATE Cluster SET pic_url = :picUrl Where cluster_id = :clusterId")
    int updatePicUrl(String picUrl, String clusterId);

    @Query("UPDATE Cluster SET cluster_name = :new_name  Where cluster_id = :cluster_id")
    int modifyClusterName(String new_name, String cluster_id);

    @Query("DELETE FROM cluster WHERE cluster_id = :clusterId")
    int deleteByClusterId(String clusterId);

    @Query("UPDATE Cluster SET channel_list = :channelList Where cluster_id = :clusterId")
    int updateChannelList(String channelList, String clusterId);

    /**
     * Returns null when no cluster has that id.
     */
    @Query("SELECT channel_list FROM cluster WHERE cluster_id = :cluster_id")
    String getChannelListById(String cluster_id);

    /**
     * Returns the new row id. With the unique cluster_id index, an existing row with the same
     * cluster_id is removed first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Cluster cluster);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Cluster> clusterList);

    /**
     * Matches rows by the primary key id, not cluster_id, so the object must carry the id it was
     * stored with.
     */
    @Update()
    int update(Cluster cluster);

    @Query("SELECT * FROM cluster")
    List<Cluster> loadAll();

    @Query("SELECT * FROM cluster WHERE cluster_id = :clusterId")
    Cluster loadByClusterId(String clusterId);

    @Query("DELETE FROM cluster")
    void deleteAll();

    /**
     * Substring match with % on both sides; for example, "cam" matches "Front Camera". SQLite LIKE
     * ignores ASCII case, and % or _ inside the keyword act as wildcards.
     */
    @Query("SELECT * FROM  cluster WHERE cluster_name LIKE '%'||:keyword||'%'")
    List<Cluster> SearchCluster(String keyword);

    /**
     * Returns clusters that have at least one message row whose title contains the keyword.
     */
    @Query("SELECT * FROM Cluster WHERE cluster_id IN (SELECT cluster_id FROM message WHERE title LIKE  '%'||:keyword||'%')")
    List<Cluster> getClusters(String keyword);

    @Query("UPDATE Cluster SET pic_url = :picUrl, channel_list = :channelList Where cluster_id = :clusterId")
    int updatePicUrlAndChannelList(String picUrl, String channelList, String clusterId);

    /**
     * channel_list is usually the output of Cluster.getChannelList. The result is true when any
     * listed channel's name contains the keyword.
     */
    @Query("SELECT COUNT(*) > 0 from channel where device_channel_id IN (:channel_list) AND channel_name LIKE '%' || :keyword || '%'")
    boolean checkClusterContainsChannel(List<String> channel_list, String keyword);

    /**
     * True when any listed channel has own_type 2.
     */
    @Query("SELECT COUNT(*) > 0 from channel where device_channel_id IN (:channel_list) AND own_type == 2")
    boolean checkClusterContainsShareableChannel(List<String> channel_list);

    /**
     * create_time is text, so the order is by string; it is chronological only when the stored
     * format sorts that way.
     */
    @Query("SELECT * FROM cluster ORDER BY create_time DESC")
    List<Cluster> loadAllByCreateTime();

    /**
     * Returns every cluster whose cluster_id is not in groupIds; an empty list returns all
     * clusters.
     */
    @Query("SELECT * FROM Cluster WHERE cluster_id not IN (:groupIds)")
    List<Cluster> clusterListNeedDelete(List<String> groupIds);

    @Query("UPDATE cluster SET reset_time = :currentDate WHERE cluster_id = :cluster_id")
    int setResetTimeById(String currentDate, String cluster_id);

    /**
     * COUNT(*) = 0 evaluates to true only when the table has no rows.
     */
    @Query("SELECT COUNT(*) = 0 FROM cluster")
    boolean ClusterIsEmpty();

    @Query("SELECT cluster_name FROM cluster WHERE cluster_id = :clusterId")
    String getClusterNameById(String clusterId);

    @Query("UPDATE Cluster SET reset_time = :reset_time WHERE cluster_id = :cluster_id")
    int updateResetTime(String reset_time, String cluster_id);

    /**
     * Booleans are stored as 0 or 1, so newMsgTopStatus should be one of those. Note that
     * clusterId comes first, unlike the other update methods.
     */
    @Query("UPDATE cluster SET is_top = :newMsgTopStatus WHERE cluster_id == :clusterId")
    void setTopById(String clusterId, int newMsgTopStatus);

    /**
     * Returns the time from a matching Operation row, or null when none matches.
     */
    @Query("SELECT time FROM Operation WHERE origin_type = 1 AND origin_id = :origin_id")
    String getClusterFirstTime(String origin_id);

    @Query("UPDATE cluster SET is_top = :msgTopStatus WHERE cluster_id = :cluster_id")
    int updateTopStatus(String cluster_id, boolean msgTopStatus);

    /**
     * Only sets the listed clusters to top; it leaves every other cluster's flag unchanged.
     */
    @Query("UPDATE cluster SET is_top = 1 WHERE cluster_id IN (:clusters)")
    void setTopByIdList(List<String> clusters);
}
