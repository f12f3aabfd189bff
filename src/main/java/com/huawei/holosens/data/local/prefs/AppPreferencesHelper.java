/*
 * Stores session and user values in a SecuritySharedPrefs file named by the injected file name:
 * token, tiken, user id and name, profile picture url, push url, login identity and mode, and a
 * unique id. Each getter reads one fixed key with an empty-string or zero default. Each setter
 * writes one key and applies it without waiting for the result. The preferences object is static,
 * so every instance reads and writes the file opened by the most recent constructor call.
 */
package com.huawei.holosens.data.local.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.holosens.App;
import com.huawei.holosens.di.PreferenceInfo;

import javax.inject.Inject;

public class AppPreferencesHelper implements PreferencesHelper {

    /**
     * These strings are the stored key names; renaming one leaves any value saved under the old
     * name unreachable.
     */
    private static final String KEY_UUID = "KEY_UUID";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_TIKEN = "KEY_TIKEN";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_USER_NAME = "KEY_USER_NAME";
    private static final String KEY_USER_PROFILE_PIC_URL = "KEY_USER_PROFILE_PIC_URL";
    private static final String KEY_PUSH_URL = "KEY_PUSH_URL";
    private static final String KEY_USER_LOGIN_IDENTIFY = "KEY_USER_LOGIN_IDENTIFY";
    private static final String KEY_USER_LOGIN_MODE = "KEY_USER_LOGIN_MODE";

    public static final String DEFAULT_FILE = "holosens";

    /**
     * Shared by all instances and replaced by each constructor call, so two helpers built with
     * different file names both end up using the later file.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedPreferences mPrefs;

    @Inject
    public AppPreferencesHelper(@PreferenceInfo String prefFileName) {
        Context context = App.getContext();
        mPrefs = new SecuritySharedPrefs(context, prefFileName, Context.MODE_PRIVATE);
    }

    @Override
    public void deleteUniqueId() {
        // After removal, getUniqueId falls back to its empty default.
        mPrefs.edit().remove(KEY_UUID).apply();
    }

    @Override
    public String getPushUrl() {
        return mPrefs.getString(KEY_PUSH_URL, "");
    }

    @Override
    public String getTiken() {
        return mPrefs.getString(KEY_TIKEN, "");
    }

    @Override
    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    @Override
    public String getUniqueId() {
        return mPrefs.getString(KEY_UUID, "");
    }

    @Override
    public String getUserId() {
        return mPrefs.getString(KEY_USER_ID, "");
    }

    @Override
    public String getUserLoginIdentify() {
        return mPrefs.getString(KEY_USER_LOGIN_IDENTIFY, "");
    }

    @Override
    public int getUserLoginMode() {
        // Returns 0 both for a mode that was never set and for a stored 0, so the two cannot be
        // told apart.
        return mPrefs.getInt(KEY_USER_LOGIN_MODE, 0);
    }

    @Override
    public String getUserName() {
        return mPrefs.getString(KEY_USER_NAME, "");
    }

    @Override
    public String getUserProfilePicUrl() {
        return mPrefs.getString(KEY_USER_PROFILE_PIC_URL, "");
    }

    @Override
    public void setPushUrl(String url) {
        mPrefs.edit().putString(KEY_PUSH_URL, url).apply();
    }

    @Override
    public void setTiken(String tiken) {
        // KEY_TIKEN and KEY_TOKEN are separate entries, so setting one leaves the other unchanged.
        mPrefs.edit().putString(KEY_TIKEN, tiken).apply();
    }

    @Override
    public void setToken(String token) {
        mPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    @Override
    public void setUniqueId(String uuid) {
        mPrefs.edit().putString(KEY_UUID, uuid).apply();
    }

    @Override
    public void setUserId(String userId) {
        mPrefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    @Override
    public void setUserLoginIdentify(String identify) {
        mPrefs.edit().putString(KEY_USER_LOGIN_IDENTIFY, identify).apply();
    }

    @Override
    public void setUserLoginMode(int mode) {
        mPrefs.edit().putInt(KEY_USER_LOGIN_MODE, mode).apply();
    }

    @Override
    public void setUserName(String userName) {
        mPrefs.edit().putString(KEY_USER_NAME, userName).apply();
    }

    @Override
    public void setUserProfilePicUrl(String profilePicUrl) {
        mPrefs.edit().putString(KEY_USER_PROFILE_PIC_URL, profilePicUrl).apply();
    }
}
