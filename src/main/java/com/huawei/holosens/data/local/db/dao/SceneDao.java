package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The scenes of the personal home, as the scene list request last returned them.
 */
@Dao
public interface SceneDao {
    /**
     * Replaces the stored scenes with the given list.
     */
    void insert(List<Scene> scenes);

    @Query("SELECT * FROM Scene")
    List<Scene> loadAll();
}
