/*
 * A Room database over eighteen entity tables whose file is chosen per signed-in account.
 * getDbName builds a name from values in LocalStore, and getInstance compares it with the name the
 * open database was built under, closing and rebuilding the database when they differ. getDatabase
 * only forwards to getInstance. Room's AppDatabase_Impl subclass supplies the abstract DAO
 * getters, and several DAOs can be reached under two method names.
 */
package com.huawei.holosens.data.local.db.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.AccountDao;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.ClusterDao;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.DownloadTaskDao;
import com.huawei.holosens.data.local.db.dao.ErrorDao;
import com.huawei.holosens.data.local.db.dao.EventTrack;
import com.huawei.holosens.data.local.db.dao.EventTrackDao;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.local.db.dao.ExportTaskDao;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.LocalAlarmType;
import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrder;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrderDao;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.SceneDao;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.ui.home.download.DownloadTask;

/**
 * The app's local database. Each account (and, for enterprise users, each enterprise) has its own
 * database file, named by getDbName(); getInstance() reopens the database when the signed-in
 * account or the current enterprise changes, so every caller reads the current account's data.
 */
@Database(entities = {Account.class, Channel.class, Chat.class, CloudVoiceFile.class, Cluster.class,
    Contact.class, Device.class, DownloadTask.class, Error.class, EventTrack.class, ExportTask.class,
    FilterCondition.class, Group.class, LocalAlarmType.class, Message.class, MultiVideoOrder.class,
    Operation.class, Preference.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    /**
     * The database that is open now, and the name it was opened under.
     */
    public static volatile AppDatabase instance;

    // Null until the first getInstance() call, which sets it right after building the instance.
    // Each later call compares it with getDbName() to decide whether the open file still belongs
    // to the current account.
    public static volatile String dbName;

    /**
     * The database name of the current account: "holo_" plus the user id, plus the current
     * enterprise id for enterprise users (user_type 1).
     */
    public static String getDbName() {
        LocalStore localStore = LocalStore.INSTANCE;
        String name = "holo_" + localStore.getString("user_id");
        // The default -1 makes a missing user type count as non-enterprise. Example: user id u1,
        // type 1 and enterprise e7 give holo_u1_e7, while type 0 gives holo_u1.
        if (localStore.getInt("user_type", -1) == 1) {
            // The key must be spelled exactly as it is where the enterprise is saved. Changing
            // enterprise changes the name, and so the database file.
            name += "_" + localStore.getString("current_enterprirse");
        }
        return name;
    }

    // Returns the database for the current account, opening it on first use or when getDbName() no
    // longer matches dbName. The lock-free check reads both fields once into locals, so it returns
    // the same instance it tested. Inside the lock the check is repeated, so two threads racing on
    // an account switch build only one database.
    public static AppDatabase getInstance() {
        String name = getDbName();
        String current = dbName;
        AppDatabase db = instance;
        // The fast path for the usual case, where the account has not changed since the last call.
        if (db != null && name.equals(current)) {
            return db;
        }
        synchronized (AppDatabase.class) {
            if (instance == null || !name.equals(dbName)) {
                // The previous account's database is closed before the new file is opened. Any DAO
                // or query that still holds the old instance then acts on a closed database, so
                // callers get DAOs through getInstance() each time.
                if (instance != null) {
                    instance.close();
                }
                // The file is the name plus .db, for example holo_u1_e7.db. Queries may run on the
                // main thread. If the stored schema version differs from version 1 and no
                // migration is given, Room drops and recreates every table instead of failing, and
                // the account's local rows are lost.
                instance = Room.databaseBuilder(App.getContext(), AppDatabase.class, name + ".db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
                // Set only after build() returns, so an exception from the builder leaves dbName
                // unchanged and the next call tries again.
                dbName = name;
            }
            return instance;
        }
    }

    /**
     * Same as getInstance().
     */
    public static AppDatabase getDatabase() {
        return getInstance();
    }

    // AppDatabase_Impl implements these getters and creates each DAO at most once per database
    // instance. Opening another account's file gives new DAOs.
    public abstract AccountDao getAccountDao();

    public abstract ChannelDao getChannelDao();

    public abstract ChatDao getChatDao();

    public abstract CloudVoiceFileDao getCloudVoiceFileDao();

    public abstract ClusterDao getClusterDao();

    public abstract ContactDao getContactDao();

    public abstract DeviceDao getDeviceDao();

    public abstract DownloadTaskDao getDownloadTaskDao();

    public abstract ErrorDao getErrorDao();

    public abstract EventTrackDao getEventTrackDao();

    public abstract ExportTaskDao exportTaskDao();

    public abstract FilterConditionDao filterConditionDao();

    public abstract GroupDao getGroupDao();

    public abstract LocalAlarmTypeDao getLocalAlarmTypeDao();

    public abstract MessageDao getMessageDao();

    public abstract MultiVideoOrderDao multiVideoOrderDao();

    public abstract OperationDao getOperationDao();

    public abstract PreferenceDao getPreferenceDao();

    public abstract SceneDao sceneDao();

    // Other names under which callers get the same DAOs.

    public abstract ChannelDao channelDao();

    // Like channelDao() above it, this alias and the ones after it return the same object as their
    // get-prefixed counterparts, because both getters read one cached field.
    public abstract DeviceDao deviceDao();

    public abstract ErrorDao errorDao();

    public abstract GroupDao groupDao();

    public abstract PreferenceDao preferenceDao();
}
