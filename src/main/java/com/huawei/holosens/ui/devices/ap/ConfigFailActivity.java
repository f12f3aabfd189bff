/*
 * Shows the failure screen for device Wi-Fi configuration, choosing an image from the device SSID
 * and a sub-tip from the failure cause passed in the launch intent. The confirm button and the top
 * bar's left item both lead to onBackPressed. That method closes the native connection, releases
 * the Wi-Fi network used to reach the device, and then pops the flow's activities. On Android 10
 * and later the release goes through the network callback stored on the App object. Earlier
 * versions disable the device network only when it is the current connection.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.WifiUtils;

import timber.log.Timber;

public class ConfigFailActivity extends BaseActivity {
    /**
     * Failure cause codes sent as an intent extra; any value other than
     * FAIL_CAUSE_CONNECT_DEVICE_FAIL shows the timeout tip.
     */
    public final static int FAIL_CAUSE_CONNECT_DEVICE_FAIL = 0;
    public final static int FAIL_CAUSE_TIMEOUT = 1;

    private ImageView mIvConfigFail;
    private TextView mTvTip;
    private TextView mTvSubTip;
    private TextView mBtnConfirm;
    private int mFailCause;
    private String mDeviceSsid;

    /**
     * The extra keys used here must match the keys read in onCreate, or the screen falls back to
     * defaults.
     */
    public static void startAction(@NonNull Context context, int failCause, String deviceSsid) {
        Intent intent = new Intent(context, ConfigFailActivity.class);
        intent.putExtra("wifi_config_fail_cause", failCause);
        intent.putExtra("device_ssid", deviceSsid);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Timber.i("ConfigFailActivity - onBackPressed.");
        // 结束当前连接
        EasyAp.native_close();
        // 操作wifi
        if (WifiUtils.isWifiEnabled()) {
            if (AppUtils.isAndroid10OrLater()) {
                Timber.i("android 10 or later.");
                disableTempWifi();
            } else if (TextUtils.equals(mDeviceSsid, WifiUtils.getWifiSsid())) {
                Timber.i("earlier than android 10, and already connect device ap, disconnect.");
                WifiUtils.disableNetwork(mDeviceSsid);
            } else {
                Timber.i("must not app applied wifi, ignore.");
            }
        }
        // 结束流程上的所有activity
        ActivityManager.getInstance().popAllActivity(true, this, true);
        // The flow's activities are popped first; super then finishes this activity.
        super.onBackPressed();
    }

    /**
     * Does nothing when no callback is stored on the App object.
     */
    private void disableTempWifi() {
        App application = (App) getApplication();
        ConnectivityManager.NetworkCallback networkCallback = application.getNetworkCallback();
        Timber.i("networkCallback is null? %s", networkCallback == null);
        if (networkCallback != null) {
            Timber.i("unregister network callback which used to request connect device ap.");
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Unregisters the callback, then unbinds the process so its traffic goes back to the
            // default network. Clearing the stored reference makes a later call skip the callback
            // instead of unregistering it a second time.
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.bindProcessToNetwork(null);
            application.setNetworkCallback(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_fail);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_network_config, this);

        mDeviceSsid = getIntent().getStringExtra("device_ssid");
        // If the extra is missing, the cause defaults to timeout.
        mFailCause = getIntent().getIntExtra("wifi_config_fail_cause", FAIL_CAUSE_TIMEOUT);
        initView();
    }

    private void initView() {
        mIvConfigFail = (ImageView) $(R.id.iv_config_failed);
        mTvTip = (TextView) $(R.id.tv_tip);
        mTvSubTip = (TextView) $(R.id.tv_sub_tip);
        mBtnConfirm = (TextView) $(R.id.btn_confirm);

        // The emptiness check stops startsWith from running on a null SSID.
        if (!TextUtils.isEmpty(mDeviceSsid) && mDeviceSsid.startsWith("HW_E51")) {
            mIvConfigFail.setImageResource(R.mipmap.ic_config_fail_e51);
        } else {
            mIvConfigFail.setImageResource(R.mipmap.ic_config_fail_e20);
        }

        if (mFailCause == FAIL_CAUSE_CONNECT_DEVICE_FAIL) {
            mTvSubTip.setText(R.string.config_fail_tip_connect_fail);
        } else {
            mTvSubTip.setText(R.string.config_fail_tip_timeout);
        }

        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids go through onBackPressed, so the same network cleanup runs either way.
        if (id == R.id.btn_confirm || id == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }
}
