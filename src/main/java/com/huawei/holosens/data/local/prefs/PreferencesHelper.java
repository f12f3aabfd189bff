/*
 * Contract for the session and user values that AppPreferencesHelper keeps in a preferences file:
 * a getter and a setter for each value, plus a delete for the unique id.
 */
package com.huawei.holosens.data.local.prefs;

public interface PreferencesHelper {

    /**
     * The only removal in the contract; every other value can only be overwritten.
     */
    void deleteUniqueId();

    String getPushUrl();

    String getTiken();

    String getToken();

    String getUniqueId();

    String getUserId();

    String getUserLoginIdentify();

    int getUserLoginMode();

    String getUserName();

    String getUserProfilePicUrl();

    void setPushUrl(String url);

    void setTiken(String tiken);

    void setToken(String token);

    void setUniqueId(String uuid);

    void setUserId(String userId);

    void setUserLoginIdentify(String identify);

    void setUserLoginMode(int mode);

    void setUserName(String userName);

    void setUserProfilePicUrl(String profilePicUrl);
}
