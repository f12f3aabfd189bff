/*
 * The concrete Room database behind AppDatabase. It creates the tables and indexes for a new file,
 * drops them on a destructive migration, deletes all rows in clearAllTables and hands out DAOs.
 * createOpenHelper sets up a RoomOpenHelper delegate whose callbacks run when SQLite creates,
 * opens or migrates the file, and onOpen initialises the invalidation tracker before any user
 * callback. Each DAO is built lazily once per instance and cached in a volatile field that the
 * get-prefixed and short getters of the same DAO share. The table names in createAllTables,
 * dropAllTables, clearAllTables and createInvalidationTracker must be kept in step by hand.
 */
package com.huawei.holosens.data.local.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.holosens.data.local.db.dao.AccountDao;
import com.huawei.holosens.data.local.db.dao.AccountDao_Impl;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.ChannelDao_Impl;
import com.huawei.holosens.data.local.db.dao.SceneDao;
import com.huawei.holosens.data.local.db.dao.SceneDao_Impl;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.ChatDao_Impl;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao_Impl;
import com.huawei.holosens.data.local.db.dao.ClusterDao;
import com.huawei.holosens.data.local.db.dao.ClusterDao_Impl;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.dao.ContactDao_Impl;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.DeviceDao_Impl;
import com.huawei.holosens.data.local.db.dao.DownloadTaskDao;
import com.huawei.holosens.data.local.db.dao.DownloadTaskDao_Impl;
import com.huawei.holosens.data.local.db.dao.ErrorDao;
import com.huawei.holosens.data.local.db.dao.ErrorDao_Impl;
import com.huawei.holosens.data.local.db.dao.EventTrackDao;
import com.huawei.holosens.data.local.db.dao.EventTrackDao_Impl;
import com.huawei.holosens.data.local.db.dao.ExportTaskDao;
import com.huawei.holosens.data.local.db.dao.ExportTaskDao_Impl;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao_Impl;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.GroupDao_Impl;
import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao;
import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao_Impl;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.dao.MessageDao_Impl;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrderDao;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrderDao_Impl;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.dao.OperationDao_Impl;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.PreferenceDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase as Room's annotation processor would generate it (no processor runs in this build):
 * the schema of every entity the DAOs use, the invalidation tracker over those tables, and one
 * lazily created DAO implementation per DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // One cached DAO per field, null until its getter first runs. volatile lets the unlocked read
    // in each getter see an instance that another thread has fully built.
    private volatile AccountDao _accountDao;
    private volatile ChannelDao _channelDao;
    private volatile ChatDao _chatDao;
    private volatile CloudVoiceFileDao _cloudVoiceFileDao;
    private volatile ClusterDao _clusterDao;
    private volatile ContactDao _contactDao;
    private volatile DeviceDao _deviceDao;
    private volatile DownloadTaskDao _downloadTaskDao;
    private volatile ErrorDao _errorDao;
    private volatile EventTrackDao _eventTrackDao;
    private volatile ExportTaskDao _exportTaskDao;
    private volatile FilterConditionDao _filterConditionDao;
    private volatile GroupDao _groupDao;

    // Filled only by sceneDao(). Like the other fields, it lasts as long as this database object.
    private volatile SceneDao _sceneDao;
    private volatile LocalAlarmTypeDao _localAlarmTypeDao;
    private volatile MessageDao _messageDao;
    private volatile MultiVideoOrderDao _multiVideoOrderDao;
    private volatile OperationDao _operationDao;
    private volatile PreferenceDao _preferenceDao;

    // Room calls this once during initialisation with the builder's configuration. config.name is
    // the file name chosen in AppDatabase.getInstance(), such as holo_u1.db, and the returned
    // helper opens that file on first access.
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate(1) declares schema version 1, which must equal the version in the @Database
        // annotation. When a file on disk has another version and no Migration applies, the
        // destructive fallback runs dropAllTables and then createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs only for a new file or after dropAllTables. The IF NOT EXISTS clauses keep
                // every statement harmless if the table or index already exists.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`scene_id` TEXT, `scene_name` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` TEXT, `account_remark` TEXT)");
                // With this unique index one account_id cannot appear in two rows. An insert with
                // an existing id hits a constraint conflict, which the DAO's conflict strategy
                // then resolves.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Account_account_id` ON `Account` (`account_id`)");
                // The last two columns match the names declared in VersionUpdateInfo. The unique
                // index below keeps one row per device_channel_id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `access_protocol` TEXT, `channel_ability` TEXT, `channel_device_id` TEXT, `channel_id` TEXT, `channel_model` TEXT, `channel_name` TEXT, `channelResourceState` TEXT, `channel_state` TEXT, `device_channel_id` TEXT, `do_not_disturb` INTEGER NOT NULL, `do_not_disturb_expiration` TEXT, `own_type` INTEGER NOT NULL, `parent_device_id` TEXT, `parent_device_name` TEXT, `parent_device_type` TEXT, `share_num` INTEGER NOT NULL, `is_tlv_switch_on` INTEGER NOT NULL, `is_display_alarm` INTEGER NOT NULL, `channel_index` INTEGER NOT NULL, `stream_type` TEXT, `mask_mode` TEXT, `storage_card_status` INTEGER NOT NULL, `thumbnail_url` TEXT, `is_top` INTEGER NOT NULL, `group_id` TEXT, `scene_id` TEXT, `firmware` TEXT, `channel_add_time` TEXT, `cloud_storage_state` TEXT, `checked_version_list` TEXT, `unchecked_upgradeable_version` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Channel_device_channel_id` ON `Channel` (`device_channel_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT, `type` INTEGER NOT NULL, `title` TEXT, `img_url` TEXT, `time` TEXT, `subtitle` TEXT, `unread_amount` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `is_do_not_disturb` INTEGER NOT NULL, `system_msg_type` INTEGER NOT NULL, `channel_amount` INTEGER NOT NULL, `device_title` TEXT)");
                // Chats are unique per itemId and type pair, so one itemId may appear once for
                // each type.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Chat_itemId_type` ON `Chat` (`itemId`, `type`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CloudVoiceFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_id` TEXT, `file_name` TEXT, `batch_id` TEXT, `transfer_count` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CloudVoiceFile_file_id` ON `CloudVoiceFile` (`file_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Cluster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cluster_id` TEXT, `cluster_name` TEXT, `is_top` INTEGER NOT NULL, `channel_list` TEXT, `pic_url` TEXT, `create_time` TEXT, `reset_time` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Cluster_cluster_id` ON `Cluster` (`cluster_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` TEXT, `thumb_url` TEXT, `contact_name` TEXT, `tel_number` TEXT, `category` TEXT, `remark` TEXT, `selected` INTEGER NOT NULL)");
                // Device uses camel-case column names, unlike most tables here. Its isTop column
                // defaults to 0, so an insert that leaves it out stores 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`accessProtocol` TEXT, `channelOnlineTotal` INTEGER NOT NULL, `channelTotal` TEXT, `deviceId` TEXT, `deviceName` TEXT, `deviceState` TEXT, `deviceSystemState` TEXT, `deviceType` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manufacture` TEXT, `model` TEXT, `ownType` INTEGER NOT NULL, `singleChannelInfos` TEXT, `groupId` TEXT, `sceneId` TEXT, `isTop` INTEGER NOT NULL DEFAULT 0, `checkedVersionList` TEXT, `uncheckedUpgradeableVersion` TEXT)");
                // id is declared last here, and the unique index below lets a device channel hold
                // only one task per start_time.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTask` (`device_id` TEXT, `channel_id` INTEGER NOT NULL, `channel_name` TEXT, `stream_type` INTEGER NOT NULL, `gb_channel_id` TEXT, `start_time` TEXT, `end_time` TEXT, `download_status` INTEGER NOT NULL, `download_speed` INTEGER NOT NULL, `download_progress` INTEGER NOT NULL, `download_status_str` TEXT, `download_file_path` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DownloadTask_device_id_channel_id_start_time` ON `DownloadTask` (`device_id`, `channel_id`, `start_time`)");
                // error_code itself is the primary key and cannot be null, so each code maps to at
                // most one message.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Error` (`error_code` TEXT PRIMARY KEY NOT NULL, `error_msg` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `EventTrack` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_type` TEXT, `track_page` TEXT, `track_view` TEXT, `track_method` TEXT, `track_event` TEXT, `track_key` TEXT, `track_value` TEXT, `track_time` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ExportTask` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `device_id` TEXT, `channel_id` TEXT, `start_date` TEXT, `end_date` TEXT, `attendance_rule` TEXT, `form_file_name` TEXT, `sign_type` TEXT, `state` INTEGER NOT NULL, `date_dimension` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ExportTask_form_file_name` ON `ExportTask` (`form_file_name`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FilterCondition` (`alarm_types` TEXT, `devices` TEXT, `msg_filter_date` TEXT, `tag` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // One saved filter row per tag. Writing a second row with the same tag conflicts
                // with the first.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FilterCondition_tag` ON `FilterCondition` (`tag`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scene_id` TEXT, `group_id` TEXT, `group_name` TEXT, `sequence_id` INTEGER NOT NULL, `group_type` TEXT, `channel_count` INTEGER NOT NULL)");
                // Group is an SQL keyword, so every statement quotes it with backticks. A group id
                // may repeat across scenes but only once within a scene.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Group_scene_id_group_id` ON `Group` (`scene_id`, `group_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LocalAlarmType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_channel_id` TEXT, `alarm_time` TEXT, `alarm_type` TEXT, `alarm_date` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `device_channel_id` TEXT, `title` TEXT, `body` TEXT, `thumbnail_url` TEXT, `pic_url_large` TEXT, `encrypt_iv` TEXT, `encrypt_key` TEXT, `thumbnailFilePath` TEXT, `thumbnailFilePathE` TEXT, `event_type` TEXT, `state` INTEGER NOT NULL, `is_task` INTEGER NOT NULL, `task_state` INTEGER NOT NULL, `time` TEXT, `device_name` TEXT, `device_type` TEXT, `device_id` TEXT, `channel_id` INTEGER NOT NULL, `alarm_uuid_pic` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_message_id` ON `Message` (`message_id`)");
                // A plain index, not a unique one: it speeds up lookups of one channel's messages
                // without limiting how many messages a channel has.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_device_channel_id` ON `Message` (`device_channel_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `MultiVideoOrder` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` TEXT, `scene_id` TEXT, `group_id` TEXT, `order_ids` TEXT)");
                // Keyed by the rowId column, with at most one order row per scene, group and
                // device.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MultiVideoOrder_scene_id_group_id_device_id` ON `MultiVideoOrder` (`scene_id`, `group_id`, `device_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Operation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ops_type` INTEGER NOT NULL, `ops_title` TEXT, `ops_obj` TEXT, `origin_type` INTEGER NOT NULL, `origin_id` TEXT, `ops_detail` TEXT, `pic_url` TEXT, `is_saved` TEXT, `time` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `string_value` TEXT, `int_value` INTEGER NOT NULL, `bool_value` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Preference_key` ON `Preference` (`key`)");
                // Creates room_master_table and stores the schema identity hash in it.
                // RoomOpenHelper reads this row on open and compares it with the identity hash
                // passed below, so the two literals must stay equal or the open fails.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c41fe2b103fbd4d99bac8487cf81822')");
            }

            // Runs during a destructive migration, before createAllTables rebuilds the schema.
            // Every row of the account's database is lost, and the registered callbacks are told
            // afterwards through onDestructiveMigration.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Account`");
                db.execSQL("DROP TABLE IF EXISTS `Channel`");
                db.execSQL("DROP TABLE IF EXISTS `Scene`");
                db.execSQL("DROP TABLE IF EXISTS `Chat`");
                db.execSQL("DROP TABLE IF EXISTS `CloudVoiceFile`");
                db.execSQL("DROP TABLE IF EXISTS `Cluster`");
                db.execSQL("DROP TABLE IF EXISTS `Contact`");
                db.execSQL("DROP TABLE IF EXISTS `Device`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadTask`");
                db.execSQL("DROP TABLE IF EXISTS `Error`");
                db.execSQL("DROP TABLE IF EXISTS `EventTrack`");
                db.execSQL("DROP TABLE IF EXISTS `ExportTask`");
                db.execSQL("DROP TABLE IF EXISTS `FilterCondition`");
                db.execSQL("DROP TABLE IF EXISTS `Group`");
                db.execSQL("DROP TABLE IF EXISTS `LocalAlarmType`");
                db.execSQL("DROP TABLE IF EXISTS `Message`");
                db.execSQL("DROP TABLE IF EXISTS `MultiVideoOrder`");
                db.execSQL("DROP TABLE IF EXISTS `Operation`");
                db.execSQL("DROP TABLE IF EXISTS `Preference`");
                // mCallbacks holds the callbacks added on the builder. AppDatabase.getInstance
                // adds none, so for databases built there this loop has nothing to call.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Called after createAllTables on a new file, and only forwards to the builder
            // callbacks.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // mDatabase must be set and the invalidation tracker initialised before the user
            // callbacks run, so that queries and observers used inside onOpen see a working
            // tracker.
            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Removes Room's FTS content-sync triggers before any migration. createAllTables
            // declares no FTS table, so there are normally none to drop.
            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing needs restoring after a migration, because no triggers or views are
            // recreated here.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // There is one schema version, created by createAllTables above.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5c41fe2b103fbd4d99bac8487cf81822", "5c41fe2b103fbd4d99bac8487cf81822");
        // The SQLite configuration reuses the context and file name from the builder and adds the
        // callback above. The factory from the configuration chooses the SQLite implementation
        // that opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists every table that observers may watch, Scene included. Observers registered on a
        // table left out here would never be notified of its changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account","Channel","Chat","CloudVoiceFile","Cluster","Contact","Device","DownloadTask","Error","EventTrack","ExportTask","FilterCondition","Group","LocalAlarmType","Message","MultiVideoOrder","Operation","Preference","Scene");
    }

    // Deletes every row of every table in one transaction but keeps the schema, then shrinks the
    // file. DELETE does not reset the AUTOINCREMENT counters kept in sqlite_sequence, so ids keep
    // counting: after ids 1 to 5, the next insert gets 6.
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every delete, so all tables stay as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Account`");
            _db.execSQL("DELETE FROM `Channel`");
            _db.execSQL("DELETE FROM `Chat`");
            _db.execSQL("DELETE FROM `CloudVoiceFile`");
            _db.execSQL("DELETE FROM `Cluster`");
            _db.execSQL("DELETE FROM `Contact`");
            _db.execSQL("DELETE FROM `Device`");
            _db.execSQL("DELETE FROM `DownloadTask`");
            _db.execSQL("DELETE FROM `Error`");
            _db.execSQL("DELETE FROM `EventTrack`");
            _db.execSQL("DELETE FROM `ExportTask`");
            _db.execSQL("DELETE FROM `FilterCondition`");
            _db.execSQL("DELETE FROM `Group`");
            _db.execSQL("DELETE FROM `LocalAlarmType`");
            _db.execSQL("DELETE FROM `Message`");
            _db.execSQL("DELETE FROM `MultiVideoOrder`");
            _db.execSQL("DELETE FROM `Operation`");
            _db.execSQL("DELETE FROM `Preference`");
            _db.execSQL("DELETE FROM `Scene`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failure. The full WAL checkpoint then writes
            // committed pages back into the main file so that VACUUM can reclaim their space.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction, so it is skipped while a caller's
            // outer transaction is still active.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Every DAO maps to an empty list because none of them needs a type converter class, so no
    // converter instances have to be given to the builder.
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AccountDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChannelDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChatDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CloudVoiceFileDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ClusterDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ContactDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DeviceDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DownloadTaskDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ErrorDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(EventTrackDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ExportTaskDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FilterConditionDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(GroupDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LocalAlarmTypeDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MultiVideoOrderDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(OperationDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(PreferenceDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SceneDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    // There are no auto-migrations, so this set is empty and no specs have to be supplied.
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    // No Migration objects are produced. With the destructive fallback set in AppDatabase, a
    // schema version change wipes the data instead of converting it.
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    // Double-checked lazy creation. After the first call, the unlocked read returns the cached
    // DAO, and the lock on this database ensures that two threads calling at the same moment build
    // only one AccountDao_Impl.
    @Override
    public AccountDao getAccountDao() {
        if (_accountDao != null) {
            return _accountDao;
        } else {
            // All DAO getters of one database lock the same object, so first-time creations of
            // different DAOs happen one at a time.
            synchronized (this) {
                // Checked again under the lock, because another thread may have created the DAO
                // between the unlocked read and getting the lock.
                if (_accountDao == null) {
                    _accountDao = new AccountDao_Impl(this);
                }
                return _accountDao;
            }
        }
    }

    // Shares _channelDao with channelDao(). Whichever of the two runs first creates the instance
    // that the other one then returns.
    @Override
    public ChannelDao getChannelDao() {
        if (_channelDao != null) {
            return _channelDao;
        } else {
            synchronized (this) {
                if (_channelDao == null) {
                    _channelDao = new ChannelDao_Impl(this);
                }
                return _channelDao;
            }
        }
    }

    // The DAO is bound to this database instance. After AppDatabase.getInstance() switches to
    // another account's file, a new database object is built with its own DAOs.
    @Override
    public ChatDao getChatDao() {
        if (_chatDao != null) {
            return _chatDao;
        } else {
            synchronized (this) {
                if (_chatDao == null) {
                    _chatDao = new ChatDao_Impl(this);
                }
                return _chatDao;
            }
        }
    }

    // The same once-only creation as the other getters. Each DAO implementation receives this
    // database and runs its queries through it.
    @Override
    public CloudVoiceFileDao getCloudVoiceFileDao() {
        if (_cloudVoiceFileDao != null) {
            return _cloudVoiceFileDao;
        } else {
            synchronized (this) {
                if (_cloudVoiceFileDao == null) {
                    _cloudVoiceFileDao = new CloudVoiceFileDao_Impl(this);
                }
                return _cloudVoiceFileDao;
            }
        }
    }

    // Built on first request only, so accounts that never touch clusters never create this DAO.
    @Override
    public ClusterDao getClusterDao() {
        if (_clusterDao != null) {
            return _clusterDao;
        } else {
            synchronized (this) {
                if (_clusterDao == null) {
                    _clusterDao = new ClusterDao_Impl(this);
                }
                return _clusterDao;
            }
        }
    }

    // Follows the same pattern: the cached field is returned without locking once it is set.
    @Override
    public ContactDao getContactDao() {
        if (_contactDao != null) {
            return _contactDao;
        } else {
            synchronized (this) {
                if (_contactDao == null) {
                    _contactDao = new ContactDao_Impl(this);
                }
                return _contactDao;
            }
        }
    }

    // Shares _deviceDao with deviceDao(), so both names return one object for this database.
    @Override
    public DeviceDao getDeviceDao() {
        if (_deviceDao != null) {
            return _deviceDao;
        } else {
            synchronized (this) {
                if (_deviceDao == null) {
                    _deviceDao = new DeviceDao_Impl(this);
                }
                return _deviceDao;
            }
        }
    }

    // Only this getter fills _downloadTaskDao. The instance lasts until the database object is
    // dropped on an account switch.
    @Override
    public DownloadTaskDao getDownloadTaskDao() {
        if (_downloadTaskDao != null) {
            return _downloadTaskDao;
        } else {
            synchronized (this) {
                if (_downloadTaskDao == null) {
                    _downloadTaskDao = new DownloadTaskDao_Impl(this);
                }
                return _downloadTaskDao;
            }
        }
    }

    // Shares _errorDao with errorDao(). The two getters are interchangeable.
    @Override
    public ErrorDao getErrorDao() {
        if (_errorDao != null) {
            return _errorDao;
        } else {
            synchronized (this) {
                if (_errorDao == null) {
                    _errorDao = new ErrorDao_Impl(this);
                }
                return _errorDao;
            }
        }
    }

    // Creates EventTrackDao_Impl once and returns the cached instance on every later call.
    @Override
    public EventTrackDao getEventTrackDao() {
        if (_eventTrackDao != null) {
            return _eventTrackDao;
        } else {
            synchronized (this) {
                if (_eventTrackDao == null) {
                    _eventTrackDao = new EventTrackDao_Impl(this);
                }
                return _eventTrackDao;
            }
        }
    }

    // The only getter for _exportTaskDao. Its name lacks the get prefix, but it locks and caches
    // in the same way.
    @Override
    public ExportTaskDao exportTaskDao() {
        if (_exportTaskDao != null) {
            return _exportTaskDao;
        } else {
            synchronized (this) {
                if (_exportTaskDao == null) {
                    _exportTaskDao = new ExportTaskDao_Impl(this);
                }
                return _exportTaskDao;
            }
        }
    }

    // The only getter for _filterConditionDao, with the same double-checked creation.
    @Override
    public FilterConditionDao filterConditionDao() {
        if (_filterConditionDao != null) {
            return _filterConditionDao;
        } else {
            synchronized (this) {
                if (_filterConditionDao == null) {
                    _filterConditionDao = new FilterConditionDao_Impl(this);
                }
                return _filterConditionDao;
            }
        }
    }

    // Shares _groupDao with groupDao(), so either name gives the same object.
    @Override
    public GroupDao getGroupDao() {
        if (_groupDao != null) {
            return _groupDao;
        } else {
            synchronized (this) {
                if (_groupDao == null) {
                    _groupDao = new GroupDao_Impl(this);
                }
                return _groupDao;
            }
        }
    }

    // Creates LocalAlarmTypeDao_Impl once per database instance.
    @Override
    public LocalAlarmTypeDao getLocalAlarmTypeDao() {
        if (_localAlarmTypeDao != null) {
            return _localAlarmTypeDao;
        } else {
            synchronized (this) {
                if (_localAlarmTypeDao == null) {
                    _localAlarmTypeDao = new LocalAlarmTypeDao_Impl(this);
                }
                return _localAlarmTypeDao;
            }
        }
    }

    // The cached MessageDao is the one that reads and writes the Message table of the current
    // account's file.
    @Override
    public MessageDao getMessageDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized (this) {
                if (_messageDao == null) {
                    _messageDao = new MessageDao_Impl(this);
                }
                return _messageDao;
            }
        }
    }

    // The only getter for _multiVideoOrderDao. It follows the same lazy, locked creation.
    @Override
    public MultiVideoOrderDao multiVideoOrderDao() {
        if (_multiVideoOrderDao != null) {
            return _multiVideoOrderDao;
        } else {
            synchronized (this) {
                if (_multiVideoOrderDao == null) {
                    _multiVideoOrderDao = new MultiVideoOrderDao_Impl(this);
                }
                return _multiVideoOrderDao;
            }
        }
    }

    // Creates OperationDao_Impl once and returns it without locking after that.
    @Override
    public OperationDao getOperationDao() {
        if (_operationDao != null) {
            return _operationDao;
        } else {
            synchronized (this) {
                if (_operationDao == null) {
                    _operationDao = new OperationDao_Impl(this);
                }
                return _operationDao;
            }
        }
    }

    // Shares _preferenceDao with preferenceDao(), so settings written through one getter are
    // visible through the other.
    @Override
    public PreferenceDao getPreferenceDao() {
        if (_preferenceDao != null) {
            return _preferenceDao;
        } else {
            synchronized (this) {
                if (_preferenceDao == null) {
                    _preferenceDao = new PreferenceDao_Impl(this);
                }
                return _preferenceDao;
            }
        }
    }

    // The short-named alias of getChannelDao(). Because it reads and writes the same field, the
    // two getters never create two ChannelDao instances.
    @Override
    public ChannelDao channelDao() {
        if (_channelDao != null) {
            return _channelDao;
        } else {
            synchronized (this) {
                if (_channelDao == null) {
                    _channelDao = new ChannelDao_Impl(this);
                }
                return _channelDao;
            }
        }
    }

    // The alias of getDeviceDao(), backed by the same field.
    @Override
    public DeviceDao deviceDao() {
        if (_deviceDao != null) {
            return _deviceDao;
        } else {
            synchronized (this) {
                if (_deviceDao == null) {
                    _deviceDao = new DeviceDao_Impl(this);
                }
                return _deviceDao;
            }
        }
    }

    // The alias of getErrorDao(), backed by the same field.
    @Override
    public ErrorDao errorDao() {
        if (_errorDao != null) {
            return _errorDao;
        } else {
            synchronized (this) {
                if (_errorDao == null) {
                    _errorDao = new ErrorDao_Impl(this);
                }
                return _errorDao;
            }
        }
    }

    // The alias of getGroupDao(). The DAO is created here only if neither getter has run yet.
    @Override
    public GroupDao groupDao() {
        if (_groupDao != null) {
            return _groupDao;
        } else {
            synchronized (this) {
                if (_groupDao == null) {
                    _groupDao = new GroupDao_Impl(this);
                }
                return _groupDao;
            }
        }
    }

    // The alias of getPreferenceDao(), sharing one cached instance with it.
    @Override
    public PreferenceDao preferenceDao() {
        if (_preferenceDao != null) {
            return _preferenceDao;
        } else {
            synchronized (this) {
                if (_preferenceDao == null) {
                    _preferenceDao = new PreferenceDao_Impl(this);
                }
                return _preferenceDao;
            }
        }
    }

    // The only getter for _sceneDao. Its DAO works on the Scene table, which createAllTables
    // creates and clearAllTables empties.
    @Override
    public SceneDao sceneDao() {
        if (_sceneDao != null) {
            return _sceneDao;
        } else {
            synchronized (this) {
                if (_sceneDao == null) {
                    _sceneDao = new SceneDao_Impl(this);
                }
                return _sceneDao;
            }
        }
    }
}
