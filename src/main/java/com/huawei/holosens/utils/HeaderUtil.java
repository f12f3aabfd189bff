/*
 * Builds the HTTP header maps sent with API calls. The token, user id, user type and current
 * enterprise id are read from the LocalStore singleton on every call, so each map reflects the
 * stored session at that moment. Each call returns a new HashMap that the caller may extend, as
 * getJsonHeaders does. The builders differ in which of Authorization, Client-Type, user_id and
 * enterprise_id they include, and in whether Client-Type comes from the stored user_type or from
 * AppUtils.isPersonal(). The alias methods below return what createHeader or tokenAndTypeHeader
 * return.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.HashMap;

public class HeaderUtil {

    /**
     * Same as tokenAndTypeHeader except that enterprise_id is added only for a non-personal user.
     * With user_type 0, the map holds just Authorization, Client-Type APP_PERSONAL and user_id.
     */
    public static HashMap<String, Object> tokenAndTypeHeaderWithNoEnterprise() {
        HashMap<String, Object> headers = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        headers.put("Authorization", "Bearer " + token);
        String type = "APP_PERSONAL";
        // A stored user_type of 0 selects the personal client type; any other value selects the
        // enterprise one.
        if (localStore.getInt("user_type") == 0) {
            type = "APP_PERSONAL";
        } else {
            String enterpriseId = localStore.getString("current_enterprirse");
            headers.put("enterprise_id", enterpriseId);
            type = "APP_ENTERPRISE";
        }
        headers.put("Client-Type", type);
        String userId = localStore.getString("user_id");
        headers.put("user_id", userId);
        return headers;
    }

    /**
     * enterprise_id is added for both user types, whatever user_type holds.
     */
    public static HashMap<String, Object> tokenAndTypeHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        headers.put("Authorization", "Bearer " + token);
        String type = "APP_PERSONAL";
        if (localStore.getInt("user_type") == 0) {
            type = "APP_PERSONAL";
        } else {
            type = "APP_ENTERPRISE";
        }
        String enterpriseId = localStore.getString("current_enterprirse");
        headers.put("enterprise_id", enterpriseId);
        headers.put("Client-Type", type);
        String userId = localStore.getString("user_id");
        headers.put("user_id", userId);
        return headers;
    }

    /**
     * Uses the caller's token instead of the stored one and sets no Client-Type header.
     */
    public static HashMap<String, Object> createHeader(String token) {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        LocalStore localStore = LocalStore.INSTANCE;
        String userId = localStore.getString("user_id");
        headers.put("user_id", userId);
        String enterPriseId = localStore.getString("current_enterprirse");
        headers.put("enterprise_id", enterPriseId);
        return headers;
    }

    /**
     * Only Authorization and user_id are sent, with no client type or enterprise id.
     */
    public static HashMap<String, Object> createPersonalHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        headers.put("Authorization", "Bearer " + token);
        String userId = localStore.getString("user_id");
        headers.put("user_id", userId);
        return headers;
    }

    /**
     * Authorization carries only the "Bearer " prefix with no token. Client-Type defaults to
     * APP_ENTERPRISE and switches to APP_PERSONAL only when AppUtils.isPersonal() is true.
     */
    public static HashMap<String, Object> noTokenHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        String type = "APP_ENTERPRISE";
        headers.put("Authorization", "Bearer ");
        if (AppUtils.isPersonal()) {
            type = "APP_PERSONAL";
        }
        headers.put("Client-Type", type);
        LocalStore localStore = LocalStore.INSTANCE;
        String userId = localStore.getString("user_id");
        headers.put("user_id", userId);
        String enterPriseId = localStore.getString("current_enterprirse");
        headers.put("enterprise_id", enterPriseId);
        return headers;
    }

    /**
     * Token and Client-Type only; the type comes from AppUtils.isPersonal() rather than the stored
     * user_type.
     */
    public static HashMap<String, Object> authTypeHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        headers.put("Authorization", "Bearer " + token);
        String type = AppUtils.isPersonal() ? "APP_PERSONAL" : "APP_ENTERPRISE";
        headers.put("Client-Type", type);
        return headers;
    }

    /**
     * Client-Type is fixed to APP_PERSONAL whatever the stored user type is.
     */
    public static HashMap<String, Object> createAuthHeader() {
        HashMap<String, Object> headers = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        headers.put("Authorization", "Bearer " + token);
        String type = "APP_PERSONAL";
        headers.put("Client-Type", type);
        return headers;
    }

    /**
     * The headers with the caller's token (createHeader).
     */
    public static HashMap<String, Object> getTokenHeaders(String token) {
        return createHeader(token);
    }

    /**
     * getTokenHeader, buildHeaders, getHeaders(String) and getAuthHeaders all return exactly what
     * createHeader(token) returns.
     */
    public static HashMap<String, Object> getTokenHeader(String token) {
        return createHeader(token);
    }

    public static HashMap<String, Object> buildHeaders(String token) {
        return createHeader(token);
    }

    public static HashMap<String, Object> getHeaders(String token) {
        return createHeader(token);
    }

    public static HashMap<String, Object> getAuthHeaders(String token) {
        return createHeader(token);
    }

    /**
     * The headers of the stored session (tokenAndTypeHeader).
     */
    public static HashMap<String, Object> getHeaders() {
        return tokenAndTypeHeader();
    }

    /**
     * getDefaultHeaders and getCommonHeaders give the same map contents as getHeaders().
     */
    public static HashMap<String, Object> getDefaultHeaders() {
        return tokenAndTypeHeader();
    }

    public static HashMap<String, Object> getCommonHeaders() {
        return tokenAndTypeHeader();
    }

    /**
     * The session headers for a JSON body.
     */
    public static HashMap<String, Object> getJsonHeaders() {
        HashMap<String, Object> headers = tokenAndTypeHeader();
        // The Content-Type is put on the fresh map from tokenAndTypeHeader, so maps from other
        // callers never gain it.
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }
}
