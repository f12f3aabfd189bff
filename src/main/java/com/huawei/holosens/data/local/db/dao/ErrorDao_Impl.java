/*
 * Carries out ErrorDao on a Room database, keeping error messages keyed by error_code. The
 * constructor builds two statement adapters, one to insert and one to update, and both replace the
 * existing row on conflict. Each write runs inside a transaction that commits only when
 * setTransactionSuccessful is reached, and an exception rolls the transaction back. Each read
 * binds its arguments to a pooled RoomSQLiteQuery, then maps the cursor to a result. It always
 * closes the cursor and releases the statement afterwards.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.huawei.holosens.data.model.other.Error;
import java.io.IOException;
import java.util.List;

/**
 * Room DAO implementation of ErrorDao, written the way Room's processor generates it (no
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorDao_Impl implements ErrorDao {
    // The adapters and the queries all run on this one database.
    private final RoomDatabase __db;

    // Because of OR REPLACE, inserting a code that is already stored overwrites its message and
    // does not fail.
    private final EntityInsertionAdapter<Error> __insertionAdapterOfError_replace;

    private final EntityDeletionOrUpdateAdapter<Error> __updateAdapterOfError;

    public ErrorDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfError_replace = new EntityInsertionAdapter<Error>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Error` (`error_code`,`error_msg`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Error value) {
                // bindString does not accept null, so a missing field is bound as SQL NULL.
                if (value.getErrorCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getErrorCode());
                }
                if (value.getErrorMsg() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getErrorMsg());
                }
            }
        };
        this.__updateAdapterOfError = new EntityDeletionOrUpdateAdapter<Error>(__db) {
            @Override
            public String createQuery() {
                // The third placeholder is the WHERE key, and it is filled with the same errorCode
                // that is written to column 1. So update changes a message but cannot move a row
                // to another code.
                return "UPDATE OR REPLACE `Error` SET `error_code` = ?,`error_msg` = ? WHERE `error_code` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Error value) {
                if (value.getErrorCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getErrorCode());
                }
                if (value.getErrorMsg() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getErrorMsg());
                }
                // The key is bound from the entity's current code, so a null code matches no row.
                if (value.getErrorCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getErrorCode());
                }
            }
        };
    }

    @Override
    public void insertAll(final List<Error> errors) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfError_replace.insert(errors);
            // If the adapter throws for any item, this call is skipped and endTransaction rolls
            // back the whole list. Either every error is stored or none is.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final Error error) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row.
            final long _result = __insertionAdapterOfError_replace.insertAndReturnId(error);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Error error) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of changed rows, 0 when no row has that code.
            final int _total = __updateAdapterOfError.handle(error);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement has no arguments, so it is compiled directly and no pooled query is
        // needed.
        final String _sql = "DELETE FROM Error";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Closing comes after endTransaction, so the statement is freed whether or not the
            // delete succeeded.
            try {
                _stmt.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    @Override
    public Error queryError(final String errorCode) {
        final String _sql = "SELECT * FROM Error WHERE error_code = ? limit 1";
        final int _argCount = 1;
        // The statement is taken from a pool sized by the argument count and must go back through
        // release at the end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null code binds NULL, and error_code = NULL is never true in SQL, so the method then
        // returns null.
        if (errorCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, errorCode);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _idxErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final Error _result;
            // When no row matches, the result is null, and callers must handle that.
            if (_cursor.moveToFirst()) {
                final String _tmpErrorCode = _cursor.isNull(_idxErrorCode) ? null : _cursor.getString(_idxErrorCode);
                final String _tmpErrorMsg = _cursor.isNull(_idxErrorMsg) ? null : _cursor.getString(_idxErrorMsg);
                _result = new Error();
                _result.setErrorCode(_tmpErrorCode);
                _result.setErrorMsg(_tmpErrorMsg);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int queryErrorCount() {
        final String _sql = "SELECT COUNT(*) FROM Error";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // COUNT(*) always yields one row, so the 0 branch only guards against an empty
                // cursor.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
