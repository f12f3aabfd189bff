/*
 * Stores and loads channel rows through Room. Each write runs inside a transaction on the shared
 * RoomDatabase. Each read binds its arguments into a query, walks the Cursor and maps rows to a
 * Channel, ChatChannel, SaveChannel, String, flag or count. A full-row reader builds a Channel in
 * three steps: the sixteen-value constructor, then readExtraColumns for the seven columns that
 * bindExtraColumns writes at positions 26 to 32, then setters for the remaining fields. Fixed-text
 * writes reuse shared statements created in the constructor and must acquire them before binding
 * and release them in finally, while list-driven SQL is built and compiled again on each call. The
 * LiveData methods rerun their query whenever Room reports a change to the channel table.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.local.db.dao.model.ChatChannel;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChannelDao over one RoomDatabase. The constructor prepares one insert adapter, one
 * update adapter and eight shared statements, and every method afterwards works only through those
 * final fields, the database and queries it builds per call. Apart from those fields the instance
 * keeps no state, so every result reflects the database at the moment of the call and nothing is
 * cached between calls.
 */
public final class ChannelDao_Impl implements ChannelDao {
    /**
     * The database behind every call: transactions, compiled statements, cursors and the
     * invalidation tracker that drives the LiveData readers all come from it.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole Channel with INSERT OR REPLACE. Both insert and insertAll go through it and
     * wrap it in their own transaction, so the adapter itself never begins or ends one.
     */
    private final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

    /**
     * Rewrites every column of the row found by id and reports how many rows it touched. update
     * depends on that count as its return value.
     */
    private final EntityDeletionOrUpdateAdapter<Channel> __updateAdapterOfChannel;

    /**
     * Deletes by the device_channel_id text column rather than by the integer id, binding one
     * argument before each run.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByID;

    /**
     * Takes no arguments and has no WHERE clause, so it empties the channel table in one
     * statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Deletes by parent_device_id. Several channels can share one parent device, so one run can
     * remove many rows.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceId;

    /**
     * Sets is_top for one device_channel_id. Its caller turns a boolean into 1 or 0 before
     * binding.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMsgTopStatus;

    /**
     * Overwrites stream_type for one device_channel_id. A null value stores SQL NULL rather than
     * being skipped.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStreamType;

    /**
     * Overwrites mask_mode for one device_channel_id. Argument 1 is the new value and argument 2
     * is the key, just as for stream_type.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMaskMode;

    /**
     * Sets do_not_disturb for one device_channel_id from a boolean stored as 1 or 0. The
     * expiration column is not touched.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateNotDisturbStatus;

    /**
     * Sets is_top from a raw int instead of a boolean, so whatever number the caller passes is
     * stored unchanged.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetTopById;

    /**
     * Only builds the adapters and shared statements. Each createQuery returns SQL text that Room
     * compiles when a statement is first acquired and then reuses, so no SQL is compiled or run
     * while the DAO is being constructed.
     */
    public ChannelDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
            @Override
            public String createQuery() {
                // 32 columns match 32 placeholders, bound at positions 1 to 32 by bind below.
                // nullif(?, 0) sends NULL whenever the id is 0, so a Channel that was never given
                // an id is not stored under the literal key 0, while an id of 7 is stored as 7.
                // Under OR REPLACE, a row that clashes with an existing key or unique value
                // replaces that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `Channel` (`id`,`device_channel_id`,`channel_device_id`,`channel_id`,`channel_name`,`thumbnail_url`,`is_top`,`do_not_disturb`,`do_not_disturb_expiration`,`parent_device_id`,`parent_device_type`,`stream_type`,`is_tlv_switch_on`,`is_display_alarm`,`access_protocol`,`channel_state`,`parent_device_name`,`channelResourceState`,`channel_ability`,`channel_index`,`channel_model`,`own_type`,`share_num`,`storage_card_status`,`mask_mode`,`group_id`,`scene_id`,`firmware`,`channel_add_time`,`cloud_storage_state`,`checked_version_list`,`unchecked_upgradeable_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Channel value) {
                // The id is always bound as a number, 0 included. The nullif in the SQL decides
                // whether it reaches the table as NULL.
                stmt.bindLong(1, value.getId());
                // Every nullable text field follows this pattern. bindString does not accept a
                // null value, so a null Java field is bound as SQL NULL and any other value as
                // text at its fixed position.
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceChannelId());
                }
                if (value.getChannelDeviceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannelDeviceId());
                }
                if (value.getChannelId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChannelId());
                }
                if (value.getChannelName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChannelName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUrl());
                }
                final int _tmp;
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false. Every reader below turns any non-zero value back into true.
                _tmp = value.isTop() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isDoNotDisturb() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                // do_not_disturb_expiration is stored exactly as the string the Channel holds. No
                // date parsing or conversion happens on this path.
                if (value.getDoNotDisturbExpiration() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDoNotDisturbExpiration());
                }
                if (value.getParentDeviceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getParentDeviceId());
                }
                if (value.getParentDeviceType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getParentDeviceType());
                }
                if (value.getStreamType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStreamType());
                }
                final int _tmp_2;
                _tmp_2 = value.isTlvSwitchOn() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isDisplayAlarm() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                if (value.getAccessProtocol() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAccessProtocol());
                }
                if (value.getChannelState() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getChannelState());
                }
                if (value.getParentDeviceName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getParentDeviceName());
                }
                // channelResourceState is stored as one string produced by
                // StringArrayTypeConverter.fromStringArray. The readers undo this with fromString,
                // so both directions must keep using the same converter for the column to
                // round-trip.
                final String _tmp_4 = StringArrayTypeConverter.fromStringArray(value.getChannelResourceState());
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_4);
                }
                if (value.getChannelAbility() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getChannelAbility());
                }
                // Primitive int fields cannot be null, so channel_index is bound directly with no
                // NULL branch. own_type, share_num and storage_card_status below are handled the
                // same way.
                stmt.bindLong(20, value.getChannelIndex());
                if (value.getChannelModel() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getChannelModel());
                }
                // own_type and share_num feed the shareable filters further down (own_type == 1
                // and share_num < 100), so the values bound here decide whether
                // loadShareableChannels returns this row.
                stmt.bindLong(22, value.getOwnType());
                stmt.bindLong(23, value.getShareNum());
                stmt.bindLong(24, value.getStorageCardStatus());
                if (value.getMaskMode() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getMaskMode());
                }
                // Positions 26 to 32 are the last seven names in the INSERT column list, group_id
                // through unchecked_upgradeable_version. bindExtraColumns binds them in that
                // order, so adding a column means extending the SQL list and that helper's array
                // together.
                bindExtraColumns(stmt, value, 26);
            }
        };
        this.__updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
            @Override
            public String createQuery() {
                // Sets all 32 columns, id included, and then picks the row by id through a 33rd
                // placeholder. OR ABORT makes a constraint clash fail the statement rather than
                // replace another row, which is the opposite of what the insert adapter does.
                return "UPDATE OR ABORT `Channel` SET `id` = ?,`device_channel_id` = ?,`channel_device_id` = ?,`channel_id` = ?,`channel_name` = ?,`thumbnail_url` = ?,`is_top` = ?,`do_not_disturb` = ?,`do_not_disturb_expiration` = ?,`parent_device_id` = ?,`parent_device_type` = ?,`stream_type` = ?,`is_tlv_switch_on` = ?,`is_display_alarm` = ?,`access_protocol` = ?,`channel_state` = ?,`parent_device_name` = ?,`channelResourceState` = ?,`channel_ability` = ?,`channel_index` = ?,`channel_model` = ?,`own_type` = ?,`share_num` = ?,`storage_card_status` = ?,`mask_mode` = ?,`group_id` = ?,`scene_id` = ?,`firmware` = ?,`channel_add_time` = ?,`cloud_storage_state` = ?,`checked_version_list` = ?,`unchecked_upgradeable_version` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Channel value) {
                // Positions 1 to 25 are bound exactly as in the insert adapter. The SET list and
                // the INSERT list must keep the same column order so that one Channel maps to the
                // same columns on both paths.
                stmt.bindLong(1, value.getId());
                if (value.getDeviceChannelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceChannelId());
                }
                if (value.getChannelDeviceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannelDeviceId());
                }
                if (value.getChannelId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChannelId());
                }
                if (value.getChannelName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChannelName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailUrl());
                }
                final int _tmp;
                _tmp = value.isTop() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isDoNotDisturb() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                if (value.getDoNotDisturbExpiration() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDoNotDisturbExpiration());
                }
                if (value.getParentDeviceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getParentDeviceId());
                }
                if (value.getParentDeviceType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getParentDeviceType());
                }
                if (value.getStreamType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStreamType());
                }
                final int _tmp_2;
                _tmp_2 = value.isTlvSwitchOn() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isDisplayAlarm() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                if (value.getAccessProtocol() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAccessProtocol());
                }
                if (value.getChannelState() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getChannelState());
                }
                if (value.getParentDeviceName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getParentDeviceName());
                }
                // The update uses the same converter as the insert, so resource state written here
                // stays readable by the fromString calls in the readers.
                final String _tmp_4 = StringArrayTypeConverter.fromStringArray(value.getChannelResourceState());
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_4);
                }
                if (value.getChannelAbility() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getChannelAbility());
                }
                stmt.bindLong(20, value.getChannelIndex());
                if (value.getChannelModel() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getChannelModel());
                }
                stmt.bindLong(22, value.getOwnType());
                stmt.bindLong(23, value.getShareNum());
                stmt.bindLong(24, value.getStorageCardStatus());
                if (value.getMaskMode() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getMaskMode());
                }
                // This extra-column block again starts at 26 and ends at 32, which leaves position
                // 33 free for the WHERE clause.
                bindExtraColumns(stmt, value, 26);
                // Position 33 fills the WHERE id = ? and takes the same id as position 1. The row
                // is therefore found by its current key and keeps that key.
                stmt.bindLong(33, value.getId());
            }
        };
        // Matches on device_channel_id, so every row carrying that text value is removed.
        // deleteByID returns how many that was.
        this.__preparedStmtOfDeleteByID = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel where device_channel_id = ?";
                return _query;
            }
        };
        // With no WHERE clause this removes every row. Room's invalidation tracker then sees the
        // channel table change, which reruns any LiveData query built on that table.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel";
                return _query;
            }
        };
        // Deletes by parent_device_id. deleteByDeviceId returns how many channel rows went with
        // the device.
        this.__preparedStmtOfDeleteByDeviceId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel where parent_device_id = ?";
                return _query;
            }
        };
        // One of two statements that write is_top: this one serves updateMsgTopStatus with a
        // boolean, and the one built last serves setTopById with a raw int.
        this.__preparedStmtOfUpdateMsgTopStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Channel SET is_top = ? WHERE device_channel_id = ?";
                return _query;
            }
        };
        // Writes stream_type only. The other playback fields of the row stay as they are.
        this.__preparedStmtOfUpdateStreamType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Channel SET stream_type = ? WHERE device_channel_id = ?";
                return _query;
            }
        };
        // Writes mask_mode only, keyed like the other single-field updates by device_channel_id.
        this.__preparedStmtOfUpdateMaskMode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Channel SET mask_mode = ? WHERE device_channel_id = ?";
                return _query;
            }
        };
        // Writes do_not_disturb alone. do_not_disturb_expiration is not part of this statement and
        // keeps its old value.
        this.__preparedStmtOfUpdateNotDisturbStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Channel SET do_not_disturb = ? WHERE device_channel_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetTopById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite treats == the same as =, so this statement selects exactly the rows the
                // other is_top statement would select for the same device_channel_id.
                final String _query = "UPDATE channel SET is_top = ? WHERE device_channel_id == ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Channel channel) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        // It throws before any statement is touched.
        __db.assertNotSuspendingTransaction();
        // Even one row gets its own transaction. If the adapter throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            // The adapter binds the Channel through bind above and executes the INSERT OR REPLACE
            // once.
            __insertionAdapterOfChannel.insert(channel);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs. It commits only when setTransactionSuccessful was
            // reached and rolls back otherwise.
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<Channel> channels) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list shares one transaction. If the third of three items makes the insert
            // throw, setTransactionSuccessful is never reached and none of the three rows stay, so
            // a caller never sees part of a list written.
            __insertionAdapterOfChannel.insert(channels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Channel channel) {
        __db.assertNotSuspendingTransaction();
        // The update adapter's handle returns the number of rows the UPDATE changed. That count is
        // added to the total and returned.
        int _total = 0;
        __db.beginTransaction();
        try {
            // The result is 0 when no row has the Channel's id, so the caller can tell an update
            // from a silent miss.
            _total += __updateAdapterOfChannel.handle(channel);
            __db.setTransactionSuccessful();
            // The return sits inside try, but finally still runs endTransaction, which commits
            // because success was marked on the line before.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByID(String deviceChannelId) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a new one when the shared one is
        // already in use. It must go back through release in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByID.acquire();
        int _argIndex = 1;
        // A null argument binds SQL NULL. device_channel_id = NULL is never true, so a null id
        // deletes nothing and the method returns 0.
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows the DELETE removed. That number becomes
            // the method result once the commit is marked.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release is in finally after endTransaction, so the statement returns to the shared
            // slot on success and on failure.
            __preparedStmtOfDeleteByID.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The affected-row count is dropped, so deleteAll gives its caller no figure for how
            // many rows went.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement goes back to the shared slot even when the DELETE throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteByDeviceId(String parentDeviceId) {
        __db.assertNotSuspendingTransaction();
        // Follows the same acquire, bind, execute and release steps as deleteByID, but keyed on
        // parent_device_id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
        int _argIndex = 1;
        // A null parentDeviceId binds NULL and matches no row, so the method returns 0.
        if (parentDeviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parentDeviceId);
        }
        __db.beginTransaction();
        try {
            // The count can be more than 1, because one parent device can own many channel rows.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByDeviceId.release(_stmt);
        }
    }

    @Override
    public List<Channel> loadByDeviceId(final String parentDeviceId) {
        // Returns every channel of one parent device. The SQL has no ORDER BY, so the order of the
        // list is whatever SQLite produces.
        final String _sql = "SELECT * FROM channel WHERE parent_device_id = ?";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. The release
        // in the finally block at the end returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor holds the full result set and is closed in finally whether the mapping below
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if SELECT * no longer returns a column, so a renamed column fails on the
            // first call instead of filling the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // Sized from getCount. An empty result gives an empty list, never null.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            // One Channel is built per row, in the order the cursor returns them.
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                // id is read without a null check because the Java field is a primitive int.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                // Any non-zero stored value counts as true, so an is_top of 2 written through
                // setTopById also reads back as topped.
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                // channel_index and storage_card_status are read as plain ints, matching the
                // direct bindLong calls used when writing.
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // The constructor takes sixteen values in its own order, not the column order:
                // stream_type comes after channel_index, and mask_mode comes just before
                // storage_card_status. A new parameter has to match this call, not the SELECT.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                // Fills group_id through unchecked_upgradeable_version before the setters below.
                // Those setters touch other fields, so the order between the two steps does not
                // change the result.
                readExtraColumns(_cursor, _item);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                // channel_device_id is the first of the fields that are not constructor parameters
                // and are set one by one after construction.
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                // channelResourceState goes to the converter without an isNull check, so whatever
                // the cursor returns for a NULL column reaches fromString directly.
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                // The finished Channel is added at the end, so the list keeps cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen on both normal return and
            // exception, in that order.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Channel loadByDeviceChannelId(final String deviceChannelId) {
        // Looks up one channel by device_channel_id and returns null when nothing matches.
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        // One argument slot. The SQL text is the same as in the LiveData variant, but this query
        // is released right after a single use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final Channel _result;
            // moveToFirst reads only the first matching row. If several rows share the
            // device_channel_id, the rest are ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // Here the id is read inline as a constructor argument instead of through a
                // temporary. The value is the same.
                _result = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _result);
                // These setters read getString and getInt with no isNull check, unlike the loop
                // readers. How a NULL value in these seven columns comes through therefore depends
                // on the cursor implementation.
                _result.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                _result.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _result.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                _result.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                _result.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                _result.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                _result.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                _result.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                _result.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
            } else {
                // No matching row gives null, so callers must check before using the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Channel> loadChannelByDeviceChannelId(final String deviceChannelId) {
        // Same lookup as loadByDeviceChannelId, but the result arrives as LiveData and is
        // recomputed after each write to the channel table.
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        // The statement is bound once here and then shared by every recomputation in the Callable
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        // createLiveData registers interest in the table named channel. Room runs call() when the
        // LiveData becomes active and again after that table is invalidated, and false means
        // call() does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<Channel>() {
            @Override
            public void finalize() {
                // The bound query serves every rerun of call(), so it is released only when this
                // Callable is finalized, not after each query.
                _statement.release();
            }

            @Override
            public Channel call() throws Exception {
                // A new cursor is opened for each run and closed in the finally below. The
                // statement stays bound for the next run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
                    final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
                    final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
                    final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
                    final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
                    final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
                    final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
                    final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
                    final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
                    final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
                    final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
                    final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
                    final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
                    final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
                    final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
                    final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
                    final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
                    final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
                    final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
                    final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
                    final Channel _result;
                    // An observer receives null whenever no row matches, including after the
                    // channel has been deleted.
                    if(_cursor.moveToFirst()) {
                        final String _tmpDeviceChannelId;
                        if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                            _tmpDeviceChannelId = null;
                        } else {
                            _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final boolean _tmpIsTop;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                        _tmpIsTop = _tmp != 0;
                        final boolean _tmpIsDoNotDisturb;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                        _tmpIsDoNotDisturb = _tmp_1 != 0;
                        final String _tmpDoNotDisturbExpiration;
                        if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                            _tmpDoNotDisturbExpiration = null;
                        } else {
                            _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                        }
                        final String _tmpParentDeviceId;
                        if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                            _tmpParentDeviceId = null;
                        } else {
                            _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                        }
                        final String _tmpParentDeviceType;
                        if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                            _tmpParentDeviceType = null;
                        } else {
                            _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                        }
                        final String _tmpStreamType;
                        if (_cursor.isNull(_cursorIndexOfStreamType)) {
                            _tmpStreamType = null;
                        } else {
                            _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                        }
                        final boolean _tmpIsTlvSwitchOn;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                        _tmpIsTlvSwitchOn = _tmp_2 != 0;
                        final boolean _tmpIsDisplayAlarm;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                        _tmpIsDisplayAlarm = _tmp_3 != 0;
                        final String _tmpChannelAbility;
                        if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                            _tmpChannelAbility = null;
                        } else {
                            _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                        }
                        final int _tmpChannelIndex;
                        _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                        final int _tmpStorageCardStatus;
                        _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                        final String _tmpMaskMode;
                        if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                            _tmpMaskMode = null;
                        } else {
                            _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                        }
                        _result = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                        readExtraColumns(_cursor, _result);
                        _result.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                        _result.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                        _result.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                        _result.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                        _result.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                        _result.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                        _result.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                        _result.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                        _result.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. Releasing the statement at this point would
                    // break the next recomputation.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Channel loadByDeviceAndChannelId(final String parentDeviceId, final String channelId) {
        // Finds a channel by its parent device and channel_id together. Two arguments fill the two
        // placeholders.
        final String _sql = "SELECT * FROM channel WHERE parent_device_id = ? AND channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        // The second parameter goes to position 2. A null in either position makes that comparison
        // fail, so the method then returns null.
        _argIndex = 2;
        if (channelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final Channel _result;
            // Only the first row is used if the pair of ids appears more than once.
            if(_cursor.moveToFirst()) {
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _result = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _result);
                _result.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                _result.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _result.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                _result.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                _result.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                _result.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                _result.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                _result.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                _result.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
            } else {
                _result = null;
            }
            // Null when no row matches the pair. Otherwise one fully populated Channel.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> loadShareableChannels() {
        // Keeps rows with share_num below 100 and own_type exactly 1. A row with share_num 99 and
        // own_type 1 is returned; one with share_num 100, or with own_type 2, is not. With no
        // ORDER BY the order is unspecified.
        final String _sql = "SELECT * FROM Channel WHERE share_num < 100 AND own_type == 1";
        // Zero arguments, so the pooled query needs no binding before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // An empty table, or one with no shareable rows, gives an empty list.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> loadAll() {
        // Returns every channel sorted by numeric id ascending, so rows with ids 3, 1 and 2 come
        // back as 1, 2, 3.
        final String _sql = "SELECT * FROM channel ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // The list holds every row in the table, which can be large, since nothing limits the
            // query.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getNameById(String deviceChannelId) {
        // Projects only channel_name, which the code below reads by column position 0.
        final String _sql = "SELECT channel_name FROM channel WHERE device_channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                // A NULL name and a missing row both give null, so the caller cannot tell an
                // unnamed channel from an unknown one.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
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
    public ChatChannel loadByDeviceChannelIdForChat(String deviceChannelId) {
        // Reads only the seven columns that ChatChannel holds. Each is found by name, so the order
        // in this SELECT does not matter to the reader.
        final String _sql = "SELECT thumbnail_url,channel_name,is_top,do_not_disturb, parent_device_type, parent_device_name, channel_id FROM channel WHERE device_channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final ChatChannel _result;
            if(_cursor.moveToFirst()) {
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                // is_top and do_not_disturb are turned back into booleans with the same non-zero
                // test as the full-row readers.
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                // ChatChannel takes the name before the thumbnail, and the parent name before the
                // parent type, the reverse of their order in the SELECT.
                _result = new ChatChannel(_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpParentDeviceName,_tmpParentDeviceType,_tmpChannelId);
            } else {
                // No row gives null and no ChatChannel is built.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getStreamType(final String deviceChannelId) {
        // Returns stream_type of the first matching row. The result is null both when no row
        // exists and when the stored value is NULL.
        final String _sql = "SELECT stream_type FROM channel WHERE device_channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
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
    public List<Channel> loadAllChannelView() {
        // Topped channels come first, then names sorted without regard to case. Rows (Zed,
        // topped), (Banana, not topped) and (apple, not topped) come back as Zed, apple, Banana,
        // while a plain binary sort would put Banana before apple because B sorts before a.
        final String _sql = "SELECT * FROM channel ORDER BY is_top DESC, channel_name COLLATE NOCASE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // The list order is the SQL order. No sorting happens in Java.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getDeviceChannelList(final String parentDeviceId) {
        // Returns the device_channel_id of every channel under one parent device. Rows with a NULL
        // id add null entries, and an unknown device gives an empty list.
        final String _sql = "SELECT device_channel_id from Channel WHERE parent_device_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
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
    public String checkDeviceService(final String parentDeviceId) {
        // Returns the raw stored channelResourceState text of the first channel of the device,
        // without running StringArrayTypeConverter. With several channels and no ORDER BY, which
        // one counts as first is up to SQLite.
        final String _sql = "select channelResourceState from channel where parent_device_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // No matching channel and a NULL value both give null.
            if(_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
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
    public int updateMsgTopStatus(String deviceChannelId, boolean top) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMsgTopStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The boolean becomes 1 or 0 before binding, the same way the insert adapter stores
        // is_top.
        _tmp = top ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows changed, which is 0 when the device_channel_id is unknown
            // or null.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMsgTopStatus.release(_stmt);
        }
    }

    @Override
    public int updateStreamType(String deviceChannelId, String streamType) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStreamType.acquire();
        int _argIndex = 1;
        // The new value binds at position 1 and the key at position 2, the reverse of the
        // parameter order.
        if (streamType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, streamType);
        }
        _argIndex = 2;
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // A result of 0 means no row carried that device_channel_id.
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStreamType.release(_stmt);
        }
    }

    @Override
    public int updateMaskMode(String deviceChannelId, String maskMode) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMaskMode.acquire();
        int _argIndex = 1;
        // Binding order is reversed from the parameters, as in updateStreamType: maskMode at 1,
        // deviceChannelId at 2.
        if (maskMode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, maskMode);
        }
        _argIndex = 2;
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMaskMode.release(_stmt);
        }
    }

    @Override
    public boolean channelIsEmpty() {
        // COUNT(*) = 0 yields 1 for an empty table and 0 otherwise, so the boolean comes straight
        // from that integer.
        final String _sql = "SELECT COUNT(*) = 0 FROM channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // An empty table gives 1 and so true. A table with 5 rows gives 0 and so false.
                _result = _tmp != 0;
            } else {
                // An aggregate without GROUP BY returns exactly one row, so this branch is only a
                // guard.
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateNotDisturbStatus(String deviceChannelId, boolean isChecked) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotDisturbStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        // isChecked is stored as do_not_disturb 1 or 0. do_not_disturb_expiration stays as it was.
        _tmp = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNotDisturbStatus.release(_stmt);
        }
    }

    @Override
    public int batchUpdateDisplayAlarmStatus2LocalDb(List<String> list, boolean status) {
        __db.assertNotSuspendingTransaction();
        // The length of the IN list depends on the input, so this SQL is built on each call
        // instead of living in a shared statement.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE Channel SET is_display_alarm = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE device_channel_id IN (");
        final int _inputSize = list.size();
        // appendPlaceholders writes one ? per element, separated by commas, so two ids give IN
        // (?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement makes a new statement on every call. It belongs to no pool, so nothing
        // releases it afterwards.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp;
        _tmp = status ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Position 1 holds the flag, so the ids fill positions 2 to n + 1. For ids [a, b] and
        // status true the binding is 1, a, b.
        _argIndex = 2;
        for (String _item : list) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows written, which is less than the list size when some ids
            // match no row.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<Channel> getChannelById(final int id) {
        // Observes one channel by its integer id rather than by device_channel_id.
        final String _sql = "SELECT * FROM channel where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id binds as a long. A primitive has no null case.
        _statement.bindLong(_argIndex, id);
        // Same LiveData pattern as loadChannelByDeviceChannelId: the query reruns after channel
        // table changes, and the statement is kept until finalize.
        return __db.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<Channel>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public Channel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
                    final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
                    final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
                    final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
                    final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
                    final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
                    final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
                    final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
                    final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
                    final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
                    final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
                    final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
                    final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
                    final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
                    final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
                    final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
                    final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
                    final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
                    final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
                    final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
                    final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
                    final Channel _result;
                    if(_cursor.moveToFirst()) {
                        final String _tmpDeviceChannelId;
                        if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                            _tmpDeviceChannelId = null;
                        } else {
                            _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final boolean _tmpIsTop;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                        _tmpIsTop = _tmp != 0;
                        final boolean _tmpIsDoNotDisturb;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                        _tmpIsDoNotDisturb = _tmp_1 != 0;
                        final String _tmpDoNotDisturbExpiration;
                        if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                            _tmpDoNotDisturbExpiration = null;
                        } else {
                            _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                        }
                        final String _tmpParentDeviceId;
                        if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                            _tmpParentDeviceId = null;
                        } else {
                            _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                        }
                        final String _tmpParentDeviceType;
                        if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                            _tmpParentDeviceType = null;
                        } else {
                            _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                        }
                        final String _tmpStreamType;
                        if (_cursor.isNull(_cursorIndexOfStreamType)) {
                            _tmpStreamType = null;
                        } else {
                            _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                        }
                        final boolean _tmpIsTlvSwitchOn;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                        _tmpIsTlvSwitchOn = _tmp_2 != 0;
                        final boolean _tmpIsDisplayAlarm;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                        _tmpIsDisplayAlarm = _tmp_3 != 0;
                        final String _tmpChannelAbility;
                        if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                            _tmpChannelAbility = null;
                        } else {
                            _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                        }
                        final int _tmpChannelIndex;
                        _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                        final int _tmpStorageCardStatus;
                        _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                        final String _tmpMaskMode;
                        if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                            _tmpMaskMode = null;
                        } else {
                            _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                        }
                        _result = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                        readExtraColumns(_cursor, _result);
                        _result.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                        _result.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                        _result.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                        _result.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                        _result.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                        _result.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                        _result.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                        _result.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                        _result.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on each run, and the bound statement is kept for the
                    // next one.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns the channels whose device_channel_id is in idList, in the order of idList.
     */
    @Override
    public List<Channel> loadChannelListByIds(List<String> idList) {
        // The SQL is assembled per call because both the IN list and the CASE grow with idList. At
        // least one id is needed, since a CASE with no WHEN is not valid SQL.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM Channel WHERE device_channel_id IN (");
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY CASE device_channel_id");
        final int _inputSize_1 = idList.size();
        for (int _i = 0; _i < _inputSize_1; _i++) {
            // Each WHEN adds one placeholder and a literal rank, so the id at list index 2 sorts
            // with rank 2.
            _stringBuilder.append(" WHEN ? THEN ").append(_i);
        }
        _stringBuilder.append(" END");
        final String _sql = _stringBuilder.toString();
        // Worked count for ids [a, b, c]: the SQL ends "IN (?,?,?) ORDER BY CASE device_channel_id
        // WHEN ? THEN 0 WHEN ? THEN 1 WHEN ? THEN 2 END" and _argCount is 0 + 3 + 3 = 6. Positions
        // 1 to 3 take the ids for the IN list, and positions 4 to 6 take the same ids again for the
        // WHEN slots, so rows come back in the order of idList.
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : idList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The second binding pass starts right after the IN placeholders.
        _argIndex = 1 + _inputSize;
        for (String _item_1 : idList) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // Ids with no matching row simply do not appear. The list can be shorter than idList
            // but keeps its relative order.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item_2;
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // The id is read inline, as in the single-row readers.
                _item_2 = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item_2);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item_2.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item_2.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item_2.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item_2.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item_2.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item_2.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item_2.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item_2.setShareNum(_tmpShareNum);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> loadChannelListByIds2(String[] idArray) {
        // Array form of loadChannelListByIds with the same SQL shape, argument count and binding
        // order. Two ids give 4 arguments.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM Channel WHERE device_channel_id IN (");
        final int _inputSize = idArray.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY CASE device_channel_id");
        final int _inputSize_1 = idArray.length;
        for (int _i = 0; _i < _inputSize_1; _i++) {
            _stringBuilder.append(" WHEN ? THEN ").append(_i);
        }
        _stringBuilder.append(" END");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : idArray) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The second pass starts at 1 + n. For three ids that is position 4, and the WHEN slots
        // fill 4 to 6.
        _argIndex = 1 + _inputSize;
        for (String _item_1 : idArray) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item_2;
                // This loop reads every text column with getString and no isNull branch, unlike
                // the list-based variant, so NULL handling here depends on the cursor.
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                final String _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final String _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final boolean _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop) != 0;
                final boolean _tmpIsDoNotDisturb = _cursor.getInt(_cursorIndexOfDoNotDisturb) != 0;
                final String _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                final String _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                final String _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                final String _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                final boolean _tmpIsTlvSwitchOn = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn) != 0;
                final boolean _tmpIsDisplayAlarm = _cursor.getInt(_cursorIndexOfIsDisplayAlarm) != 0;
                final String _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                final int _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                _item_2 = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item_2);
                _item_2.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                _item_2.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _item_2.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                _item_2.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                _item_2.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                _item_2.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                _item_2.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                _item_2.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                _item_2.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> getChannels(String title) {
        // Selects channels whose device_channel_id appears in some message row whose title
        // contains the given text. A channel with several matching messages still comes back once,
        // because IN only tests membership.
        final String _sql = "SELECT * FROM Channel WHERE device_channel_id IN (SELECT device_channel_id FROM message WHERE title LIKE  '%'||?||'%')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            // With a null title, '%'||NULL||'%' is NULL, so LIKE matches nothing and the list is
            // empty.
            _statement.bindString(_argIndex, title);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // No ORDER BY, so matching channels come back in whatever order SQLite produces.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> SearchChannel(String keyword) {
        // Matches the keyword anywhere in channel_name or channel_device_id. SQLite's LIKE ignores
        // ASCII case by default, and a % or _ inside the keyword acts as a wildcard.
        final String _sql = "SELECT * FROM Channel WHERE channel_name LIKE '%'||?||'%' OR  channel_device_id LIKE '%'||?||'%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 2;
        // The same keyword is bound again at position 2 for the second LIKE. Leaving it out would
        // leave that placeholder NULL, and the second test would never match.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                // Reads values without isNull checks, the same way loadChannelListByIds2 does.
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                final String _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final String _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final boolean _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop) != 0;
                final boolean _tmpIsDoNotDisturb = _cursor.getInt(_cursorIndexOfDoNotDisturb) != 0;
                final String _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                final String _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                final String _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                final String _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                final boolean _tmpIsTlvSwitchOn = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn) != 0;
                final boolean _tmpIsDisplayAlarm = _cursor.getInt(_cursorIndexOfIsDisplayAlarm) != 0;
                final String _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                final int _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item);
                _item.setChannelDeviceId(_cursor.getString(_cursorIndexOfChannelDeviceId));
                _item.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _item.setAccessProtocol(_cursor.getString(_cursorIndexOfAccessProtocol));
                _item.setChannelState(_cursor.getString(_cursorIndexOfChannelState));
                _item.setParentDeviceName(_cursor.getString(_cursorIndexOfParentDeviceName));
                _item.setChannelResourceState(StringArrayTypeConverter.fromString(_cursor.getString(_cursorIndexOfChannelResourceState)));
                _item.setChannelModel(_cursor.getString(_cursorIndexOfChannelModel));
                _item.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                _item.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> SearchChannelWithList(String title, List<String> channelList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Two bracketed tests joined by OR, each limited to the given device_channel_ids. A row
        // matches when its name contains title and its id is listed, or when its channel_device_id
        // contains title and its id is listed.
        _stringBuilder.append(" FROM Channel WHERE (channel_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' AND device_channel_id IN (");
        final int _inputSize = channelList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append("))");
        _stringBuilder.append(" OR (channel_device_id LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' AND device_channel_id IN (");
        final int _inputSize_1 = channelList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append("))");
        // Sorted by channel_name in binary order, so names starting with an uppercase letter come
        // before lowercase ones.
        _stringBuilder.append(" ORDER BY channel_name ASC");
        final String _sql = _stringBuilder.toString();
        // Two ids give 1 + 2 + 1 + 2 = 6 arguments: title at 1, the ids at 2 and 3, title again at
        // 4, and the ids again at 5 and 6.
        final int _argCount = 1 + _inputSize + 1 + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 2;
        for (String _item : channelList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // 2 + n is the slot after the first block of ids, so with n = 2 it is 4.
        _argIndex = 2 + _inputSize;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        // 3 + n starts the second block of ids, so with n = 2 it is 5 and the ids land on 5 and 6.
        _argIndex = 3 + _inputSize;
        for (String _item_1 : channelList) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item_2;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item_2 = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item_2);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item_2.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item_2.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item_2.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item_2.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item_2.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item_2.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item_2.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item_2.setShareNum(_tmpShareNum);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> loadChannelNamesByIds(final List<String> idList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT channel_name FROM Channel WHERE device_channel_id IN (");
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // LIMIT 4 caps the result at four names. With no ORDER BY, which four come back is up to
        // SQLite, and the order of idList is not kept.
        _stringBuilder.append(") LIMIT 4");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : idList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Null names are kept as null entries. An id list that matches nothing gives an empty
            // list.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getChannelIds() {
        // Returns the channel_device_id column, not device_channel_id, of every row, in
        // unspecified order.
        final String _sql = "SELECT channel_device_id FROM channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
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
    public void setTopById(String deviceChannelId, int isTop) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetTopById.acquire();
        int _argIndex = 1;
        // isTop is bound as given, and any non-zero value later reads back as true.
        _stmt.bindLong(_argIndex, isTop);
        _argIndex = 2;
        if (deviceChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceChannelId);
        }
        __db.beginTransaction();
        try {
            // The number of changed rows is discarded, so callers cannot tell whether the id
            // matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetTopById.release(_stmt);
        }
    }

    @Override
    public void setTopByIdList(List<String> deviceChannelIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only sets is_top to 1 for the listed ids. It never clears the flag on any other row.
        _stringBuilder.append("UPDATE channel SET is_top = 1 WHERE device_channel_id in (");
        final int _inputSize = deviceChannelIds.size();
        // The placeholder list is built per call. An empty list gives IN (), which SQLite accepts
        // and which matches no rows.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A new statement is compiled for each call, as in the batch display-alarm update.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : deviceChannelIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SaveChannel loadKeepInfoByDeviceIdAndChannelId(String parentDeviceId, String channelId) {
        // Reads only the five columns that SaveChannel holds for one pair of parent device and
        // channel id.
        final String _sql = "SELECT is_top, is_display_alarm, is_tlv_switch_on, stream_type, do_not_disturb from channel WHERE parent_device_id = ? AND channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        _argIndex = 2;
        if (channelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final SaveChannel _result;
            if(_cursor.moveToFirst()) {
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_1 != 0;
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpDoNotDisturb;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpDoNotDisturb = _tmp_3 != 0;
                // SaveChannel takes do_not_disturb second and stream_type third, unlike the SELECT
                // order. The version fields are not set here; getSaveChannel adds them.
                _result = new SaveChannel(_tmpIsTop,_tmpDoNotDisturb,_tmpStreamType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm);
            } else {
                // No row gives null. getSaveChannel relies on that to stop early.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> loadShareableChannelListByIds(List<String> idList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM Channel WHERE device_channel_id IN (");
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Combines the id list with the shareable filter of loadShareableChannels. Listed ids with
        // share_num 100 or more, or own_type other than 1, drop out, and the rest keep idList
        // order.
        _stringBuilder.append(") AND share_num < 100 AND own_type == 1");
        _stringBuilder.append(" ORDER BY CASE device_channel_id");
        final int _inputSize_1 = idList.size();
        for (int _i = 0; _i < _inputSize_1; _i++) {
            _stringBuilder.append(" WHEN ? THEN ").append(_i);
        }
        _stringBuilder.append(" END");
        final String _sql = _stringBuilder.toString();
        // With four ids this is 0 + 4 + 4 = 8 arguments. Positions 1 to 4 fill the IN list and 5
        // to 8 the WHEN slots of the ORDER BY, which keeps the order of idList.
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : idList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        _argIndex = 1 + _inputSize;
        for (String _item_1 : idList) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            // The result can be shorter than idList when ids are unknown or not shareable.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item_2;
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpIsDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpIsDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                _item_2 = new Channel(_cursor.getInt(_cursorIndexOfId),_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpIsDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                readExtraColumns(_cursor, _item_2);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item_2.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item_2.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item_2.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item_2.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item_2.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                _item_2.setChannelResourceState(StringArrayTypeConverter.fromString(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item_2.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item_2.setShareNum(_tmpShareNum);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds the columns added after the first schema (group_id to unchecked_upgradeable_version)
     * from position start on, in the order of the insert and update column lists.
     */
    private static void bindExtraColumns(SupportSQLiteStatement stmt, Channel value, int start) {
        // A null CloudStorageState stores NULL in cloud_storage_state. Otherwise only its resource
        // state string is stored.
        CloudStorageState cloudStorageState = value.getCloudStorageState();
        // Array order is the column order after mask_mode: texts[0] is group_id at start, through
        // texts[6], unchecked_upgradeable_version at start + 6.
        String[] texts = {value.getGroupId(), value.getSceneId(), value.getFirmware(), value.getChannelAddTime(),
            cloudStorageState == null ? null : cloudStorageState.getResourceState(),
            value.getCheckedVersionList(), value.getUncheckedUpgradeableVersion()};
        // The position is start + i, so with start 26, i = 4 binds cloud_storage_state at 30 and i
        // = 6 binds the last column at 32.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                stmt.bindNull(start + i);
            } else {
                stmt.bindString(start + i, texts[i]);
            }
        }
    }

    /**
     * Reads the columns added after the first schema. A projection without one of them leaves that
     * field as it is.
     */
    private static void readExtraColumns(Cursor cursor, Channel channel) {
        // Every setter here except the cloud storage one is called even when readText gives null,
        // so an absent or NULL column sets that field to null.
        channel.setGroupId(readText(cursor, "group_id"));
        channel.setSceneId(readText(cursor, "scene_id"));
        channel.setFirmware(readText(cursor, "firmware"));
        channel.setChannelAddTime(readText(cursor, "channel_add_time"));
        // Only a non-null cloud_storage_state creates a CloudStorageState. A NULL or absent column
        // leaves whatever value the Channel already held after construction.
        String resourceState = readText(cursor, "cloud_storage_state");
        if (resourceState != null) {
            CloudStorageState cloudStorageState = new CloudStorageState();
            cloudStorageState.setResourceState(resourceState);
            channel.setCloudStorageState(cloudStorageState);
        }
        channel.setCheckedVersionList(readText(cursor, "checked_version_list"));
        channel.setUncheckedUpgradeableVersion(readText(cursor, "unchecked_upgradeable_version"));
    }

    /**
     * Looks the column up by name on each call. getColumnIndex gives -1 when the column is absent
     * from the projection.
     */
    private static String readText(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column and a NULL value both give null, so callers can read optional columns
        // without an exception.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * One whole row of SELECT * FROM channel.
     */
    private static Channel readChannel(Cursor cursor) {
        // Text columns go through readText and may be absent, but the integer and flag columns use
        // getColumnIndexOrThrow, so a projection without any of them throws.
        Channel channel = new Channel(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
            readText(cursor, "device_channel_id"), readText(cursor, "channel_name"), readText(cursor, "thumbnail_url"),
            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_top")) != 0,
            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "do_not_disturb")) != 0,
            readText(cursor, "do_not_disturb_expiration"), readText(cursor, "parent_device_id"),
            readText(cursor, "parent_device_type"),
            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_tlv_switch_on")) != 0,
            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_display_alarm")) != 0,
            readText(cursor, "channel_ability"), cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "channel_index")),
            readText(cursor, "stream_type"), readText(cursor, "mask_mode"),
            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "storage_card_status")));
        // Extra columns first, then the setter fields, in the same order as the inline readers.
        readExtraColumns(cursor, channel);
        channel.setChannelDeviceId(readText(cursor, "channel_device_id"));
        channel.setChannelId(readText(cursor, "channel_id"));
        channel.setAccessProtocol(readText(cursor, "access_protocol"));
        channel.setChannelState(readText(cursor, "channel_state"));
        channel.setParentDeviceName(readText(cursor, "parent_device_name"));
        // Unlike the inline readers, this path passes null to fromString for an absent column as
        // well as for a NULL one.
        channel.setChannelResourceState(StringArrayTypeConverter.fromString(readText(cursor, "channelResourceState")));
        channel.setChannelModel(readText(cursor, "channel_model"));
        channel.setOwnType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "own_type")));
        channel.setShareNum(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "share_num")));
        return channel;
    }

    /**
     * Binds each text argument at position i + 1 because SQL placeholders count from 1. Args (s,
     * g) bind s at 1 and g at 2, and a null argument becomes NULL.
     */
    private static void bindTexts(RoomSQLiteQuery statement, String... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
    }

    /**
     * Runs an already bound query and maps every row with readChannel. It closes the cursor but
     * leaves releasing the statement to its caller, which lets the LiveData path run it again.
     */
    private List<Channel> queryChannels(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // An empty result gives an empty list.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readChannel(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Compiles sql afresh, binds args from position 1, runs it in its own transaction and returns
     * the number of changed rows.
     */
    private int updateTexts(String sql, String... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                _stmt.bindNull(i + 1);
            } else {
                _stmt.bindString(i + 1, args[i]);
            }
        }
        // The commit happens only if executeUpdateDelete returns. An exception leaves the
        // transaction unmarked, and endTransaction rolls it back.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int getGroupChannelCount(String sceneId, String groupId) {
        // COUNT(*) always yields one row. The 0 fallback only covers a cursor that has no row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM channel WHERE scene_id = ? AND group_id = ?", 2);
        // A null sceneId or groupId binds NULL, and = NULL is never true, so the count is then 0.
        bindTexts(_statement, sceneId, groupId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Channel> queryByGroup(String sceneId, String groupId) {
        // Channels of one scene and group, topped first and then sorted by name without regard to
        // case.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE scene_id = ? AND group_id = ? ORDER BY is_top DESC, channel_name COLLATE NOCASE", 2);
        bindTexts(_statement, sceneId, groupId);
        // The statement is released here because queryChannels does not release it.
        try {
            return queryChannels(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Channel>> observeGroupChannels(String sceneId, String groupId) {
        // Same query as queryByGroup, but delivered as LiveData that reruns after writes to the
        // channel table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE scene_id = ? AND group_id = ? ORDER BY is_top DESC, channel_name COLLATE NOCASE", 2);
        bindTexts(_statement, sceneId, groupId);
        return __db.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<List<Channel>>() {
            @Override
            public List<Channel> call() {
                // queryChannels leaves the statement bound, which this needs because Room can call
                // it many times.
                return queryChannels(_statement);
            }

            @Override
            protected void finalize() {
                // Returns the pooled query once the Callable is collected.
                _statement.release();
            }
        });
    }

    @Override
    public List<Channel> queryGroupChannels(String groupId) {
        // Matches group_id alone, across every scene.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE group_id = ? ORDER BY is_top DESC, channel_name COLLATE NOCASE", 1);
        bindTexts(_statement, groupId);
        try {
            return queryChannels(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public int updateGroupId(List<String> deviceChannelIds, String groupId) {
        // Passes the fixed column name group_id and returns the number of rows updated.
        return updateIdsColumn("group_id", deviceChannelIds, groupId);
    }

    @Override
    public int updateSceneId(List<String> deviceChannelIds, String sceneId) {
        // Passes the fixed column name scene_id. The value is bound, so a null sceneId stores NULL
        // on each listed row.
        return updateIdsColumn("scene_id", deviceChannelIds, sceneId);
    }

    /**
     * Builds UPDATE channel SET column = ? WHERE device_channel_id IN (...) and binds the value
     * first. Column group_id, ids [a, b] and value g give args [g, a, b]. The column name is
     * joined into the SQL text, so only fixed column names belong here.
     */
    private int updateIdsColumn(String column, List<String> deviceChannelIds, String value) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE channel SET ").append(column).append(" = ? WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, deviceChannelIds.size());
        _stringBuilder.append(")");
        // One slot for the value plus one per id.
        String[] args = new String[deviceChannelIds.size() + 1];
        args[0] = value;
        for (int i = 0; i < deviceChannelIds.size(); i++) {
            // Ids shift by one because args[0] holds the value.
            args[i + 1] = deviceChannelIds.get(i);
        }
        return updateTexts(_stringBuilder.toString(), args);
    }

    /**
     * Runs through updateTexts in its own transaction and returns the number of rows it changed.
     */
    @Override
    public int moveToScene(String groupId, String fromSceneId, String toSceneId) {
        return updateTexts("UPDATE channel SET group_id = ? WHERE scene_id = ? AND group_id = ?", toSceneId, groupId, fromSceneId);
    }

    @Override
    public SaveChannel getSaveChannel(String parentDeviceId, String channelId) {
        // First fetches the flags through loadKeepInfoByDeviceIdAndChannelId. When that finds no
        // row, there is no SaveChannel at all.
        SaveChannel saveChannel = loadKeepInfoByDeviceIdAndChannelId(parentDeviceId, channelId);
        if (saveChannel == null) {
            return null;
        }
        // A second query adds the two version columns, which the first projection does not read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT checked_version_list, unchecked_upgradeable_version FROM channel WHERE parent_device_id = ? AND channel_id = ?", 2);
        bindTexts(_statement, parentDeviceId, channelId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // When this query finds no row, the SaveChannel keeps only the flags from the first
            // query.
            if (_cursor.moveToFirst()) {
                saveChannel.setCheckedVersionList(readText(_cursor, "checked_version_list"));
                saveChannel.setUncheckedUpgradeableVersion(readText(_cursor, "unchecked_upgradeable_version"));
            }
            return saveChannel;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
