/*
 * Room entity for key-value settings: each row holds one unique key plus string, int and boolean
 * value columns. The single-value constructors set just one of those columns, leaving the others
 * at null, 0 or false. getBooleanValue reads a flag through the AppDatabase singleton's
 * PreferenceDao and falls back to a default when no row exists.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.holosens.data.local.db.database.AppDatabase;

/**
 * The unique index on key, together with the REPLACE insert in PreferenceDao, keeps one row per
 * key: inserting Preference(TOP_CHAT, 5) after Preference(TOP_CHAT, "x") deletes the earlier row,
 * so its string value is lost.
 */
@Entity(indices = {@Index(value = "key", unique = true)})
public class Preference {
    public final static String CLUSTER_INIT_COMPLETE = "cluster_init_complete";
    public final static String DEVICE_INIT_COMPLETE = "device_init_complete";
    public final static String CHANNEL_INIT_COMPLETE = "channel_init_complete";
    public final static String MSG_INIT_COMPLETE = "msg_init_complete";
    public final static String MSG_FETCH_TIME = "msg_fetch_time";
    public final static String MSG_FETCH_RETRY_COUNT = "msg_fetch_retry_count";
    public final static String SNAPSHOT_TAKING_SWITCH = "snapshot_taking_switch";
    public final static String SNAPSHOT_TAKING_DIALOG_NOT_TIP = "snapshot_taking_dialog_not_tip";
    public final static String TOP_CHAT = "top_chat";
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "key")
    private String key;
    @ColumnInfo(name = "string_value")
    private String stringValue;
    @ColumnInfo(name = "int_value")
    private int intValue;
    @ColumnInfo(name = "bool_value")
    private boolean boolValue;

    // This is the only constructor without @Ignore, so Room builds loaded rows through it with all
    // five columns.
    public Preference(int id, String key, String stringValue, int intValue, boolean boolValue) {
        this.id = id;
        this.key = key;
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.boolValue = boolValue;
    }

    // A key with no row returns defaultValue, but any stored row counts as set: a row saved with
    // Preference(key, "x") has bool_value written as 0, so this returns false rather than the
    // default.
    public static boolean getBooleanValue(String key, boolean defaultValue) {
        Boolean value = AppDatabase.getInstance().getPreferenceDao().getBooleanObj(key);
        return value != null ? value : defaultValue;
    }

    public int getId() {
        return id;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public boolean isBoolValue() {
        return boolValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }


    // id stays 0 here. The insert statement turns 0 into NULL so SQLite assigns a new id, but
    // delete and update on this same object still match by id 0 and so miss the database-assigned
    // row.
    @Ignore
    public Preference(String key, String stringValue) {
        this.key = key;
        this.stringValue = stringValue;
    }

    @Ignore
    public Preference(String key, int intValue) {
        this.key = key;
        this.intValue = intValue;
    }

    @Ignore
    public Preference(String key, boolean boolValue) {
        this.key = key;
        this.boolValue = boolValue;
    }
}
