/*
 * Shows the screen where the user reports, from the device's indicator light, whether the device
 * is in hotspot mode, and passes the device id, verify code, hotspot SSID, password and
 * factory-restore flag on to the next screen. startAction packs these values into extras, and
 * parseIntent reads them back in onCreate. The Wi-Fi helpers join the device hotspot in one of two
 * ways. On Android 10 and later they use a system network request whose callback binds the process
 * to the network; on older versions they switch Wi-Fi and connect directly. Both ways post
 * WHAT_CONNECT_WAIT, whose handler opens the Wi-Fi list only if the phone is then on the device
 * SSID. Back and destroy release the process binding and any stored callback.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.WifiUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import timber.log.Timber;

/**
 * Wi-Fi 设置结果界面，判断方式：手机是否连上了设备ap热点。
 */
public class WifiResultActivity extends BaseActivity {
    /**
     * When true, the pre-Android-10 path restarts the Wi-Fi radio before connecting, even if
     * disabling the current network would have worked.
     */
    private boolean mIsBindNetwork = false;
    /**
     * Message code posted once a connection attempt has had time to settle; onHandler then checks
     * which SSID the phone is on.
     */
    public static final int WHAT_CONNECT_WAIT = 21111;
    /**
     * Request code shared by the prompt that asks the user to turn Wi-Fi on and by
     * onActivityResult, which retries the connection when that prompt returns.
     */
    private final int REQUEST_WIFI_WHEN_CONNECT_DEVICE_WIFI = 8227;
    /**
     * Delay in milliseconds between a network callback firing and the SSID check in onHandler.
     */
    private final int JUMP_NEXT_PAGE_DELAY = 1000;
    private String mDeviceId;
    private String mVerifyCode;
    private String mSsid;
    private String mPassword;
    private boolean mIsFactoryRestore;
    private ImageView mIvDeviceOk;
    private ImageView mIvDeviceError;

    private TextView mBtnDeviceOk;
    private TextView mBtnDeviceError;
    private App mAppInstance;
    private ConnectivityManager mConnectivityManager;
    /**
     * Makes sure the P2P callbacks post WHAT_CONNECT_WAIT at most once for each connectWifiByP2P
     * call.
     */
    private boolean mJumpMessageSent;
    /**
     * Only onDestroy reads this field; it unregisters the callback there if the field is set.
     */
    private NetworkCallback mNetworkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("WifiResultActivity - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_result);
        mAppInstance = (App) getApplication();
        // Must run before initView, because initView branches on mSsid.
        parseIntent();
        // Passes this activity as the top-bar listener, so the left back area reaches onClick as
        // event_track_fl_left.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.config_fail, this);
        initView();
        initEvent();
        // Set after the views are built; the back and connect paths use it to bind or unbind the
        // process network.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("device_id");
        mVerifyCode = intent.getStringExtra("code");
        mSsid = intent.getStringExtra("device_ssid");
        mPassword = intent.getStringExtra("device_ssid_password");
        mIsFactoryRestore = intent.getBooleanExtra("is_factory_restore", false);
    }

    private void initView() {
        mIvDeviceOk = findViewById(R.id.iv_device_is_ap);
        mIvDeviceError = findViewById(R.id.iv_device_not_ap);
        mBtnDeviceOk = findViewById(R.id.btn_device_is_ap);
        mBtnDeviceError = findViewById(R.id.btn_device_not_ap);
        // The device_ssid extra must be non-null here. An SSID starting with HW_E20 gets the
        // steady-red-light pictures and labels, and HW_E51 gets the blinking ones. Any other
        // prefix keeps the layout defaults.
        if (mSsid.startsWith("HW_E20")) {
            mIvDeviceOk.setImageResource(R.mipmap.ic_red_light_on_e20);
            mIvDeviceError.setImageResource(R.mipmap.ic_red_light_off_e20);

            mBtnDeviceOk.setText(R.string.red_light_always_on);
            mBtnDeviceError.setText(R.string.red_light_not_always_on);
        } else if (mSsid.startsWith("HW_E51")) {
            mIvDeviceOk.setImageResource(R.mipmap.ic_red_light_on_e51);
            mIvDeviceError.setImageResource(R.mipmap.ic_red_light_off_e51);

            mBtnDeviceOk.setText(R.string.red_light_twinkle);
            mBtnDeviceError.setText(R.string.red_light_no_twinkle);
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the temporary hotspot link before leaving. On Android 10 and later it drops the
        // stored callback. On older versions it disables the device network only if the phone is
        // still on that SSID.
        if (WifiUtils.isWifiEnabled()) {
            if (AppUtils.isAndroid10OrLater()) {
                disableTempWifi();
            } else {
                if (TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                    WifiUtils.disableNetwork(mSsid);
                    mConnectivityManager.bindProcessToNetwork(null);
                    Timber.e("onBackPressed,  bindProcessToNetwork(null)");
                } else {
                    // 如果走到这里，可能是这里的逻辑被改了，请认真检查改动
                    Timber.i("must not app applied wifi, ignore.");
                }
            }
        }

        super.onBackPressed();
    }

    private void initEvent() {
        mBtnDeviceOk.setOnClickListener(this);
        mBtnDeviceError.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (viewId == R.id.btn_device_is_ap) {
            // The light shows hotspot mode, so the user goes on to pick a Wi-Fi network with the
            // same five values.
            SelectWifiActivity.startAction(mActivity, mDeviceId, mVerifyCode, mSsid, mPassword,
                    mIsFactoryRestore);
        } else if (viewId == R.id.btn_device_not_ap) {
            // The light does not show hotspot mode, so the user goes to the reset guide with the
            // same five values.
            DeviceResetActivity.startAction(mActivity, mDeviceId, mVerifyCode, mSsid, mPassword,
                    mIsFactoryRestore);
        } else {
            Timber.i("unknown view clicked, id: %s", viewId);
        }
    }

    public static void startAction(@NonNull Context context, String deviceId, String verifyCode, String ssid,
                                   String password, boolean isFactoryRestore) {
        // The extra keys must match the ones read in parseIntent and onHandler.
        Intent intent = new Intent(context, WifiResultActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", verifyCode);
        intent.putExtra("device_ssid", ssid);
        intent.putExtra("device_ssid_password", password);
        intent.putExtra("is_factory_restore", isFactoryRestore);

        context.startActivity(intent);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case WHAT_CONNECT_WAIT:
                // Every path into this case clears the loading state. The page changes only when
                // the phone is actually on the device SSID; if not, for example after
                // onUnavailable, the user stays on this screen.
                dismissLoading();
                if (WifiUtils.isWifiEnabled()) {
                    // 手机wifi是否连着了AP
                    if (TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                        Intent intent = getIntent();
                        WifiListActivity.startAction(this,
                                intent.getStringExtra("device_id"),
                                intent.getStringExtra("code"), mSsid, mPassword,
                                intent.getBooleanExtra("is_factory_restore", false));
                        // Closes this screen so that going back from the Wi-Fi list skips it.
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. If Wi-Fi is still off, connectDeviceWifi simply prompts
        // again.
        if (requestCode == REQUEST_WIFI_WHEN_CONNECT_DEVICE_WIFI) {
            if (AppUtils.isAndroid10OrLater()) {
                connectDeviceWifi();
            }
        }
    }

    private void connectDeviceWifi() {
        if (AppUtils.isAndroid10OrLater()) {
            if (!WifiUtils.isWifiEnabled()) {
                // 打开wifi开关
                WifiUtils.notifyOpenWifi(mActivity, REQUEST_WIFI_WHEN_CONNECT_DEVICE_WIFI);
            } else {
                // 连接目标ssid
                connectWifiByP2P();
            }
        } else {
            // Legacy path. The delay before the SSID check depends on how the connection was made:
            // 10000 ms for a direct connect, or 1000+2000+4000 = 7000 ms after a radio restart. It
            // stays 0 when the phone is already on mSsid, so the check runs at once.
            loading(false);

            // 直接连接AP时延时10s发送连接成功失败的消息; 需要重启wifi开关再连接时耗时7s，延时发送连接成功失败的通知消息
            long delay = 0;
            // wifi开关是否打开了
            if (WifiUtils.isWifiEnabled()) {
                // 手机wifi打开了，判断是否连着了AP
                if (!TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                    // 手机未连上AP，尝试连接
                    // 判断要连接的AP是否是加密的
                    boolean canConnectByDisableNetwork = false;
                    // With an empty scan list the flag stays false, which forces the radio restart
                    // below.
                    List<ScanResult> scanResult = WifiUtils.getScanResult();
                    int size = scanResult.size();
                    if (size > 0) {
                        canConnectByDisableNetwork = true;
                        for (ScanResult result : scanResult) {
                            // Finds the scan entry for the network the phone is on now.
                            // Capabilities such as "[WPA2-PSK-CCMP][ESS]" keep the flag true
                            // without any call. "[ESS]" has neither WPA nor WEP, so the code tries
                            // disableNetwork and uses its result.
                            if (TextUtils.equals(result.SSID, WifiUtils.getWifiSsid())) {
                                if (!result.capabilities.toUpperCase().contains("WPA")
                                        && !result.capabilities.toUpperCase().contains("WEP")) {
                                    // 非加密网络
                                    canConnectByDisableNetwork = false;
                                }
                                // 先disable要连接的AP, 若成功就连接成函，不成功就断开全部，重新连接
                                if (!canConnectByDisableNetwork) {
                                    canConnectByDisableNetwork = WifiUtils.disableNetwork(result.SSID);
                                }

                                break;
                            }
                        }
                    }

                    // 不能使用disable连接网络的网络，需要关闭wifi开关，重新连接ap热点
                    if (!canConnectByDisableNetwork || mIsBindNetwork) {
                        // These sleeps block the calling thread for 3 seconds in total, giving the
                        // radio time to go off and come back before connectWifi runs.
                        WifiUtils.disableWifi();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        WifiUtils.enableWifi();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        WifiUtils.connectWifi(mSsid, mPassword);
                        delay = (1000 + 2000 + 4000);
                    } else {
                        WifiUtils.connectWifi(mSsid, mPassword);
                        delay = 10000;
                    }
                }
            } else {
                // 手机wifi未打开开过，打开wifi并连接AP
                WifiUtils.enableWifi();
                WifiUtils.connectWifi(mSsid, mPassword);
                delay = 10000;
            }
            // Scheduled even when no connection was attempted, so onHandler always gets a chance
            // to move on.
            handler.sendEmptyMessageDelayed(WHAT_CONNECT_WAIT, delay);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectWifiByP2P() {
        mJumpMessageSent = false;
        NetworkCallback networkCallback = new NetworkCallback() {

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Timber.e("connectWifiByP2P - onAvailable: ssid=%s", mSsid);
                // 保存networkCallback, 在wifi列表界面没有点击连接密码AP时可以做disableNetwork操作
                mAppInstance.setNetworkCallback(this);
                if (!mJumpMessageSent) {
                    // Binds the whole process to the hotspot network so the app's traffic goes to
                    // the device; disableTempWifi or onUnavailable undo this binding.
                    boolean bindResult = mConnectivityManager.bindProcessToNetwork(network);
                    Timber.e("onAvailable,  bindProcessToNetwork=%s",
                        bindResult);
                    handler.sendEmptyMessageDelayed(WHAT_CONNECT_WAIT, JUMP_NEXT_PAGE_DELAY);
                    // 防止p2p在连接成功后，在连接超时的情况下也跳一次页面
                    mJumpMessageSent = true;
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Timber.e("connectWifiByP2P - onUnavailable: ssid=%s", mSsid);
                // A failed request still posts the message. Because the phone is not on mSsid,
                // onHandler then only dismisses the loading state.
                if (!mJumpMessageSent) {
                    // 处理跳转到连接密码AP页面
                    handler.sendEmptyMessageDelayed(WHAT_CONNECT_WAIT, JUMP_NEXT_PAGE_DELAY);
                    mJumpMessageSent = true;
                }
                // Unregisters, unbinds and clears the stored callback, so nothing is left for
                // disableTempWifi to undo.
                mConnectivityManager.unregisterNetworkCallback(this);
                mConnectivityManager.bindProcessToNetwork(null);
                mAppInstance.setNetworkCallback(null);
            }
        };
        WifiUtils.connectWifiByP2P(mSsid, mPassword, mConnectivityManager, networkCallback, -1);
    }

    private void disableTempWifi() {
        NetworkCallback networkCallback = mAppInstance.getNetworkCallback();
        // Does nothing if no callback was stored, for example when onAvailable never fired or
        // onUnavailable already cleaned up.
        if (networkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
            mConnectivityManager.bindProcessToNetwork(null);
            Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
            mAppInstance.setNetworkCallback(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 如果p2p临时统一时，没有连接到密码hotspot，必须要删除掉callback，否则App全局都会走这个callback
        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        Timber.i("WifiResultActivity - onDestroy");

        // Drops any pending WHAT_CONNECT_WAIT so it cannot start the Wi-Fi list after this screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        Timber.i("WifiResultActivity - remove all msg.");
    }
}
