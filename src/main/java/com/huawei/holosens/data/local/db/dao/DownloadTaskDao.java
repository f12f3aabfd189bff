/*
 * Room DAO for the stored download tasks, which the task list observes through LiveData and a
 * worker reads with the blocking queries. A task's status is held twice, as an integer in
 * download_status and as text in download_status_str, and every bulk update below writes both.
 * Inserts skip tasks that already exist, while update overwrites the row.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.ui.home.download.DownloadTask;

import java.util.List;

@Dao
public interface DownloadTaskDao {
    /**
     * A task that is already stored is kept; the insert is ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(DownloadTask downloadTask);

    /**
     * Conflicts are skipped one task at a time, so the tasks that do not clash are still stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<DownloadTask> downloadTasks);

    /**
     * Matches the row by primary key and returns how many rows changed, so 0 means the task was
     * not stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(DownloadTask downloadTask);

    /**
     * A task is found by device, channel and start time. The result is the count of removed rows,
     * 0 when nothing matched.
     */
    @Query("DELETE FROM DownloadTask where device_id = :deviceId AND channel_id = :channelId AND start_time = :startTime")
    int delete(String deviceId, int channelId, String startTime);

    /**
     * Has no WHERE clause, so unlike resumeAllTaskWithoutPause this also overwrites the status of
     * paused tasks.
     */
    @Query("UPDATE DownloadTask SET download_status = :downloadWait, download_status_str = :stringWait")
    void updateAllTaskStatus(int downloadWait, String stringWait);

    /**
     * Tasks in status 2 (paused) keep their status.
     */
    @Query("UPDATE DownloadTask SET download_status = :downloadWait, download_status_str = :stringWait WHERE download_status != 2")
    void resumeAllTaskWithoutPause(int downloadWait, String stringWait);

    /**
     * Room emits again whenever the table changes, so observers see inserts, updates and deletes
     * without asking again.
     */
    @Query("SELECT * FROM DownloadTask")
    LiveData<List<DownloadTask>> getAllDownloadTaskAsync();

    @Query("SELECT COUNT(*) FROM DownloadTask")
    LiveData<Integer> getDownloadTaskCount();

    @Query("SELECT COUNT(*) FROM DownloadTask WHERE download_status = 3")
    LiveData<Integer> getFailDownloadTaskCount();

    /**
     * The threshold is inclusive. For example, passing 1 returns the tasks whose status is 0 or 1.
     */
    @Query("SELECT * FROM DownloadTask WHERE download_status <= :downloadStart")
    List<DownloadTask> getAllToDownloadTaskSync(int downloadStart);

    /**
     * Runs on the calling thread, as do the other methods that return no LiveData, so call it off
     * the main thread.
     */
    @Query("SELECT * FROM DownloadTask")
    List<DownloadTask> getAllDownloadTaskSync();
}
