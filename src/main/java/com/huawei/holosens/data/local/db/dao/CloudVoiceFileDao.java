/*
 * Room data access for CloudVoiceFile rows, with single-row updates and deletes addressed by
 * file_id, a bulk delete by batch_id, and a live count for one file id.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CloudVoiceFileDao {
    @Query("SELECT * FROM CloudVoiceFile")
    List<CloudVoiceFile> loadAll();

    /**
     * REPLACE relies on the unique file_id index: inserting a file whose file_id already exists
     * removes the old row first. If the new object's id is 0, the replacement row takes a freshly
     * generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CloudVoiceFile> files);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudVoiceFile file);

    /**
     * Returns the number of rows removed, which is at most 1 because file_id is unique.
     */
    @Query("DELETE FROM cloudvoicefile WHERE file_id = :fileId")
    int delete(String fileId);

    /**
     * Matches rows on the primary key id, so an object whose id is still 0 updates no row.
     */
    @Update
    void update(CloudVoiceFile voiceFile);

    @Query("UPDATE CloudVoiceFile SET file_name = :fileName WHERE file_id = :fileId")
    void updateFileId(String fileName, String fileId);

    @Query("UPDATE CloudVoiceFile SET transfer_count = :transferCount WHERE file_id = :fileId")
    void updateTransferCount(int transferCount, String fileId);

    @Query("UPDATE CloudVoiceFile SET batch_id = :batchId WHERE file_id = :fileId")
    void updateBatchId(String batchId, String fileId);

    /**
     * Removes every file of the batch. SQL equality never matches NULL, so a null batch id deletes
     * nothing.
     */
    @Query("DELETE FROM cloudvoicefile WHERE batch_id = :batch_id")
    void deleteByBatchId(String batch_id);

    /**
     * 查询该文件的记录数
     *
     * @param fileId 文件 ID
     * @return 该文件 ID 对应的记录数
     */
    @Query("SELECT COUNT(*) FROM cloudvoicefile WHERE file_id = :fileId")
    LiveData<Integer> getFile(String fileId);
}
