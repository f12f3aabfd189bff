/*
 * Binds each Wi-Fi scan result to a row showing its SSID, a signal icon picked from the RSSI, and
 * a lock for secured networks.
 */
package com.huawei.holosens.ui.devices.ap;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class WifiListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public static final String WIFI_AUTH_OPEN = "";

    public static final String WIFI_AUTH_ROAM = "[ESS]";

    private final int SIGNAL_LEVELS = 4;
    private final int SIGNAL_LEVEL_0 = 0;
    private final int SIGNAL_LEVEL_1 = 1;
    private final int SIGNAL_LEVEL_2 = 2;
    private final int SIGNAL_LEVEL_3 = 3;

    public WifiListAdapter() {
        super(R.layout.item_wifi_list);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ScanResult item) {
        holder.setText(R.id.tv_wifi_name, item.SSID);
        Timber.i("ssid: %s, capabilities: %s, level = %d", item.SSID, item.capabilities, item.level);
        // Maps the RSSI in dBm onto 0–3; a weaker signal gives a lower number.
        int signalLevel = WifiManager.calculateSignalLevel(item.level, SIGNAL_LEVELS);
        holder.setImageResource(R.id.iv_wifi, getWifiIconResId(signalLevel));
        // For example, "[ESS]" lacks WEP, PSK and EAP, so the lock is hidden;
        // "[WPA2-PSK-CCMP][ESS]" shows it.
        holder.setGone(R.id.iv_wifi_lock, !isNeedPwd(item.capabilities));
    }

    private int getWifiIconResId(int signalLevel) {
        Timber.i("signalLevel = %d", signalLevel);
        int resId;
        switch (signalLevel) {
            case SIGNAL_LEVEL_0:
                resId = R.mipmap.ic_wifi_signal_level_0;
                break;
            case SIGNAL_LEVEL_1:
                resId = R.mipmap.ic_wifi_signal_level_1;
                break;
            case SIGNAL_LEVEL_2:
                resId = R.mipmap.ic_wifi_signal_level_2;
                break;
            // Level 3, the top of the range, is served by this branch.
            default:
                Timber.wtf("unknown condition.");
                resId = R.mipmap.ic_wifi_signal_level_3;
                break;
        }
        return resId;
    }

    /**
     * Null or empty capabilities count as an open network.
     */
    private boolean isNeedPwd(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        } else {
            return capabilities.contains("WEP")
                    || capabilities.contains("PSK")
                    || capabilities.contains("EAP");
        }
    }
}
