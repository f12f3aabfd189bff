/*
 * Every check asks the ConnectivityManager about the active network only. The methods without a
 * context use App.getContext(), and the several connected-check names all end in
 * checkNetConnected.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.holosens.App;

/**
 * The state of the device's network connection.
 */
public class NetWorkUtil {
    private NetWorkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null covers both a missing service and no active network, and every caller treats it as
        // not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when a network is connected.
     */
    public static boolean checkNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return checkNetConnected(App.getContext());
    }

    public static boolean isNetworkEnable() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    private static boolean isConnectedOfType(int type) {
        NetworkInfo info = activeNetwork(App.getContext());
        // Because only the active network is compared, isMobileNetOpen is false while Wi-Fi is in
        // use, even if mobile data is switched on.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifiConnected() {
        return isConnectedOfType(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isWifiAvailable() {
        return isWifiConnected();
    }

    /**
     * True when the mobile data network is the connected one.
     */
    public static boolean isMobileNetOpen() {
        return isConnectedOfType(ConnectivityManager.TYPE_MOBILE);
    }
}
