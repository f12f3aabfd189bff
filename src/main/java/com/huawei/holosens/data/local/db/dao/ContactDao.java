/*
 * Room DAO for the contact table. It inserts with replace on conflict, reads by contact_id,
 * category or selected flag, counts rows, and deletes. One update overload is keyed by contact_id
 * and one by the entity.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ContactDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Contact contact);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Contact> contactList);


    /**
     * Changes only these five columns of rows matching contact_id and returns how many rows
     * changed. The overload below instead rewrites the whole row matched by primary key.
     */
    @Query("UPDATE contact SET contact_name = :contactName ,  tel_number = :telNumber , " +
            "thumb_url = :thumbUrl , remark = :remark , selected = :selected WHERE " +
            "contact_id = :contactId")
    int update(String contactName, String telNumber, String thumbUrl, String remark,
               boolean selected, String contactId);

    @Update()
    int update(Contact contact);

    @Query("SELECT * FROM contact")
    List<Contact> loadAll();

    /**
     * Ordering by id gives a stable order within a category.
     */
    @Query("SELECT * FROM contact WHERE category = :category ORDER BY id")
    List<Contact> loadWithCategory(String category);

    @Query("SELECT * FROM contact WHERE contact_id = :contact_id")
    Contact load(String contact_id);

    @Query("DELETE FROM contact")
    int deleteAll();

    @Query("DELETE FROM contact WHERE contact_id = :contact_id")
    int delete(String contact_id);

    @Query("SELECT COUNT(*) = 0 FROM contact")
    boolean ContactIsEmpty();

    /**
     * Booleans are stored as 1 or 0, so selected = 1 picks the selected contacts.
     */
    @Query("SELECT * FROM contact WHERE selected = 1")
    List<Contact> loadSelectedContact();

    @Query("SELECT COUNT(*)  FROM contact WHERE category = :category")
    int getCategoryCount(String category);
}
