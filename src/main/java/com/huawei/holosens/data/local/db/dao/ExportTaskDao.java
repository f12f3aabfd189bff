/*
 * Declares the Room operations on export tasks. Apart from insert, update and the two whole-table
 * reads, every operation selects rows by form file name. Insert replaces any row that clashes on
 * id or on the unique file name, and update finds its row by id. getFormFileNameStates and
 * getTaskCount return LiveData that is refreshed when the ExportTask table changes. The other
 * methods run at once on the calling thread.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.AttendanceFormNameState;

import java.util.List;

/**
 * 导出任务对象操作数据库的接口定义.
 */
@Dao
public interface ExportTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ExportTask exportTask);

    /**
     * Returns how many rows were removed. Because of the unique index on the file name, that
     * number is 0 or 1.
     */
    @Query("DELETE FROM ExportTask WHERE form_file_name = :formFileName")
    int deleteByFormFileName(String formFileName);

    @Query("UPDATE ExportTask SET state = :state WHERE form_file_name = :formFileName")
    void updateState(String formFileName, int state);

    @Query("SELECT form_file_name, state FROM ExportTask")
    LiveData<List<AttendanceFormNameState>> getFormFileNameStates();

    @Query("SELECT COUNT(*) FROM ExportTask")
    LiveData<Integer> getTaskCount();

    @Query("SELECT form_file_name FROM ExportTask")
    List<String> getFormFileNames();

    @Query("SELECT * FROM ExportTask WHERE form_file_name = :formFileName")
    ExportTask getByFormFileName(String formFileName);

    /**
     * True when at least one row has this file name. Because of the unique index, at most one row
     * can match.
     */
    @Query("SELECT COUNT(*) > 0 FROM ExportTask WHERE form_file_name = :fileName")
    boolean existsByFormFileName(String fileName);

    @Update
    void update(ExportTask task);
}
