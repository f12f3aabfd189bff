package com.huawei.holobasic.utils;

import com.huawei.holosens.data.local.prefs.LocalStore;

/**
 * Settings of the older screens. They live in the program's own store (LocalStore), under the
 * same keys (token, tiken, user_type, current_enterprirse, account_info ...), so the old
 * screens and the program share one session.
 */
public class MySharedPreference {

    public static String getString(String key) {
        return LocalStore.INSTANCE.getString(key);
    }

    public static void putString(String key, String value) {
        LocalStore.INSTANCE.putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return LocalStore.INSTANCE.getBoolean(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return LocalStore.INSTANCE.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        LocalStore.INSTANCE.putBoolean(key, value);
    }

    public static int getInt(String key) {
        return LocalStore.INSTANCE.getInt(key);
    }

    public static int getInt(String key, int def) {
        return LocalStore.INSTANCE.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        LocalStore.INSTANCE.putInt(key, value);
    }

    public static long getLong(String key) {
        return LocalStore.INSTANCE.getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return LocalStore.INSTANCE.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        LocalStore.INSTANCE.putLong(key, value);
    }
}
