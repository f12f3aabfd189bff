/*
 * Runs Wi-Fi provisioning for a device that is in AP mode. onCreate hands the router SSID,
 * password and a chosen server endpoint to the native EasyAp library on a worker thread. Each
 * later step runs as a handler message dispatched in onHandler. In normal mode, a confirm click
 * polls native AP status under a 10-second cap, and an idle 30-second timer checks whether the
 * device SSID is still in the scan list; both routes end in DeviceBindActivity or
 * ConfigFailActivity. In factory-restore mode it polls the device detail view model up to five
 * times and shows the result on this screen. On Android 10 and later, a process-bound network
 * request is stored in App and released by disableTempWifi.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.WifiUtils;
import com.huawei.holosens.utils.networktrack.PhoneNetwork;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 1. 配置WiFi
 * 2. 查询设备AP状态，跳转设备绑定
 * 3. 恢复出厂配网时查询设备的在线状态
 */
public class WifiConnectActivity extends BaseActivity {
    /**
     * Message codes dispatched in onHandler; the two result codes carry the native return value in
     * arg1, where zero or above means success.
     */
    public static final int WHAT_SET_WIFI_RESULT = 21201;
    public static final int WHAT_GET_AP_STATUS = 21203;
    public static final int WHAT_GET_AP_STATUS_RESULT = 21204;
    public static final int WHAT_GET_AP_STATUS_TIMEOUT = 21205;
    /**
     * Handled by dismissing the loading dialog and running the same teardown as the back key.
     */
    public static final int WHAT_DISCONNECT = 21200;
    /**
     * 30秒无操作超时，判断设备是否仍为AP，进入下一页面
     */
    public static final int WHAT_SET_WIFI_RESPONSE_TIMEOUT = 21202;

    /**
     * 20秒时刷新一次wifi扫描列表
     */
    public static final int WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH = 21206;

    /**
     * 30秒无操作按钮的超时时间
     */
    public static final int SET_WIFI_RESPONSE_TIMEOUT = 30 * 1000;
    /**
     * 20秒自动刷新一次扫描wifi
     */
    public static final int SET_WIFI_RESPONSE_TIMEOUT_REFRESH = 20 * 1000;
    /**
     * eSDK获取wifi状态的超时时间
     */
    public static final int GET_AP_STATUS_TIMEOUT = 10 * 1000;
    /**
     * 申请打开wifi
     */
    private final int REQUEST_WIFI = 0x2021;
    /**
     * Factory-restore polling messages: each device detail response either reports success or
     * schedules another WHAT_QUERY_DEVICE_STATE, until the device is online or the attempt limit
     * is reached.
     */
    private final int WHAT_QUERY_DEVICE_STATE = 21208;
    private final int WHAT_WIFI_CONFIG_SUCCESS = 21209;
    private final int WHAT_WIFI_CONFIG_FAIL = 21210;
    /**
     * With five attempts 3 seconds apart, a confirm click waits 3 s before the first query and 3 s
     * between later ones, so the failure view appears after the fifth offline answer, about 15 s
     * of waiting plus request time.
     */
    private final int QUERY_DEVICE_STATE_MAX_TIMES = 5;
    private final int QUERY_INTERVAL = 3 * 1000;
    /**
     * 恢复出厂后配网的第一步，配网成功后，界面显示下一步
     */
    private final int FACTORY_RESTORE_CONFIG_WIFI_STEP_1 = 1;
    /**
     * 恢复出厂后配网的第二步，显示确认按钮，点击返回
     */
    private final int FACTORY_RESTORE_CONFIG_WIFI_STEP_2 = 2;
    /**
     * Image, tip texts and button are swapped by device SSID prefix in initView and again by the
     * success and failure handlers.
     */
    private ImageView mIvDevice;
    private TextView mTvTip;
    private TextView mTvSubTip;
    private CheckBox mCheckBox;
    private TextView mBtnConfirm;
    /**
     * 路由器名称
     */
    String mSsid;
    /**
     * 路由器密码
     */
    String mPassword;
    /**
     * The device's own AP SSID from the "device_ssid" extra; it picks images and texts and is
     * searched for in the scan list. startsWith is called on it directly, so the extra must be
     * present.
     */
    private String mDeviceSsid;
    /**
     * The App instance keeps the current network callback across screens, so a later screen can
     * release a request made here.
     */
    private App mAppInstance;

    private ConnectivityManager mConnectivityManager;
    /**
     * Callback left registered by an earlier screen, read from App in onCreate; it is unregistered
     * once the new network is available or in disableTempWifi.
     */
    private ConnectivityManager.NetworkCallback mPreviousNetworkCallback;
    /**
     * Created lazily by getNetworkCallback and nulled by disableTempWifi, so the next connectWifi
     * registers a fresh callback.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Counts device detail responses. It is never reset, so queries started by the idle timer and
     * by the confirm button draw on the same five-attempt budget.
     */
    private int mQueryTimes = 0;
    private boolean mIsFactoryRestore;
    /**
     * Once enableConfirmBtn moves this to step 2, the confirm button leaves the screen instead of
     * starting another poll.
     */
    private int mStep = FACTORY_RESTORE_CONFIG_WIFI_STEP_1;
    private DeviceDetailViewModel mDetailViewModel;
    /**
     * Set when the 10-second AP status cap fires, so a native result that arrives later is
     * dropped; each normal-mode confirm click clears it.
     */
    private boolean mIsApTimeout = false;

    /**
     * Used only on Android 10 and later. When the requested network becomes available, the
     * callback binds the process to it, releases any earlier request, stores itself in App and
     * arms the idle timer.
     */
    private ConnectivityManager.NetworkCallback getNetworkCallback() {
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Timber.i("connectWifi - onAvailable. network: %s, ssid: %s", network.toString(), WifiUtils.getWifiSsid());
                    // 绑定新网络
                    mConnectivityManager.bindProcessToNetwork(network);
                    // The earlier request is released only after the new network is up, so the
                    // process is never left with neither request in place.
                    if (mPreviousNetworkCallback != null) {
                        //解绑之前的网络
                        mConnectivityManager.unregisterNetworkCallback(mPreviousNetworkCallback);
                        mPreviousNetworkCallback = null;
                    }
                    // 保存刚刚申请的网络，断开连接时释放
                    mAppInstance.setNetworkCallback(mNetworkCallback);
                    // Connection time, not activity start, is what starts the 30-second idle
                    // window.
                    sendTimeoutMessage();
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    Timber.i("onLosing - network: %s, ssid: %s", network, WifiUtils.getWifiSsid());
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Timber.i("onLost - network: %s, ssid: %s, target ssid: %s", network, WifiUtils.getWifiSsid(), mSsid);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Timber.i("connectWifi - onUnavailable. ssid: %s", WifiUtils.getWifiSsid());
                    // When no matching network can be provided, every request is dropped and the
                    // process unbound, yet the idle timer still runs so the scan check can decide
                    // the next page.
                    disableTempWifi();
                    sendTimeoutMessage();
                }
            };
        }

        return mNetworkCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("WifiConnectActivity - onCreate");
        mAppInstance = (App) getApplication();
        mPreviousNetworkCallback = mAppInstance.getNetworkCallback();
        setContentView(R.layout.activity_device_init);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before initView, which branches on this value.
        mDeviceSsid = getIntent().getStringExtra("device_ssid");
        mIsFactoryRestore = getIntent().getBooleanExtra("is_factory_restore", false);
        if (mIsFactoryRestore) {
            // The view model exists only in factory-restore mode; the only senders of
            // WHAT_QUERY_DEVICE_STATE are the factory-restore branches, which keeps
            // mDetailViewModel non-null when that message is handled.
            mDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
            observeDeviceDetail();
        }
        initView();
        mSsid = getIntent().getStringExtra("ssid");
        mPassword = getIntent().getStringExtra("ssid_password");
        String finalDomain;

        // The stored base URL is matched exactly against four known composite strings, each mapped
        // to its own endpoint. Any other value, including null (equals on a literal returns
        // false), gets the default endpoint.
        String SITEDOMAINNAME = LocalStore.INSTANCE.getString("base_url");
        if ("https://203.0.113.1".equals(SITEDOMAINNAME)) {
            finalDomain = "https://203.0.113.2:8443";
        } else if ("https://203.0.113.3;http://203.0.113.3:18090;https://gateway-a.example".equals(SITEDOMAINNAME)) {
            finalDomain = "https://203.0.113.4:8443";
        } else if ("https://203.0.113.5;https://203.0.113.6:443;https://gateway-b.example".equals(SITEDOMAINNAME)) {
            finalDomain = "https://gateway-d.example:7000";
        } else if ("https://203.0.113.7;https://203.0.113.8;https://gateway-c.example".equals(SITEDOMAINNAME)) {
            finalDomain = "https://203.0.113.9:8443";
        } else {
            finalDomain = "https://gateway-d.example:8443";
        }
        // The loading dialog stays up until the WHAT_SET_WIFI_RESULT handler dismisses it on
        // either outcome.
        loading(false, false, Integer.MAX_VALUE);
        // The native call runs off the main thread. Its return code reaches the main thread only
        // through the handler message, so the UI is changed in onHandler and not here.
        new Thread() {
            @Override
            public void run() {
                Timber.e("onCreate: native_setWifiAp ssid:" + mSsid);
                Timber.e("EasyAp finalDomain %s", finalDomain);
                int res = EasyAp.native_setWifiAp(mSsid, mPassword, 1, finalDomain);
                Timber.e("onCreate: native_setWifiAp res= " + res + "，ssid:" + mSsid);
                Message msg = Message.obtain();
                msg.what = WHAT_SET_WIFI_RESULT;
                msg.arg1 = res;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Each response counts as one attempt. "Online" needs code 1000, non-null data and isOnline().
     * For example, four offline answers each schedule another query 3 s later; the fifth brings
     * mQueryTimes to 5, which is not below the limit, so WHAT_WIFI_CONFIG_FAIL is sent.
     */
    private void observeDeviceDetail() {
        mDetailViewModel.getDevDetail().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> response) {
                mQueryTimes++;
                Timber.i("query device state times: %s", mQueryTimes);
                if (response.getCode() == 1000 && response.getData() != null && response.getData().isOnline()) {
                    Timber.i("device online.");
                    handler.sendEmptyMessage(WHAT_WIFI_CONFIG_SUCCESS);
                } else {
                    Timber.i("device not online.");
                    if (mQueryTimes < QUERY_DEVICE_STATE_MAX_TIMES) {
                        handler.sendEmptyMessageDelayed(WHAT_QUERY_DEVICE_STATE, QUERY_INTERVAL);
                    } else {
                        handler.sendEmptyMessage(WHAT_WIFI_CONFIG_FAIL);
                    }
                }
            }
        });
    }

    private void initView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.wifi_title, this);
        mIvDevice = findViewById(R.id.iv_device);
        mTvTip = findViewById(R.id.tv_tip);
        mTvSubTip = (TextView) $(R.id.tv_sub_tip);
        mCheckBox = findViewById(R.id.checkbox);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the user ticks the light-state checkbox.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBtnConfirm.setEnabled(isChecked);
            }
        });
        mBtnConfirm.setOnClickListener(this);
        if (!AppUtils.isAndroid10OrLater()) {
            //安卓10以下的版本，显示副提示
            mTvSubTip.setVisibility(View.VISIBLE);
        }
        // An SSID with neither prefix keeps the layout's default image and texts.
        if (mDeviceSsid.startsWith("HW_E20")) {
            mIvDevice.setImageResource(R.mipmap.ic_device_e20_blue_light);
            mTvTip.setText(R.string.device_wifi_config_tip_e20);
            mTvSubTip.setText(R.string.device_wifi_config_sub_tip_e20);
            mCheckBox.setText(R.string.device_blue_light_always_on);
        } else if (mDeviceSsid.startsWith("HW_E51")) {
            mIvDevice.setImageResource(R.mipmap.ic_device_e51_white_light);
            mTvTip.setText(R.string.device_wifi_config_tip_e51);
            mTvSubTip.setText(R.string.device_wifi_config_sub_tip_e51);
            mCheckBox.setText(R.string.device_white_light_always_on);
        }
        mTvSubTip.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // In factory-restore mode the first click starts server polling and a click after
                // enableConfirmBtn goes back. In normal mode each click restarts the AP status
                // check.
                if (mIsFactoryRestore) {
                    if (mStep == FACTORY_RESTORE_CONFIG_WIFI_STEP_2) {
                        onBackPressed();
                    } else {
                        // Cancels the idle timer so it cannot start a second query chain alongside
                        // this one.
                        handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
                        Timber.i("factory restore, click confirm.");
                        if (PhoneNetwork.STATUS.isNetworkAvailable()) {
                            Timber.i("network available, send msg to query device state.");
                            loading(false, false, Integer.MAX_VALUE);
                            handler.sendEmptyMessageDelayed(WHAT_QUERY_DEVICE_STATE, QUERY_INTERVAL);
                        } else {
                            Timber.i("network unavailable.");
                            ToastUtils.show(mActivity, R.string.net_unavailable_ap_tip);
                        }
                    }
                } else {
                    Timber.i("normal config wifi, click confirm.");
                    mIsApTimeout = false;
                    handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
                    // The status query and its 10-second cap start together; if no result of zero
                    // or above arrives first, the timeout message jumps to binding anyway.
                    handler.sendEmptyMessage(WHAT_GET_AP_STATUS);
                    handler.sendEmptyMessageDelayed(WHAT_GET_AP_STATUS_TIMEOUT, GET_AP_STATUS_TIMEOUT);
                }
                break;
            // The top bar was given this activity as its listener in initView, so its back control
            // arrives here.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The native session is closed on every exit through this method, before any Wi-Fi
        // cleanup.
        EasyAp.native_close();
        Timber.e("EasyAp, native_close.");
        String myIntentSsid = getIntent().getStringExtra("device_ssid"); // 本次修改设备的Wi-Fi
        String ssid = WifiUtils.getWifiSsid(); // 当前连接的Wi-Fi
        if (WifiUtils.isWifiEnabled()) { // 手机wifi是否打开
            Timber.i("wifi enable. wifiSsid: %s", ssid);
            // On Android 10 and later, only the app's own network request is released. Below 10,
            // Wi-Fi is disabled only while the phone is on the device SSID, so the user's other
            // networks are left alone.
            if (AppUtils.isAndroid10OrLater()) {
                disableTempWifi();
            } else {
                // 当前连接的是设备的Wi-Fi
                if (TextUtils.equals(myIntentSsid, ssid)) {
                    //仅断开设备的wifi
                    WifiUtils.disableNetwork(ssid);
                } else {
                    Timber.i("not app applied wifi, ignore.");
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android Q and later, when Wi-Fi is off, the user is sent to settings; the answer
        // returns in onActivityResult under REQUEST_WIFI.
        if (!WifiUtils.isWifiEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 让用户去设置界面手动开启wifi
            WifiUtils.notifyOpenWifi(mActivity, REQUEST_WIFI);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.i("WifiConnectActivity - onDestroy");
        // A null token removes every pending message and posted runnable, so idle timers, polls
        // and delayed jumps cannot fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        Timber.i("WifiConnectActivity - remove all msg.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI) {
            // If the user came back with Wi-Fi still off, nothing further happens.
            if (WifiUtils.isWifiEnabled()) {
                // 连接wifi
                connectWifi();
            }
        }
    }


    /**
     * 连接目标wifi，安卓10及以上通过网络请求方式连接
     */
    private void connectWifi() {
        // On Android 10 and later, the registered callback drives binding and the idle timer.
        // Below 10, the call has no callback, and the idle timer is armed by the
        // WHAT_SET_WIFI_RESULT handler instead.
        if (AppUtils.isAndroid10OrLater()) {
            ConnectivityManager.NetworkCallback networkCallback = getNetworkCallback();
            Timber.i("start connectWifiByP2P. timeout: -1");
            WifiUtils.connectWifiByP2P(mSsid, mPassword, mConnectivityManager, networkCallback, -1);
        } else {
            WifiUtils.connectWifi(mSsid, mPassword);
        }
    }

    /**
     * Releases both held requests, nulls them so the next connectWifi builds a new callback,
     * unbinds the process (null restores the default network) and clears the copy in App. On
     * repeat calls only the unbind and App reset run again, because the fields are already null.
     */
    private void disableTempWifi() {
        if (mPreviousNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mPreviousNetworkCallback);
            mPreviousNetworkCallback = null;
            Timber.e("disableTempWifi, unregisterNetworkCallback(previousNetworkCallback)");
        }
        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
            Timber.e("disableTempWifi, unregisterNetworkCallback(networkCallback)");
        }
        Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
        mConnectivityManager.bindProcessToNetwork(null);
        mAppInstance.setNetworkCallback(null);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == WHAT_SET_WIFI_RESULT) {
            // Below Android 10 in normal mode, the phone joins the router itself; otherwise any
            // temporary request is released. Both success paths then dismiss loading and arm the
            // idle timer.
            if (arg1 >= 0) {
                Timber.i("set wifi success.");
                if (!AppUtils.isAndroid10OrLater() && !mIsFactoryRestore) {
                    // 安卓10以下，如果没连上目标wifi，手动连接目标wifi
                    Timber.i("system earlier than android 10, and not factory restore. will connect wifi.");
                    tryConnectWifi();
                } else {
                    // 安卓10及以上，或出厂配网，不需要连接
                    Timber.i("is android 10 or later system, or factory restore.");
                    disableTempWifi();
                }
                // 不管有没有连上目标wifi，30秒内没进入下一页面停留处理
                dismissLoading();
                Timber.i("send user no operation timeout msg.");
                sendTimeoutMessage();
            } else {
                // 配置wifi失败
                Timber.i("set wifi failed.");
                dismissLoading();
                if (AppUtils.isAndroid10OrLater()) {
                    disableTempWifi();
                }
                // 进入配网失败页面
                ConfigFailActivity.startAction(this, 0, mDeviceSsid);
                finish();
            }
        } else if (what == WHAT_SET_WIFI_RESPONSE_TIMEOUT) {
            handleUserNoOperation();
        } else if (what == WHAT_GET_AP_STATUS) {
            loading(false, false, Integer.MAX_VALUE);
            FileUtil.writeLog(DateUtil.getCurrentDateSimple(), "ready get ap status, current wifi=" + WifiUtils.getWifiSsid());
            // "Connected" means Wi-Fi is on and the current SSID equals the router SSID from the
            // "ssid" extra; only then is the native status queried.
            boolean isConnected = WifiUtils.isWifiEnabled() && TextUtils.equals(getIntent().getStringExtra("ssid"), WifiUtils.getWifiSsid());
            if (isConnected) {
                new Thread() {
                    @Override
                    public void run() {
                        // The result is posted back as WHAT_GET_AP_STATUS_RESULT and is handled
                        // only if the 10-second cap has not fired yet.
                        int res = EasyAp.native_getApStatus(8888);
                        Timber.e("onHandler: native_getApStatus res= %s", res);
                        FileUtil.writeLog(DateUtil.getCurrentDateSimple(), "native_getApStatus=" + res);
                        Message msg = Message.obtain();
                        msg.what = WHAT_GET_AP_STATUS_RESULT;
                        msg.arg1 = res;
                        handler.sendMessage(msg);
                    }
                }.start();
            } else {
                // 未连接目标wifi，跳转设备绑定
                Timber.wtf("not connect wifi which config to device, will jump DeviceBindActivity.");
                // The pending cap is cancelled because the flow leaves the status check here.
                // Android 10 and later also requires a usable network before jumping.
                handler.removeMessages(WHAT_GET_AP_STATUS_TIMEOUT);
                if (AppUtils.isAndroid10OrLater()) {
                    Timber.i("android 10 or later");
                    tryJumpBind();
                } else {
                    Timber.i("before android 10.");
                    dismissLoading();
                    jumpToDeviceBindActivity();
                }
            }
        } else if (what == WHAT_GET_AP_STATUS_TIMEOUT) {
            // The flag makes a late native result be ignored, and removing pending
            // WHAT_GET_AP_STATUS ends the re-query loop in handleGetApStatusResult.
            mIsApTimeout = true;
            handler.removeMessages(WHAT_GET_AP_STATUS);
            // 10秒内没有响应，直接跳转设备绑定
            dismissLoading();
            jumpToDeviceBindActivity();
        } else if (what == WHAT_GET_AP_STATUS_RESULT) {
            if (!mIsApTimeout) {
                handleGetApStatusResult(arg1);
            }
        } else if (what == WHAT_DISCONNECT) {
            dismissLoading();
            onBackPressed();
        } else if (what == WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH) {
            // This only starts a fresh scan, 10 s before the 30-second check reads the list in
            // handleUserNoOperation.
            Timber.e("before,startScan,wifi list size= %d", WifiUtils.getScanResult().size());
            boolean startScan = WifiUtils.startScanWifi();
            Timber.e("startScan= %s", startScan);
        } else if (what == WHAT_QUERY_DEVICE_STATE) {
            String deviceId = getIntent().getStringExtra("device_id");
            // The response arrives through the observer set in observeDeviceDetail, which decides
            // whether to poll again.
            mDetailViewModel.requestDeviceDetail(deviceId, false);
        } else if (what == WHAT_WIFI_CONFIG_SUCCESS) {
            handleWifiConfigSuccess();
        } else if (what == WHAT_WIFI_CONFIG_FAIL) {
            handleWifiConfigFail();
        } else {
            Timber.wtf("unknown msg.");
        }
    }

    /**
     * Both outcome handlers go through enableConfirmBtn, so after either one the confirm button
     * only leaves the screen.
     */
    private void handleWifiConfigFail() {
        Timber.i("factory restore config wifi failed.");
        enableConfirmBtn();
        // 替换失败的图片
        if (mDeviceSsid.startsWith("HW_E20")) {
            mIvDevice.setImageResource(R.mipmap.wifi_failure_e20);
        } else if (mDeviceSsid.startsWith("HW_E51")) {
            mIvDevice.setImageResource(R.mipmap.wifi_failure_e51);
        }
        mTvTip.setText(R.string.device_wifi_config_failed);
        mTvSubTip.setVisibility(View.GONE);
    }

    private void handleWifiConfigSuccess() {
        Timber.i("factory restore config wifi success.");
        enableConfirmBtn();
        if (mDeviceSsid.startsWith("HW_E20")) {
            mIvDevice.setImageResource(R.mipmap.wifi_success_e20);
        } else if (mDeviceSsid.startsWith("HW_E51")) {
            mIvDevice.setImageResource(R.mipmap.wifi_success_e51);
        }
        mTvTip.setText(R.string.device_wifi_config_success);
        mTvSubTip.setVisibility(View.GONE);
    }

    /**
     * Hides the loading dialog and checkbox, shows an enabled confirm button, and moves mStep to
     * step 2, which onClick reads.
     */
    private void enableConfirmBtn() {
        dismissLoading();
        setImgTopMargin80();
        mBtnConfirm.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.GONE);
        mBtnConfirm.setEnabled(true);
        mBtnConfirm.setText(getString(R.string.sure));
        mStep = FACTORY_RESTORE_CONFIG_WIFI_STEP_2;
    }

    /**
     * A result of zero or above shows success, cancels the cap and moves on to binding. A negative
     * result re-queries at once. For example, results -1, -1, 0 within 10 s succeed on the third
     * query; if the cap fires first, the loop stops and binding starts anyway.
     */
    private void handleGetApStatusResult(int arg1) {
        if (arg1 >= 0) {
            Timber.i("device is not ap.");
            handler.removeMessages(WHAT_GET_AP_STATUS_TIMEOUT);
            mTvSubTip.setVisibility(View.GONE);
            mTvTip.setText(R.string.device_wifi_config_success);
            setImgTopMargin80();
            if (mDeviceSsid.startsWith("HW_E20")) {
                mIvDevice.setImageResource(R.mipmap.wifi_success_e20);
            } else if (mDeviceSsid.startsWith("HW_E51")) {
                mIvDevice.setImageResource(R.mipmap.wifi_success_e51);
            }
            mCheckBox.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.GONE);
            if (AppUtils.isAndroid10OrLater()) {
                Timber.i("android 10 or later, judge net state.");
                tryJumpBind();
            } else {
                Timber.i("before android 10, dismiss loading and jump bind.");
                // Below Android 10 the jump waits until the loading dialog has closed, then waits
                // another second.
                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        Timber.i("loading dismissed.");
                        // This runnable is posted on the handler, so the handler cleanup in
                        // onDestroy removes it.
                        boolean runnableIsPost = handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpToDeviceBindActivity();
                            }
                        }, 1000);
                        Timber.i("delay jump bind runnable posted?: %s", runnableIsPost);
                    }
                });
            }
        } else {
            Timber.i("continue get ap status.");
            handler.sendEmptyMessage(WHAT_GET_AP_STATUS);
        }
    }

    private void handleUserNoOperation() {
        // In factory-restore mode the idle timeout queries the server immediately, and this query
        // counts toward the five attempts.
        if (mIsFactoryRestore) {
            handler.sendEmptyMessage(WHAT_QUERY_DEVICE_STATE);
        } else {
            boolean deviceIsAp = false;
            // The brand is lowercased with Locale.ROOT so the comparison does not depend on the
            // user's locale. On that brand the scan list is not read, deviceIsAp stays false, and
            // the flow always goes to binding.
            if (!TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT), "oppo")) {
                List<ScanResult> scanResults = WifiUtils.getScanResult();
                //遍历一遍wifi列表所有的SSID
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    // The signal levels are only logged; the decision depends on an exact SSID
                    // match alone.
                    int rssiLevel100 = WifiManager.calculateSignalLevel(scanResult.level, 100);
                    Timber.e("onHandler: 30s timeout, " + scanResult.SSID + ", dBm=" + scanResult.level +
                            ",rssi(100)= " + rssiLevel100 + ",rssi(5)= " + WifiManager.calculateSignalLevel(scanResult.level, 5));

                    if (TextUtils.equals(scanResult.SSID, getIntent().getStringExtra("device_ssid"))) {
                        deviceIsAp = true;
                        break;
                    }
                }
            }
            Timber.e("onHandler: 30s timeout,deviceIsAp= %s", deviceIsAp);
            // If the device SSID is still broadcast after 30 s, the device is taken to be still in
            // AP mode, so configuration failed.
            if (deviceIsAp) {
                // 设备仍为AP，进入配网失败页面
                ConfigFailActivity.startAction(this, 0, mDeviceSsid);
                finish();
            } else {
                jumpToDeviceBindActivity();
            }
        }
    }

    /**
     * Reached only below Android 10 in normal mode, right after the native call succeeds.
     */
    private void tryConnectWifi() {
        //是否已经打开了wifi
        if (WifiUtils.isWifiEnabled()) {
            if (!TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                //状态一：安卓10以下，配置的目标Wi-Fi（即手机所连Wi-Fi）不相同
                connectWifi();
            } else {
                //状态二：安卓10以下，配置的目标Wi-Fi（即手机所连Wi-Fi）相同
                sendTimeoutMessage();
            }
        } else {
            //状态三：安卓10以下，手机没开Wi-Fi
            enableWifiAndConnect();
        }
    }

    private void enableWifiAndConnect() {
        // Below Android 10 the app switches Wi-Fi on and connects at once. On 10 and later the
        // user must enable Wi-Fi in settings, and connectWifi runs from onActivityResult.
        if (AppUtils.isAndroid10OrLater()) {
            // 让用户去设置界面手动开启wifi
            WifiUtils.notifyOpenWifi(mActivity, REQUEST_WIFI);
        } else {
            // 安卓10以下直接打开并连接wifi
            WifiUtils.enableWifi();
            WifiUtils.connectWifi(mSsid, mPassword);
        }
    }

    /**
     * This arms the 30 second idle timeout. In normal mode it also queues a scan refresh at 20
     * seconds, so the scan list checked at 30 seconds is fresh. Queued messages are removed
     * first, so each call restarts the single pair.
     */
    private void sendTimeoutMessage() {
        handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH);
        handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
        // Factory-restore mode skips the scan refresh because its timeout polls the server instead
        // of reading the scan list.
        if (!mIsFactoryRestore) {
            Timber.i("send WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH msg");
            handler.sendEmptyMessageDelayed(WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH, SET_WIFI_RESPONSE_TIMEOUT_REFRESH);
        }
        Timber.i("send WHAT_SET_WIFI_RESPONSE_TIMEOUT msg");
        handler.sendEmptyMessageDelayed(WHAT_SET_WIFI_RESPONSE_TIMEOUT, SET_WIFI_RESPONSE_TIMEOUT);
    }

    /**
     * 设备图片上边距设为80dp
     */
    private void setImgTopMargin80() {
        // The cast requires the image's parent to be a RelativeLayout; 80 dp is converted to
        // pixels for the current screen density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvDevice.getLayoutParams();
        params.topMargin = ScreenUtils.dip2px(80);
        mIvDevice.setLayoutParams(params);
    }

    private void tryJumpBind() {
        // With a usable network, the jump runs one second after the loading dialog closes. Without
        // one, a toast is shown and the user stays on this screen and can confirm again.
        if (PhoneNetwork.STATUS.isNetworkAvailable()) {
            Timber.i("network available, dismiss loading and jump bind.");
            dismissLoading(new LoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    Timber.i("loading dismissed.");
                    boolean runnableIsPost = handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("will jump bind.");
                            jumpToDeviceBindActivity();
                        }
                    }, 1000);
                    Timber.i("runnable posted? %s", runnableIsPost);
                }
            });
        } else {
            Timber.i("network unavailable.");
            dismissLoading();
            ToastUtils.show(mActivity, R.string.net_unavailable_ap_tip);
        }
    }

    private void jumpToDeviceBindActivity() {
        // Forwards the device id, verification code and device SSID from the launching intent,
        // together with the router SSID and the factory-restore flag; the other two arguments are
        // passed as null.
        String deviceId = getIntent().getStringExtra("device_id");
        String verifyCode = getIntent().getStringExtra("code");
        String deviceSsid = getIntent().getStringExtra("device_ssid");
        Timber.i("will start DeviceBindActivity. current activity: %s", toString());
        DeviceBindActivity.startAction(this, deviceId, verifyCode, deviceSsid, null, mSsid, null, getIntent().getBooleanExtra("is_factory_restore", false));
    }
}
