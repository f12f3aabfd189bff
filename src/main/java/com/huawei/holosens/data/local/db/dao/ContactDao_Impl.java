/*
 * Implements ContactDao on a Room database for the contact table. The constructor prepares one
 * insertion adapter, one update adapter and three shared statements, and each method either
 * acquires one of these or builds a RoomSQLiteQuery, binds its arguments and runs it. Writes run
 * inside a transaction on __db that is committed only when setTransactionSuccessful is reached.
 * Reads open a cursor through DBUtil and map each row into a Contact. Every method calls
 * assertNotSuspendingTransaction before touching the database, binds null strings as SQL NULL, and
 * releases its query or statement in a finally block so it can be reused.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ContactDao_Impl implements ContactDao {
    /**
     * The one database every method works on; all transactions begin and end on it, so writes from
     * different methods never share a transaction unless a caller opens an outer one.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;
    /**
     * Shared statements are compiled once and reused: acquire hands out the statement and release
     * gives it back. A statement must therefore be released before the same method can run its SQL
     * again with new arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfUpdate;
    private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

    public ContactDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds the eight columns in the order of the INSERT column list, so position 1 is id and
        // position 8 is selected. Adding a column means changing both this method and the query
        // below.
        this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Contact contact) {
                // The id goes in as a long; the query wraps it in nullif(?, 0), so the placeholder
                // becomes NULL for id 0.
                statement.bindLong(1, contact.getId());
                if (contact.getContactId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, contact.getContactId());
                }
                if (contact.getThumbUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, contact.getThumbUrl());
                }
                if (contact.getContatctName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, contact.getContatctName());
                }
                if (contact.getTelNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, contact.getTelNumber());
                }
                if (contact.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, contact.getCategory());
                }
                if (contact.getRemark() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, contact.getRemark());
                }
                // The boolean is stored as 1 or 0, and the read methods turn any nonzero value
                // back into true.
                statement.bindLong(8, contact.isSelected() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so SQLite assigns the next rowid: a new Contact with id
                // 0 is appended, while one with id 5 replaces row 5. OR REPLACE deletes any row
                // that clashes on a unique key before inserting, instead of failing.
                return "INSERT OR REPLACE INTO `Contact` (`id`,`contact_id`,`thumb_url`,`contact_name`,`tel_number`,`category`,`remark`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // Binds the same eight values as the insertion adapter, then the id once more for the
        // WHERE clause.
        this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Contact contact) {
                statement.bindLong(1, contact.getId());
                if (contact.getContactId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, contact.getContactId());
                }
                if (contact.getThumbUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, contact.getThumbUrl());
                }
                if (contact.getContatctName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, contact.getContatctName());
                }
                if (contact.getTelNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, contact.getTelNumber());
                }
                if (contact.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, contact.getCategory());
                }
                if (contact.getRemark() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, contact.getRemark());
                }
                statement.bindLong(8, contact.isSelected() ? 1L : 0L);
                // Position 9 is the WHERE id, so the row is found by the contact's own id. A
                // contact whose id is not in the table updates 0 rows and raises no error.
                statement.bindLong(9, contact.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. The exception leaves update before
                // setTransactionSuccessful, so endTransaction rolls back.
                return "UPDATE OR ABORT `Contact` SET `id` = ?,`contact_id` = ?,`thumb_url` = ?,`contact_name` = ?,`tel_number` = ?,`category` = ?,`remark` = ?,`selected` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row; `contact` and `Contact` name the same table, because SQLite
                // ignores case in table names.
                return "DELETE FROM contact";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Matches on contact_id, not on the id primary key, so every row that shares the
                // string is removed.
                return "DELETE FROM contact WHERE contact_id = ?";
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Changes five columns, keyed by contact_id; id and category keep their stored
                // values.
                return "UPDATE contact SET contact_name = ? ,  tel_number = ? , thumb_url = ? , remark = ? , selected = ? WHERE contact_id = ?";
            }
        };
    }

    @Override
    public boolean ContactIsEmpty() {
        // SQLite evaluates COUNT(*) = 0 to 1 or 0. For example, 3 rows give 0, so the method
        // returns false; an empty table gives 1, so it returns true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) = 0 FROM contact", 0);
        this.__db.assertNotSuspendingTransaction();
        // Stays false if the cursor has no row, although an aggregate query always returns one.
        boolean isEmpty = false;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    isEmpty = true;
                }
            }
            return isEmpty;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int delete(String contactId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDelete.acquire();
        // A null contactId binds NULL, and contact_id = NULL is never true in SQL, so nothing is
        // deleted and 0 is returned.
        if (contactId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contactId);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back. The statement is released in both cases.
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(statement);
        }
    }

    @Override
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(statement);
        }
    }

    @Override
    public int getCategoryCount(String category) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*)  FROM contact WHERE category = ?", 1);
        // A null category binds NULL, which equals no value, so the count is 0 even for rows whose
        // category is null.
        if (category == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, category);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // moveToFirst fails only when there is no row, and then the count falls back to 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(Contact contact) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfContact.insert(contact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Contact> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfContact.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Contact load(String contactId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE contact_id = ?", 1);
        if (contactId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, contactId);
        }
        this.__db.assertNotSuspendingTransaction();
        Contact contact = null;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are looked up by name; getColumnIndexOrThrow throws if a column is missing,
            // so a renamed column must be renamed here too.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "tel_number");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
            if (cursor.moveToFirst()) {
                // The constructor takes the seven data columns; the id is not part of it and is
                // set separately below.
                Contact loaded = new Contact(cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), cursor.getString(columnIndexOrThrow6), cursor.getString(columnIndexOrThrow7), cursor.getInt(columnIndexOrThrow8) != 0);
                loaded.setId(cursor.getInt(columnIndexOrThrow));
                contact = loaded;
            }
            return contact;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Contact> loadAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "tel_number");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
            // Presized to the cursor's row count, since every row becomes one element.
            List<Contact> contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(columnIndexOrThrow2);
                String thumbUrl = cursor.getString(columnIndexOrThrow3);
                String contactName = cursor.getString(columnIndexOrThrow4);
                String telNumber = cursor.getString(columnIndexOrThrow5);
                String category = cursor.getString(columnIndexOrThrow6);
                String remark = cursor.getString(columnIndexOrThrow7);
                boolean selected = cursor.getInt(columnIndexOrThrow8) != 0;
                Contact contact = new Contact(contactId, thumbUrl, contactName, telNumber, category, remark, selected);
                // The primary key is read with getInt and set after construction, the same way as
                // in load.
                contact.setId(cursor.getInt(columnIndexOrThrow));
                contacts.add(contact);
            }
            return contacts;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Contact> loadSelectedContact() {
        // Only rows stored with selected 1 match, which is how the writers store true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE selected = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "tel_number");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
            List<Contact> contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(columnIndexOrThrow2);
                String thumbUrl = cursor.getString(columnIndexOrThrow3);
                String contactName = cursor.getString(columnIndexOrThrow4);
                String telNumber = cursor.getString(columnIndexOrThrow5);
                String category = cursor.getString(columnIndexOrThrow6);
                String remark = cursor.getString(columnIndexOrThrow7);
                boolean selected = cursor.getInt(columnIndexOrThrow8) != 0;
                Contact contact = new Contact(contactId, thumbUrl, contactName, telNumber, category, remark, selected);
                contact.setId(cursor.getInt(columnIndexOrThrow));
                contacts.add(contact);
            }
            return contacts;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Contact> loadWithCategory(String category) {
        // Rows come back in ascending id order. A null category binds NULL and yields an empty
        // list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE category = ? ORDER BY id", 1);
        if (category == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, category);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "tel_number");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
            List<Contact> contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(columnIndexOrThrow2);
                String thumbUrl = cursor.getString(columnIndexOrThrow3);
                String contactName = cursor.getString(columnIndexOrThrow4);
                String telNumber = cursor.getString(columnIndexOrThrow5);
                String contactCategory = cursor.getString(columnIndexOrThrow6);
                String remark = cursor.getString(columnIndexOrThrow7);
                boolean selected = cursor.getInt(columnIndexOrThrow8) != 0;
                Contact contact = new Contact(contactId, thumbUrl, contactName, telNumber, contactCategory, remark, selected);
                contact.setId(cursor.getInt(columnIndexOrThrow));
                contacts.add(contact);
            }
            return contacts;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int update(Contact contact) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int handle = this.__updateAdapterOfContact.handle(contact) + 0;
            this.__db.setTransactionSuccessful();
            return handle;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(String contactName, String telNumber, String thumbUrl, String remark, boolean selected, String contactId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdate.acquire();
        if (contactName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contactName);
        }
        if (telNumber == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, telNumber);
        }
        if (thumbUrl == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, thumbUrl);
        }
        if (remark == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, remark);
        }
        // selected is written as 1 or 0, matching what loadSelectedContact filters on.
        statement.bindLong(5, selected ? 1L : 0L);
        // A null contactId matches no row, so the call returns 0 and changes nothing.
        if (contactId == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, contactId);
        }
        this.__db.beginTransaction();
        try {
            // Returns the count of rows changed; several rows sharing the contactId are all
            // updated.
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdate.release(statement);
        }
    }
}
