/*
 * Stores download tasks in the DownloadTask table through Room. On write, each DownloadTask's
 * thirteen fields map to columns, and on read they map back through the thirteen-argument
 * constructor. Every write runs against the one shared RoomDatabase inside its own transaction,
 * with a shared compiled statement that is acquired per call and released in a finally block.
 * Reads come in two forms: blocking lists that run once and release their query, and LiveData that
 * the invalidation tracker re-runs whenever the DownloadTask table changes. The column order in
 * each SQL string and the bind or cursor indexes must stay in step.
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

import com.huawei.holosens.ui.home.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
    /**
     * Database every statement runs against; it also supplies the transaction calls and the
     * invalidation tracker behind the LiveData reads.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR IGNORE statement for one task; both insert and insertAll go
     * through it.
     */
    private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfDownloadTask;

    /**
     * Binds the UPDATE keyed on id; its handle call returns the number of rows changed.
     */
    private final EntityDeletionOrUpdateAdapter<DownloadTask> __updateAdapterOfDownloadTask;

    /**
     * acquire hands out the shared compiled statement, or a fresh one if that one is already in
     * use, so every acquire below is paired with a release in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAllTaskStatus;

    private final SharedSQLiteStatement __preparedStmtOfResumeAllTaskWithoutPause;

    /**
     * Each holder is built once here, and its SQL text is only compiled when a statement is first
     * acquired.
     */
    public DownloadTaskDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadTask = new EntityInsertionAdapter<DownloadTask>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a key or uniqueness constraint instead of
                // raising an error. nullif(?, 0) writes NULL in place of an id of 0, so a task
                // built with id 0 never stores 0 itself; an id of 7 is stored as 7.
                return "INSERT OR IGNORE INTO `DownloadTask` (`id`,`device_id`,`channel_id`,`channel_name`,`stream_type`,`gb_channel_id`,`start_time`,`end_time`,`download_status`,`download_speed`,`download_progress`,`download_status_str`,`download_file_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
                // Bind positions 1 to 13 follow the column list in createQuery, so moving a column
                // in one place without the other would write values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // Object fields that are null are bound as SQL NULL explicitly, while the int
                // fields (channel, stream type, status, speed, progress) go through bindLong and
                // can't be null.
                if (value.getDeviceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceId());
                }
                stmt.bindLong(3, value.getChannelId());
                if (value.getChannelName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChannelName());
                }
                stmt.bindLong(5, value.getStreamType());
                if (value.getGbChannelId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGbChannelId());
                }
                if (value.getStartTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStartTime());
                }
                if (value.getEndTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEndTime());
                }
                stmt.bindLong(9, value.getDownloadStatus());
                stmt.bindLong(10, value.getSpeed());
                stmt.bindLong(11, value.getProgress());
                if (value.getDownloadStatusStr() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDownloadStatusStr());
                }
                if (value.getPathToStoreRecord() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPathToStoreRecord());
                }
            }
        };
        this.__updateAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
            @Override
            public String createQuery() {
                // WHERE id = ? uses the task's own id as the key, so the SET of id writes the same
                // value back. OR REPLACE means that if the new values clash with another row's
                // unique constraint, that other row is deleted instead of the update failing.
                return "UPDATE OR REPLACE `DownloadTask` SET `id` = ?,`device_id` = ?,`channel_id` = ?,`channel_name` = ?,`stream_type` = ?,`gb_channel_id` = ?,`start_time` = ?,`end_time` = ?,`download_status` = ?,`download_speed` = ?,`download_progress` = ?,`download_status_str` = ?,`download_file_path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadTask value) {
                stmt.bindLong(1, value.getId());
                if (value.getDeviceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceId());
                }
                stmt.bindLong(3, value.getChannelId());
                if (value.getChannelName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChannelName());
                }
                stmt.bindLong(5, value.getStreamType());
                if (value.getGbChannelId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGbChannelId());
                }
                if (value.getStartTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStartTime());
                }
                if (value.getEndTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEndTime());
                }
                stmt.bindLong(9, value.getDownloadStatus());
                stmt.bindLong(10, value.getSpeed());
                stmt.bindLong(11, value.getProgress());
                if (value.getDownloadStatusStr() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDownloadStatusStr());
                }
                if (value.getPathToStoreRecord() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPathToStoreRecord());
                }
                // Position 14 is the WHERE key; a task whose id matches no row changes nothing,
                // and update then returns 0.
                stmt.bindLong(14, value.getId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on device, channel and start time together, not on id, so every
                // row sharing all three values is removed.
                final String _query = "DELETE FROM DownloadTask where device_id = ? AND channel_id = ? AND start_time = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAllTaskStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row gets the same status and status text.
                final String _query = "UPDATE DownloadTask SET download_status = ?, download_status_str = ?";
                return _query;
            }
        };
        this.__preparedStmtOfResumeAllTaskWithoutPause = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows whose download_status is 2 keep their status and text; all other rows are
                // overwritten.
                final String _query = "UPDATE DownloadTask SET download_status = ?, download_status_str = ? WHERE download_status != 2";
                return _query;
            }
        };
    }

    @Override
    public long insert(final DownloadTask downloadTask) {
        // Room's check that this blocking call isn't made from inside a suspending transaction; it
        // runs before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id; when OR IGNORE skips a conflicting row, no row is inserted
            // and the call reports -1 instead.
            long _result = __insertionAdapterOfDownloadTask.insertAndReturnId(downloadTask);
            // Marked successful only after the insert returns; if it throws, endTransaction in the
            // finally block rolls the transaction back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<DownloadTask> downloadTasks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction wraps the whole list, so the rows commit together, or none do if one
            // throws; rows skipped by OR IGNORE don't stop the rest. An empty list commits
            // nothing.
            __insertionAdapterOfDownloadTask.insert(downloadTasks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final DownloadTask downloadTask) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle binds the task and adds the number of rows the UPDATE changed, which is 0
            // when no row has that id.
            _total +=__updateAdapterOfDownloadTask.handle(downloadTask);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final String deviceId, final int channelId, final String startTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null value binds NULL, and since "= NULL" is never true in SQL, a null deviceId or
        // startTime deletes no rows and returns 0.
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, channelId);
        _argIndex = 3;
        if (startTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, startTime);
        }
        // Binding happens before the transaction opens. The statement is released only after
        // endTransaction, in finally, so it goes back to the shared slot even when the delete
        // throws.
        __db.beginTransaction();
        try {
            // Number of rows deleted; for example, two rows with device "d", channel 3 and the
            // same start time are both removed, giving 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void updateAllTaskStatus(final int downloadWait, final String stringWait) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllTaskStatus.acquire();
        int _argIndex = 1;
        // downloadWait goes to download_status and stringWait to download_status_str; a null
        // stringWait stores NULL.
        _stmt.bindLong(_argIndex, downloadWait);
        _argIndex = 2;
        if (stringWait == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, stringWait);
        }
        __db.beginTransaction();
        try {
            // The changed-row count is not returned, so callers can't tell how many rows were
            // updated.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAllTaskStatus.release(_stmt);
        }
    }

    @Override
    public void resumeAllTaskWithoutPause(final int downloadWait, final String stringWait) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfResumeAllTaskWithoutPause.acquire();
        int _argIndex = 1;
        // Binds the same way as updateAllTaskStatus; only the WHERE filter differs. For example,
        // rows with status 0, 2 and 3 and a downloadWait of 1 end as 1, 2 and 1.
        _stmt.bindLong(_argIndex, downloadWait);
        _argIndex = 2;
        if (stringWait == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, stringWait);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfResumeAllTaskWithoutPause.release(_stmt);
        }
    }

    @Override
    public LiveData<List<DownloadTask>> getAllDownloadTaskAsync() {
        final String _sql = "SELECT * FROM DownloadTask";
        // Every re-run of the Callable below reuses this query, so it is released in finalize
        // rather than after each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The tracker re-runs call on Room's query executor whenever DownloadTask changes while
        // the LiveData is active. The false argument means the query is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadTask"}, false, new Callable<List<DownloadTask>>() {
            @Override
            public List<DownloadTask> call() throws Exception {
                // The false argument returns the cursor without copying it into memory, and null
                // means no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are looked up by column name once, before the loop, so the column
                    // order of SELECT * doesn't matter. A missing column throws here rather than
                    // reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
                    final int _cursorIndexOfGbChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "gb_channel_id");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
                    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "download_speed");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
                    final int _cursorIndexOfDownloadStatusStr = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status_str");
                    final int _cursorIndexOfPathToStoreRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_path");
                    // The list is sized from the row count; an empty table gives an empty list,
                    // not null.
                    final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DownloadTask _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpDeviceId;
                        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        final String _tmpChannelName;
                        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        final int _tmpStreamType;
                        _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                        final String _tmpGbChannelId;
                        _tmpGbChannelId = _cursor.getString(_cursorIndexOfGbChannelId);
                        final String _tmpStartTime;
                        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                        final String _tmpEndTime;
                        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        final int _tmpSpeed;
                        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        final String _tmpDownloadStatusStr;
                        _tmpDownloadStatusStr = _cursor.getString(_cursorIndexOfDownloadStatusStr);
                        final String _tmpPathToStoreRecord;
                        _tmpPathToStoreRecord = _cursor.getString(_cursorIndexOfPathToStoreRecord);
                        // Argument order must match DownloadTask's thirteen-parameter constructor,
                        // which takes values in the same order as the insert columns.
                        _item = new DownloadTask(_tmpId,_tmpDeviceId,_tmpChannelId,_tmpChannelName,_tmpStreamType,_tmpGbChannelId,_tmpStartTime,_tmpEndTime,_tmpDownloadStatus,_tmpSpeed,_tmpProgress,_tmpDownloadStatusStr,_tmpPathToStoreRecord);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Runs when the Callable is garbage-collected and gives the reused query back to
                // RoomSQLiteQuery's pool.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> getDownloadTaskCount() {
        final String _sql = "SELECT COUNT(*) FROM DownloadTask";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the whole DownloadTask table, so any insert, update or delete re-runs the count.
        return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadTask"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) always returns exactly one non-null row, so the value delivered is
                    // the row count, which is 0 for an empty table.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> getFailDownloadTaskCount() {
        // Counts only rows whose download_status is 3. It re-runs on any change to DownloadTask,
        // even one that leaves this count unchanged.
        final String _sql = "SELECT COUNT(*) FROM DownloadTask WHERE download_status = 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadTask"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<DownloadTask> getAllToDownloadTaskSync(final int downloadStart) {
        // The filter is inclusive: with downloadStart 1, rows with status 0 and 1 are returned,
        // and rows with status 2 or 3 are not.
        final String _sql = "SELECT * FROM DownloadTask WHERE download_status <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, downloadStart);
        // Runs on the calling thread and blocks until the whole list is built.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfGbChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "gb_channel_id");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "download_speed");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfDownloadStatusStr = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status_str");
            final int _cursorIndexOfPathToStoreRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_path");
            // An empty match gives an empty list, not null.
            final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DownloadTask _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                final String _tmpChannelName;
                _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpGbChannelId;
                _tmpGbChannelId = _cursor.getString(_cursorIndexOfGbChannelId);
                final String _tmpStartTime;
                _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                final String _tmpEndTime;
                _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                final int _tmpDownloadStatus;
                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpSpeed;
                _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                final String _tmpDownloadStatusStr;
                _tmpDownloadStatusStr = _cursor.getString(_cursorIndexOfDownloadStatusStr);
                final String _tmpPathToStoreRecord;
                _tmpPathToStoreRecord = _cursor.getString(_cursorIndexOfPathToStoreRecord);
                _item = new DownloadTask(_tmpId,_tmpDeviceId,_tmpChannelId,_tmpChannelName,_tmpStreamType,_tmpGbChannelId,_tmpStartTime,_tmpEndTime,_tmpDownloadStatus,_tmpSpeed,_tmpProgress,_tmpDownloadStatusStr,_tmpPathToStoreRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is used once, so unlike the LiveData reads it is released here, right
            // after the cursor closes.
            _statement.release();
        }
    }

    @Override
    public List<DownloadTask> getAllDownloadTaskSync() {
        // Same mapping as getAllToDownloadTaskSync, but with no filter, so every row is returned.
        final String _sql = "SELECT * FROM DownloadTask";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfGbChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "gb_channel_id");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "download_speed");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
            final int _cursorIndexOfDownloadStatusStr = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status_str");
            final int _cursorIndexOfPathToStoreRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_path");
            final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DownloadTask _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                final String _tmpChannelName;
                _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final int _tmpStreamType;
                _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
                final String _tmpGbChannelId;
                _tmpGbChannelId = _cursor.getString(_cursorIndexOfGbChannelId);
                final String _tmpStartTime;
                _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                final String _tmpEndTime;
                _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                final int _tmpDownloadStatus;
                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpSpeed;
                _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                final String _tmpDownloadStatusStr;
                _tmpDownloadStatusStr = _cursor.getString(_cursorIndexOfDownloadStatusStr);
                final String _tmpPathToStoreRecord;
                _tmpPathToStoreRecord = _cursor.getString(_cursorIndexOfPathToStoreRecord);
                _item = new DownloadTask(_tmpId,_tmpDeviceId,_tmpChannelId,_tmpChannelName,_tmpStreamType,_tmpGbChannelId,_tmpStartTime,_tmpEndTime,_tmpDownloadStatus,_tmpSpeed,_tmpProgress,_tmpDownloadStatusStr,_tmpPathToStoreRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released together with the cursor because this query is never reused.
            _statement.release();
        }
    }
}
