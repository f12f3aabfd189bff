/*
 * Declares Room access to the EventTrack table: inserts that replace conflicting rows (one
 * returning its new row id, or a whole batch), an update matched by primary key, and unfiltered
 * delete and load.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EventTrackDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(EventTrack eventTrack);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EventTrack> eventTracks);

    @Update
    int update(EventTrack eventTrack);

    @Query("DELETE FROM EventTrack")
    int deleteAll();

    @Query("SELECT * FROM EventTrack")
    List<EventTrack> loadAll();
}
