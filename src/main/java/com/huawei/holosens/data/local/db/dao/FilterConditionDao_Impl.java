/*
 * Implements FilterConditionDao on a RoomDatabase. insert binds five columns by position and
 * returns the SQLite row id. deleteByTag runs a shared compiled statement, and getByTag maps the
 * first matching row back into a FilterCondition. Each write runs in its own transaction, and each
 * statement or cursor is given back in finally, even on failure.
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

import java.util.Collections;
import java.util.List;

public final class FilterConditionDao_Impl implements FilterConditionDao {
    /**
     * Database used for transactions, queries and statement compilation by every method here.
     */
    public final RoomDatabase __db;

    /**
     * Binds the five columns in the order listed in its INSERT; it is used by insert.
     */
    public final EntityInsertionAdapter<FilterCondition> __insertionAdapterOfFilterCondition;

    public final EntityDeletionOrUpdateAdapter<FilterCondition> __updateAdapterOfFilterCondition;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Shared delete statement. It is acquired at the start of each deleteByTag call and released
     * in its finally.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTag;

    public FilterConditionDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFilterCondition = new EntityInsertionAdapter<FilterCondition>(__db) {
            @Override
            public String createQuery() {
                // With nullif(?, 0), a row id of 0 makes SQLite assign a new id. A nonzero id that
                // matches an existing row replaces that row under OR REPLACE. Example: inserting
                // with row id 0 might store the row as 7; inserting again with row id 7 overwrites
                // row 7.
                return "INSERT OR REPLACE INTO `FilterCondition` (`id`,`alarm_types`,`devices`,`tag`,`msg_filter_date`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FilterCondition entity) {
                // The row id is bound to slot 1, and the later slots follow the column order of
                // the INSERT.
                statement.bindLong(1, entity.getRowId());
                if (entity.getAlarmTypes() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAlarmTypes());
                }
                if (entity.getDevices() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDevices());
                }
                if (entity.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTag());
                }
                // msg_filter_date is bound last, as column 5, and may be NULL.
                if (entity.getMsgFilterDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMsgFilterDate());
                }
            }
        };
        this.__updateAdapterOfFilterCondition = new EntityDeletionOrUpdateAdapter<FilterCondition>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FilterCondition` SET `id` = ?,`alarm_types` = ?,`devices` = ?,`tag` = ?,`msg_filter_date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FilterCondition entity) {
                statement.bindLong(1, entity.getRowId());
                if (entity.getAlarmTypes() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAlarmTypes());
                }
                if (entity.getDevices() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDevices());
                }
                if (entity.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTag());
                }
                if (entity.getMsgFilterDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMsgFilterDate());
                }
                statement.bindLong(6, entity.getRowId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FilterCondition";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByTag = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FilterCondition WHERE tag = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final FilterCondition filterCondition) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite row id written by this insert, which is the id
            // SQLite assigned when the entity's id was 0.
            final long _result = __insertionAdapterOfFilterCondition.insertAndReturnId(filterCondition);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByTag(final String tag) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTag.acquire();
        int _argIndex = 1;
        // A null tag binds SQL NULL. Since tag = NULL is never true, nothing is deleted and 0 is
        // returned.
        if (tag == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tag);
        }
        __db.beginTransaction();
        try {
            // Counts every row removed. No uniqueness on tag is declared here, so the count can be
            // above one.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTag.release(_stmt);
        }
    }

    @Override
    public FilterCondition getByTag(final String tag) {
        // Without ORDER BY, which matching row LIMIT 1 returns is left to SQLite when several rows
        // share the tag.
        final String _sql = "SELECT * FROM FilterCondition WHERE tag = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tag);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAlarmTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_types");
            final int _cursorIndexOfDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "devices");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfMsgFilterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_filter_date");
            final FilterCondition _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // The id is read back with getInt, while insert binds it as a long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpAlarmTypes;
                if (_cursor.isNull(_cursorIndexOfAlarmTypes)) {
                    _tmpAlarmTypes = null;
                } else {
                    _tmpAlarmTypes = _cursor.getString(_cursorIndexOfAlarmTypes);
                }
                final String _tmpDevices;
                if (_cursor.isNull(_cursorIndexOfDevices)) {
                    _tmpDevices = null;
                } else {
                    _tmpDevices = _cursor.getString(_cursorIndexOfDevices);
                }
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                // msg_filter_date is not a constructor argument, so it is set on the new object
                // afterwards.
                _result = new FilterCondition(_tmpId, _tmpAlarmTypes, _tmpDevices, _tmpTag);
                if (_cursor.isNull(_cursorIndexOfMsgFilterDate)) {
                    _result.setMsgFilterDate(null);
                } else {
                    _result.setMsgFilterDate(_cursor.getString(_cursorIndexOfMsgFilterDate));
                }
            } else {
                // No matching row gives null instead of an empty object.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list: this DAO needs no type converters supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
