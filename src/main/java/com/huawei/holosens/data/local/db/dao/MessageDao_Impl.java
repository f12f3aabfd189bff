/*
 * Implements MessageDao with SQL over the Message table, with some lookups into the Channel and
 * Operation tables, all through the one RoomDatabase that every method uses. Inserts and the
 * full-row update go through three statement adapters built in the constructor; every other write
 * compiles its SQL per call and runs it in its own transaction. Reads bind arguments in
 * placeholder order into a pooled RoomSQLiteQuery, map cursor rows to Message, ChatMessage,
 * Channel, strings or counts, then close the cursor and release the query. List arguments expand
 * to one placeholder each, so the SQL text and argument count follow the list sizes.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.huawei.holosens.data.local.db.dao.model.ChatMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation of MessageDao, written the way Room's processor generates it (no
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
    // The database every method runs on: it supplies transactions, compiled write statements,
    // cursors for reads, and the invalidation tracker behind the LiveData counts.
    private final RoomDatabase __db;

    // Insert adapter with REPLACE conflict handling, used by insert and insertAll: when a row
    // clashes with an existing primary key or unique index, SQLite deletes the old row and writes
    // the new one instead of failing.
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage_replace;

    // Update adapter used only by update(): it rewrites every column of the row whose id matches
    // the message's id, and aborts the statement if the new values break a constraint.
    private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

    // Insert adapter with IGNORE conflict handling, used only by insertAllIgnore: a clashing row
    // is skipped without an error and the stored row stays as it was.
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage_ignore;

    // Builds the three adapters once per DAO instance. Each pairs an SQL string with a bind() that
    // fills its numbered placeholders from a Message, so a column added to the table has to be
    // added to all three SQL strings, all three bind() methods and every row-mapping block below,
    // at matching positions.
    public MessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapters capture __db, so their statements run on the same database, and
        // inside the same transactions, as the DAO methods that call them.
        this.__insertionAdapterOfMessage_replace = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // The column list and the bind() positions must stay in step: position 1 is id and
                // position 21 is alarm_uuid_pic. nullif(?, 0) sends an id of 0 as NULL, which lets
                // SQLite choose a new key when id is an integer primary key, so unsaved messages
                // with id 0 do not collide on key 0; a nonzero id is written as given and, under
                // REPLACE, overwrites the row that already holds it.
                return "INSERT OR REPLACE INTO `Message` (`id`,`message_id`,`device_channel_id`,`title`,`body`,`thumbnail_url`,`pic_url_large`,`encrypt_iv`,`encrypt_key`,`thumbnailFilePath`,`thumbnailFilePathE`,`event_type`,`state`,`is_task`,`task_state`,`time`,`device_name`,`device_type`,`device_id`,`channel_id`,`alarm_uuid_pic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // id is bound as a plain long; whether 0 turns into NULL is decided by the nullif
                // in the SQL, not here.
                stmt.bindLong(1, value.getId());
                // Each nullable string column gets SQL NULL when its getter returns null, because
                // bindString does not accept a null value; position 2 is message_id, and the same
                // pattern repeats up to position 21.
                if (value.getMessageId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageId());
                }
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceChannelId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBody());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUrl());
                }
                if (value.getPicUrlLarge() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPicUrlLarge());
                }
                if (value.getEncryptIv() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEncryptIv());
                }
                if (value.getEncryptKey() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEncryptKey());
                }
                if (value.getThumbnailFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getThumbnailFilePath());
                }
                if (value.getThumbnailFilePathE() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getThumbnailFilePathE());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEventType());
                }
                // state and task_state are primitive ints, so they are always bound as numbers and
                // can never be stored as NULL through this adapter.
                stmt.bindLong(13, value.getState());
                // SQLite has no boolean type: isTask is stored as 1 or 0, and every reader below
                // turns any nonzero value back into true.
                stmt.bindLong(14, value.isTask() ? 1 : 0);
                stmt.bindLong(15, value.getTaskState());
                if (value.getTime() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getTime());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceType());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeviceId());
                }
                // channel_id is an int bound at position 20; unlike the string columns around it,
                // it cannot be written as NULL from here.
                stmt.bindLong(20, value.getChannelId());
                if (value.getAlarmUuidPic() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAlarmUuidPic());
                }
            }
        };
        // The update adapter binds the same 21 values in the same order as the insert adapters,
        // then the id once more for the WHERE clause, 22 bindings in all.
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT undoes only this statement on a constraint violation and raises the
                // error, which update() lets propagate after its transaction rolls back. The id
                // column also appears in the SET list, but it receives the same value the WHERE
                // clause matches, so the key of the row never changes.
                return "UPDATE OR ABORT `Message` SET `id` = ?,`message_id` = ?,`device_channel_id` = ?,`title` = ?,`body` = ?,`thumbnail_url` = ?,`pic_url_large` = ?,`encrypt_iv` = ?,`encrypt_key` = ?,`thumbnailFilePath` = ?,`thumbnailFilePathE` = ?,`event_type` = ?,`state` = ?,`is_task` = ?,`task_state` = ?,`time` = ?,`device_name` = ?,`device_type` = ?,`device_id` = ?,`channel_id` = ?,`alarm_uuid_pic` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // This first id binding feeds the SET list; the 22nd binding at the end is the one
                // that selects which row is changed.
                stmt.bindLong(1, value.getId());
                if (value.getMessageId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageId());
                }
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceChannelId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBody());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUrl());
                }
                if (value.getPicUrlLarge() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPicUrlLarge());
                }
                if (value.getEncryptIv() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEncryptIv());
                }
                if (value.getEncryptKey() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEncryptKey());
                }
                if (value.getThumbnailFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getThumbnailFilePath());
                }
                if (value.getThumbnailFilePathE() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getThumbnailFilePathE());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEventType());
                }
                stmt.bindLong(13, value.getState());
                stmt.bindLong(14, value.isTask() ? 1 : 0);
                stmt.bindLong(15, value.getTaskState());
                if (value.getTime() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getTime());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceType());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeviceId());
                }
                stmt.bindLong(20, value.getChannelId());
                if (value.getAlarmUuidPic() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAlarmUuidPic());
                }
                // Position 22 is the WHERE id = ? placeholder. With no row holding this id the
                // UPDATE matches nothing and handle() returns 0 instead of failing.
                stmt.bindLong(22, value.getId());
            }
        };
        // Identical column list and bind() to the replace adapter; only the conflict clause
        // differs, so the two must be edited together whenever a column changes.
        this.__insertionAdapterOfMessage_ignore = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE: a row that would break a primary key, unique, NOT NULL or CHECK
                // constraint is dropped silently and the batch goes on with the next element, so
                // the caller gets no sign of which elements were skipped.
                return "INSERT OR IGNORE INTO `Message` (`id`,`message_id`,`device_channel_id`,`title`,`body`,`thumbnail_url`,`pic_url_large`,`encrypt_iv`,`encrypt_key`,`thumbnailFilePath`,`thumbnailFilePathE`,`event_type`,`state`,`is_task`,`task_state`,`time`,`device_name`,`device_type`,`device_id`,`channel_id`,`alarm_uuid_pic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                stmt.bindLong(1, value.getId());
                if (value.getMessageId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageId());
                }
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceChannelId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBody());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUrl());
                }
                if (value.getPicUrlLarge() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPicUrlLarge());
                }
                if (value.getEncryptIv() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEncryptIv());
                }
                if (value.getEncryptKey() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEncryptKey());
                }
                if (value.getThumbnailFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getThumbnailFilePath());
                }
                if (value.getThumbnailFilePathE() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getThumbnailFilePathE());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEventType());
                }
                stmt.bindLong(13, value.getState());
                stmt.bindLong(14, value.isTask() ? 1 : 0);
                stmt.bindLong(15, value.getTaskState());
                if (value.getTime() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getTime());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceType());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeviceId());
                }
                stmt.bindLong(20, value.getChannelId());
                if (value.getAlarmUuidPic() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAlarmUuidPic());
                }
            }
        };
    }

    // Writes the whole list in one transaction, so either every element is stored or, if any
    // insert throws, none are. Elements go in list order with REPLACE semantics: for two elements
    // sharing a nonzero id, the later one is what remains. An empty list commits an empty
    // transaction and changes nothing.
    @Override
    public void insertAll(final List<Message> messages) {
        // Room's check for blocking calls: it throws before anything is written if this call comes
        // from a coroutine context tied to a suspending transaction that the current thread does
        // not hold.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessage_replace.insert(messages);
            // Marking success is what makes endTransaction commit; if insert threw, this line is
            // skipped and endTransaction rolls back every row of the batch.
            __db.setTransactionSuccessful();
        } finally {
            // The finally block always closes the transaction, so a failed insert leaves the table
            // unchanged while its exception still reaches the caller.
            __db.endTransaction();
        }
    }

    // Inserts or replaces one message in its own transaction and returns the SQLite row id of the
    // written row, or -1 when SQLite reports that no row was inserted. When id is the table's
    // integer primary key, that row id is the id itself: the newly assigned key for an id of 0,
    // the given value otherwise.
    @Override
    public long insert(final Message message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the message through the replace adapter, runs the insert and
            // hands back the row id that executeInsert reports for it.
            final long _result = __insertionAdapterOfMessage_replace.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            // Returning from inside try still runs the finally block, so the commit happens before
            // the caller receives the id.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns every row of the table with no WHERE and no ORDER BY, so the list order is whatever
    // SQLite's scan yields and should not be relied on. An empty table gives an empty list, never
    // null; a very large table is loaded into memory in full.
    @Override
    public List<Message> loadAll() {
        // Table names are case-insensitive in SQLite, so 'message' here names the same table as
        // `Message` in the adapters and in the LiveData table lists.
        final String _sql = "SELECT * FROM message";
        final int _argCount = 0;
        // acquire hands out a query object from Room's shared pool with room for _argCount
        // bindings; the finally block gives it back with release() so later queries can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory and null passes no cancellation
        // signal; the cursor stays open over the database until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop; each lookup throws if
            // the column is missing, so a table lacking any of the 21 columns fails before a
            // single row is mapped.
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            // Presized to the row count so filling it never has to grow the list.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                // id is read as an int, matching the Message constructor, although the insert
                // adapters bind it as a long.
                final int _tmpId = _cursor.getInt(_idxId);
                // Each string column is checked for NULL first so that a NULL value becomes a Java
                // null rather than going through getString.
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                // Integer columns are read without a NULL check; Android's cursor returns 0 for a
                // NULL value, so a NULL state reads as 0.
                final int _tmpMState = _cursor.getInt(_idxMState);
                // Any nonzero stored value counts as true: 1 and 2 both give isTask == true, only
                // 0 gives false.
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                // The Message constructor takes these 20 values in exactly this order;
                // alarm_uuid_pic is not among them and is set on the next line.
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                // Without this setter the alarm picture id read from the row would be dropped,
                // since the constructor has no parameter for it.
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping a row throws, so
            // neither stays open on an exception.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every message of one channel in no defined order. A null argument binds SQL NULL,
    // and `device_channel_id = NULL` is never true in SQL, so null yields an empty list even when
    // some rows have a NULL channel id. For channel c with rows r1 and r2, the list holds exactly
    // those two messages, of every event type.
    @Override
    public List<Message> loadAllByDeviceInfo(final String device_channel_id) {
        // A fixed SQL string with one placeholder, so no builder is needed and _argCount is 1.
        final String _sql = "SELECT * FROM message WHERE device_channel_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Placeholder numbers start at 1 in SQLite, so the first binding uses index 1.
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                // This mapping repeats loadAll's block line for line; a change to the Message
                // columns has to be made in every such block in this class, or those methods will
                // build messages with stale or shifted values.
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            // An unknown channel returns an empty list rather than null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns all rows carrying this message_id as a list rather than one object, so several
    // matches come back if the table holds more than one row with that message_id, and none gives
    // an empty list. A null id matches no row, because `message_id = NULL` is never true.
    @Override
    public List<Message> loadAllByMessageId(final String messageId) {
        final String _sql = "SELECT * FROM message WHERE message_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, messageId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            // There is no ORDER BY, so when several rows match, their order in the list is not
            // defined.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns one channel's messages whose time lies between from and to, both ends included,
    // excluding the listed event types, newest first. Times go through datetime(), which
    // normalises forms such as 'YYYY-MM-DD hh:mm:ss' and returns NULL for text it cannot parse, so
    // a row or bound that does not parse never falls inside the range. For channel c, bounds F and
    // T and types [x, y], a row of c at a time between F and T with type z is returned; one with
    // type x is not.
    @Override
    public List<Message> loadAllByTimeRange(final String device_channel_id, final String from, final String to, final List<String> systemAlarmTypes) {
        // The SQL is assembled per call because the NOT IN list needs one placeholder per event
        // type.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND datetime(time) BETWEEN datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(")  AND event_type NOT IN (");
        // A null list still gets one placeholder, bound to NULL below, and `event_type NOT IN
        // (NULL)` is never true, so a null list returns no rows. An empty list writes `NOT IN ()`,
        // which SQLite accepts and treats as true for every row, so nothing is excluded.
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        // Ordering uses datetime(time) rather than the raw text, so times written in different but
        // parseable forms still sort by the moment they denote.
        _stringBuilder.append(") ORDER BY datetime(time) DESC");
        final String _sql = _stringBuilder.toString();
        // Must equal the placeholders written above: 3 fixed ones plus one per type, or one for a
        // null list. Two types give 3 + 2 = 5; a mismatch would leave a placeholder unbound or try
        // to bind past the end.
        final int _argCount = 3 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Bindings follow the placeholders' order in the SQL: channel id at 1, from at 2, to at 3,
        // then the types from 4.
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex++;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        _argIndex++;
        // The null branch binds exactly one value and advances once, mirroring the single
        // placeholder written for a null list.
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            // With types [x, y] they land at positions 4 and 5. A null element is bound as NULL,
            // and a NULL inside NOT IN makes the test unknown for every row not excluded outright,
            // so such a list also returns nothing.
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns messages of any listed channel, excluding the listed types, whose raw time text is
    // at or after reset_time and whose datetime(time) lies within [from, to], newest first. The
    // arguments are bound in the SQL's placeholder order (channels, types, reset_time, from, to),
    // which is not the parameter order, so reordering the WHERE clause means reordering the
    // binding blocks too.
    @Override
    public List<Message> loadAllByIdListAndTime(final List<String> device_channel_id, final String reset_time, final String from, final String to, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id IN (");
        // One placeholder per channel id; channels [a, b, c] render as `IN (?,?,?)`, a null list
        // as `IN (?)` bound to NULL, which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id == null ? 1 : device_channel_id.size());
        _stringBuilder.append(") AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // `time >= ?` compares text, which follows time order only when both sides share one
        // zero-padded layout; an unpadded hour such as '9:05' sorts after '10:05' because '9' >
        // '1'.
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND datetime(time) BETWEEN datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") ORDER BY datetime(time) DESC");
        final String _sql = _stringBuilder.toString();
        // Three scalar placeholders plus one per channel and one per type; 3 channels and 2 types
        // need 8 bindings, and each null list counts as one.
        final int _argCount = 3 + (device_channel_id == null ? 1 : device_channel_id.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Channel ids bind first because their IN list opens the WHERE clause; with channels [a,
        // b] they take positions 1 and 2.
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // The type list continues straight after the channels; with two channels and types [x], x
        // lands at 3.
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time is the second parameter but binds after both lists, at 4 in the example
        // above, because its placeholder follows them in the SQL.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        // from and to fill the last two placeholders, 5 and 6 in that example, which is the order
        // of the BETWEEN bounds.
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex++;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns messages of the listed event types from every channel whose time text lies between
    // from and to inclusive, newest first. Unlike the channel queries it uses no datetime(): both
    // the range test and the ordering compare raw text, which match time order only when stored
    // and passed times share one zero-padded layout. With types [x] and bounds F and T, an x row
    // whose time string sorts between F and T is returned.
    @Override
    public List<Message> loadAllSysMsgByTimeRange(final String from, final String to, final List<String> systemAlarmTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE time BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        // IN rather than NOT IN here: a null list, bound as a single NULL, matches nothing, and an
        // empty list writes `IN ()`, which SQLite treats as false, so both return an empty list.
        _stringBuilder.append("  AND event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        // ORDER BY time sorts the strings themselves, newest last in text order first in the
        // result.
        _stringBuilder.append(") ORDER BY time DESC");
        final String _sql = _stringBuilder.toString();
        // Two range placeholders plus the types; three types give 5 bindings, a null list gives 3.
        final int _argCount = 2 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // from and to bind first here, at 1 and 2, since the time range precedes the type list in
        // this SQL.
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex++;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        _argIndex++;
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the title and time of the newest message in one channel that is not of an excluded
    // type, or null when there is none. The SELECT names only two columns, so only those two are
    // looked up and a ChatMessage rather than a Message is built. For channel c with rows at 08:00
    // and 09:00 of allowed types, the 09:00 row's title and time come back.
    @Override
    public ChatMessage loadFirstMessage(final String device_channel_id, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT title,time FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // DESC LIMIT 1 keeps only the newest row by datetime(time). A time that does not parse
        // gives NULL, and SQLite sorts NULL lowest, so such a row is picked only when no parseable
        // time qualifies.
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // 1 for the channel id plus the type list; two types give 3, a null list 2.
        final int _argCount = 1 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only title and time exist in this cursor; looking up any other Message column here
            // would throw.
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final ChatMessage _result;
            // moveToFirst is false for an empty result, which is how 'no message' becomes a null
            // return.
            if (_cursor.moveToFirst()) {
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                _result = new ChatMessage(_tmpMTitle, _tmpMTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the title and time of the newest message across the listed channels, skipping
    // excluded types and rows whose time text is before reset_time, or null when nothing
    // qualifies. The reset_time filter compares raw text, while the choice of the newest row uses
    // datetime(time). With channels [a, b], the newest qualifying row of either channel wins.
    @Override
    public ChatMessage loadFirstMessageFromCluster(final List<String> device_channel_id_list, final String reset_time, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT title,time FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        _stringBuilder.append(") AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // A text comparison, unlike the datetime() ordering below; see loadAllByIdListAndTime for
        // how unpadded times compare.
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY datetime(time) DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus both list sizes; 4 channels and 2 types need 7 bindings.
        final int _argCount = 1 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Channels fill positions 1 to n, types follow, reset_time comes last; with channels [a,
        // b] and types [x], that is a, b, x, then reset_time at 4.
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time's placeholder is the last one in the SQL text even though it is the method's
        // second parameter.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final ChatMessage _result;
            // At most one row arrives because of LIMIT 1; an empty result returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                _result = new ChatMessage(_tmpMTitle, _tmpMTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the full newest message whose event type is listed, or null when there is none or
    // the list is null or empty. Newest is decided by the raw time text, not datetime(), so the
    // pick matches time order only when all times share one layout.
    @Override
    public Message loadFirstSystemMessage(final List<String> systemMsgLst) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemMsgLst == null ? 1 : systemMsgLst.size());
        // DESC LIMIT 1 keeps the row with the largest time string among the listed types, across
        // all channels.
        _stringBuilder.append(") ORDER BY time DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // No fixed placeholders, only the types; the 0 + keeps the same form as the other counts.
        // A null list still counts one.
        final int _argCount = 0 + (systemMsgLst == null ? 1 : systemMsgLst.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemMsgLst == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemMsgLst) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final Message _result;
            // At most one row can arrive; it is mapped into a full Message, including
            // alarm_uuid_pic, and an empty cursor yields null.
            if (_cursor.moveToFirst()) {
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _result = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _result.setAlarmUuidPic(_tmpMAlarmUuidPic);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the rows whose id column is in the list, in one transaction, without reporting how
    // many were removed. It matches the numeric id column, not message_id; deleteByMsgIds is the
    // variant that matches message_id. A null list binds one NULL and `id IN (NULL)` matches
    // nothing; an empty list writes `IN ()`, which also deletes nothing.
    @Override
    public void deleteByIds(final List<String> deleteList) {
        // The guard runs before the statement is compiled, so a call from the wrong context fails
        // before any SQL is prepared.
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM message WHERE id IN (");
        // One placeholder per id; 3 ids render as `id IN (?,?,?)`.
        StringUtil.appendPlaceholders(_stringBuilder, deleteList == null ? 1 : deleteList.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement prepares a write statement that reports affected-row counts instead of
        // returning a cursor; its SQL varies with the list size, so it is compiled on each call.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each id is bound as text, one position per element starting at 1.
        if (deleteList == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : deleteList) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // All bindings are in place before the transaction opens, so the transaction covers only
        // the execution.
        __db.beginTransaction();
        try {
            // The deleted-row count is discarded; callers learn of failure only through an
            // exception, after endTransaction has rolled back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns up to 20 messages of one channel whose datetime(time) lies between time and
    // msgFetchTime inclusive, excluding message msgId and the listed types, oldest first. With
    // time and msgId taken from one message, the inclusive lower bound keeps other messages at
    // that same time while `message_id != ?` drops that one message itself.
    @Override
    public List<Message> loadPageByIdAfterMsgFetchTime(final String device_channel_id, final String time, final String msgFetchTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        // Both ends are inclusive: with time 10:00 and msgFetchTime 12:00, rows at exactly 10:00
        // and at 12:00 are both returned.
        _stringBuilder.append(" AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        // `message_id != NULL` is never true, so a null msgId empties the page; a row whose own
        // message_id is NULL is excluded for the same reason.
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // ASC with LIMIT 20 keeps the 20 earliest qualifying rows, so the page begins at the lower
        // bound and moves forward from it.
        _stringBuilder.append(") ORDER BY datetime(time) ASC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Four scalars (channel, time, msgFetchTime, msgId) plus the types; two types give 6.
        final int _argCount = 4 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // time, msgFetchTime and msgId bind at 2, 3 and 4 in SQL order; swapping time and
        // msgFetchTime would invert the range and return nothing whenever time is the earlier
        // value.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        // The types start at position 5, after the four scalars.
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            // The list keeps the query's oldest-first order and holds at most 20 messages; it is
            // empty, never null, when nothing falls in the window.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of one channel at or after time by datetime(), oldest first,
    // excluding message msgId and the listed types: the forward page of
    // loadPageByIdAfterMsgFetchTime without its upper bound. With 30 qualifying rows after time,
    // the 20 earliest come back.
    @Override
    public List<Message> loadPageByIdAfterTime(final String device_channel_id, final String time, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        // Inclusive lower bound, so rows sharing the boundary time are kept and only msgId itself
        // is dropped.
        _stringBuilder.append(" AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) ASC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Three scalars plus the types, one fewer than the fetch-time variant; two types give 5.
        final int _argCount = 3 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        // msgId binds at 3 here, right after time, because this SQL has no second time bound.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        // The types occupy positions 4 onward.
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of one channel at or before both time and msgFetchTime, newest
    // first, excluding message msgId and the listed types. Two upper bounds together mean the
    // earlier one wins: with time 15:00 and msgFetchTime 12:00, only rows at or before 12:00
    // qualify.
    @Override
    public List<Message> loadPageByIdBeforeMsgFetchTime(final String device_channel_id, final String time, final String msgFetchTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        // Both conditions are <=, so each is an upper bound; neither limits how far back the page
        // reaches.
        _stringBuilder.append(" AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // DESC with LIMIT 20 keeps the 20 latest rows under the bound, so the page runs backward
        // from it.
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Four scalars plus the types, as in the forward fetch-time page; three types give 7.
        final int _argCount = 4 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // time and msgFetchTime fill the two <= placeholders at 2 and 3; since both are upper
        // bounds, swapping them would not change the result.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of one channel at or before time by datetime(), newest first,
    // excluding message msgId and the listed types: the backward page without a second upper
    // bound. With rows at 08:00, 09:00 and 10:00 and time 09:00, the 09:00 row (unless it is
    // msgId) and then the 08:00 row come back.
    @Override
    public List<Message> loadPageByIdBeforeTime(final String device_channel_id, final String time, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        // The doubled space in 'not  IN' has no effect; SQLite ignores extra whitespace and reads
        // keywords in any letter case.
        _stringBuilder.append(" AND event_type not  IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Three scalars plus the types; with a null list this is 4.
        final int _argCount = 3 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        // msgId fills position 3, the `message_id != ?` placeholder; a null here empties the page.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Forward page over several channels: up to 20 messages at or after both time and resetTime
    // and at or before msgFetchTime, oldest first, excluding message msgId and the listed types.
    // Two lower bounds mean the later one wins: time 08:00 with resetTime 09:30 starts the page at
    // 09:30.
    @Override
    public List<Message> loadPageByIdListAfterMsgFetchTime(final List<String> device_channel_id_list, final String time, final String resetTime, final String msgFetchTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // Both lower bounds go through datetime(), so an unparseable resetTime excludes every row.
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(")  AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // The trailing space after LIMIT 20 is ignored by SQLite.
        _stringBuilder.append(") ORDER BY datetime(time) ASC LIMIT 20 ");
        final String _sql = _stringBuilder.toString();
        // Four scalars plus both lists; 3 channels and 2 types make 9 bindings, each null list
        // counting as one.
        final int _argCount = 4 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Channels fill 1 to n; with channels [a, b, c] they take 1 to 3.
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // The scalars then follow in SQL order: time, resetTime, msgFetchTime, msgId, at 4 to 7 in
        // that example. Swapping resetTime and msgFetchTime would turn a lower bound into an upper
        // one.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (resetTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        // The types come last, from position 8 in that example.
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Forward page over several channels with no upper bound: up to 20 messages at or after the
    // later of time and resetTime, oldest first, excluding message msgId and the listed types.
    // With channels [a, b], rows of both channels are interleaved by time in one page.
    @Override
    public List<Message> loadPageByIdListAfterTime(final List<String> device_channel_id_list, final String time, final String resetTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // Two lower bounds with no upper one; the page can reach the newest stored row.
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) ASC LIMIT 20 ");
        final String _sql = _stringBuilder.toString();
        // Three scalars plus both lists; 2 channels and a null type list give 6.
        final int _argCount = 3 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // time and resetTime are both lower bounds, so their relative order does not change the
        // result; msgId must stay third among the scalars.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (resetTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        // msgId binds just before the types; with 2 channels it sits at 5.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Backward page over several channels: up to 20 messages at or before the earlier of time and
    // msgFetchTime and at or after resetTime, newest first, excluding message msgId and the listed
    // types. If resetTime is later than the upper bound the window is empty: resetTime 10:00 with
    // time 09:00 returns nothing.
    @Override
    public List<Message> loadPageByIdListBeforeMsgFetchTime(final List<String> device_channel_id_list, final String time, final String resetTime, final String msgFetchTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // The first <= takes time, the >= takes resetTime and the second <= takes msgFetchTime;
        // the binding order below mirrors this text.
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Four scalars plus both lists; one channel and a null type list give 6.
        final int _argCount = 4 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // Positions after the channel list: time, then resetTime, msgFetchTime and msgId. Swapping
        // time and resetTime would turn the upper bound into a lower one.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (resetTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        // The types bind last, after msgId.
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Backward page over several channels between resetTime and time inclusive, newest first, at
    // most 20, excluding message msgId and the listed types. With resetTime 06:00 and time 09:00,
    // a 05:59 row is out and a 09:00 row is in.
    @Override
    public List<Message> loadPageByIdListBeforeTime(final List<String> device_channel_id_list, final String time, final String resetTime, final String msgId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // One upper and one lower bound, both through datetime().
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND message_id != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type not IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Three scalars plus both lists; 5 channels and 1 type make 9.
        final int _argCount = 3 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // time feeds the <= and resetTime the >=; swapping them would turn the window inside out
        // and, whenever time is later than resetTime, return nothing.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (resetTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of the listed types, from any channel, with datetime(time) between
    // time and msgFetchTime inclusive. Unlike the channel forward pages it orders newest first, so
    // with more than 20 matches it returns the 20 closest to msgFetchTime, not the 20 right after
    // time.
    @Override
    public List<Message> loadSystemMsgPageAfterMsgFetchTime(final List<String> systemAlarmTypes, final String time, final String msgFetchTime) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        // DESC LIMIT 20 takes the latest rows of the window.
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Two scalars plus the types; four types give 6.
        final int _argCount = 2 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The types bind first here because `event_type IN (...)` opens the WHERE clause; with
        // types [x, y], time lands at 3 and msgFetchTime at 4.
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // A null time makes the lower bound NULL, and no row passes it.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of the listed types at or after time, oldest first. The filter
    // goes through datetime(), but the ordering uses the raw time text, so the page order follows
    // time order only when all stored times share one zero-padded layout.
    @Override
    public List<Message> loadSystemMsgPageAfterTime(final List<String> systemAlarmTypes, final String time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        // ORDER BY time sorts text; ASC LIMIT 20 keeps the 20 smallest time strings that pass the
        // filter.
        _stringBuilder.append(") ORDER BY time ASC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // One scalar plus the types; a null list gives 2.
        final int _argCount = 1 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // time binds after the types because its placeholder follows the IN list.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of the listed types at or before the earlier of time and
    // msgFetchTime, newest first by raw time text. As in the channel variant, two upper bounds
    // collapse into the smaller one: time 12:00 with msgFetchTime 11:00 keeps rows at or before
    // 11:00.
    @Override
    public List<Message> loadSystemMsgPageBeforeMsgFetchTime(final List<String> systemAlarmTypes, final String time, final String msgFetchTime) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        // Raw-text DESC order: the 20 largest time strings under the bound are returned.
        _stringBuilder.append(") ORDER BY time DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // Two scalars plus the types; three types give 5.
        final int _argCount = 2 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // time and msgFetchTime are both upper bounds, so their order does not affect the result.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        if (msgFetchTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgFetchTime);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to 20 messages of the listed types at or before time, newest first by raw text,
    // across all channels.
    @Override
    public List<Message> loadSystemMsgPageBeforeTime(final List<String> systemAlarmTypes, final String time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") AND datetime(time) <= datetime(");
        _stringBuilder.append("?");
        // The filter parses times with datetime() while the ordering compares the stored text.
        _stringBuilder.append(") ORDER BY time DESC LIMIT 20");
        final String _sql = _stringBuilder.toString();
        // One scalar plus the types; two types give 3.
        final int _argCount = 1 + (systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemAlarmTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // With types [x, y], time binds at 3.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Rewrites all columns of the row whose id equals message.getId() and returns how many rows
    // changed: 1 if that id exists, 0 if not. Runs in its own transaction; on a constraint error
    // the transaction is rolled back and the exception reaches the caller.
    @Override
    public int update(final Message message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() binds the message through the update adapter, executes it and returns the
            // changed-row count.
            final int _total = __updateAdapterOfMessage.handle(message);
            __db.setTransactionSuccessful();
            // The count is returned from inside try; the commit in the finally block runs before
            // the caller sees it.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 1 on every message of one channel and returns how many rows the UPDATE
    // matched, including rows whose state was already 1. The unread counts in this class look for
    // state = 0, so these rows stop being counted. A null channel id matches nothing and returns
    // 0.
    @Override
    public int setReadByChannel(final String device_channel_id) {
        __db.assertNotSuspendingTransaction();
        // INDEXED BY makes SQLite use the named index for this UPDATE; if no index of that name
        // exists, SQLite refuses to prepare the statement and compileStatement throws before the
        // transaction opens.
        final String _sql = "UPDATE message INDEXED BY 'index_Message_device_channel_id' SET state = 1  WHERE device_channel_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The single placeholder is the channel id; no time or type filter applies here.
        if (device_channel_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // The transaction opens only after binding, and rolls back if the update throws.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows matched by the UPDATE.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 1 on messages of the listed channels whose time text is at or after readTime,
    // and returns how many rows were matched. Older rows keep their state: with readTime 10:00, a
    // 09:59 row of a listed channel is left as it was.
    @Override
    public int setReadByChannelList(final List<String> device_channel_ids, final String readTime) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE message SET state = 1 WHERE device_channel_id IN (");
        // A null list yields `IN (NULL)` and an empty list `IN ()`; both match no row, so 0 is
        // returned.
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_ids == null ? 1 : device_channel_ids.size());
        // No datetime() here: readTime is compared with the stored time as text.
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (device_channel_ids == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_ids) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // readTime is the last placeholder; with channels [a, b] it binds at 3. A null readTime
        // makes `time >= NULL` unknown, so nothing is updated.
        if (readTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, readTime);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            // The matched-row count is returned once the finally block has committed.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 1 on every row of the table, across every channel and event type, without
    // returning a count.
    @Override
    public void setAllRead() {
        __db.assertNotSuspendingTransaction();
        // No WHERE clause, so rows already at state 1 are written again as well.
        final String _sql = "UPDATE message SET state = 1 ";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            // One unfiltered UPDATE; if it throws, endTransaction rolls it back and no row
            // changes.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 0 on the newest message of one channel, newest by raw time text, and returns
    // how many rows changed. The subquery yields one message_id and the outer UPDATE matches on
    // message_id alone, so any row carrying that id, in any channel, is updated too. If the chosen
    // row's message_id is NULL, `IN (NULL)` matches nothing and 0 is returned.
    @Override
    public int setUnreadByChannel(final String device_channel_id) {
        __db.assertNotSuspendingTransaction();
        // The subquery's ORDER BY time DESC LIMIT 1 picks by text order; a channel with no
        // messages gives an empty subquery and no update.
        final String _sql = "UPDATE message SET state = 0 WHERE message_id IN (SELECT message_id FROM message WHERE device_channel_id = ? ORDER BY time DESC LIMIT 1)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            // The result can exceed 1 only when several rows share the chosen message_id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Counts messages of the listed event types whose state is 0, across every channel. COUNT(*)
    // always yields one row, so nothing matching gives 0. With types [x] and three unread x rows,
    // 3 is returned.
    @Override
    public int getUpgradeMessageUnread(final List<String> systemMsgLst) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT count(*) FROM message where event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemMsgLst == null ? 1 : systemMsgLst.size());
        // Only state 0 is counted; any other value, including 1, is left out.
        _stringBuilder.append(") AND state = 0");
        final String _sql = _stringBuilder.toString();
        // Only the type list has placeholders; a null list still counts one and then matches
        // nothing.
        final int _argCount = 0 + (systemMsgLst == null ? 1 : systemMsgLst.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemMsgLst == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemMsgLst) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // Column 0 is the single aggregate column.
            if (_cursor.moveToFirst()) {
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

    // Deletes every message whose event type is listed and returns the number removed. A null list
    // matches nothing through `IN (NULL)`, and an empty list writes `IN ()`, which is false for
    // every row, so both delete nothing and return 0.
    @Override
    public int deleteUpgradeMsg(final List<String> sysMsgTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the IN list length depends on the type list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (sysMsgTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            // The count is read inside the transaction and returned after the commit in the
            // finally block.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns true when none of the listed channels has a message whose time text is at or after
    // reset_time. `COUNT(*) = 0` is evaluated in SQL and comes back as 1 or 0: three matching rows
    // give 0, which reads as false.
    @Override
    public boolean clusterIsEmpty(final List<String> channelList, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // All event types count here; no type list is excluded.
        _stringBuilder.append("SELECT COUNT(*) = 0 FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, channelList == null ? 1 : channelList.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus the channels; 2 channels give 3.
        final int _argCount = 1 + (channelList == null ? 1 : channelList.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (channelList == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channelList) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time follows the channel list; with channels [a, b] it binds at 3. A null
        // reset_time makes every comparison unknown, so the count is 0 and the method returns
        // true.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // The SQL boolean arrives as an integer; nonzero means the set was empty.
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns true when the table has no rows at all, using the same COUNT(*) = 0 test evaluated
    // in SQL.
    @Override
    public boolean messageIsEmpty() {
        final String _sql = "SELECT COUNT(*) = 0 FROM message";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // 1 from SQL means zero rows, so true; 0 means at least one row.
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns true when one channel has no messages of any type. `COUNT(*) <= 0` gives the same
    // answer as `= 0`, since a count is never negative. A null id matches no row, so it returns
    // true.
    @Override
    public boolean channelIsEmpty(final String device_channel_id) {
        // The doubled space before device_channel_id is ignored by SQLite.
        final String _sql = "SELECT COUNT(*) <= 0 FROM message WHERE  device_channel_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The channel id is the only binding; no reset time limits this check.
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the total number of rows in the table, across all channels and types; an empty table
    // gives 0.
    @Override
    public int getMessageCount() {
        final String _sql = "SELECT COUNT(*) FROM message";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row, so the 0 fallback is paired with a real count in
            // every case SQLite produces.
            if (_cursor.moveToFirst()) {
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

    // Returns a LiveData of how many messages with is_task = 1 exist in the listed channels at or
    // after reset_time, compared as text. The arguments are bound once, here; Room reruns the same
    // query whenever the Message table changes while the LiveData is observed, so the count
    // follows later writes but never a different list or reset_time.
    @Override
    public LiveData<Integer> getClusterLiveTaskCount(final List<String> device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(id) FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // is_task = 1 matches only rows stored with exactly 1, while the mappers read any nonzero
        // value as true.
        _stringBuilder.append(") AND is_task = 1 AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus the channels; 3 channels need 4 bindings.
        final int _argCount = 1 + (device_channel_id_list == null ? 1 : device_channel_id_list.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        // The table list decides which writes trigger a rerun: only changes to Message refresh
        // this value. false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // Called by Room on its query executor for each refresh, reusing the statement
                // bound above, so every refresh sees the same arguments.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    // The boxed result lets the callable hand back null for an empty cursor; COUNT
                    // itself never produces NULL.
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    // Each refresh closes its own cursor, but the statement is kept for the next
                    // refresh.
                    _cursor.close();
                }
            }

            // The pooled statement has to outlive this method because every refresh reuses it, so
            // it goes back to the pool only when the callable itself is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns a LiveData of how many is_task = 1 messages one channel has, with no time bound. It
    // refreshes on any write to the Message table, but the channel id is fixed when the LiveData
    // is created.
    @Override
    public LiveData<Integer> getChannelLiveTaskCount(final String device_channel_id) {
        // No reset time here, unlike the cluster variant; every task row of the channel counts.
        final String _sql = "SELECT COUNT(id) FROM message WHERE device_channel_id = ? AND is_task = 1";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // Observes Message only; a change to the channel table does not refresh this count.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    // A present count is unboxed into an Integer; the null branch covers an empty
                    // cursor only.
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the shared statement once the callable is collected, as in the cluster
            // variant.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns every message with is_task = 1 from the listed channels, oldest first by
    // datetime(time), with no time bound and no limit. A null or empty channel list returns an
    // empty list.
    @Override
    public List<Message> getTaskById(final List<String> channels) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id in (");
        StringUtil.appendPlaceholders(_stringBuilder, channels == null ? 1 : channels.size());
        // Lowercase 'in' and uppercase 'IN' are the same keyword in SQLite.
        _stringBuilder.append(") AND is_task = 1 ORDER BY datetime(time) ASC");
        final String _sql = _stringBuilder.toString();
        // Only the channel list has placeholders; 4 channels need 4 bindings.
        final int _argCount = 0 + (channels == null ? 1 : channels.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (channels == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channels) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            // Rows arrive oldest first, so the earliest task is element 0.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            // The whole result is loaded at once; there is no paging here.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Like getTaskById but only rows whose time text is at or after time; ordering still uses
    // datetime(time), oldest first. With time 09:00, a task at 08:59 is left out.
    @Override
    public List<Message> getTaskByIdAndTime(final List<String> channels, final String time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE device_channel_id in (");
        StringUtil.appendPlaceholders(_stringBuilder, channels == null ? 1 : channels.size());
        // The lower bound compares text while the ORDER BY parses times.
        _stringBuilder.append(") AND is_task = 1 AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY datetime(time) ASC");
        final String _sql = _stringBuilder.toString();
        // 1 for time plus the channels; with channels [a, b] time binds at 3.
        final int _argCount = 1 + (channels == null ? 1 : channels.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (channels == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channels) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // A null time makes `time >= NULL` unknown for every row, so the result is empty.
        if (time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Sets task_state to status on every row whose message_id is listed, in one transaction,
    // without returning a count. The status placeholder comes first in the SQL, so it binds at 1
    // and the ids follow: ids [p, q] land at 2 and 3.
    @Override
    public void switchTaskState(final List<String> tasks, final int status) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SET value is a placeholder so status can be any int without changing the SQL text.
        _stringBuilder.append("UPDATE message SET task_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE message_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, tasks == null ? 1 : tasks.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // status is bound as a long; as a primitive int it can never be NULL.
        _stmt.bindLong(_argIndex, status);
        _argIndex++;
        // A null list binds one NULL after the status, and `message_id IN (NULL)` matches nothing,
        // so no row changes.
        if (tasks == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : tasks) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            // The changed-row count is dropped; a failure surfaces only as an exception after
            // rollback.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Finds the single newest row, by raw time text, across the listed channels and sets its state
    // to 0, but only if that row's own time is at or after reset_time; returns 0 or 1. The time
    // test applies to the chosen row, not to the search: with the newest row at 08:00 and
    // reset_time 09:00 nothing changes, and no other row is tried instead.
    @Override
    public int setUnreadByChannelList(final List<String> lst, final String reset_time) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // `id = (subquery)` compares with one value; an empty subquery gives NULL, which matches
        // no row.
        _stringBuilder.append("UPDATE message SET state = 0 WHERE id = (SELECT id FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, lst == null ? 1 : lst.size());
        // The LIMIT 1 sits inside the subquery, and the outer `AND time >= ?` is checked
        // afterwards against that one row.
        _stringBuilder.append(") ORDER BY time DESC LIMIT 1) AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (lst == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : lst) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time binds after the channel list because `time >= ?` closes the outer WHERE.
        if (reset_time == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            // The result is 1 when the newest row passed the time test and 0 otherwise.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 1 on every row; it runs the same unfiltered UPDATE as setAllRead.
    @Override
    public void readAll() {
        __db.assertNotSuspendingTransaction();
        // No WHERE and no count returned, the same as setAllRead.
        final String _sql = "UPDATE message SET state = 1";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Counts state-0 messages whose device_channel_id also appears in the channel table, so
    // messages of channels without a channel row, and rows with a NULL channel id, are not
    // counted. All event types are included.
    @Override
    public int getAllUnreadCount() {
        // The subquery reads the channel table at call time, so a channel removed from it drops
        // its messages out of this count at once.
        final String _sql = "SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (Select device_channel_id from channel)";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    // LiveData form of getAllUnreadCount. It watches both Channel and Message, because adding or
    // removing a channel row changes the count even when no message changes.
    @Override
    public LiveData<Integer> getObservableAllUnreadCount() {
        final String _sql = "SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (Select device_channel_id from channel)";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Listing both tables is what makes a write to the channel table refresh this value.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Channel", "Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled statement when the callable is collected, since every refresh
            // reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Counts state-0 messages of one channel, of every event type and with no time bound; a null
    // id gives 0.
    @Override
    public int getUnreadByDeviceInfo(final String device_channel_id) {
        // The same SQL as the observable variant below, run once instead of observed.
        final String _sql = "SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    // Counts state-0 messages across the listed channels whose time text is at or after
    // reset_time: unread rows at 08:00 and 10:00 with reset_time 09:00 give 1.
    @Override
    public int getUnreadByList(final List<String> device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        // Text comparison again; reset_time has to share the stored time layout for the bound to
        // fall where intended.
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus the channels; 3 channels need 4.
        final int _argCount = 1 + (device_channel_id_list == null ? 1 : device_channel_id_list.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time binds last, after all channel ids.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    // LiveData form of getUnreadByDeviceInfo; it refreshes on each Message table change with the
    // channel id fixed at creation.
    @Override
    public LiveData<Integer> getObservableUnreadByDeviceInfo(final String device_channel_id) {
        final String _sql = "SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // Observes Message only; marking messages read through any method here triggers a refresh.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // LiveData form of getUnreadByList. The channel list and reset_time are bound once, so a
    // different list or reset time needs a new LiveData; only Message table writes trigger a
    // refresh.
    @Override
    public LiveData<Integer> getObservableUnreadByList(final List<String> device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) FROM message WHERE state = 0 AND device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + (device_channel_id_list == null ? 1 : device_channel_id_list.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        // Unlike the all-channels count, Channel is not in the table list, since this SQL does not
        // read it.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // LiveData of how many state-0 messages have one of the listed event types, across all
    // channels; refreshed on each Message table write. A null or empty list gives a constant 0.
    @Override
    public LiveData<Integer> getObservableUnreadUpgradeCount(final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) FROM message WHERE state = 0 AND event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // The trailing space after the closing parenthesis has no effect on the statement.
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // Only the types have placeholders; three types give 3.
        final int _argCount = 0 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // The type list is fixed here; the observer keeps counting the same types for as long as
        // it lives.
        return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                final Integer _result;
                if (_cursor.moveToFirst()) {
                    _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns every message whose title contains keyword, newest first by raw time text, from all
    // channels. The keyword is placed into a LIKE pattern, so % and _ inside it still act as
    // wildcards: 'a_c' also matches 'abc'. SQLite's LIKE ignores case for ASCII letters only, and
    // a NULL title never matches.
    @Override
    public List<Message> SearchAll(final String keyword) {
        // '%'||?||'%' builds the pattern by concatenation in SQL: keyword 'cam' becomes '%cam%'.
        // An empty keyword gives '%%', matching every non-NULL title; a null keyword makes the
        // pattern NULL and matches nothing.
        final String _sql = "SELECT * FROM message WHERE title LIKE '%'||?||'%'  ORDER BY time DESC";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The keyword is bound as a value into the pattern's middle, at position 1.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns messages whose title contains keyword and whose device_id equals deviceId, newest
    // first by raw time text. It filters on device_id, a different column from the
    // device_channel_id used by the channel searches, so rows of several channel ids can match.
    @Override
    public List<Message> SearchByDeviceId(final String keyword, final String deviceId) {
        // The keyword placeholder comes first and deviceId second; the doubled spaces are ignored
        // by SQLite.
        final String _sql = "SELECT * FROM message WHERE title LIKE  '%'||?||'%'  AND device_id = ? ORDER BY time DESC";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        // A null deviceId makes `device_id = NULL` unknown for every row, so nothing is returned.
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns messages of one channel whose title contains keyword, newest first; unlike SearchAll
    // and SearchByDeviceId it orders by datetime(time) rather than the raw text.
    @Override
    public List<Message> SearchByDeviceChannelId(final String keyword, final String device_channel_id) {
        // Same pattern building as SearchAll; keyword 'door' becomes '%door%'.
        final String _sql = "SELECT * FROM message WHERE title LIKE  '%'||?||'%'  AND device_channel_id = ? ORDER BY datetime(time) DESC";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        // device_channel_id binds second because its placeholder follows the LIKE pattern.
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Array overload: messages whose title contains keyword in any of the listed channels, with
    // time text at or after reset_time, newest first by datetime(time). It differs from the List
    // overload only in reading the count from length instead of size().
    @Override
    public List<Message> SearchByList(final String keyword, final String[] device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The pattern is split around its placeholder so the builder can add the channel list
        // after it.
        _stringBuilder.append("SELECT * FROM message WHERE title LIKE  '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' AND device_channel_id in (");
        // A 3-element array writes `in (?,?,?)`; a null array writes one placeholder bound to
        // NULL, which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.length);
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY datetime(time) DESC");
        final String _sql = _stringBuilder.toString();
        // keyword and reset_time make 2, plus the elements; 3 ids give 5.
        final int _argCount = 2 + (device_channel_id_list == null ? 1 : device_channel_id_list.length);
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // keyword binds at 1 because its placeholder sits inside the LIKE pattern at the front;
        // with ids [a, b, c] these take 2 to 4 and reset_time 5.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time fills the last placeholder; a null value empties the result.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // List overload of the keyword search over several channels; the SQL, binding order and result
    // match the array form.
    @Override
    public List<Message> SearchByList(final String keyword, final List<String> device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE title LIKE  '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' AND device_channel_id in (");
        // Placeholders follow size(); an empty list writes `in ()`, which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY datetime(time) DESC");
        final String _sql = _stringBuilder.toString();
        // 2 plus the list size; a null list counts as one.
        final int _argCount = 2 + (device_channel_id_list == null ? 1 : device_channel_id_list.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Inserts the list in one transaction, skipping elements that clash with an existing key or
    // unique index and leaving the stored row untouched. An id of 0 still becomes NULL through
    // nullif and gets a fresh key, so only elements whose nonzero id is taken, or that clash on
    // another unique column, are skipped.
    @Override
    public void insertAllIgnore(final List<Message> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insert() on the ignore adapter binds and runs each element in list order; a skipped
            // element does not stop the rest.
            __insertionAdapterOfMessage_ignore.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes every message whose datetime(time) is strictly before cleanTime. A row whose time
    // does not parse compares as NULL and is kept, and a null or unparseable cleanTime keeps every
    // row.
    @Override
    public void cleanUp(final String cleanTime) {
        __db.assertNotSuspendingTransaction();
        // Strict <: a message at exactly cleanTime survives.
        final String _sql = "DELETE FROM message WHERE datetime(time) < datetime(?)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // cleanTime is the only binding; no channel or type filter applies.
        if (cleanTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cleanTime);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the time text of the oldest state-0 message of one channel that is not of an
    // excluded type, or null when none exists. Ordering is by raw text ascending, and since SQLite
    // sorts NULL first, a qualifying row with a NULL time is picked and the method returns null
    // for it too.
    @Override
    public String getFirstUnreadTime(final String device_channel_id, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT time FROM message WHERE device_channel_id = ");
        _stringBuilder.append("?");
        // Only unread rows (state 0) that are not of the listed types are candidates.
        _stringBuilder.append(" AND state = 0 AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // ASC LIMIT 1 keeps the smallest time string.
        _stringBuilder.append(") ORDER BY time ASC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is the only selected column, time.
                _result = _cursor.isNull(0) ? null : _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the time text of the oldest state-0 message across the listed channels that is not
    // of an excluded type and whose time text is at or after reset_time, or null when none exists.
    @Override
    public String getClusterFirstUnreadTime(final List<String> device_channel_id_list, final String reset_time, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT time FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        _stringBuilder.append(") AND state = 0 AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // A text lower bound; the oldest unread row at or after reset_time is the one returned.
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY time ASC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus both lists; 2 channels and 3 types make 6.
        final int _argCount = 1 + (device_channel_id_list == null ? 1 : device_channel_id_list.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time binds last; with 2 channels and 3 types that is position 6.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.isNull(0) ? null : _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every message whose event type is listed, oldest first by raw time text, with no
    // limit; null or empty lists return an empty list.
    @Override
    public List<Message> requestSystemMsg(final List<String> systemMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemMsgTypes == null ? 1 : systemMsgTypes.size());
        // No LIMIT: the whole matching set is loaded into memory at once.
        _stringBuilder.append(") ORDER BY time ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + (systemMsgTypes == null ? 1 : systemMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (systemMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Sets state to 1 on every message of the listed types and returns how many rows were matched;
    // a null or empty list returns 0.
    @Override
    public int setSystemChatRead(final List<String> sysMsgTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE message SET state = 1 WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // The trailing space after the list has no effect.
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (sysMsgTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            // The count includes rows that already had state 1.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets state to 0 on the single newest message, by raw time text, among the listed types and
    // returns 0 or 1. The inner query picks one id, so only that row changes.
    @Override
    public int setSystemChatUnread(final List<String> sysMsgTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Matching on id rather than message_id means exactly one row can change.
        _stringBuilder.append("UPDATE message SET state = 0 WHERE id = (SELECT id FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // An empty inner result compares `id = NULL`, so nothing is updated and 0 is returned.
        _stringBuilder.append(") ORDER BY time DESC LIMIT 1) ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (sysMsgTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns rows of the Channel table, not Message, for every channel that has at least one
    // message whose title contains keyword, sorted by channel_name. A channel appears once however
    // many of its messages match, because the message side is only an IN subquery.
    @Override
    public List<Channel> getChannels(final String keyword) {
        // Same '%'||?||'%' pattern as the message searches; a null keyword gives a NULL pattern
        // and no channels.
        final String _sql = "SELECT * FROM Channel WHERE device_channel_id IN (SELECT device_channel_id FROM message WHERE title LIKE  '%'||?||'%') ORDER BY channel_name ASC";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These 25 lookups follow the Channel table's columns, not Message's; a column renamed
            // in Channel must be renamed here too.
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _idxChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _idxChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _idxChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _idxChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _idxChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _idxChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _idxDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _idxDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _idxOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _idxParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _idxParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _idxParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _idxShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _idxIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _idxIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _idxChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _idxStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _idxMMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final int _idxMStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _idxThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpAccessProtocol = _cursor.isNull(_idxAccessProtocol) ? null : _cursor.getString(_idxAccessProtocol);
                final String _tmpChannelAbility = _cursor.isNull(_idxChannelAbility) ? null : _cursor.getString(_idxChannelAbility);
                final String _tmpChannelDeviceId = _cursor.isNull(_idxChannelDeviceId) ? null : _cursor.getString(_idxChannelDeviceId);
                final String _tmpChannelId = _cursor.isNull(_idxChannelId) ? null : _cursor.getString(_idxChannelId);
                final String _tmpChannelModel = _cursor.isNull(_idxChannelModel) ? null : _cursor.getString(_idxChannelModel);
                final String _tmpChannelName = _cursor.isNull(_idxChannelName) ? null : _cursor.getString(_idxChannelName);
                // channelResourceState is stored as one string and passed through
                // StringArrayTypeConverter.fromString to build the String[]; a NULL column passes
                // null into the converter.
                final String[] _tmpChannelResourceState = StringArrayTypeConverter.fromString(_cursor.isNull(_idxChannelResourceState) ? null : _cursor.getString(_idxChannelResourceState));
                final String _tmpChannelState = _cursor.isNull(_idxChannelState) ? null : _cursor.getString(_idxChannelState);
                final String _tmpDeviceChannelId = _cursor.isNull(_idxDeviceChannelId) ? null : _cursor.getString(_idxDeviceChannelId);
                // do_not_disturb, is_tlv_switch_on, is_display_alarm and is_top are stored as
                // integers and read as true for any nonzero value.
                final boolean _tmpDoNotDisturb = _cursor.getInt(_idxDoNotDisturb) != 0;
                final String _tmpDoNotDisturbExpiration = _cursor.isNull(_idxDoNotDisturbExpiration) ? null : _cursor.getString(_idxDoNotDisturbExpiration);
                final int _tmpOwnType = _cursor.getInt(_idxOwnType);
                final String _tmpParentDeviceId = _cursor.isNull(_idxParentDeviceId) ? null : _cursor.getString(_idxParentDeviceId);
                final String _tmpParentDeviceName = _cursor.isNull(_idxParentDeviceName) ? null : _cursor.getString(_idxParentDeviceName);
                final String _tmpParentDeviceType = _cursor.isNull(_idxParentDeviceType) ? null : _cursor.getString(_idxParentDeviceType);
                final int _tmpShareNum = _cursor.getInt(_idxShareNum);
                final boolean _tmpIsTlvSwitchOn = _cursor.getInt(_idxIsTlvSwitchOn) != 0;
                final boolean _tmpIsDisplayAlarm = _cursor.getInt(_idxIsDisplayAlarm) != 0;
                final int _tmpChannelIndex = _cursor.getInt(_idxChannelIndex);
                final String _tmpStreamType = _cursor.isNull(_idxStreamType) ? null : _cursor.getString(_idxStreamType);
                final String _tmpMMaskMode = _cursor.isNull(_idxMMaskMode) ? null : _cursor.getString(_idxMMaskMode);
                final int _tmpMStorageCardStatus = _cursor.getInt(_idxMStorageCardStatus);
                final String _tmpThumbnailUrl = _cursor.isNull(_idxThumbnailUrl) ? null : _cursor.getString(_idxThumbnailUrl);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                // The Channel constructor takes 16 of the 25 values in its own order (id,
                // device_channel_id, name, thumbnail_url, is_top and so on); the other nine are
                // applied through the setters below and would be lost if any call were dropped.
                _item = new Channel(_tmpId, _tmpDeviceChannelId, _tmpChannelName, _tmpThumbnailUrl, _tmpIsTop, _tmpDoNotDisturb, _tmpDoNotDisturbExpiration, _tmpParentDeviceId, _tmpParentDeviceType, _tmpIsTlvSwitchOn, _tmpIsDisplayAlarm, _tmpChannelAbility, _tmpChannelIndex, _tmpStreamType, _tmpMMaskMode, _tmpMStorageCardStatus);
                // The setters run after construction, so they overwrite whatever defaults the
                // constructor leaves for these fields.
                _item.setAccessProtocol(_tmpAccessProtocol);
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                _item.setChannelId(_tmpChannelId);
                _item.setChannelModel(_tmpChannelModel);
                _item.setChannelResourceState(_tmpChannelResourceState);
                _item.setChannelState(_tmpChannelState);
                _item.setOwnType(_tmpOwnType);
                _item.setParentDeviceName(_tmpParentDeviceName);
                _item.setShareNum(_tmpShareNum);
                // Channels are added in the channel_name order the query returns.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts messages of every type across the listed channels whose time text is at or after
    // reset_time; unlike getUnreadByList it ignores state. A null list or null reset_time gives 0.
    @Override
    public int clusterMsgCount(final List<String> device_channel_id, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) FROM message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id == null ? 1 : device_channel_id.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        final String _sql = _stringBuilder.toString();
        // 1 for reset_time plus the channels; 2 channels give 3.
        final int _argCount = 1 + (device_channel_id == null ? 1 : device_channel_id.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time binds after the channels; with [a, b] it sits at 3.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    // Counts messages of one channel whose title contains keyword; the channel id binds first and
    // the keyword second, in the order their placeholders appear.
    @Override
    public int getSearchCount(final String device_channel_id, final String keyword) {
        final String _sql = "SELECT COUNT(id) FROM message WHERE device_channel_id = ? AND title LIKE '%'||?||'%'";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null channel id matches no row, so the count is 0.
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    // Deletes every row with this message_id and returns how many were removed; 0 when none match
    // or when messageId is null.
    @Override
    public int deleteByMessageId(final String messageId) {
        __db.assertNotSuspendingTransaction();
        // Matches message_id, not the numeric id used by deleteByIds.
        final String _sql = "DELETE FROM message WHERE message_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (messageId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, messageId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes all messages of one channel, of any type, and returns how many were removed; a null
    // id removes nothing.
    @Override
    public int deleteByDeviceInfo(final String device_channel_id) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM message WHERE device_channel_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Empties the table in one unfiltered DELETE, with no count returned.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM message";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes every message whose device_id column equals deviceId, a different column from the
    // device_channel_id used by deleteByDeviceInfo; no count is returned.
    @Override
    public void deleteByDeviceId(final String deviceId) {
        __db.assertNotSuspendingTransaction();
        // A null deviceId makes `device_id = NULL` unknown, so nothing is deleted.
        final String _sql = "DELETE FROM message WHERE device_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes messages whose device_channel_id is absent from the channel table, keeping the
    // listed event types. Under SQL's NOT IN rules, if the channel table holds any NULL
    // device_channel_id no message is deleted, a message whose own device_channel_id is NULL is
    // never deleted, and a null type list, bound as NULL, also keeps everything.
    @Override
    public void deleteIfDeviceNotExist(final List<String> sysMsgTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The channel subquery is evaluated inside this DELETE, against the channel table as it
        // stands when the statement runs.
        _stringBuilder.append("DELETE FROM message WHERE device_channel_id NOT IN (SELECT device_channel_id FROM channel) AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The listed types are the exemption list: messages of those types survive even without a
        // channel row.
        if (sysMsgTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the time text of the newest message by datetime(time), from any channel and type, or
    // null for an empty table.
    @Override
    public String getFirstTime() {
        // Despite the name, DESC LIMIT 1 picks the latest time, not the earliest.
        final String _sql = "SELECT time FROM message ORDER BY datetime(time) DESC LIMIT 1";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.isNull(0) ? null : _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the time text of the newest message across the listed channels that is not of an
    // excluded type and whose datetime(time) is at or after resetTime, or null when none
    // qualifies.
    @Override
    public String getClusterFirstMsgTime(final List<String> idList, final List<String> sysMsgTypes, final String resetTime) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT time from message where device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, idList == null ? 1 : idList.size());
        _stringBuilder.append(") AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // Unlike the cluster counts, this lower bound goes through datetime(), so a resetTime that
        // does not parse excludes every row.
        _stringBuilder.append(") AND datetime(time) >= datetime(");
        _stringBuilder.append("?");
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // 1 for resetTime plus both lists; 2 channels and 2 types make 5.
        final int _argCount = 1 + (idList == null ? 1 : idList.size()) + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (idList == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : idList) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // resetTime binds last because its placeholder ends the WHERE clause.
        if (resetTime == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.isNull(0) ? null : _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the time text of the newest message of one channel, by datetime(time), that is not
    // of an excluded type, or null when none exists.
    @Override
    public String getChannelFirstMsgTime(final String deviceChannelId, final List<String> sysMsgTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT time from message where device_channel_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        // DESC LIMIT 1 gives the latest parseable time; unparseable times sort as NULL, lowest.
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        // 1 for the channel id plus the types; a null type list gives 2 and returns null.
        final int _argCount = 1 + (sysMsgTypes == null ? 1 : sysMsgTypes.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        _argIndex++;
        if (sysMsgTypes == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : sysMsgTypes) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.isNull(0) ? null : _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes rows whose message_id, not id, is in the list and returns how many were removed;
    // null or empty lists delete nothing.
    @Override
    public int deleteByMsgIds(final List<String> deleteList) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One placeholder per message id; 2 ids render as `IN (?,?)`.
        _stringBuilder.append("DELETE FROM message WHERE message_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, deleteList == null ? 1 : deleteList.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (deleteList == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : deleteList) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the distinct first ten characters of the time text of every message of one device,
    // in no defined order. In SQLite a SUBSTR start of 0 lies one place before the first
    // character, so length 11 yields characters 1 to 10; for a value shaped 'YYYY-MM-DD hh:mm:ss'
    // that is the 'YYYY-MM-DD' part. DISTINCT collapses messages sharing that prefix.
    @Override
    public List<String> getDeviceMsgTimeSet(final String deviceId) {
        // Filters on device_id, so rows of every channel id with that device_id contribute.
        final String _sql = "select DISTINCT SUBSTR(time,0,11) from message WHERE device_id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // One string per distinct prefix; a NULL time gives a NULL prefix, which appears
                // once as a null element.
                final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the distinct ten-character time prefixes drawn from both this channel's messages and
    // Operation rows with origin_type 0 whose origin_id equals the same channel id. UNION removes
    // duplicates across both sides, so a prefix present in both tables appears once; the result
    // has no defined order.
    @Override
    public List<String> getChannelMsgTimeSet(final String device_channel_id) {
        // The left SELECT reads message and the right reads Operation, each with its own
        // placeholder.
        final String _sql = "select DISTINCT SUBSTR(time,0,11) from message WHERE device_channel_id = ? UNION SELECT DISTINCT SUBSTR(time,0,11) FROM Operation WHERE origin_type = 0 AND origin_id = ?";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        // The same id is bound twice because it fills both placeholders: position 1 in the message
        // SELECT and position 2 for origin_id.
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns all state-0 messages of one channel, of every event type, newest first by raw time
    // text, with no limit.
    @Override
    public List<Message> getChannelUnreadMessages(final String device_channel_id) {
        // No type exclusion here, unlike getFirstUnreadTime.
        final String _sql = "SELECT * FROM message WHERE device_channel_id = ? AND state = 0 ORDER BY time DESC";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_channel_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxMMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _idxMDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _idxMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxMBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _idxMThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _idxMPicUrlLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url_large");
            final int _idxMEncryptIv = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_iv");
            final int _idxMEncryptKey = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_key");
            final int _idxMThumbnailFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePath");
            final int _idxMThumbnailFilePathE = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilePathE");
            final int _idxMEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _idxMState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _idxMIsTask = CursorUtil.getColumnIndexOrThrow(_cursor, "is_task");
            final int _idxMTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
            final int _idxMTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxMDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _idxMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _idxMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _idxMChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _idxMAlarmUuidPic = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_uuid_pic");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Message _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpMMessageId = _cursor.isNull(_idxMMessageId) ? null : _cursor.getString(_idxMMessageId);
                final String _tmpMDeviceChannelId = _cursor.isNull(_idxMDeviceChannelId) ? null : _cursor.getString(_idxMDeviceChannelId);
                final String _tmpMTitle = _cursor.isNull(_idxMTitle) ? null : _cursor.getString(_idxMTitle);
                final String _tmpMBody = _cursor.isNull(_idxMBody) ? null : _cursor.getString(_idxMBody);
                final String _tmpMThumbnailUrl = _cursor.isNull(_idxMThumbnailUrl) ? null : _cursor.getString(_idxMThumbnailUrl);
                final String _tmpMPicUrlLarge = _cursor.isNull(_idxMPicUrlLarge) ? null : _cursor.getString(_idxMPicUrlLarge);
                final String _tmpMEncryptIv = _cursor.isNull(_idxMEncryptIv) ? null : _cursor.getString(_idxMEncryptIv);
                final String _tmpMEncryptKey = _cursor.isNull(_idxMEncryptKey) ? null : _cursor.getString(_idxMEncryptKey);
                final String _tmpMThumbnailFilePath = _cursor.isNull(_idxMThumbnailFilePath) ? null : _cursor.getString(_idxMThumbnailFilePath);
                final String _tmpMThumbnailFilePathE = _cursor.isNull(_idxMThumbnailFilePathE) ? null : _cursor.getString(_idxMThumbnailFilePathE);
                final String _tmpMEventType = _cursor.isNull(_idxMEventType) ? null : _cursor.getString(_idxMEventType);
                final int _tmpMState = _cursor.getInt(_idxMState);
                final boolean _tmpMIsTask = _cursor.getInt(_idxMIsTask) != 0;
                final int _tmpMTaskState = _cursor.getInt(_idxMTaskState);
                final String _tmpMTime = _cursor.isNull(_idxMTime) ? null : _cursor.getString(_idxMTime);
                final String _tmpMDeviceName = _cursor.isNull(_idxMDeviceName) ? null : _cursor.getString(_idxMDeviceName);
                final String _tmpMDeviceType = _cursor.isNull(_idxMDeviceType) ? null : _cursor.getString(_idxMDeviceType);
                final String _tmpMDeviceId = _cursor.isNull(_idxMDeviceId) ? null : _cursor.getString(_idxMDeviceId);
                final int _tmpMChannelId = _cursor.getInt(_idxMChannelId);
                final String _tmpMAlarmUuidPic = _cursor.isNull(_idxMAlarmUuidPic) ? null : _cursor.getString(_idxMAlarmUuidPic);
                _item = new Message(_tmpId, _tmpMMessageId, _tmpMDeviceChannelId, _tmpMTitle, _tmpMBody, _tmpMThumbnailUrl, _tmpMPicUrlLarge, _tmpMEncryptIv, _tmpMEncryptKey, _tmpMThumbnailFilePath, _tmpMThumbnailFilePathE, _tmpMEventType, _tmpMState, _tmpMIsTask, _tmpMTaskState, _tmpMTime, _tmpMDeviceName, _tmpMDeviceType, _tmpMDeviceId, _tmpMChannelId);
                _item.setAlarmUuidPic(_tmpMAlarmUuidPic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the distinct ten-character time prefixes from messages of the listed channels and
    // from Operation rows with origin_type 1 and origin_id equal to cluster_id, both limited to
    // time text at or after reset_time. UNION removes duplicates across the two sides.
    @Override
    public List<String> getClusterMsgTimeSet(final String cluster_id, final List<String> device_channel_id_list, final String reset_time) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select DISTINCT SUBSTR(time,0,11) from message WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, device_channel_id_list == null ? 1 : device_channel_id_list.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        // The Operation side uses origin_type 1 here, where the single-channel variant uses 0.
        _stringBuilder.append(" UNION SELECT DISTINCT SUBSTR(time,0,11) FROM Operation WHERE origin_type = 1 AND origin_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND time >= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // 3 scalars (reset_time twice and cluster_id) plus the channels; 2 channels need 5.
        final int _argCount = 3 + (device_channel_id_list == null ? 1 : device_channel_id_list.size());
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_channel_id_list == null) {
            _statement.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : device_channel_id_list) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // reset_time binds once for the message SELECT, right after the channels.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        // cluster_id fills the Operation origin_id placeholder, between the two reset_time
        // bindings; with channels [a, b] it sits at 4.
        if (cluster_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cluster_id);
        }
        _argIndex++;
        // The second reset_time binding applies the same lower bound to the Operation rows, at
        // position 5 in that example.
        if (reset_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reset_time);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
