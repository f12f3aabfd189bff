/*
 * Tracks Wi-Fi and cellular connectivity through ConnectivityManager callbacks, keeping the shared
 * PhoneNetwork.STATUS flags current and posting NSMessage events on the "NETWORK_STATE"
 * LiveEventBus channel. onAvailable only raises a flag. The next onCapabilitiesChanged that shows
 * both internet and validated capabilities consumes that flag, marks the transport available and
 * posts one event. onLosing marks the next onLost as a handover, so that onLost reports Wi-Fi up
 * rather than everything down. Callbacks arrive only between register and unregister.
 */
package com.huawei.holosens.utils.networktrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.P2PTools;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

/**
 * 通用网络变化监听
 */
public class CommonNetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private final ConnectivityManager connMgr;
    /**
     * Android treats several transport types in one request as alternatives, so a network with
     * internet capability over either Wi-Fi or cellular matches.
     */
    private final NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
    /**
     * Raised by onAvailable and cleared only once a validated network is reported. While it is
     * raised, every capability change is checked for validation.
     */
    private boolean onAvailable;
    /**
     * Raised by onLosing and consumed by the next onLost, which picks the handover branch instead
     * of the full-loss branch.
     */
    private boolean onLosing;
    /**
     * Lets the first capability change seed STATUS from whatever transports the network has,
     * before validation is known.
     */
    private boolean hasInit = false;

    public CommonNetworkChangeCallback(Context context) {
        connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        Timber.d("onAvailable");
        onAvailable = true;
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        Timber.d("onCapabilitiesChanged");
        // Capabilities are re-read from the manager instead of using the argument. The result is
        // null when the manager no longer knows the network, and the method then does nothing.
        NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
        if (capabilities == null) {
            return;
        }
        // 判断是否具有wifi属性
        boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // 判断是否具有数据网络属性
        boolean hasMobile = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

        if (!hasInit) {
            PhoneNetwork.STATUS.setWifiAvailable(hasWifi);
            PhoneNetwork.STATUS.setMobileAvailable(hasMobile);
            PhoneNetwork.STATUS.resetStatus();
            hasInit = true;
        }

        // These checks only ever clear flags. Setting a flag to true waits for validation below,
        // so a Wi-Fi-only network clears the mobile flag here without marking Wi-Fi up yet.
        if (!hasWifi) {
            PhoneNetwork.STATUS.setWifiAvailable(false);
        }

        if (!hasMobile) {
            PhoneNetwork.STATUS.setMobileAvailable(false);
        }
        if (onAvailable) {
            // 判断是否为有效的网络
            boolean hasNI = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // 判断是否为可达的网络
            boolean hasNV = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Wi-Fi is tested first, so a network reporting both transports is announced as Wi-Fi
            // only.
            if (hasWifi) {
                // 是否拥有网络连接能力
                if (hasNI && hasNV) {
                    Timber.d("onCapabilitiesChanged wifi enable and validated");
                    P2PTools.beginP2pJournal();
                    // Consuming the flag means later capability changes on the same network post
                    // nothing until a new onAvailable arrives.
                    onAvailable = false;
                    PhoneNetwork.STATUS.setWifiAvailable(true);
                    LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
                    // Called after the flag update so the status code matches the new flags.
                    PhoneNetwork.STATUS.resetStatus();
                }
            } else if (hasMobile) {
                if (hasNI && hasNV) {
                    Timber.d("onCapabilitiesChanged mobile enable and validated");
                    P2PTools.beginP2pJournal();
                    onAvailable = false;
                    PhoneNetwork.STATUS.setMobileAvailable(true);
                    LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, true));
                    PhoneNetwork.STATUS.resetStatus();
                }
            }
        }
    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        Timber.d("onLosing ");
        onLosing = true;
        // The all-down event is posted at once, while the network is still usable for up to
        // maxMsToLive.
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
    }

    @Override
    public void onLost(@NonNull Network network) {
        Timber.d("onLost");
        // A loss that was announced by onLosing is treated as a move to Wi-Fi, so Wi-Fi is marked
        // up and mobile down.
        if (onLosing) {
            onLosing = false;
            PhoneNetwork.STATUS.setWifiAvailable(true);
            PhoneNetwork.STATUS.setMobileAvailable(false);
            PhoneNetwork.STATUS.resetStatus();
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
        } else {
            // An unannounced loss resets CallUtils.sIsOneTouchCalling and reports no network at
            // all.
            CallUtils.sIsOneTouchCalling = false;
            PhoneNetwork.STATUS.setWifiAvailable(false);
            PhoneNetwork.STATUS.setMobileAvailable(false);
            PhoneNetwork.STATUS.resetStatus();
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
        }
    }

    public void register() {
        connMgr.registerNetworkCallback(request, this);
    }

    public void unregister() {
        connMgr.unregisterNetworkCallback(this);
    }
}
