/*
 * Keeps each host's cookies in a concurrent map of maps and mirrors the lasting ones into shared
 * preferences, one entry per host. The constructor rebuilds the map from those entries. add merges
 * a response's cookies into the host's map and rewrites that host's entry. get returns the host's
 * live cookies that match the URL and rewrites the entry only when it dropped expired ones. Both
 * go through save, which writes the same per-host format that the constructor reads back.
 */
package com.huawei.holosens.data.network.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, held in memory and written to the "CookiePrefsFile" shared preferences so
 * they outlive the process. Each host keeps one entry per cookie name, domain and path; expired
 * cookies are dropped when read.
 */
public class PersistentCookieStore {

    /**
     * Preference keys are HOST_PREFIX plus the host, and each value holds that host's cookies
     * joined by SEPARATOR.
     */
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String HOST_PREFIX = "host_";
    private static final String SEPARATOR = "\n";

    private final SharedPreferences cookiePrefs;
    /**
     * Outer key is the exact host string of the URL, and the inner key comes from cookieKey. A
     * cookie is therefore only seen for the host that set it, never for another host of the same
     * domain.
     */
    private final Map<String, Map<String, Cookie>> cookies = new ConcurrentHashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Keys without the host prefix, and values that are not strings, are skipped and stay
            // in the file untouched.
            if (!entry.getKey().startsWith(HOST_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String host = entry.getKey().substring(HOST_PREFIX.length());
            // Cookie.parse needs a URL to check domain and path against, so one is built from the
            // stored host. A line that fails to parse gives null and is dropped.
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
            Map<String, Cookie> hostCookies = new ConcurrentHashMap<>();
            for (String line : ((String) entry.getValue()).split(SEPARATOR)) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null) {
                    hostCookies.put(cookieKey(cookie), cookie);
                }
            }
            cookies.put(host, hostCookies);
        }
    }

    /**
     * The key is name, "@", domain and path run together, so a cookie with name "sid", domain "h"
     * and path "/" gets "sid@h/". A new cookie with the same triple replaces the old one.
     */
    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    public void add(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ConcurrentHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            // A cookie already expired on arrival deletes any stored cookie with the same key
            // instead of being stored. This is how a server clearing a cookie takes effect.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(cookieKey(cookie));
            } else {
                hostCookies.put(cookieKey(cookie), cookie);
            }
        }
        save(url.host(), hostCookies);
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        boolean removed = false;
        // Expired cookies are removed through the iterator while scanning. Live ones that do not
        // match the URL's path or scheme stay stored but are not returned.
        for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                removed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        // Only a removal changes what save would write, so reads without expiries cost no
        // preference write.
        if (removed) {
            save(url.host(), hostCookies);
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        StringBuilder builder = new StringBuilder();
        // Iterates a copy of the host's map. Cookies that are not persistent stay in memory but
        // are never written, so they do not survive a restart.
        for (Cookie cookie : new HashMap<>(hostCookies).values()) {
            if (!cookie.persistent()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(cookie.toString());
        }
        // apply() writes the preferences in the background. An empty string is written when no
        // persistent cookie is left.
        cookiePrefs.edit().putString(HOST_PREFIX + host, builder.toString()).apply();
    }
}
