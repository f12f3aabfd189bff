/*
 * Watches network changes for an activity. It combines a broadcast receiver for Wi-Fi on/off
 * transitions with one ConnectivityManager callback, picked by vendor. Devices that AppUtils
 * reports as Huawei, Vivo or Xiaomi get HWNetworkChangeCallback, and all others get
 * CommonNetworkChangeCallback. Only the chosen field is ever set. register and unregister repeat
 * the same vendor check, so they rely on it giving the same answer as it did in the constructor,
 * and unregister must follow a matching register.
 */
package com.huawei.holosens.utils.networktrack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.utils.AppUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

/**
 * 网络变化监听
 */
public class NetworkTrack extends BroadcastReceiver {
    private final Activity mActivity;
    private final IntentFilter mFilter = new IntentFilter();
    private HWNetworkChangeCallback mNetworkChangeCallback;
    private CommonNetworkChangeCallback mCommonNetworkChangeCallback;

    public NetworkTrack(Activity act) {
        this.mActivity = act;
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Exactly one of the two callback fields is created, and the other stays null.
        if (AppUtils.isHuawei() || AppUtils.isVivo() || AppUtils.isXiaomi()) {
            mNetworkChangeCallback = new HWNetworkChangeCallback(act);
        } else {
            mCommonNetworkChangeCallback = new CommonNetworkChangeCallback(act);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The default 0 equals WifiManager.WIFI_STATE_DISABLING, so an intent without the
            // extra is handled as disabling.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                Timber.d("wifi disconnecting");
                LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
            }
            // Enabling also posts all-down because Wi-Fi is not usable yet. The up event comes
            // later from the network callback once the network validates.
            if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                Timber.d("wifi connect");
                LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
            }
        }
    }

    public void register() {
        // Android's unregisterReceiver throws if the receiver is not registered, so unregister has
        // to be paired with this call on the same activity.
        mActivity.registerReceiver(this, mFilter);
        if (AppUtils.isHuawei() || AppUtils.isVivo() || AppUtils.isXiaomi()) {
            mNetworkChangeCallback.register();
        } else {
            mCommonNetworkChangeCallback.register();
        }
    }

    public void unregister() {
        mActivity.unregisterReceiver(this);
        if (AppUtils.isHuawei() || AppUtils.isVivo() || AppUtils.isXiaomi()) {
            mNetworkChangeCallback.unregister();
        } else {
            mCommonNetworkChangeCallback.unregister();
        }
    }
}
