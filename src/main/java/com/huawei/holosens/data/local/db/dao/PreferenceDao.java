/*
 * Room interface for reading a single typed Preference value by key and for inserting, updating
 * and deleting whole Preference rows; PreferenceDao_Impl carries out these calls.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface PreferenceDao {
    @Query("SELECT string_value FROM preference WHERE `key` = :key AND string_value IS NOT NULL LIMIT 1")
    public String getString(String key);

    /**
     * Returns 0 when the key has no row, which cannot be told apart from a stored 0.
     */
    @Query("SELECT int_value FROM preference WHERE `key` = :key AND int_value IS NOT NULL LIMIT 1")
    public int getInt(String key);

    @Query("SELECT bool_value FROM preference WHERE `key` = :key AND bool_value IS NOT NULL LIMIT 1")
    public boolean getBoolean(String key);

    /**
     * Same query as getBoolean, but a missing key gives null instead of false, so callers can tell
     * an unset flag from a false one.
     */
    @Query("SELECT bool_value FROM preference WHERE `key` = :key AND bool_value IS NOT NULL LIMIT 1")
    public Boolean getBooleanObj(String key);

    @Update
    int update(Preference preference);

    @Delete
    int delete(Preference record);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Preference record);
}
