/*
 * Implementation of PreferenceDao over a RoomDatabase. Each read binds the key to a pooled
 * RoomSQLiteQuery, takes the first column of the first row, and closes the cursor and releases the
 * statement in finally. Writes go through three adapters built in the constructor, each run inside
 * its own transaction that commits only if the adapter returns without throwing. Every method
 * calls assertNotSuspendingTransaction before touching the database.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PreferenceDao_Impl implements PreferenceDao {
    /**
     * This is the database shared by all queries and adapters; its transactions wrap each adapter
     * call.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Preference> __insertionAdapterOfPreference;

    private final EntityDeletionOrUpdateAdapter<Preference> __deletionAdapterOfPreference;

    private final EntityDeletionOrUpdateAdapter<Preference> __updateAdapterOfPreference;

    public PreferenceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Builds the insert adapter once, and the adapter reuses its compiled statement across
        // insert calls.
        this.__insertionAdapterOfPreference = new EntityInsertionAdapter<Preference>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh id, and INSERT
                // OR REPLACE deletes any row already holding the same key; for example, inserting
                // id 0 with a key that row 3 holds removes row 3 and adds a row under a new id.
                return "INSERT OR REPLACE INTO `Preference` (`id`,`key`,`string_value`,`int_value`,`bool_value`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preference value) {
                stmt.bindLong(1, value.getId());
                // A null key is stored as NULL; SQLite unique indexes treat NULLs as distinct, so
                // such rows never replace each other, and reads by a null key never find them.
                if (value.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey());
                }
                if (value.getStringValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStringValue());
                }
                // The int and boolean fields are always bound, so rows written here never hold
                // NULL in int_value or bool_value, and the IS NOT NULL filters in the reads pass
                // for every such row.
                stmt.bindLong(4, value.getIntValue());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                _tmp = value.isBoolValue() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.__deletionAdapterOfPreference = new EntityDeletionOrUpdateAdapter<Preference>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so the key and values of the passed object play no
                // part.
                return "DELETE FROM `Preference` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preference value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfPreference = new EntityDeletionOrUpdateAdapter<Preference>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column including id and picks the row by the same id, bound again
                // at index 6; changing key to one another row already uses breaks the unique
                // index, and OR ABORT fails the statement with an exception.
                return "UPDATE OR ABORT `Preference` SET `id` = ?,`key` = ?,`string_value` = ?,`int_value` = ?,`bool_value` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preference value) {
                stmt.bindLong(1, value.getId());
                if (value.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey());
                }
                if (value.getStringValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStringValue());
                }
                stmt.bindLong(4, value.getIntValue());
                final int _tmp;
                _tmp = value.isBoolValue() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public int delete(final Preference record) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the statement changed, which is 0 when no row has
            // this id.
            _total +=__deletionAdapterOfPreference.handle(record);
            // Marking the transaction successful before returning lets endTransaction in finally
            // commit; an exception skips this line, so the transaction rolls back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean getBoolean(String key) {
        final String _sql = "SELECT bool_value FROM preference WHERE `key` = ? AND bool_value IS NOT NULL LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes `key` = NULL unknown in SQL, so a null key finds no row.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // No matching row gives false, the same as a stored 0; otherwise a stored 1 reads back
            // as 1 and becomes true.
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result =false;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement in finally returns both even
            // when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Boolean getBooleanObj(String key) {
        final String _sql = "SELECT bool_value FROM preference WHERE `key` = ? AND bool_value IS NOT NULL LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Boolean _result;
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                // The cell goes through a nullable Integer so a NULL value maps to null; any other
                // nonzero value maps to true.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                if (_tmp == null) {
                    _result = null;
                } else {
                    _result = _tmp != 0;
                }
            } else {
                // No row for the key yields null rather than false, which is what getBooleanValue
                // relies on to apply its default.
                _result =null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getInt(String key) {
        final String _sql = "SELECT int_value FROM preference WHERE `key` = ? AND int_value IS NOT NULL LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // A missing key falls back to 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getString(String key) {
        final String _sql = "SELECT string_value FROM preference WHERE `key` = ? AND string_value IS NOT NULL LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                // A missing key yields null; rows whose string_value is NULL are already excluded
                // by the query, so null here means no string is stored.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final Preference record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter's INSERT OR REPLACE semantics apply here; an exception leaves the
            // transaction unmarked, so nothing is written.
            __insertionAdapterOfPreference.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Preference preference) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfPreference.handle(preference);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
