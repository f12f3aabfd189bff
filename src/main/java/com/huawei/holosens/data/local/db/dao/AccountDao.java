/*
 * Room access for Account rows: look up one row by account_id, insert with replace-on-conflict,
 * and update by primary key, returning the changed-row count.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface AccountDao {
    @Query("SELECT * FROM Account WHERE account_id = :accountId")
    Account loadByAccountId(String accountId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Account account);

    @Update
    int update(Account account);
}
