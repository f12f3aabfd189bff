/*
 * Static helpers over the system WifiManager, which getWifiManager fetches again from the
 * application context on each call, so the class keeps no state of its own. Most methods first
 * check isWifiEnabled and return false, an empty result or do nothing when Wi-Fi is off. Saved
 * networks are matched by wrapping the plain SSID in double quotes, the form WifiConfiguration
 * stores, and getWifiSsid strips the quotes again. connectWifiByP2P takes a separate route through
 * ConnectivityManager with a network specifier on Android Q and later, and notifyOpenWifi sends
 * the user to the system Wi-Fi settings.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WifiUtils {

    /**
     * On the first saved network whose SSID matches, it disconnects, enables that network with
     * disableOthers set, then reconnects. It returns only the enableNetwork result; the disconnect
     * and reconnect results are logged. It returns false when Wi-Fi is off or no saved network
     * matches.
     */
    public static boolean connectExistWifi(String ssid) {
        if (!isWifiEnabled()) {
            return false;
        }
        for (WifiConfiguration configuration : getWifiManager().getConfiguredNetworks()) {
            // For ssid MyAp the comparison is against "\"MyAp\"", because saved configurations
            // carry the quotes.
            if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                boolean disconnectResult = getWifiManager().disconnect();
                int netId = configuration.networkId;
                boolean connectResult = getWifiManager().enableNetwork(netId, true);
                boolean reconnectResult = getWifiManager().reconnect();
                Timber.e("EasyAp - connectExistWifi:ssid="
                    + ssid
                    + ";netId="
                    + netId
                    + ";res="
                    + connectResult
                    + ";disconnect="
                    + disconnectResult
                    + ";reconnect="
                    + reconnectResult);
                return connectResult;
            }
        }

        Timber.e("EasyAp - connectExistWifi:no ssid");
        return false;
    }

    /**
     * Builds a WPA-PSK configuration that accepts both TKIP and CCMP ciphers, adds it, and enables
     * it with disableOthers set so the device moves to this network. SSID and key are quoted as
     * the API expects for text values.
     */
    public static boolean connectWifi(String ssid, String password) {
        if (!isWifiEnabled()) {
            return false;
        }
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // Clearing every bit set first leaves only the bits set below in effect.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.preSharedKey = "\"" + password + "\"";
        // hiddenSSID lets the device probe for the network even when it does not broadcast its
        // name.
        wifiConfiguration.hiddenSSID = true;
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        int netId = getWifiManager().addNetwork(wifiConfiguration);
        // -1 is the value addNetwork returns on failure, so the saved list is searched instead.
        // The loop does not break, so the last match wins; with no match netId stays -1 and
        // enableNetwork is still called with it.
        if (netId == -1) {
            List<WifiConfiguration> configuredNetworks = getWifiManager().getConfiguredNetworks();
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                if (wifiConfiguration.SSID.equals(configuredNetwork.SSID)) {
                    netId = configuredNetwork.networkId;
                }
            }
        }
        boolean connectResult = getWifiManager().enableNetwork(netId, true);

        Timber.e("connectWifi:ssid=" + ssid + ";netId=" + netId + ";res=" + connectResult);
        return connectResult;
    }

    /**
     * The result comes back only through networkCallback. Removing NET_CAPABILITY_INTERNET lets
     * the request match an access point with no internet access. The timeout is in milliseconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void connectWifiByP2P(String ssid, String password, ConnectivityManager connectivityManager,
        @NonNull ConnectivityManager.NetworkCallback networkCallback, int timeout) {
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .build();
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build();
        // A negative timeout picks the overload that waits without limit; zero and above go to the
        // timed overload.
        if (timeout < 0) {
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            connectivityManager.requestNetwork(request, networkCallback, timeout);
        }
    }

    /**
     * Returns false when the saved list is null. If no SSID matches, netId stays -1 and is still
     * passed to disableNetwork. saveConfiguration runs after the disable so the change persists;
     * its result is not checked.
     */
    public static boolean disableNetwork(String ssid) {
        int netId = -1;
        List<WifiConfiguration> configuredNetworks = getWifiManager().getConfiguredNetworks();
        if (configuredNetworks == null) {
            return false;
        }
        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if (TextUtils.equals("\"" + ssid + "\"", configuredNetwork.SSID)) {
                netId = configuredNetwork.networkId;
                break;
            }
        }
        boolean res = getWifiManager().disableNetwork(netId);
        getWifiManager().saveConfiguration();
        Timber.e("disableNetwork:ssid=" + ssid + ";netId=" + netId + ";res=" + res);
        return res;
    }

    public static void disableWifi() {
        // Toggling only when the state differs means repeated calls neither log nor call the
        // manager again.
        if (isWifiEnabled()) {
            Timber.e("disableWifi");
            getWifiManager().setWifiEnabled(false);
        }
    }

    public static void enableWifi() {
        if (!isWifiEnabled()) {
            Timber.e("enableWifi");
            getWifiManager().setWifiEnabled(true);
        }
    }

    public static List<ScanResult> getScanResult() {
        // The results are copied into a new list, so the caller gets an empty list, never null,
        // when Wi-Fi is off.
        List<ScanResult> result = new ArrayList<>();
        if (isWifiEnabled()) {
            result.addAll(getWifiManager().getScanResults());
        }
        return result;
    }

    public static List<ScanResult> getScanResult24G(String ssid) {
        List<ScanResult> result = new ArrayList<>();
        List<ScanResult> scanResults = getScanResult();
        // With no cached results it starts a scan and returns empty, so the caller must call again
        // once the scan has finished.
        if (scanResults.size() == 0) {
            startScanWifi();
            return result;
        }

        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            Timber.i("wifi item - frequency: %s, ssid: %s", scanResult.frequency, scanResult.SSID);
            // Keeps 2.4 GHz entries with a name, other than the given ssid. For example, 2437 MHz
            // named Home is kept when ssid is DeviceAp, 5180 MHz is dropped, and an entry named
            // DeviceAp is dropped.
            if (scanResult.frequency >= 2400
                && scanResult.frequency < 5000
                && !TextUtils.isEmpty(scanResult.SSID)
                && !TextUtils.equals(scanResult.SSID, ssid)) {
                result.add(scanResult);
            }
        }
        return result;
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiSsid() {
        String ssid = "";
        if (isWifiEnabled()) {
            WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                String connectedSsid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(connectedSsid)) {
                    // Every double quote is removed, so "\"Home\"" becomes Home. The result is ""
                    // when Wi-Fi is off, there is no connection info or the SSID is empty.
                    ssid = connectedSsid.replaceAll("\"", "");
                }
            }
        }
        Timber.e("getWifiSsid=%s", ssid);
        return ssid;
    }

    public static boolean isWifiEnabled() {
        // The null check covers a device where the Wi-Fi service is unavailable.
        if (getWifiManager() == null) {
            return false;
        }
        return getWifiManager().isWifiEnabled();
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single button. Pressing it dismisses the
     * dialog and opens the system Wi-Fi settings with startActivityForResult, so the activity
     * receives requestCode in its result callback when the user comes back.
     */
    public static void notifyOpenWifi(@NonNull Activity context, int requestCode) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setCancelable(false);
        tipDialog.setTitle("")
            .setMessage(context.getString(R.string.ap_manual_open_wifi_tip))
            .setMessageSize(18)
            .setMessageTopMargin(0)
            .setPositive(context.getString(R.string.push_start))
            .setSingle(true)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    tipDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivityForResult(intent, requestCode);
                }
            })
            .show();
    }

    public static boolean startScanWifi() {
        if (isWifiEnabled()) {
            // Returns whether the scan request was accepted; the results arrive later through
            // getScanResults.
            return getWifiManager().startScan();
        } else {
            return false;
        }
    }
}
