/*
 * Shows a device's Wi-Fi details (name, strength, RSSI, IP address, BSSID) in five option rows,
 * taken from a parcelable carried in the launching intent. onCreate sets the layout, the top bar
 * and mDevWifiInfo before calling initView, because initView both looks up the rows and reads that
 * object. Any click routed to the activity closes it.
 */
package com.huawei.holosens.ui.devices.list;

import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.widget.OptionItemView;

public class DevWifiActivity extends BaseActivity {

    private OptionItemView mWifiName;
    private OptionItemView mWifiStrength;
    private OptionItemView mWifiRSSI;
    private OptionItemView mWifiIp;
    private OptionItemView mWifiBSSID;
    private DevWifiInfo mDevWifiInfo;

    /**
     * Needs the layout already set and mDevWifiInfo non-null: if the intent lacked the extra, the
     * first getter call below throws a NullPointerException.
     */
    private void initView() {
        mWifiName = (OptionItemView) $(R.id.oiv_dev_wifi_name);
        mWifiStrength = (OptionItemView) $(R.id.oiv_dev_wifi_strength);
        mWifiRSSI = (OptionItemView) $(R.id.oiv_dev_wifi_rssi);
        mWifiIp = (OptionItemView) $(R.id.oiv_dev_wifi_ip);
        mWifiBSSID = (OptionItemView) $(R.id.oiv_dev_wifi_bssid);

        mWifiName.setContent(mDevWifiInfo.getWifiName());
        mWifiName.setContentSize(16);

        mWifiStrength.setContent(mDevWifiInfo.getWifiStrength());
        mWifiStrength.setContentSize(16);

        mWifiRSSI.setContent(mDevWifiInfo.getRssi());
        mWifiRSSI.setContentSize(16);

        mWifiIp.setContent(mDevWifiInfo.getIpAddr());
        mWifiIp.setContentSize(16);

        mWifiBSSID.setContent(mDevWifiInfo.getBssid());
        mWifiBSSID.setContentSize(16);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_wifi);
        // Passing this as the listener is what routes top-bar taps, including the back icon, to
        // onClick.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.channel_wifi_network, this);
        // The key must match the one the launching screen uses; a missing extra leaves
        // mDevWifiInfo null.
        mDevWifiInfo = getIntent().getParcelableExtra("dev_wifi_info");

        initView();
    }

    @Override
    public void onClick(View view) {
        // Every click reaching this handler finishes the screen, whatever view was tapped.
        finish();
    }
}
