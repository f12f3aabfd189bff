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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation of ChatDao, written the way Room's processor generates it (no
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDao_Impl implements ChatDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Chat> __insertionAdapterOfChat_replace;

    private final EntityInsertionAdapter<Chat> __insertionAdapterOfChat_ignore;

    private final EntityDeletionOrUpdateAdapter<Chat> __updateAdapterOfChat;

    public ChatDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChat_replace = new EntityInsertionAdapter<Chat>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Chat` (`id`,`itemId`,`type`,`title`,`img_url`,`time`,`subtitle`,`unread_amount`,`is_top`,`is_do_not_disturb`,`system_msg_type`,`channel_amount`,`device_title`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Chat value) {
                stmt.bindLong(1, value.getId());
                if (value.getItemId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemId());
                }
                stmt.bindLong(3, value.getType());
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getImgUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImgUrl());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getSubtitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubtitle());
                }
                stmt.bindLong(8, value.getUnreadAmount());
                stmt.bindLong(9, value.isTop() ? 1 : 0);
                stmt.bindLong(10, value.isDonotDisturb() ? 1 : 0);
                stmt.bindLong(11, value.getSystemMsgType());
                stmt.bindLong(12, value.getChannelAmount());
                if (value.getDeviceTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDeviceTitle());
                }
            }
        };
        this.__insertionAdapterOfChat_ignore = new EntityInsertionAdapter<Chat>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Chat` (`id`,`itemId`,`type`,`title`,`img_url`,`time`,`subtitle`,`unread_amount`,`is_top`,`is_do_not_disturb`,`system_msg_type`,`channel_amount`,`device_title`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Chat value) {
                stmt.bindLong(1, value.getId());
                if (value.getItemId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemId());
                }
                stmt.bindLong(3, value.getType());
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getImgUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImgUrl());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getSubtitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubtitle());
                }
                stmt.bindLong(8, value.getUnreadAmount());
                stmt.bindLong(9, value.isTop() ? 1 : 0);
                stmt.bindLong(10, value.isDonotDisturb() ? 1 : 0);
                stmt.bindLong(11, value.getSystemMsgType());
                stmt.bindLong(12, value.getChannelAmount());
                if (value.getDeviceTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDeviceTitle());
                }
            }
        };
        this.__updateAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Chat` SET `id` = ?,`itemId` = ?,`type` = ?,`title` = ?,`img_url` = ?,`time` = ?,`subtitle` = ?,`unread_amount` = ?,`is_top` = ?,`is_do_not_disturb` = ?,`system_msg_type` = ?,`channel_amount` = ?,`device_title` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Chat value) {
                stmt.bindLong(1, value.getId());
                if (value.getItemId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemId());
                }
                stmt.bindLong(3, value.getType());
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getImgUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImgUrl());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getSubtitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubtitle());
                }
                stmt.bindLong(8, value.getUnreadAmount());
                stmt.bindLong(9, value.isTop() ? 1 : 0);
                stmt.bindLong(10, value.isDonotDisturb() ? 1 : 0);
                stmt.bindLong(11, value.getSystemMsgType());
                stmt.bindLong(12, value.getChannelAmount());
                if (value.getDeviceTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDeviceTitle());
                }
                stmt.bindLong(14, value.getId());
            }
        };
    }

    @Override
    public long insert(final Chat record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfChat_replace.insertAndReturnId(record);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<Chat> chats) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChat_replace.insert(chats);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAllIgnore(final List<Chat> chats) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChat_ignore.insert(chats);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<Chat> chats) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __updateAdapterOfChat.handleMultiple(chats);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Chat chat) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __updateAdapterOfChat.handle(chat);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM chat";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Chat> loadAllByItemId(final String itemId) {
        final String _sql = "SELECT * FROM chat WHERE itemid = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (itemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, itemId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Chat> load(final int limit, final int offset) {
        final String _sql = "SELECT * FROM chat ORDER BY is_top DESC, time DESC LIMIT ? OFFSET ? ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex++;
        _statement.bindLong(_argIndex, offset);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Chat> loadAll() {
        final String _sql = "SELECT * FROM chat";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Integer> loadLiveByIdAndType(final String id, final int type) {
        final String _sql = "SELECT COUNT(*) FROM chat WHERE id = ? AND type = ?";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, type);
        _argIndex++;
        return __db.getInvalidationTracker().createLiveData(new String[] {"Chat"}, false, new Callable<Integer>() {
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

    @Override
    public LiveData<Integer> loadLiveUnreadCount(final String id, final int type) {
        final String _sql = "SELECT unread_amount FROM chat WHERE itemId = ? AND type = ?";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, type);
        _argIndex++;
        return __db.getInvalidationTracker().createLiveData(new String[] {"Chat"}, false, new Callable<Integer>() {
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

    @Override
    public Chat loadById(final String id) {
        final String _sql = "SELECT * FROM chat WHERE id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final Chat _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _result = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _result.setId(_tmpId);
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
    public Chat loadByIdAndType(final String id, final int type) {
        final String _sql = "SELECT * FROM chat WHERE itemId = ? AND type = ?";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, type);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final Chat _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _result = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _result.setId(_tmpId);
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
    public int deleteByItemIdAndType(final String itemId, final int type) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM chat WHERE itemid = ? AND type = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (itemId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, itemId);
        }
        _argIndex++;
        _stmt.bindLong(_argIndex, type);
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

    @Override
    public int updateUnreadCount(final String id, final int type) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE Chat SET unread_amount = -1 WHERE type = ? AND itemId = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        _argIndex++;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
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

    @Override
    public int getChatUnreadCount(final String deviceChannelId) {
        final String _sql = "SELECT unread_amount FROM Chat WHERE type = 0 AND itemId = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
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

    @Override
    public void updateUnreadCount() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE chat SET unread_amount = (SELECT COUNT(*) FROM Message WHERE device_channel_id = chat.itemId AND state = 0) WHERE type = 0";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteOutDatedChat(final String cleanTime) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM Chat WHERE datetime(time) < datetime(?)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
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

    @Override
    public void updateTime(final List<String> sysMsgTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE chat SET time =  CASE WHEN (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(")  ORDER BY TIME DESC LIMIT 1) > chat.time OR chat.time IS NULL then  (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, sysMsgTypes == null ? 1 : sysMsgTypes.size());
        _stringBuilder.append(") ORDER BY TIME DESC LIMIT 1) ELSE chat.time END WHERE type = 0");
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

    @Override
    public List<Chat> loadPersonalAll(final int limit, final int offset) {
        final String _sql = "SELECT * FROM chat WHERE type != 1 ORDER BY is_top DESC, datetime(time) DESC LIMIT ? OFFSET ? ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex++;
        _statement.bindLong(_argIndex, offset);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Chat> loadPersonalCached(final int limit, final int offset) {
        final String _sql = "SELECT * FROM chat WHERE time IS NOT NULL  AND title IS NOT NULL AND length(title) != 0 AND (((SELECT COUNT(*) from channel where device_channel_id = itemId) != 0 AND type != 1) OR type = 2) ORDER BY is_top DESC, datetime(time) DESC LIMIT ? OFFSET ? ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex++;
        _statement.bindLong(_argIndex, offset);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasPersonalCached() {
        final String _sql = "SELECT COUNT(*) == 0 FROM chat WHERE time IS NOT NULL AND title IS NOT NULL AND length(title) != 0 AND (((SELECT COUNT(*) from channel where device_channel_id = itemId) != 0 AND type != 1) OR type = 2) ORDER BY is_top DESC, datetime(time) DESC";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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

    @Override
    public List<Chat> loadCached(final int limit, final int offset) {
        final String _sql = "SELECT * FROM chat WHERE time IS NOT NULL  AND title IS NOT NULL AND length(title) != 0 AND ((CASE WHEN type = 0 then (SELECT COUNT(*) from channel where device_channel_id = itemId) ELSE 1 END) != 0  OR type = 2) ORDER BY is_top DESC, datetime(time) DESC LIMIT ? OFFSET ? ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex++;
        _statement.bindLong(_argIndex, offset);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasCached() {
        final String _sql = "SELECT COUNT(*) == 0 FROM chat WHERE time IS NOT NULL AND title IS NOT NULL AND length(title) != 0 AND ((CASE WHEN type = 0 then (SELECT COUNT(*) from channel where device_channel_id = itemId) ELSE 1 END) != 0  OR type = 2) ORDER BY is_top DESC, datetime(time) DESC";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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

    @Override
    public List<Chat> loadCached(final int offset) {
        final String _sql = "SELECT * FROM chat WHERE  (CASE WHEN type = 0 then (SELECT COUNT(*) from channel where device_channel_id = itemId) ELSE 1 END) != 0 ORDER BY is_top DESC, datetime(time) DESC LIMIT 300 OFFSET ? ";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, offset);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean ChatIsEmpty() {
        final String _sql = "SELECT COUNT(*) = 0 FROM chat";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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

    @Override
    public List<Chat> loadClusterChat() {
        final String _sql = "SELECT * FROM Chat WHERE type = 1";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _idxType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _idxTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _idxImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
            final int _idxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _idxSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _idxUnreadAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_amount");
            final int _idxIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _idxDonotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "is_do_not_disturb");
            final int _idxSystemMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "system_msg_type");
            final int _idxChannelAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_amount");
            final int _idxMDeviceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "device_title");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpItemId = _cursor.isNull(_idxItemId) ? null : _cursor.getString(_idxItemId);
                final int _tmpType = _cursor.getInt(_idxType);
                final String _tmpTitle = _cursor.isNull(_idxTitle) ? null : _cursor.getString(_idxTitle);
                final String _tmpImgUrl = _cursor.isNull(_idxImgUrl) ? null : _cursor.getString(_idxImgUrl);
                final String _tmpTime = _cursor.isNull(_idxTime) ? null : _cursor.getString(_idxTime);
                final String _tmpSubtitle = _cursor.isNull(_idxSubtitle) ? null : _cursor.getString(_idxSubtitle);
                final int _tmpUnreadAmount = _cursor.getInt(_idxUnreadAmount);
                final boolean _tmpIsTop = _cursor.getInt(_idxIsTop) != 0;
                final boolean _tmpDonotDisturb = _cursor.getInt(_idxDonotDisturb) != 0;
                final int _tmpSystemMsgType = _cursor.getInt(_idxSystemMsgType);
                final int _tmpChannelAmount = _cursor.getInt(_idxChannelAmount);
                final String _tmpMDeviceTitle = _cursor.isNull(_idxMDeviceTitle) ? null : _cursor.getString(_idxMDeviceTitle);
                _item = new Chat(_tmpItemId, _tmpType, _tmpImgUrl, _tmpTitle, _tmpTime, _tmpSubtitle, _tmpUnreadAmount, _tmpIsTop, _tmpDonotDisturb, _tmpSystemMsgType, _tmpChannelAmount, _tmpMDeviceTitle);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setAllRead() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE CHAT SET unread_amount = 0";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateClusterUnreadCount() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE CHAT SET unread_amount = -1 WHERE type = 1";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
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
    public int updateUnreadCountForCluster(final List<String> channelList) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE Chat SET unread_amount = -1 WHERE type = 1 OR itemId IN (");
        StringUtil.appendPlaceholders(_stringBuilder, channelList == null ? 1 : channelList.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (channelList == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channelList) {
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

    @Override
    public int getAllUnreadCount() {
        final String _sql = "SELECT SUM(unread_amount) FROM chat WHERE unread_amount >= 0 AND time IS NOT NULL AND ((SELECT COUNT(*) from channel where device_channel_id = itemId) != 0 AND type != 1) OR type = 2";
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

    @Override
    public LiveData<Integer> getObservableAllUnreadCount() {
        final String _sql = "SELECT SUM(unread_amount) FROM chat WHERE unread_amount >= 0 AND time IS NOT NULL AND (((SELECT COUNT(*) from channel where device_channel_id = itemId) != 0 AND type != 1) OR type = 2)";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return __db.getInvalidationTracker().createLiveData(new String[] {"Channel", "Chat"}, false, new Callable<Integer>() {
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

    @Override
    public LiveData<Integer> getObservableUnreadSysMsgCount() {
        final String _sql = "SELECT unread_amount FROM chat WHERE itemId = 'upgrade'";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return __db.getInvalidationTracker().createLiveData(new String[] {"Chat"}, false, new Callable<Integer>() {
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

    @Override
    public int getUnreadSysMsgCount() {
        final String _sql = "SELECT unread_amount FROM chat WHERE itemId = 'upgrade'";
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

    @Override
    public void updateTopStatus() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE chat set is_top = CASE WHEN type = 0 THEN (SELECT is_top FROM CHANNEL WHERE device_channel_id = chat.itemId) WHEN type = 1 THEN (SELECT is_top FROM Cluster WHERE cluster_id = chat.itemId) END";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateSystemChatTopStatus(final boolean isTop) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE chat set is_top = ? WHERE itemId = 'upgrade'";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isTop ? 1 : 0);
        _argIndex++;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateClusterTopStatus() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE chat SET is_top = CASE WHEN (SELECT is_top FROM Cluster WHERE cluster_id = chat.itemId) = 1 THEN 1 ELSE 0 END WHERE type = 1";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateChannelTopStatus() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE chat SET is_top = CASE WHEN (SELECT is_top FROM Channel WHERE device_channel_id = chat.itemId) = 1 THEN 1 ELSE 0 END WHERE type = 0";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteIfChannelNotExist() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM chat WHERE type = 0 AND itemId NOT IN (SELECT device_channel_id FROM channel)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateClusterTime(final List<String> channelIdList, final String resetTime, final String clusterId) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE chat SET time =  CASE WHEN (SELECT time FROM chat WHERE itemId in (");
        StringUtil.appendPlaceholders(_stringBuilder, channelIdList == null ? 1 : channelIdList.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append("  ORDER BY TIME DESC LIMIT 1) > time OR time IS NULL then  (SELECT time FROM chat WHERE itemId in (");
        StringUtil.appendPlaceholders(_stringBuilder, channelIdList == null ? 1 : channelIdList.size());
        _stringBuilder.append(") AND time >= ");
        _stringBuilder.append("?");
        _stringBuilder.append("  ORDER BY TIME DESC LIMIT 1) ELSE time END WHERE type = 1 AND itemId = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (channelIdList == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channelIdList) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (resetTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        if (channelIdList == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : channelIdList) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        if (resetTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, resetTime);
        }
        _argIndex++;
        if (clusterId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, clusterId);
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

    @Override
    public void updateSystemChatUnreadCount(final List<String> systemAlarmTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE chat SET unread_amount = (SELECT COUNT(*) FROM MESSAGE WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") AND STATE = 0) WHERE type = 2");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (systemAlarmTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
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

    @Override
    public void updateSystemChatTime(final List<String> systemAlarmTypes) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE chat set time = (Select time FROM message WHERE event_type IN (");
        StringUtil.appendPlaceholders(_stringBuilder, systemAlarmTypes == null ? 1 : systemAlarmTypes.size());
        _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1) WHERE itemId = 'upgrade'");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (systemAlarmTypes == null) {
            _stmt.bindNull(_argIndex);
            _argIndex++;
        } else {
            for (String _item : systemAlarmTypes) {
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

    @Override
    public void deleteNullChat() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM Chat WHERE (type = 0 AND (SELECT COUNT(*) FROM Channel WHERE device_channel_id = chat.itemId) = 0) OR (type = 1 AND (SELECT COUNT(*) FROM CLUSTER WHERE cluster_id = chat.itemId) = 0)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
