/*
 * Implements ExportTaskDao on a RoomDatabase using compiled SQLite statements. Writes go through
 * adapters or shared statements that bind every argument by position, run inside their own
 * transaction, and give their statement back in finally. Blocking reads build a RoomSQLiteQuery,
 * walk a Cursor, and close the cursor and release the query in finally. The attendance rule passes
 * through one converter as JSON in both directions. The two LiveData reads register with the
 * invalidation tracker for the ExportTask table, so their callables run again whenever that table
 * changes.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.local.db.dao.model.AttendanceFormNameState;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ExportTaskDao_Impl implements ExportTaskDao {
    /**
     * The database that owns the connection and the transaction state. Each blocking method first
     * calls assertNotSuspendingTransaction on it before touching the data.
     */
    public final RoomDatabase database;

    /**
     * One converter instance, used by the insert binder, the update binder and getByFormFileName.
     */
    public final AttendanceRuleBeanConverter converter = new AttendanceRuleBeanConverter();

    /**
     * Binds all eleven columns in the order listed in its INSERT; it is used only by insert.
     */
    public final EntityInsertionAdapter<ExportTask> insertionAdapter;

    /**
     * Binds the same eleven values as the insert, then binds the id again for the WHERE clause; it
     * is used only by update.
     */
    public final EntityDeletionOrUpdateAdapter<ExportTask> updateAdapter;

    /**
     * A shared compiled statement. Each acquire must be matched by a release so the cached
     * statement can be reused by the next call.
     */
    public final SharedSQLiteStatement updateStateStatement;

    public final SharedSQLiteStatement deleteByFormFileNameStatement;

    public ExportTaskDao_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ExportTask>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on id or on the unique form_file_name is
                // deleted before the new row is written. Example: inserting a task with id 0 and
                // file name "a" while row 5 already holds "a" removes row 5 and adds a row with a
                // new id.
                return "INSERT OR REPLACE INTO `ExportTask` (`id`,`timestamp`,`device_id`,`channel_id`,`start_date`,`end_date`,`attendance_rule`,`form_file_name`,`sign_type`,`state`,`date_dimension`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ExportTask entity) {
                // Slot order must follow the column list above. The id is bound even when it is 0,
                // because nullif turns 0 into NULL and SQLite then assigns the id.
                statement.bindLong(1, (long) entity.getId());
                statement.bindLong(2, entity.getTimestamp());
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getChannelId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getChannelId());
                }
                if (entity.getStartDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getStartDate());
                }
                if (entity.getEndDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEndDate());
                }
                // Gson writes a null rule as the text null, which reads back as a null rule. The
                // null branch below therefore only covers a converter that returns null.
                final String _tmp = converter.serialize(entity.getAttendanceRule());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                if (entity.getFormFileName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFormFileName());
                }
                if (entity.getSignType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSignType());
                }
                // State and date dimension are primitives, so they are always bound as numbers and
                // never as NULL.
                statement.bindLong(10, (long) entity.getState());
                statement.bindLong(11, (long) entity.getDateDimension());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ExportTask>(database) {
            @Override
            public String createQuery() {
                // With OR ABORT, an update that would give two rows the same form_file_name fails
                // with an exception. The change is then not committed.
                return "UPDATE OR ABORT `ExportTask` SET `id` = ?,`timestamp` = ?,`device_id` = ?,`channel_id` = ?,`start_date` = ?,`end_date` = ?,`attendance_rule` = ?,`form_file_name` = ?,`sign_type` = ?,`state` = ?,`date_dimension` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ExportTask entity) {
                statement.bindLong(1, (long) entity.getId());
                statement.bindLong(2, entity.getTimestamp());
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getChannelId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getChannelId());
                }
                if (entity.getStartDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getStartDate());
                }
                if (entity.getEndDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEndDate());
                }
                final String _tmp = converter.serialize(entity.getAttendanceRule());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                if (entity.getFormFileName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFormFileName());
                }
                if (entity.getSignType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSignType());
                }
                statement.bindLong(10, (long) entity.getState());
                statement.bindLong(11, (long) entity.getDateDimension());
                // The twelfth argument is the WHERE id. Slot 1 writes that same id back, so an
                // update never moves a row to another id.
                statement.bindLong(12, (long) entity.getId());
            }
        };
        this.updateStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE ExportTask SET state = ? WHERE form_file_name = ?";
                return _query;
            }
        };
        this.deleteByFormFileNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ExportTask WHERE form_file_name = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ExportTask exportTask) {
        // Gives the single insert its own transaction. If the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(exportTask);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByFormFileName(final String formFileName) {
        database.assertNotSuspendingTransaction();
        // The shared statement is given back in finally after the transaction ends, so a failed
        // delete does not keep it checked out.
        final SupportSQLiteStatement _stmt = deleteByFormFileNameStatement.acquire();
        int _argIndex = 1;
        // A null name binds SQL NULL. Since form_file_name = NULL is never true in SQL, a null
        // name deletes nothing and returns 0.
        if (formFileName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, formFileName);
        }
        database.beginTransaction();
        try {
            // The number of rows removed is read before commit and returned once the transaction
            // has ended.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByFormFileNameStatement.release(_stmt);
        }
    }

    @Override
    public void updateState(String formFileName, int state) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateStateStatement.acquire();
        // The state goes to slot 1 and the file name to slot 2, in the order of the placeholders
        // in the UPDATE text.
        _stmt.bindLong(1, (long) state);
        int _argIndex = 2;
        if (formFileName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, formFileName);
        }

        this.database.beginTransaction();
        try {
            // The changed-row count is dropped, so an unknown file name changes nothing and raises
            // no error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStateStatement.release(_stmt);
        }
    }

    @Override
    public boolean existsByFormFileName(String fileName) {
        boolean result = false;
        // One placeholder. The query yields a single row holding 0 or 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM ExportTask WHERE form_file_name = ?", 1);
        if (fileName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileName);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT always yields one row, so the false result after this block only covers an
            // empty cursor.
            if (_cursor.moveToFirst()) {
                result = _cursor.getInt(0) != 0;
                return result;
            }

            result = false;
            return result;
        } finally {
            // The cursor is closed and the query released on both return paths.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Integer> getTaskCount() {
        String _sql = "SELECT COUNT(*) FROM ExportTask";
        // This statement is made once and reused on every rerun of the callable below. It is
        // released only when the callable is finalized.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the ExportTask table; false means the query is not wrapped in a transaction. The
        // callable runs while the LiveData is observed, and again after each change to the table.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"ExportTask"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(ExportTaskDao_Impl.this.database, _statement, false, null);

                Integer count;
                try {
                    Integer _result = null;
                    if (_cursor.moveToFirst()) {
                        // COUNT(*) returns 0 for an empty table, so the value is normally a
                        // number. Null appears only if the cursor is empty or the value is NULL.
                        if (!_cursor.isNull(0)) {
                            _result = _cursor.getInt(0);
                        }
                    }

                    count = _result;
                } finally {
                    _cursor.close();
                }

                return count;
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<AttendanceFormNameState>> getFormFileNameStates() {
        String _sql = "SELECT form_file_name, state FROM ExportTask";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"ExportTask"}, false, new Callable<List<AttendanceFormNameState>>() {
            @Override
            public List<AttendanceFormNameState> call() throws Exception {
                Cursor _cursor = DBUtil.query(ExportTaskDao_Impl.this.database, _statement, false, null);

                List<AttendanceFormNameState> states;
                try {
                    // The list is presized to the row count. An empty table gives an empty list,
                    // not null.
                    List<AttendanceFormNameState> _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        String _formFileName;
                        // Column 0 is form_file_name and column 1 is state, following the SELECT
                        // list.
                        if (_cursor.isNull(0)) {
                            _formFileName = null;
                        } else {
                            _formFileName = _cursor.getString(0);
                        }

                        // The state column comes from a primitive int field, so it is read without
                        // a null check.
                        int _formState = _cursor.getInt(1);
                        AttendanceFormNameState _attendanceFormNameState = new AttendanceFormNameState(_formFileName, _formState);
                        _result.add(_attendanceFormNameState);
                    }

                    states = _result;
                } finally {
                    _cursor.close();
                }

                return states;
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void update(final ExportTask task) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the UPDATE by id. If no row has that id, nothing changes and no error is
            // raised.
            this.updateAdapter.handle(task);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> getFormFileNames() {
        final String _sql = "SELECT form_file_name FROM ExportTask";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // A row whose form_file_name is NULL adds a null entry, so the list can hold nulls.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ExportTask getByFormFileName(final String formFileName) {
        final String _sql = "SELECT * FROM ExportTask WHERE form_file_name = ?";
        // The unique index on form_file_name means at most one row matches. The method returns
        // null when none does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (formFileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, formFileName);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so the order of columns in SELECT * does not matter.
            // A missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
            final int _cursorIndexOfAttendanceRule = CursorUtil.getColumnIndexOrThrow(_cursor, "attendance_rule");
            final int _cursorIndexOfFormFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_file_name");
            final int _cursorIndexOfSignType = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfDateDimension = CursorUtil.getColumnIndexOrThrow(_cursor, "date_dimension");
            final ExportTask _result;
            if (_cursor.moveToFirst()) {
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAttendanceRule)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAttendanceRule);
                }
                final AttendanceRuleBean _tmpAttendanceRule;
                // A NULL rule column becomes a null rule after it goes through the converter.
                _tmpAttendanceRule = converter.deserialize(_tmp);
                final String _tmpFormFileName;
                if (_cursor.isNull(_cursorIndexOfFormFileName)) {
                    _tmpFormFileName = null;
                } else {
                    _tmpFormFileName = _cursor.getString(_cursorIndexOfFormFileName);
                }
                final int _tmpDateDimension;
                _tmpDateDimension = _cursor.getInt(_cursorIndexOfDateDimension);
                // The constructor copies the device id out of the rule. It is then overwritten
                // with the stored device_id column, so the saved column value wins even when it is
                // null.
                _result = new ExportTask(_tmpAttendanceRule, _tmpChannelId, _tmpStartDate, _tmpEndDate, _tmpFormFileName, _tmpDateDimension);
                // Id, timestamp, sign type and state are not constructor arguments, so they are
                // set after construction.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _result.setDeviceId(null);
                } else {
                    _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                }
                final String _tmpSignType;
                if (_cursor.isNull(_cursorIndexOfSignType)) {
                    _tmpSignType = null;
                } else {
                    _tmpSignType = _cursor.getString(_cursorIndexOfSignType);
                }
                _result.setSignType(_tmpSignType);
                _result.setState(_cursor.getInt(_cursorIndexOfState));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list. This class builds its own AttendanceRuleBeanConverter instead of
     * needing one supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
