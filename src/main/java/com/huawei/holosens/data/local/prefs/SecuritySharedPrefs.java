/*
 * Opens the preference file once through Context.getSharedPreferences and forwards every
 * SharedPreferences call to it unchanged. Reads, editors and change listeners act directly on that
 * file. The wrapper adds no conversion of its own, so values come back exactly as stored.
 */
package com.huawei.holosens.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences over the app's private preference file of the given name; every read, write
 * and listener goes to that file.
 */
public class SecuritySharedPrefs implements SharedPreferences {

    /**
     * The single delegate, fixed at construction; every method below goes through it.
     */
    private final SharedPreferences mPrefs;

    public SecuritySharedPrefs(Context context, String name, int mode) {
        // Android caches the instance per file name within a process, so two wrappers built with
        // the same name share data and listeners.
        mPrefs = context.getSharedPreferences(name, mode);
    }

    @Override
    public Map<String, ?> getAll() {
        // Android's contract forbids changing the returned map; copy it before editing.
        return mPrefs.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return mPrefs.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mPrefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        // A key stored under another type makes the delegate throw ClassCastException instead of
        // returning the default.
        return mPrefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mPrefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public Editor edit() {
        // The delegate's own Editor is returned, so apply or commit writes straight to the file
        // and is seen by this wrapper's getters.
        return mPrefs.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Android keeps listeners only weakly, so the caller must hold a strong reference or
        // callbacks stop.
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
