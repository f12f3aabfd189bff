/*
 * Room data-access interface for the operation table, where each row belongs to a source
 * identified by origin_type and origin_id and carries a time string. Reads filter by source and
 * compare times through SQLite datetime() on both sides. Page queries return at most 20 rows,
 * walking backward or forward from a given time, and the cluster variants add a reset_time lower
 * bound. Searches match ops_title with LIKE, inserts replace on conflict, and deletes return how
 * many rows they removed. load returns LiveData that Room re-queries whenever the table changes.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.ChatOperation;

import java.util.List;

/**
 * Because times are compared as datetime(time), a stored value SQLite cannot parse becomes NULL,
 * fails every range test and sorts first in ascending order. SearchAll and SearchWithId order by
 * the raw time text instead, which matches chronological order only when the stored format sorts
 * lexically. The before and after bounds are both inclusive, so a row exactly at the given time
 * appears in both pages. SearchCluster reads reset_time from the Cluster row with the same id;
 * when that row is missing, the subquery is NULL and the search returns nothing.
 */
@Dao
public interface OperationDao {

    // 查询所有操作消息，按时间升序
    @Query("SELECT * FROM operation ORDER BY datetime(time)")
    List<Operation> loadAll();

    // 查询指定来源在指定时间之前按时间降序的20条操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :origin_id AND datetime(time) <= datetime(:time) ORDER BY datetime(time) DESC LIMIT 20")
    List<Operation> loadPageByIdBeforeTime(int type, String origin_id, String time);

    // 查询指定来源在指定时间之前、reset_time之后按时间降序的20条操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :origin_id AND datetime(time) <= datetime(:time) AND datetime(time) >= datetime(:reset_time) ORDER BY datetime(time) DESC LIMIT 20")
    List<Operation> loadPageByIdBeforeTime(int type, String origin_id, String time, String reset_time);
    // 查询指定来源在指定时间之后按时间升序的20条操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :origin_id AND datetime(time) >= datetime(:time) ORDER BY datetime(time) ASC LIMIT 20")
    List<Operation> loadPageByIdAfterTime(int type, String origin_id, String time);

    // 查询指定来源在指定时间之后、reset_time之后按时间升序的20条操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :origin_id AND datetime(time) >= datetime(:time) AND datetime(time) >= datetime(:reset_time) ORDER BY datetime(time) ASC LIMIT 20")
    List<Operation> loadPageByIdAfterTime(int type, String origin_id, String time, String reset_time);
    // 查询指定来源在时间范围内的所有操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :id AND datetime(time) BETWEEN datetime(:from) AND datetime(:to) ORDER BY datetime(time) DESC")
    List<Operation> loadAllByIdBetweenTime(int type, String id, String from, String to);

    // 查询指定通道或集群reset_time之后且在time范围内的所有操作消息
    @Query("SELECT * FROM Operation WHERE origin_type = :type AND origin_id = :id AND datetime(time) >= datetime(:reset_time) AND " +
            "datetime(time) BETWEEN datetime(:from) AND datetime(:to) ORDER BY datetime(time) DESC")
    List<Operation> loadAllFromClusterByIdBetweenTime(int type, String id, String reset_time, String from, String to);

    // 查询集群下是否有操作消息
    @Query("SELECT COUNT(*) = 0 FROM Operation WHERE origin_type = 1 AND origin_id = :cluster_id AND datetime(time) >= datetime(:reset_time)")
    boolean clusterOperationIsEmpty(String cluster_id, String reset_time);

    /**
     * COUNT(*) = 0 evaluates to 1 on an empty table and 0 otherwise, which Room maps to true or
     * false; for example, three stored rows give 3 = 0, so false.
     */
    @Query("SELECT COUNT(*) = 0 FROM Operation")
    boolean operationIsEmpty();

    // 查询指定来源在指定时间之后的所有操作消息
    @Query("SELECT * FROM Operation WHERE origin_id = :id AND datetime(time) >= datetime(:time)")
    List<Operation> loadAllByIdAndTime(String id, String time);

    /**
     * Filters by origin_id alone, without origin_type, so a channel and a cluster sharing an id
     * string both contribute rows, and with no ORDER BY the row order is whatever SQLite returns.
     */
    @Query("SELECT * FROM Operation WHERE origin_id = :id ")
    List<Operation> loadAllById(String id);

    // 模糊查询数据库中所有内容用于搜索
    @Query("SELECT * FROM operation WHERE ops_title like  '%' || :keyword || '%'  ORDER BY time DESC")
    List<Operation> SearchAll(String keyword);

    // 查询指定来源中标题匹配关键字的所有操作消息
    @Query("SELECT * FROM operation WHERE ops_title LIKE '%' || :keyword || '%' AND origin_id = :id AND origin_type = :type ORDER BY time DESC")
    List<Operation> SearchWithId(String keyword, String id, int type);

    // 查询集群reset_time之后标题匹配关键字的操作消息，排除ops_type为4和5的记录
    @Query("SELECT * FROM operation WHERE ops_title LIKE '%' || :keyword || '%' AND origin_id = :id AND origin_type = :type " +
            "AND datetime(time) >= (SELECT reset_time from Cluster WHERE cluster_id = :id) AND ops_type != 4 AND ops_type != 5 ORDER BY datetime(time) DESC")
    List<Operation> SearchCluster(String keyword, String id, int type);

    // 最新一条消息
    @Query("SELECT ops_title as title, time, ops_type, ops_detail FROM OPERATION WHERE origin_id = :device_channel_id AND origin_type = 0 ORDER BY datetime(time) DESC LIMIT 1")
    ChatOperation loadFirstOperationFromChannel(String device_channel_id);

    // 最新的集群消息
    @Query("SELECT ops_title as title, time, ops_type, ops_detail FROM Operation WHERE origin_id = :cluster_id AND origin_type = 1 AND datetime(time) >= datetime(:reset_time) ORDER BY datetime(time) DESC LIMIT 1")
    ChatOperation loadFirstOperationFromCluster(String cluster_id, String reset_time);

    // 插入操作记录，存在覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Operation operation);

    // 插入操作记录列表，存在覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Operation> operations);

    /**
     * Removes every row regardless of source or time; cleanUp is the time-bounded variant that
     * keeps rows at or after its cutoff.
     */
    @Query("DELETE FROM operation")
    void deleteAll();

    /**
     * 根据 operationId 删除数据表中操作记录
     *
     * @param id 操作记录 ID
     * @return 删除的操作记录条数
     */
    @Query("DELETE FROM operation WHERE id = :id")
    int deleteById(int id);

    /**
     * 根据 originId 和 originType 删除数据表中操作记录
     *
     * @param origin_id 设备、通道或集群 ID
     * @param type SessionType 设备、通道或集群
     * @return 删除的操作记录条数
     */
    @Query("DELETE FROM operation WHERE origin_id = :origin_id AND origin_type = :type")
    int deleteByOriginId(String origin_id, int type);

    /**
     * Removes only the rows of one ops_type for one source and returns the count, 0 when none
     * matched; isOperationExist tests the same three columns, so the two calls can check and then
     * clear one kind of operation.
     */
    @Query("DELETE FROM operation WHERE origin_id = :originId AND origin_type = :originType AND ops_type = :opsType")
    int deleteByOriginIdAndType(String originId, int originType, int opsType);

    /**
     * 根据 operationId 列表删除数据表中操作记录
     *
     * @param deleteList 操作记录 ID 列表
     * @return 删除的操作记录条数
     */
    @Query("DELETE FROM operation WHERE id IN (:deleteList)")
    int deleteByOperationIdList(List<Integer> deleteList);

    /**
     * 根据集群 ID 删除数据表中操作记录
     *
     * @param cluster_id 集群 ID
     * @return 删除的操作记录条数
     */
    @Query("DELETE FROM operation WHERE origin_id = :cluster_id AND origin_type = 1")
    int deleteByClusterId(String cluster_id);

    /**
     * Yields true as soon as one row matches; for example, two matching rows give 2 > 0, so true.
     */
    @Query("SELECT COUNT(*) > 0 FROM operation WHERE origin_id = :originId AND origin_type = :originType AND ops_type = :opsType")
    boolean isOperationExist(String originId, int originType, int opsType);

    /**
     * 删除指定时间之前的操作记录
     *
     * @param cleanTime 指定时间
     */
    @Query("DELETE FROM operation WHERE datetime(time) < datetime(:cleanTime)")
    void cleanUp(String cleanTime);

    /**
     * 更新操作记录
     *
     * @param operation 操作记录
     * @return 返回更新的操作记录条数
     */
    @Update
    int update(Operation operation);

    /**
     * 通过操作时间、操作类型和来源 ID 获取操作记录，使用 LiveData 持续观察
     */
    @Query("SELECT * FROM operation WHERE time = :time AND origin_type = :type AND origin_id = :id LIMIT 1")
    LiveData<Operation> load(String time, int type, String id);
}
