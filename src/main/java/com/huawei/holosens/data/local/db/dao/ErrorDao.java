/*
 * Room data access for the Error table. REPLACE inserts and updates overwrite rows whose keys
 * conflict, and queryError returns the first row with the given error_code, or null when none
 * matches.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.model.other.Error;

import java.util.List;

@Dao
public interface ErrorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Error> errors);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Error error);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Error error);

    @Query("DELETE FROM Error")
    void deleteAll();

    @Query("SELECT * FROM Error WHERE error_code = :errorCode limit 1")
    Error queryError(String errorCode);

    @Query("SELECT COUNT(*) FROM Error")
    int queryErrorCount();
}
