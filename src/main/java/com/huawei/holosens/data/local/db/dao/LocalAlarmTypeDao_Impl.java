/*
 * Implements LocalAlarmTypeDao: it inserts alarm rows into the LocalAlarmType table and reads back
 * one channel's alarms for one date. The constructor builds a single insert-or-replace adapter
 * that both insert methods drive, each inside its own transaction that is committed only after the
 * write returns. The lookup binds its two arguments into a pooled query and rebuilds each
 * LocalAlarmType from the cursor, setting the id after construction.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalAlarmTypeDao_Impl implements LocalAlarmTypeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LocalAlarmType> __insertionAdapterOfLocalAlarmType;

    public LocalAlarmTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalAlarmType = new EntityInsertionAdapter<LocalAlarmType>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LocalAlarmType` (`id`,`device_channel_id`,`alarm_time`,`alarm_type`,`alarm_date`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalAlarmType value) {
                // Positions follow the column list above: 1 id, 2 channel, 3 time, 4 type, 5 date.
                // Null strings are bound as NULL because bindString does not take null.
                stmt.bindLong(1, value.getId());
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceChannelId());
                }
                if (value.getAlarmTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlarmTime());
                }
                if (value.getAlarmType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAlarmType());
                }
                if (value.getAlarmDate() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAlarmDate());
                }
            }
        };
    }

    @Override
    public long insert(final LocalAlarmType localAlarmType) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid of the inserted row; for this integer primary key that is the new
            // id.
            long _result = this.__insertionAdapterOfLocalAlarmType.insertAndReturnId(localAlarmType);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<LocalAlarmType> localAlarmTypes) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // One transaction covers the whole list, so a throw part-way commits none of it.
            this.__insertionAdapterOfLocalAlarmType.insert(localAlarmTypes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<LocalAlarmType> getLocalAlarmTypeIn(String deviceChannelId, String alarmDate) {
        final String _sql = "SELECT * FROM LocalAlarmType WHERE device_channel_id = ? AND alarm_date = ? ORDER BY alarm_time DESC";
        // 2 is the number of placeholders; the pooled statement is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument binds NULL, and '= NULL' is never true in SQL, so a null channel or date
        // returns an empty list.
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        _argIndex = 2;
        if (alarmDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alarmDate);
        }
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_type");
            final int _cursorIndexOfAlarmDate = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_date");
            // Sized from the row count; no match yields an empty list, never null.
            final List<LocalAlarmType> _result = new ArrayList<LocalAlarmType>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final String _tmpDeviceChannelId;
                _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                final String _tmpAlarmTime;
                _tmpAlarmTime = _cursor.getString(_cursorIndexOfAlarmTime);
                final String _tmpAlarmType;
                _tmpAlarmType = _cursor.getString(_cursorIndexOfAlarmType);
                final String _tmpAlarmDate;
                _tmpAlarmDate = _cursor.getString(_cursorIndexOfAlarmDate);
                final LocalAlarmType _item;
                // The constructor has no id parameter, so the id is read and set afterwards;
                // without setId every item would carry 0.
                _item = new LocalAlarmType(_tmpDeviceChannelId, _tmpAlarmTime, _tmpAlarmType, _tmpAlarmDate);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query returns to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
