/*
 * Implements EventTrackDao on top of a RoomDatabase: it writes EventTrack rows to the EventTrack
 * table, updates them by id, deletes every row and reads them all back. The constructor builds
 * three reusable statements, an insert-or-replace adapter, an update-by-id adapter and a shared
 * delete, and the DAO methods then drive them. Each write runs in its own transaction that is
 * marked successful only after the statement returns, so an exception before that point leaves the
 * write uncommitted. The read maps each cursor row back to an EventTrack through column indexes
 * looked up by name.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventTrackDao_Impl implements EventTrackDao {
    // Shared by the adapters and every method; each method checks it is not inside a suspending
    // transaction before running SQL through it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EventTrack> __insertionAdapterOfEventTrack;

    private final EntityDeletionOrUpdateAdapter<EventTrack> __updateAdapterOfEventTrack;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EventTrackDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventTrack = new EntityInsertionAdapter<EventTrack>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing id or other unique key
                // deletes and replaces the old row instead of failing. nullif(?, 0) sends an id of
                // 0 as NULL, so a track that was never given an id is not stored with id 0; an id
                // of 5 is written as 5.
                return "INSERT OR REPLACE INTO `EventTrack` (`id`,`track_type`,`track_page`,`track_view`,`track_method`,`track_event`,`track_key`,`track_value`,`track_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventTrack value) {
                // Placeholder positions are 1-based and must follow the column list in
                // createQuery: 1 id, 2 type, 3 page, 4 view, 5 method, 6 event, 7 key, 8 value, 9
                // time.
                stmt.bindLong(1, value.getId());
                // bindString does not accept null, so each nullable string getter is checked and
                // NULL is bound in its place; the same pattern repeats for every string column.
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getPage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPage());
                }
                if (value.getView() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getView());
                }
                if (value.getMethod() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMethod());
                }
                if (value.getEvent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEvent());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getValue());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTime());
                }
            }
        };
        this.__updateAdapterOfEventTrack = new EntityDeletionOrUpdateAdapter<EventTrack>(__db) {
            @Override
            public String createQuery() {
                // The row is found by the id in the WHERE clause; OR ABORT makes a constraint
                // violation fail the statement, and the surrounding transaction is then not
                // committed.
                return "UPDATE OR ABORT `EventTrack` SET `id` = ?,`track_type` = ?,`track_page` = ?,`track_view` = ?,`track_method` = ?,`track_event` = ?,`track_key` = ?,`track_value` = ?,`track_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventTrack value) {
                stmt.bindLong(1, value.getId());
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getPage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPage());
                }
                if (value.getView() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getView());
                }
                if (value.getMethod() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMethod());
                }
                if (value.getEvent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEvent());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getValue());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTime());
                }
                // Placeholder 10 feeds the WHERE clause from the same getId() as placeholder 1, so
                // an update rewrites id with its current value and never moves a row to another
                // id.
                stmt.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Compiled once and reused: deleteAll acquires it and hands it back after each
                // call.
                return "DELETE FROM EventTrack";
            }
        };
    }

    @Override
    public long insert(final EventTrack eventTrack) {
        // Blocking call: Room first checks it is not being made from inside a suspending
        // transaction, then opens its own.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the inserted or replacing row.
            long _result = this.__insertionAdapterOfEventTrack.insertAndReturnId(eventTrack);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<EventTrack> eventTracks) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list goes in inside one transaction, so a throw part-way commits none of
            // it; an empty list commits nothing. Two entries with the same nonzero id leave only
            // the later one, because OR REPLACE overwrites the first.
            this.__insertionAdapterOfEventTrack.insert(eventTracks);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(final EventTrack eventTrack) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with this id exists, 0 when
            // none does, and in that case nothing is inserted.
            int _total = this.__updateAdapterOfEventTrack.handle(eventTrack);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken before the transaction starts and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Number of rows deleted; 0 on an empty table.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<EventTrack> loadAll() {
        final String _sql = "SELECT * FROM EventTrack";
        // Zero bind arguments; the pooled query object is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Indexes are resolved by column name rather than position, so the mapping does not
            // depend on the column order of SELECT *; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "track_page");
            final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "track_view");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "track_method");
            final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "track_event");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "track_key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "track_value");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "track_time");
            // Sized from the row count; an empty table yields an empty list, never null.
            final List<EventTrack> _result = new ArrayList<EventTrack>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpPage = _cursor.getString(_cursorIndexOfPage);
                final String _tmpView = _cursor.getString(_cursorIndexOfView);
                final String _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
                final String _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue = _cursor.getString(_cursorIndexOfValue);
                final String _tmpTime = _cursor.getString(_cursorIndexOfTime);
                // Argument order must match the EventTrack constructor; a SQL NULL column arrives
                // as a null string.
                _result.add(new EventTrack(_tmpId, _tmpType, _tmpPage, _tmpView, _tmpMethod, _tmpEvent, _tmpKey, _tmpValue, _tmpTime));
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
