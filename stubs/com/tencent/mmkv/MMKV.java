// Stand-in for MMKV (com.tencent.mmkv.MMKV; the served AAR holds only Android native code), backed
// by the application's SharedPreferences file "mmkv". Members as the callers call them, under
// MMKV's own names.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static final String FILE_NAME = "mmkv";
    private static volatile Context sContext;
    private static final MMKV DEFAULT = new MMKV();

    private MMKV() {
    }

    /** Must run before the first use; a later call points every instance at the new context. */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** The default instance. */
    public static MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("You should call MMKV.initialize() first.");
        }
        return DEFAULT;
    }

    private SharedPreferences prefs() {
        return sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The value stored under the key, or def when there is none or it is of another type (MMKV does not throw). */
    private <T> T value(String key, Class<T> type, T def) {
        Object stored = prefs().getAll().get(key);
        return type.isInstance(stored) ? type.cast(stored) : def;
    }

    public boolean decodeBool(String key) {
        return value(key, Boolean.class, false);
    }

    public boolean decodeBool(String key, boolean def) {
        return value(key, Boolean.class, def);
    }

    public int decodeInt(String key) {
        return value(key, Integer.class, 0);
    }

    public String decodeString(String key, String def) {
        return value(key, String.class, def);
    }

    public int getInt(String key, int def) {
        return value(key, Integer.class, def);
    }

    public long getLong(String key, long def) {
        return value(key, Long.class, def);
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
