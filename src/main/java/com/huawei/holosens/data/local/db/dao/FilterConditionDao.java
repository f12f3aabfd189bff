/*
 * Declares Room access to FilterCondition rows by tag. It can read the first matching row, insert
 * or replace a row and get its row id back, and delete every row with a given tag.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface FilterConditionDao {
    /**
     * limit 1 returns a single row even if several rows share a tag.
     */
    @Query("SELECT * FROM FilterCondition WHERE tag = :tag limit 1")
    FilterCondition getByTag(String tag);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FilterCondition filterCondition);

    @Query("DELETE FROM FilterCondition WHERE tag = :tag")
    int deleteByTag(String tag);
}
