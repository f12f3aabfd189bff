/*
 * Stores, replaces, looks up and deletes MultiVideoOrder rows in Room's SQLite database, keyed by
 * device, scene and group strings. The constructor builds one replace-mode insertion adapter for
 * whole-row writes. Reads and deletes compile their SQL on each call and bind each argument as a
 * string or SQL NULL. Every write runs between beginTransaction and endTransaction and commits
 * only when setTransactionSuccessful was reached without an exception.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;

/**
 * Room DAO implementation of MultiVideoOrderDao, written the way Room's processor generates it (no
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MultiVideoOrderDao_Impl implements MultiVideoOrderDao {
    private final RoomDatabase __db;

    // Created once in the constructor and reused for every insertOrder call; its SQL and bind
    // order are fixed in the anonymous subclass below.
    private final EntityInsertionAdapter<MultiVideoOrder> __insertionAdapterOfMultiVideoOrder_replace;

    public MultiVideoOrderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMultiVideoOrder_replace = new EntityInsertionAdapter<MultiVideoOrder>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a rowId of 0 into NULL, so SQLite assigns a fresh rowid, while a
                // rowId such as 7 replaces the existing row 7; OR REPLACE also overwrites any row
                // that clashes on a unique constraint.
                return "INSERT OR REPLACE INTO `MultiVideoOrder` (`rowId`,`device_id`,`scene_id`,`group_id`,`order_ids`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MultiVideoOrder value) {
                // Parameter indexes follow the column list above: 1 rowId, 2 device_id, 3
                // scene_id, 4 group_id, 5 order_ids.
                stmt.bindLong(1, value.rowId);
                // A null field is bound as SQL NULL instead of being passed to bindString.
                if (value.deviceId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.deviceId);
                }
                if (value.sceneId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sceneId);
                }
                if (value.groupId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.groupId);
                }
                if (value.orderIds == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.orderIds);
                }
            }
        };
    }

    // Close failures are swallowed so that cleanup in a finally block cannot hide the method's
    // result or an earlier exception.
    private static void closeStatement(SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public long insertOrder(final MultiVideoOrder videoOrder) {
        // Returns the rowid SQLite reports for the inserted or replacing row; without
        // setTransactionSuccessful the insert would be rolled back in endTransaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfMultiVideoOrder_replace.insertAndReturnId(videoOrder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MultiVideoOrder getOrder(final String deviceId, final String sceneId, final String groupId) {
        // A null argument is bound as NULL, and in SQL NULL = NULL is not true, so such a lookup
        // matches no row and the method returns null.
        final String _sql = "SELECT * FROM MultiVideoOrder WHERE device_id = ? AND scene_id = ? AND group_id = ?";
        final int _argCount = 3;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        _argIndex++;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        // The cursor reads the database directly; false asks for no copied cursor, and null means
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the query result lacks that column instead of returning -1.
            final int _idxRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _idxDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
            final int _idxGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _idxOrderIds = CursorUtil.getColumnIndexOrThrow(_cursor, "order_ids");
            final MultiVideoOrder _result;
            // Only the first matching row is read; further matches are ignored, and no match
            // yields null.
            if (_cursor.moveToFirst()) {
                final int _tmpRowId = _cursor.getInt(_idxRowId);
                final String _tmpDeviceId = _cursor.isNull(_idxDeviceId) ? null : _cursor.getString(_idxDeviceId);
                final String _tmpSceneId = _cursor.isNull(_idxSceneId) ? null : _cursor.getString(_idxSceneId);
                final String _tmpGroupId = _cursor.isNull(_idxGroupId) ? null : _cursor.getString(_idxGroupId);
                final String _tmpOrderIds = _cursor.isNull(_idxOrderIds) ? null : _cursor.getString(_idxOrderIds);
                _result = new MultiVideoOrder(_tmpDeviceId, _tmpSceneId, _tmpGroupId, _tmpOrderIds);
                // rowId is assigned after construction because the constructor takes only the four
                // string columns.
                _result.rowId = _tmpRowId;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to RoomSQLiteQuery's
            // pool, which ends its use.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns how many rows were removed for this device across every scene and group; 0 when none
    // matched.
    @Override
    public int deleteOrdersByDeviceId(final String deviceId) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM MultiVideoOrder WHERE device_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        // Binding happens before the transaction starts; only the execution is inside it.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is closed after the transaction ends, whether the delete succeeded or
            // threw.
            closeStatement(_stmt);
        }
    }

    // Same three-key match as getOrder, but the count of removed rows is discarded.
    @Override
    public void deleteOrderByDevice(final String deviceId, final String sceneId, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM MultiVideoOrder WHERE device_id = ? AND scene_id = ? AND group_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        if (sceneId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sceneId);
        }
        _argIndex++;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            closeStatement(_stmt);
        }
    }

    // Matches on scene and group only, so rows for every device with that pair are removed.
    @Override
    public int deleteOrder(final String sceneId, final String groupId) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM MultiVideoOrder WHERE scene_id = ? AND group_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (sceneId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sceneId);
        }
        _argIndex++;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            closeStatement(_stmt);
        }
    }
}
