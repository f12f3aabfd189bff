/*
 * Maps rows of the device table to Device objects and back for the DeviceDao interface, running
 * each write inside its own transaction. The insert and update adapters share one binding layout:
 * positions 1 to 13 hold the first-schema columns and bindExtraColumns fills 14 to 18, with the
 * update adding the row id at 19 for its WHERE. Reads find the first-schema columns with
 * getColumnIndexOrThrow, so a missing one fails the query, while readExtraColumns looks the later
 * columns up by name and leaves them null or false when they are absent. The channel list travels
 * through ViewChannelBeanConverter as one text column.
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
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation of DeviceDao, written the way Room's processor generates it (no
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
    // The database every statement is compiled against and whose transactions wrap the writes.
    private final RoomDatabase __db;

    // Used by insert and insertAll; with OR REPLACE, a row that clashes with an existing one on a
    // key is deleted and the new row written, so the insert does not fail.
    private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice_replace;

    // Used by update; handle returns how many rows matched the device's id, which is 0 when no row
    // has it, and OR ABORT makes a constraint error throw.
    private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

    // One converter shared by both adapters and all reads: the channel list becomes text on write
    // and goes back to a list on read.
    private final ViewChannelBeanConverter __viewChannelBeanConverter = new ViewChannelBeanConverter();

    public DeviceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDevice_replace = new EntityInsertionAdapter<Device>(__db) {
            @Override
            public String createQuery() {
                // nullif at position 9 turns an id of 0 into NULL, so the database assigns a new
                // key; any other id is written as given and, with OR REPLACE, overwrites the row
                // holding that id.
                return "INSERT OR REPLACE INTO `Device` (`accessProtocol`,`channelOnlineTotal`,`channelTotal`,`deviceId`,`deviceName`,`deviceState`,`deviceSystemState`,`deviceType`,`id`,`manufacture`,`model`,`ownType`,`singleChannelInfos`,`groupId`,`sceneId`,`isTop`,`checkedVersionList`,`uncheckedUpgradeableVersion`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Device value) {
                // Each nullable text column binds NULL explicitly, because bindString does not
                // accept a null value.
                if (value.getAccessProtocol() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccessProtocol());
                }
                // channelOnlineTotal, id and ownType are numbers and are bound as longs with no
                // null case.
                stmt.bindLong(2, value.getChannelOnlineTotal());
                if (value.getChannelTotal() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannelTotal());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeviceId());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeviceName());
                }
                if (value.getDeviceState() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDeviceState());
                }
                if (value.getDeviceSystemState() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDeviceSystemState());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeviceType());
                }
                // The key comes from the field itself, not a getter.
                stmt.bindLong(9, value.id);
                if (value.getManufacture() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getManufacture());
                }
                if (value.getModel() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getModel());
                }
                stmt.bindLong(12, value.getOwnType());
                // The converter's text is stored as it comes; a null result is stored as NULL.
                final String _tmp13 = __viewChannelBeanConverter.objectToString(value.getSingleChannelInfos());
                if (_tmp13 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp13);
                }
                // Fills positions 14 to 18 in the query's column order: groupId, sceneId, isTop,
                // checkedVersionList, uncheckedUpgradeableVersion. A column added to the query
                // needs a matching binding here, or the placeholders and bindings no longer line
                // up.
                bindExtraColumns(stmt, value, 14);
            }
        };
        this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            @Override
            public String createQuery() {
                // 19 placeholders: the 18 SET values in the same order as the insert, then the id
                // in the WHERE.
                return "UPDATE OR ABORT `Device` SET `accessProtocol` = ?,`channelOnlineTotal` = ?,`channelTotal` = ?,`deviceId` = ?,`deviceName` = ?,`deviceState` = ?,`deviceSystemState` = ?,`deviceType` = ?,`id` = ?,`manufacture` = ?,`model` = ?,`ownType` = ?,`singleChannelInfos` = ?,`groupId` = ?,`sceneId` = ?,`isTop` = ?,`checkedVersionList` = ?,`uncheckedUpgradeableVersion` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Device value) {
                if (value.getAccessProtocol() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccessProtocol());
                }
                stmt.bindLong(2, value.getChannelOnlineTotal());
                if (value.getChannelTotal() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChannelTotal());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeviceId());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeviceName());
                }
                if (value.getDeviceState() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDeviceState());
                }
                if (value.getDeviceSystemState() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDeviceSystemState());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeviceType());
                }
                // The SET writes the same id the WHERE matches on, so an update never moves a row
                // to another key.
                stmt.bindLong(9, value.id);
                if (value.getManufacture() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getManufacture());
                }
                if (value.getModel() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getModel());
                }
                stmt.bindLong(12, value.getOwnType());
                final String _tmp13 = __viewChannelBeanConverter.objectToString(value.getSingleChannelInfos());
                if (_tmp13 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp13);
                }
                bindExtraColumns(stmt, value, 14);
                // The WHERE id comes right after the five extra columns, so this position has to
                // move if bindExtraColumns binds more.
                stmt.bindLong(19, value.id);
            }
        };
    }

    // Deletes by exact deviceId and returns the number of rows removed, 0 when none match; a null
    // id binds NULL, which no row equals, so nothing is removed.
    @Override
    public int delete(final String device_id) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "DELETE FROM device WHERE deviceId = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (device_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, device_id);
        }
        _argIndex++;
        // The delete commits only once setTransactionSuccessful is reached; if executeUpdateDelete
        // throws, endTransaction in the finally rolls it back.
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
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        // No WHERE, so every device row goes; the count removed is returned.
        final String _sql = "DELETE FROM device";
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
    public boolean deviceExist(final String deviceId) {
        // Matches any deviceId that contains the argument, not only an equal one: "12" finds
        // "A123". SQLite's LIKE ignores ASCII case, and a % or _ in the argument acts as a
        // wildcard. A null argument makes the pattern NULL, so nothing matches and the result is
        // false.
        final String _sql = "SELECT COUNT(*) > 0 FROM device WHERE deviceId LIKE '%'||?||'%'";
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
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // The single aggregate row holds the comparison as 1 or 0.
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released back to Room's pool in the finally, even
            // when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean deviceIsEmpty() {
        // True when the table has no rows: COUNT(*) = 0 gives 1, which reads as true.
        final String _sql = "SELECT COUNT(*) = 0 FROM device";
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

    // Returns the row id the insert produced; when OR REPLACE removes a clashing row, the id
    // belongs to the new row.
    @Override
    public long insert(final Device device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfDevice_replace.insertAndReturnId(device);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Every device is written in the same transaction, so if one insert throws, none of the list
    // is kept.
    @Override
    public void insertAll(final List<Device> devices) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDevice_replace.insert(devices);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the first row whose deviceId equals the argument, or null when none does.
    @Override
    public Device load(final String device_id) {
        final String _sql = "SELECT * FROM device WHERE deviceId = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (device_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, device_id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * must hold each first-schema column; if one is missing,
            // getColumnIndexOrThrow throws instead of reading a wrong index.
            final int _idxAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "accessProtocol");
            final int _idxChannelOnlineTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOnlineTotal");
            final int _idxChannelTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotal");
            final int _idxDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _idxDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            final int _idxDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceState");
            final int _idxDeviceSystemState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSystemState");
            final int _idxDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture");
            final int _idxModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _idxOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "ownType");
            final int _idxSingleChannelInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "singleChannelInfos");
            final Device _result;
            if (_cursor.moveToFirst()) {
                final String _tmpAccessProtocol = _cursor.isNull(_idxAccessProtocol) ? null : _cursor.getString(_idxAccessProtocol);
                final int _tmpChannelOnlineTotal = _cursor.getInt(_idxChannelOnlineTotal);
                final String _tmpChannelTotal = _cursor.isNull(_idxChannelTotal) ? null : _cursor.getString(_idxChannelTotal);
                final String _tmpDeviceId = _cursor.isNull(_idxDeviceId) ? null : _cursor.getString(_idxDeviceId);
                final String _tmpDeviceName = _cursor.isNull(_idxDeviceName) ? null : _cursor.getString(_idxDeviceName);
                final String _tmpDeviceState = _cursor.isNull(_idxDeviceState) ? null : _cursor.getString(_idxDeviceState);
                final String _tmpDeviceSystemState = _cursor.isNull(_idxDeviceSystemState) ? null : _cursor.getString(_idxDeviceSystemState);
                final String _tmpDeviceType = _cursor.isNull(_idxDeviceType) ? null : _cursor.getString(_idxDeviceType);
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpManufacture = _cursor.isNull(_idxManufacture) ? null : _cursor.getString(_idxManufacture);
                final String _tmpModel = _cursor.isNull(_idxModel) ? null : _cursor.getString(_idxModel);
                final int _tmpOwnType = _cursor.getInt(_idxOwnType);
                // The converter receives null when the column is NULL.
                final List<ViewChannelBean> _tmpSingleChannelInfos = __viewChannelBeanConverter.stringToObject(_cursor.isNull(_idxSingleChannelInfos) ? null : _cursor.getString(_idxSingleChannelInfos));
                _result = new Device();
                // Fills the five later fields by name, which the setters below do not touch.
                readExtraColumns(_cursor, _result);
                _result.setAccessProtocol(_tmpAccessProtocol);
                _result.setChannelOnlineTotal(_tmpChannelOnlineTotal);
                _result.setChannelTotal(_tmpChannelTotal);
                _result.setDeviceId(_tmpDeviceId);
                _result.setDeviceName(_tmpDeviceName);
                _result.setDeviceState(_tmpDeviceState);
                _result.setDeviceSystemState(_tmpDeviceSystemState);
                _result.setDeviceType(_tmpDeviceType);
                _result.id = _tmpId;
                _result.setManufacture(_tmpManufacture);
                _result.setModel(_tmpModel);
                _result.setOwnType(_tmpOwnType);
                _result.setSingleChannelInfos(_tmpSingleChannelInfos);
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
    public List<Device> loadAll() {
        // Rows come back in whatever order the database returns them, because there is no ORDER
        // BY; an empty table gives an empty list.
        final String _sql = "SELECT * FROM device";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _idxAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "accessProtocol");
            final int _idxChannelOnlineTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOnlineTotal");
            final int _idxChannelTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotal");
            final int _idxDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _idxDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            final int _idxDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceState");
            final int _idxDeviceSystemState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSystemState");
            final int _idxDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture");
            final int _idxModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _idxOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "ownType");
            final int _idxSingleChannelInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "singleChannelInfos");
            // Sized from the cursor's row count, so adding rows does not have to grow the list.
            final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Device _item;
                final String _tmpAccessProtocol = _cursor.isNull(_idxAccessProtocol) ? null : _cursor.getString(_idxAccessProtocol);
                final int _tmpChannelOnlineTotal = _cursor.getInt(_idxChannelOnlineTotal);
                final String _tmpChannelTotal = _cursor.isNull(_idxChannelTotal) ? null : _cursor.getString(_idxChannelTotal);
                final String _tmpDeviceId = _cursor.isNull(_idxDeviceId) ? null : _cursor.getString(_idxDeviceId);
                final String _tmpDeviceName = _cursor.isNull(_idxDeviceName) ? null : _cursor.getString(_idxDeviceName);
                final String _tmpDeviceState = _cursor.isNull(_idxDeviceState) ? null : _cursor.getString(_idxDeviceState);
                final String _tmpDeviceSystemState = _cursor.isNull(_idxDeviceSystemState) ? null : _cursor.getString(_idxDeviceSystemState);
                final String _tmpDeviceType = _cursor.isNull(_idxDeviceType) ? null : _cursor.getString(_idxDeviceType);
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpManufacture = _cursor.isNull(_idxManufacture) ? null : _cursor.getString(_idxManufacture);
                final String _tmpModel = _cursor.isNull(_idxModel) ? null : _cursor.getString(_idxModel);
                final int _tmpOwnType = _cursor.getInt(_idxOwnType);
                final List<ViewChannelBean> _tmpSingleChannelInfos = __viewChannelBeanConverter.stringToObject(_cursor.isNull(_idxSingleChannelInfos) ? null : _cursor.getString(_idxSingleChannelInfos));
                _item = new Device();
                readExtraColumns(_cursor, _item);
                _item.setAccessProtocol(_tmpAccessProtocol);
                _item.setChannelOnlineTotal(_tmpChannelOnlineTotal);
                _item.setChannelTotal(_tmpChannelTotal);
                _item.setDeviceId(_tmpDeviceId);
                _item.setDeviceName(_tmpDeviceName);
                _item.setDeviceState(_tmpDeviceState);
                _item.setDeviceSystemState(_tmpDeviceSystemState);
                _item.setDeviceType(_tmpDeviceType);
                _item.id = _tmpId;
                _item.setManufacture(_tmpManufacture);
                _item.setModel(_tmpModel);
                _item.setOwnType(_tmpOwnType);
                _item.setSingleChannelInfos(_tmpSingleChannelInfos);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Device> searchDevice(final String keyword) {
        // A row matches when its name or id contains the keyword, or when its protocol is HOLO (no
        // wildcard, ASCII case ignored) and its model contains it; "cam" finds a device named
        // "Front Cam". An empty keyword gives '%%', which matches every row with a non-null name
        // or id, and a null keyword matches nothing.
        final String _sql = "SELECT * FROM device WHERE deviceName LIKE '%'||?||'%' OR deviceId LIKE '%'||?||'%' OR (accessProtocol LIKE 'HOLO' AND model LIKE '%'||?||'%')";
        final int _argCount = 3;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // The same keyword is bound to positions 1, 2 and 3, one for each placeholder in the
        // query.
        int _argIndex = 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex++;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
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
            final int _idxAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "accessProtocol");
            final int _idxChannelOnlineTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOnlineTotal");
            final int _idxChannelTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotal");
            final int _idxDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _idxDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            final int _idxDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceState");
            final int _idxDeviceSystemState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSystemState");
            final int _idxDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
            final int _idxId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _idxManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture");
            final int _idxModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _idxOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "ownType");
            final int _idxSingleChannelInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "singleChannelInfos");
            final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Device _item;
                final String _tmpAccessProtocol = _cursor.isNull(_idxAccessProtocol) ? null : _cursor.getString(_idxAccessProtocol);
                final int _tmpChannelOnlineTotal = _cursor.getInt(_idxChannelOnlineTotal);
                final String _tmpChannelTotal = _cursor.isNull(_idxChannelTotal) ? null : _cursor.getString(_idxChannelTotal);
                final String _tmpDeviceId = _cursor.isNull(_idxDeviceId) ? null : _cursor.getString(_idxDeviceId);
                final String _tmpDeviceName = _cursor.isNull(_idxDeviceName) ? null : _cursor.getString(_idxDeviceName);
                final String _tmpDeviceState = _cursor.isNull(_idxDeviceState) ? null : _cursor.getString(_idxDeviceState);
                final String _tmpDeviceSystemState = _cursor.isNull(_idxDeviceSystemState) ? null : _cursor.getString(_idxDeviceSystemState);
                final String _tmpDeviceType = _cursor.isNull(_idxDeviceType) ? null : _cursor.getString(_idxDeviceType);
                final int _tmpId = _cursor.getInt(_idxId);
                final String _tmpManufacture = _cursor.isNull(_idxManufacture) ? null : _cursor.getString(_idxManufacture);
                final String _tmpModel = _cursor.isNull(_idxModel) ? null : _cursor.getString(_idxModel);
                final int _tmpOwnType = _cursor.getInt(_idxOwnType);
                final List<ViewChannelBean> _tmpSingleChannelInfos = __viewChannelBeanConverter.stringToObject(_cursor.isNull(_idxSingleChannelInfos) ? null : _cursor.getString(_idxSingleChannelInfos));
                _item = new Device();
                readExtraColumns(_cursor, _item);
                _item.setAccessProtocol(_tmpAccessProtocol);
                _item.setChannelOnlineTotal(_tmpChannelOnlineTotal);
                _item.setChannelTotal(_tmpChannelTotal);
                _item.setDeviceId(_tmpDeviceId);
                _item.setDeviceName(_tmpDeviceName);
                _item.setDeviceState(_tmpDeviceState);
                _item.setDeviceSystemState(_tmpDeviceSystemState);
                _item.setDeviceType(_tmpDeviceType);
                _item.id = _tmpId;
                _item.setManufacture(_tmpManufacture);
                _item.setModel(_tmpModel);
                _item.setOwnType(_tmpOwnType);
                _item.setSingleChannelInfos(_tmpSingleChannelInfos);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the number of rows changed, 0 when no row has the device's id; it runs inside its
    // own transaction like the other writes.
    @Override
    public int update(final Device device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __updateAdapterOfDevice.handle(device);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds the columns added after the first schema (groupId to uncheckedUpgradeableVersion)
     * from position start on.
     */
    private static void bindExtraColumns(SupportSQLiteStatement stmt, Device value, int start) {
        // groupId goes to start and sceneId to start + 1; with start 14 that is 14 and 15.
        String[] texts = {value.getGroupId(), value.getSceneId()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                stmt.bindNull(start + i);
            } else {
                stmt.bindString(start + i, texts[i]);
            }
        }
        // isTop is stored as 1 or 0 at start + 2, position 16 when start is 14.
        stmt.bindLong(start + 2, value.isTop() ? 1 : 0);
        // checkedVersionList goes to start + 3 and uncheckedUpgradeableVersion to start + 4,
        // positions 17 and 18 when start is 14.
        texts = new String[] {value.getCheckedVersionList(), value.getUncheckedUpgradeableVersion()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                stmt.bindNull(start + 3 + i);
            } else {
                stmt.bindString(start + 3 + i, texts[i]);
            }
        }
    }

    private static String readText(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the cursor lacks, so an absent column reads as
        // null instead of throwing.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static void readExtraColumns(Cursor cursor, Device device) {
        device.setGroupId(readText(cursor, "groupId"));
        device.setSceneId(readText(cursor, "sceneId"));
        int topIndex = cursor.getColumnIndex("isTop");
        // Reads false both when the column is absent and when it holds 0.
        device.setTop(topIndex >= 0 && cursor.getInt(topIndex) != 0);
        device.setCheckedVersionList(readText(cursor, "checkedVersionList"));
        device.setUncheckedUpgradeableVersion(readText(cursor, "uncheckedUpgradeableVersion"));
    }

    @Override
    public VersionUpdateInfo getVersionUpdateInfo(String deviceId) {
        // Selects only the two version columns, for an exact deviceId match; readText then finds
        // them by name in this two-column cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uncheckedUpgradeableVersion, checkedVersionList FROM device WHERE deviceId = ?", 1);
        if (deviceId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            if (!_cursor.moveToFirst()) {
                // No row for the device gives null, not an empty info object.
                return null;
            }
            // The unchecked upgradeable version is passed first and the checked version list
            // second.
            return new VersionUpdateInfo(readText(_cursor, "uncheckedUpgradeableVersion"), readText(_cursor, "checkedVersionList"));
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
