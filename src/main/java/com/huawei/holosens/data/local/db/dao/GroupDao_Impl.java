/*
 * Implements GroupDao with hand-bound SQLite statements on one RoomDatabase. Most writes reuse
 * compiled statements held in fields, acquiring one per call and releasing it in a finally block.
 * Each write runs in its own transaction that commits only if the statement completes without
 * throwing. Reads take a pooled RoomSQLiteQuery, bind Java null as SQL NULL, map cursor columns
 * onto Group setters, and close the cursor and release the query on every path.
 * observeGroupsBySceneId instead passes its query to the invalidation tracker, which reruns it
 * after changes to the Group table.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupDao_Impl implements GroupDao {
    /**
     * Database used for every query, transaction and statement compilation here, and handed to
     * each helper built in the constructor.
     */
    public final RoomDatabase __db;
    /**
     * Builds and binds the INSERT OR REPLACE for one Group; values are bound in the column order
     * written in its SQL.
     */
    public final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;
    /**
     * Each SharedSQLiteStatement holds one compiled statement for reuse; acquire and release must
     * be paired, which the write methods do in finally blocks.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySceneId;
    public final SharedSQLiteStatement __preparedStmtOfDeleteGroup;
    public final SharedSQLiteStatement __preparedStmtOfUpdateSequenceId;

    public GroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid, while a
                // non-zero id is written as given and can replace that row; channelAllocatedCount
                // has no column and is not bound.
                return "INSERT OR REPLACE INTO `Group` (`id`,`scene_id`,`group_id`,`group_name`,`sequence_id`,`group_type`,`channel_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Group value) {
                statement.bindLong(1, value.getId());
                // Null strings must go through bindNull; the same check repeats for each nullable
                // string column.
                if (value.getSceneId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSceneId());
                }

                if (value.getGroupId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGroupId());
                }

                if (value.getGroupName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getGroupName());
                }

                // int fields are bound directly, so these columns are never written as NULL.
                statement.bindLong(5, value.getSequenceId());
                if (value.getGroupType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGroupType());
                }

                statement.bindLong(7, value.getChannelCount());
            }
        };
        this.__preparedStmtOfDeleteBySceneId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM `Group` WHERE scene_id = ?";
            }
        };
        this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM `Group` WHERE scene_id = ? AND group_id = ?";
            }
        };
        this.__preparedStmtOfUpdateSequenceId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE `Group` SET sequence_id = ? WHERE scene_id = ? AND group_id = ?";
            }
        };
    }

    public void insertGroups(List<Group> groups) {
        // Room check that rejects calling this blocking method from inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // The whole list is inserted in one transaction, so a failure on any row rolls back
            // every row; an empty list commits nothing.
            this.__insertionAdapterOfGroup.insert(groups);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception skips that
            // call and the work is rolled back.
            this.__db.endTransaction();
        }

    }

    public int deleteGroup(String sceneId, String groupId) {
        this.__db.assertNotSuspendingTransaction();
        // The acquired statement must go back to its holder on every path, which the finally block
        // below does after the transaction ends.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteGroup.acquire();
        if (sceneId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, sceneId);
        }

        if (groupId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, groupId);
        }

        this.__db.beginTransaction();

        int deletedRows;
        try {
            // executeUpdateDelete returns the number of rows removed, 0 when the pair does not
            // exist.
            deletedRows = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteGroup.release(_stmt);
        }

        return deletedRows;
    }

    public List<Group> getGroupsBySceneId(String sceneId) {
        // The second argument is the number of bind slots; queries come from a pool and go back to
        // it through release().
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Group` WHERE scene_id = ?  ORDER BY sequence_id", 1);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        this.__db.assertNotSuspendingTransaction();
        // false asks for the cursor not to be copied, and null passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<Group> groups;
        try {
            // Column positions are looked up by name once before the loop; a missing column throws
            // instead of reading the wrong one.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfSequenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_id");
            int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
            int _cursorIndexOfChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_count");
            // Presized to the row count; a scene with no groups gives an empty list, not null.
            List<Group> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Group _item = new Group();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                // _tmp is reused for each string column, with SQL NULL mapped to Java null.
                String _tmp;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfSceneId);
                }

                _item.setSceneId(_tmp);
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfGroupId);
                }

                _item.setGroupId(_tmp);
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfGroupName);
                }

                _item.setGroupName(_tmp);
                _item.setSequenceId(_cursor.getInt(_cursorIndexOfSequenceId));
                if (_cursor.isNull(_cursorIndexOfGroupType)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfGroupType);
                }

                _item.setGroupType(_tmp);
                // channelAllocatedCount is not read, so it stays 0 on every returned Group.
                _item.setChannelCount(_cursor.getInt(_cursorIndexOfChannelCount));
                _result.add(_item);
            }

            groups = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return groups;
    }

    public String getGroupName(String sceneId, String groupId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT group_name FROM `Group` WHERE scene_id = ? AND group_id = ?", 2);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        if (groupId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, groupId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        String groupName;
        try {
            String _result = null;
            // Only the first row is read; with no matching row or a NULL name the result stays
            // null.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            }

            groupName = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return groupName;
    }

    public String getDefaultGroupId(String sceneId) {
        // LIKE without wildcards matches 'DEFAULT' in any ASCII letter case under SQLite; if
        // several rows match, the first row returned wins.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT group_id from `Group` WHERE scene_id = ? AND group_type like 'DEFAULT'", 1);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        String defaultGroupId;
        try {
            String _result = null;
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            }

            defaultGroupId = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return defaultGroupId;
    }

    public LiveData<List<Group>> observeGroupsBySceneId(String sceneId) {
        // Final because the callable below keeps using this bound query after the method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Group` WHERE scene_id = ? ORDER BY sequence_id", 1);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        // The tracker watches the table named Group and reruns call() after each change while the
        // LiveData is active; false means each run is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<List<Group>>() {

            @Override
            public void finalize() {
                _statement.release();
            }

            public List<Group> call() throws Exception {
                // Runs on the LiveData's background executor, not on the thread that called
                // observeGroupsBySceneId.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                List<Group> _result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
                    int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    int _cursorIndexOfSequenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_id");
                    int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
                    int _cursorIndexOfChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_count");
                    _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Group _item = new Group();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        String _tmp;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfSceneId);
                        }

                        _item.setSceneId(_tmp);
                        if (_cursor.isNull(_cursorIndexOfGroupId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfGroupId);
                        }

                        _item.setGroupId(_tmp);
                        if (_cursor.isNull(_cursorIndexOfGroupName)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfGroupName);
                        }

                        _item.setGroupName(_tmp);
                        _item.setSequenceId(_cursor.getInt(_cursorIndexOfSequenceId));
                        if (_cursor.isNull(_cursorIndexOfGroupType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfGroupType);
                        }

                        _item.setGroupType(_tmp);
                        _item.setChannelCount(_cursor.getInt(_cursorIndexOfChannelCount));
                        _result.add(_item);
                    }
                } finally {
                    // Only the cursor is closed here; the statement stays bound for the next
                    // rerun.
                    _cursor.close();
                }

                return _result;
            }
        });
    }

    public int updateSequenceId(String sceneId, String groupId, int sequenceId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSequenceId.acquire();
        // Slot 1 holds sequenceId because it is the first placeholder in the UPDATE text, ahead of
        // the two WHERE values.
        _stmt.bindLong(1, sequenceId);
        if (sceneId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, sceneId);
        }

        if (groupId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, groupId);
        }

        this.__db.beginTransaction();

        int updatedRows;
        try {
            // Returns 0 when no row has this pair, so callers can tell a missing group from a
            // successful reorder.
            updatedRows = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSequenceId.release(_stmt);
        }

        return updatedRows;
    }

    public String getGroupNameByDeviceChannel(String sceneId, String deviceChannelId) {
        // Also reads the channel table, but this is a one-shot query with no change tracking.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT group_name from `Group` WHERE scene_id = ? AND group_id = (SELECT group_id FROM channel WHERE device_channel_id = ?)", 2);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        if (deviceChannelId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceChannelId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        String groupName;
        try {
            String _result = null;
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            }

            groupName = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return groupName;
    }

    public List<String> getGroupNamesBySceneId(String sceneId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT group_name from `Group` WHERE scene_id = ?", 1);
        if (sceneId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sceneId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<String> groupNames;
        try {
            // Null names are kept as null entries, so the list has one element per group in the
            // scene.
            List<String> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }

                _result.add(_tmp);
            }

            groupNames = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return groupNames;
    }

    public int deleteGroupsBySceneId(String sceneId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySceneId.acquire();
        if (sceneId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, sceneId);
        }

        this.__db.beginTransaction();

        int deletedRows;
        try {
            // Removes every group of the scene in one statement and reports how many were deleted.
            deletedRows = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBySceneId.release(_stmt);
        }

        return deletedRows;
    }

    public static List<Class<?>> getConverterClasses() {
        // No type converters are registered for this DAO.
        return Collections.emptyList();
    }

    public List<String> getGroupNames() {
        // Zero bind slots, because the query has no filter and covers every scene.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT group_name from `Group`", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            // The finally block still runs after this return, closing the cursor and releasing the
            // query.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public int deleteByGroupId(String groupId) {
        this.__db.assertNotSuspendingTransaction();
        // Compiles a new statement on each call instead of using a shared holder, so it is closed
        // below rather than released.
        SupportSQLiteStatement _stmt = this.__db.compileStatement("DELETE FROM `Group` WHERE group_id = ?");
        if (groupId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, groupId);
        }
        this.__db.beginTransaction();
        try {
            // There is no scene filter, so this group id is deleted from every scene.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            try {
                // close() declares IOException through Closeable; it is ignored here so it cannot
                // replace the returned count or an exception already thrown.
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }
}
