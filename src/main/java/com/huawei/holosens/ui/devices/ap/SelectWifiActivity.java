/*
 * Lets the user choose the Wi-Fi network a device will be bound to. It remembers each network's
 * password, encrypted per user, and passes the chosen SSID and password to the device bind screen
 * along with the device extras it was started with. On Android 10 and later, the user picks a
 * network in system settings and the phone's current connection is used. On older versions, a list
 * screen is used, and if needed the activity connects the phone itself through a chain of handler
 * messages. That chain shares two flags with a broadcast receiver and a network callback, and it
 * ends in binding, a timeout or a failure dialog.
 */
package com.huawei.holosens.ui.devices.ap;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.WifiUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Relies on inherited members (mActivity, handler, onHandler dispatch, loading, dismissLoading and
 * the $ view lookup) for the UI and the message chain.
 */
public class SelectWifiActivity extends BaseActivity {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * GCM with no padding. On encryption the cipher creates its own IV, which is stored beside the
     * ciphertext and handed back when decrypting.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * Request codes for activity results and permissions. REQUEST_WIFI and REQUEST_GPS both lead
     * back to checkWifiAndGps, and SELECT_WIFI carries the list screen's choice.
     */
    private final int REQUEST_WIFI = 0x2021;

    private final int REQUEST_GPS = 0x2022;

    private final int REQUEST_PERMISSIONS = 0x2023;

    private final int SELECT_WIFI = 0x2024;

    private final int mDialogMessageTextSize = 18;

    /**
     * Appended to the stored user id to form mUserKeyAlias, so each user gets a separate keystore
     * key.
     */
    private final String KEY_ALIAS = "_key_for_wifi_pwd";

    /**
     * Message codes handled by onHandler. Together they drive the pre-Android-10 flow: enable
     * Wi-Fi, connect, then time out or open binding.
     */
    private final int WHAT_ENABLE_WIFI = 1;

    private final int WHAT_CONNECT_WIFI = 2;

    private final int WHAT_CONNECT_WIFI_TIMEOUT = 3;

    private final int WHAT_WAIT_CAPABILITY_TIMEOUT = 4;

    private final int WHAT_JUMP_BIND = 5;

    /**
     * Delays in milliseconds. If the connect attempt has not finished after 30000 ms, it counts as
     * failed. Once the target SSID is reached, binding opens after 20000 ms even without validated
     * internet.
     */
    private final int CONNECT_WIFI_TIMEOUT = 30000;

    private final int WAIT_CAPABILITY_TIMEOUT = 20000;

    private TextView mBtnNextStep;

    private TextView mTvSelectWifi;

    private TextView mTvWifiName;

    private HoloEditTextLayout mEtPwd;

    private BroadcastReceiver mNetworkChangeReceiver;

    private NetworkRequest mNetworkRequest;

    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private ConnectivityManager mConnMgr;

    /**
     * Maps an SSID to its stored password string. The value is either empty or Base64 ciphertext,
     * an '&', then the Base64 IV. It is reloaded from LocalStore in refreshWifiPwd and written
     * back whole by saveWifiToLocal.
     */
    private Map<String, Object> mWifiNamePwdMap;

    /**
     * Names the keystore entry, so it must be set before getSecretKey runs.
     */
    private String mUserKeyAlias;

    private String[] mPerms;

    /**
     * True between onResume and onPause. Network state events refresh the SSID only while it is
     * true.
     */
    private boolean mIsResumed;

    /**
     * Raised when a connect attempt starts, and cleared on timeout or on the first CONNECTED
     * broadcast. It gates the receiver so that unrelated state changes are ignored.
     */
    private boolean mNeedProcessNetBroadcast;

    /**
     * While true, the network callback opens binding as soon as the chosen SSID reports validated
     * internet. It is cleared when binding is triggered or the attempt times out.
     */
    private boolean mJumpBindWhenWifiHasInternet;

    /**
     * Set when the SSID came from the list screen. From then on, getWifiName no longer overwrites
     * it with the phone's current SSID.
     */
    private boolean mWifiManualSelected;

    /**
     * Marks a permission request started by the select button, so that a grant continues into
     * doSelectWifi. The request made in onCreate leaves it false.
     */
    private boolean mReqPermsAfterClickSelectWifi;

    private TipDialog mNotifyOpenWifiDialog;

    private TipDialog mOpenGpsDialog;

    private TipDialog mWifiNoInternetDialog;

    private TipDialog mConnectFailDialog;

    /**
     * The current selection, shared by the UI, storage and the connect and bind steps. The field
     * watcher keeps mWifiPwd in step with the password field.
     */
    private String mWifiName;

    private String mWifiPwd;

    /**
     * doJumpBind reads these extras back unchanged and forwards them to the bind screen.
     */
    public static void startAction(@NonNull Context context, String deviceId, String code, String deviceSsid,
                                   String deviceSsidPassword, boolean isFactoryRestore) {
        Intent intent = new Intent(context, SelectWifiActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", code);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", deviceSsidPassword);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    /**
     * Logs each permission's state, then asks for all of them at once if any is missing. Because
     * the select flag is untouched, a grant here does not open Wi-Fi selection.
     */
    private void checkPermissions() {
        for (String perm : mPerms) {
            Timber.i("perm: %s, is granted: %s", perm, ContextCompat.checkSelfPermission(mActivity, perm) == PackageManager.PERMISSION_GRANTED);
        }
        if (!EasyPermissions.hasPermissions(mActivity, mPerms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, mPerms)),
                    REQUEST_PERMISSIONS,
                    mPerms);
        }
    }

    /**
     * Wi-Fi is checked first, and GPS only once Wi-Fi is on, so at most one of the two dialogs
     * appears per call. Runs on every resume and after returning from either settings screen.
     */
    private void checkWifiAndGps() {
        if (!WifiUtils.isWifiEnabled()) {
            notifyOpenWifi();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            notifyOpenGps();
        }
    }

    /**
     * Reverses encryptPwdAndSave: the stored value splits on '&' into ciphertext and IV, and the
     * IV rebuilds the GCM parameters. The decrypted text fills both the field and mWifiPwd. An
     * empty stored value clears both.
     */
    private void decryptPwd() {
        String encodeStr = (String) mWifiNamePwdMap.get(mWifiName);
        if (TextUtils.isEmpty(encodeStr)) {
            mEtPwd.setText("");
            mWifiPwd = "";
            return;
        }
        String[] split = encodeStr.split("&");
        if (split.length < 2) {
            return;
        }
        SecretKey secretKey = getSecretKey();
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Decryption needs the exact IV that encryption generated, taken from the second part
            // of the stored string, with a 128-bit tag length.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, Base64.decode(split[1], Base64.DEFAULT)));
            String plaintext = new String(cipher.doFinal(Base64.decode(split[0], Base64.DEFAULT)));
            mEtPwd.setText(plaintext);
            mWifiPwd = plaintext;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            // A failed decryption is only logged, and the field and mWifiPwd keep their previous
            // values.
            Timber.e("%s happened: %s", e.getClass(), e.getMessage());
        }
    }

    /**
     * Forwards the five extras from startAction plus the chosen SSID and password.
     * is_factory_restore defaults to false when absent.
     */
    private void doJumpBind() {
        Intent intent = getIntent();
        DeviceBindActivity.startAction(mActivity, intent.getStringExtra("device_id"), intent.getStringExtra("code"), intent.getStringExtra("device_ssid"), intent.getStringExtra("device_ssid_password"), mWifiName, mWifiPwd, intent.getBooleanExtra("is_factory_restore", false));
    }

    /**
     * On Android 10 and later, the system Wi-Fi settings open and the connected SSID is read back
     * on resume. Older versions open the list screen, whose result arrives as SELECT_WIFI.
     */
    private void doSelectWifi() {
        if (AppUtils.isAndroid10OrLater()) {
            jumpWifiSetting();
        } else {
            WifiListActivity.startActionForResult(mActivity, SELECT_WIFI);
        }
    }

    /**
     * The cipher is initialised without an IV, so it generates a fresh one on each save. The
     * result is stored as ciphertext '&' IV, both in Base64, which is the format decryptPwd
     * splits.
     */
    private void encryptPwdAndSave() {
        SecretKey secretKey = getSecretKey();
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] iv = cipher.getIV();
            byte[] encryptedBytes = cipher.doFinal(mWifiPwd.getBytes(StandardCharsets.UTF_8));
            saveWifiToLocal(Base64.encodeToString(encryptedBytes, Base64.DEFAULT) + "&" + Base64.encodeToString(iv, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            Timber.e("%s happened: %s", e.getClass(), e.getMessage());
        }
    }

    /**
     * Looks up this user's AES key in the Android keystore. On first use it generates a 256-bit
     * GCM, no-padding key under that alias, so encryption and decryption share one key. Any
     * keystore failure is logged and yields null.
     */
    private SecretKey getSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The Android keystore reads no stream; load(null) only initialises it.
            keyStore.load(null);
            SecretKey secretKey;
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(mUserKeyAlias, null);
            if (secretKeyEntry == null) {
                final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(mUserKeyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_GCM).setKeySize(256).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build();
                keyGenerator.init(keyGenParameterSpec);
                secretKey = keyGenerator.generateKey();
            } else {
                secretKey = secretKeyEntry.getSecretKey();
            }
            return secretKey;
        } catch (KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException
                | IOException | CertificateException | NoSuchAlgorithmException
                | UnrecoverableEntryException e) {
            Timber.e("%s happened: %s", e.getClass(), e.getMessage());
            return null;
        }
    }

    /**
     * Returns early after a manual pick, so that resumes and network events do not replace the
     * user's choice with the phone's current SSID.
     */
    private void getWifiName() {
        if (mWifiManualSelected) {
            return;
        }
        mWifiName = WifiUtils.getWifiSsid();
        // The platform's unknown-SSID placeholder is treated as no network, which resets the
        // screen to its empty state.
        boolean isNoSsid = "<unknown ssid>".equals(mWifiName);
        mWifiName = isNoSsid ? "" : mWifiName;
        // null passes no password, so refreshWifiPwd falls back to the stored one.
        refreshWifiNameAndPwd(null);
    }

    /**
     * Loading is dismissed first, and the failure dialog is shown in its completion callback.
     */
    private void handleConnectWifiTimeout() {
        dismissLoading(() -> showConnectFailDialog());
    }

    /**
     * Saves the current pair before anything else, so the password is remembered even if
     * connecting fails. On Android 10 and later the phone's existing connection is used as is, and
     * only its internet access is checked.
     */
    private void handleNextStep() {
        saveWifiSsidAndPwd();
        if (AppUtils.isAndroid10OrLater()) {
            jumpDeviceBind(true);
        } else {
            if (WifiUtils.isWifiEnabled()) {
                //若手机当前连接的WiFi不是所选WiFi，则需要连接WiFi，否则直接跳转绑定
                if (!TextUtils.equals(mWifiName, WifiUtils.getWifiSsid())) {
                    // The message chain started below ends this loading state through
                    // dismissLoading.
                    loading(false, false, Integer.MAX_VALUE);
                    handler.sendEmptyMessage(WHAT_CONNECT_WIFI);
                } else {
                    jumpDeviceBind(true);
                }
            } else {
                loading(false, false, Integer.MAX_VALUE);
                // Wi-Fi is off, so onHandler first enables it and then tries to connect two
                // seconds later.
                handler.sendEmptyMessage(WHAT_ENABLE_WIFI);
            }
        }
    }

    /**
     * Permissions gate both selection paths. If any is missing, the flag makes the grant callback
     * continue into doSelectWifi.
     */
    private void handleSelectWifi() {
        if (!EasyPermissions.hasPermissions(mActivity, mPerms)) {
            mReqPermsAfterClickSelectWifi = true;
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, mPerms)),
                    REQUEST_PERMISSIONS,
                    mPerms);
        } else {
            doSelectWifi();
        }
    }

    /**
     * A cancelled pick or missing data changes nothing. A non-empty returned password takes
     * precedence over any stored one in refreshWifiPwd.
     */
    private void handleSelectWifiResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            mWifiName = data.getStringExtra("ssid");
            String wifiPwd = data.getStringExtra("ssid_password");
            mWifiManualSelected = true;
            refreshWifiNameAndPwd(wifiPwd);
        }
    }

    /**
     * Connects both clickable views to onClick and keeps mWifiPwd in step with the field. Each
     * edit copies the text, and a null or empty text becomes an empty string and hides the clear
     * icon. Input is capped at 64 characters.
     */
    private void initEvent() {
        mBtnNextStep.setOnClickListener(this);
        mTvSelectWifi.setOnClickListener(this);
        mEtPwd.setClearIcon(R.mipmap.ic_clear_edit);
        mEtPwd.setClearIconVisibility(View.GONE);
        mEtPwd.setMaxLength(64);
        mEtPwd.setTextAfterWatcher(new HoloEditTextLayout.TextAfterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    mWifiPwd = "";
                    mEtPwd.setClearIconVisibility(View.GONE);
                    return;
                }
                mWifiPwd = s.toString();
                mEtPwd.setClearIconVisibility(View.VISIBLE);
            }
        });
        mEtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is re-evaluated against the current text only when the field
                // gains focus.
                if (!hasFocus) {
                    return;
                }
                if (TextUtils.isEmpty(mEtPwd.getText())) {
                    mEtPwd.setClearIconVisibility(View.GONE);
                } else {
                    mEtPwd.setClearIconVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        mBtnNextStep = (TextView) $(R.id.btn_next_step);
        mTvSelectWifi = (TextView) $(R.id.tv_select_wifi);
        mTvWifiName = (TextView) $(R.id.tv_wifi_name);
        mEtPwd = (HoloEditTextLayout) $(R.id.et_password);
    }

    /**
     * Answers through the callback rather than a return value. It reports false at once when Wi-Fi
     * is not available. Otherwise it requests a Wi-Fi network with internet and reports whether
     * the first network offered is validated. The answer may arrive off the main thread.
     */
    private void isWifiHasInternet(Action1<Boolean> callback) {
        if (!NetWorkUtil.isWifiAvailable()) {
            Timber.i("wifi not connected, return false.");
            callback.call(false);
            return;
        }
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Timber.i("onAvailable");
                NetworkCapabilities networkCapabilities = mConnMgr.getNetworkCapabilities(network);
                Timber.i("capabilities: %s", networkCapabilities);
                // VALIDATED means the system confirmed real internet access, so a network that
                // only advertises INTERNET counts as having none.
                if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    callback.call(false);
                } else {
                    callback.call(true);
                }
                // Unregistering after the first answer makes the request one-shot, so the callback
                // cannot fire again for later networks.
                mConnMgr.unregisterNetworkCallback(this);
            }

            @Override
            public void onUnavailable() {
                Timber.i("onUnavailable");
                callback.call(false);
                mConnMgr.unregisterNetworkCallback(this);
            }
        };

        mConnMgr.requestNetwork(networkRequest, networkCallback);
    }

    /**
     * needCheckInternet is false after the user accepts the no-internet dialog, and binding then
     * starts without a check.
     */
    private void jumpDeviceBind(boolean needCheckInternet) {
        if (needCheckInternet) {
            Timber.i("need to check internet.");
            isWifiHasInternet(new Action1<Boolean>() {
                @Override
                public void call(Boolean hasInternet) {
                    if (hasInternet) {
                        Timber.i("wifi has internet, jump bind.");
                        doJumpBind();
                    } else {
                        Timber.i("wifi no internet, show notify dialog.");
                        showWifiNoInternetDialog();
                    }
                }
            });
        } else {
            Timber.i("no need to check internet, jump directly.");
            doJumpBind();
        }
    }

    /**
     * On return, the REQUEST_WIFI result sends control back to checkWifiAndGps.
     */
    private void jumpWifiSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, REQUEST_WIFI);
    }

    /**
     * Built once and reused, and the isShowing check stops repeated resumes from stacking it. The
     * positive button opens location settings, whose result re-runs checkWifiAndGps.
     */
    private void notifyOpenGps() {
        if (mOpenGpsDialog == null) {
            mOpenGpsDialog = new TipDialog(mActivity);
            mOpenGpsDialog.setCancelable(false);
            mOpenGpsDialog.setTitle("")
                    .setMessage(getResources().getString(R.string.ap_wifi_gps_tip))
                    .setMessageSize(mDialogMessageTextSize)
                    .setMessageTopMargin(0)
                    .setPositive(getResources().getString(R.string.push_start))
                    .setSingle(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            mOpenGpsDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            mOpenGpsDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_GPS);
                        }
                    });
        }
        if (!mOpenGpsDialog.isShowing()) {
            mOpenGpsDialog.show();
        }
    }

    /**
     * Same build-once pattern. Declining just closes it, and the check repeats on the next resume.
     */
    private void notifyOpenWifi() {
        if (mNotifyOpenWifiDialog == null) {
            mNotifyOpenWifiDialog = new TipDialog(mActivity);
            mNotifyOpenWifiDialog.setCancelable(false);
            mNotifyOpenWifiDialog.setTitle(getString(R.string.open_wifi_dialog_title))
                    .setMessage(getString(R.string.open_wifi_dialog_content))
                    .setMessageTopMargin(16)
                    .setPositive(getString(R.string.open_wifi_dialog_positive_btn))
                    .setPositiveResId(getColor(R.color.black))
                    .setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            mNotifyOpenWifiDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            mNotifyOpenWifiDialog.dismiss();
                            jumpWifiSetting();
                        }
                    });
        }
        if (!mNotifyOpenWifiDialog.isShowing()) {
            mNotifyOpenWifiDialog.show();
        }
    }

    /**
     * Events that arrive while paused are dropped; onResume reads the SSID again in any case.
     */
    private void observeNetState() {
        LiveEventBus
                .get("NETWORK_STATE", NSMessage.class)
                .observe(this, new Observer<NSMessage>() {
                    @Override
                    public void onChanged(NSMessage message) {
                        if (mIsResumed) {
                            getWifiName();
                        }
                    }
                });
    }

    /**
     * EasyPermissions runs this once every permission for REQUEST_PERMISSIONS is granted. After
     * the request from onCreate the flag is false, so nothing else happens.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void onAllPermissionGranted() {
        Timber.i("onAllPermissionGranted");
        if (mReqPermsAfterClickSelectWifi) {
            doSelectWifi();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The top bar's back control uses this listener, which onCreate passes to setTopBar.
        if (viewId == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (viewId == R.id.btn_next_step) {
            handleNextStep();
        } else if (viewId == R.id.tv_select_wifi) {
            handleSelectWifi();
        } else {
            Timber.i("unknown view clicked.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either settings screen may have changed Wi-Fi or GPS, so both are re-checked.
        if (requestCode == REQUEST_WIFI || requestCode == REQUEST_GPS) {
            checkWifiAndGps();
        } else if (requestCode == SELECT_WIFI) {
            handleSelectWifiResult(resultCode, data);
        } else {
            Timber.i("unknown activity result.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any key use, so each later encrypt or decrypt uses this user's keystore
        // entry.
        mUserKeyAlias = LocalStore.INSTANCE.getString("user_id") + KEY_ALIAS;
        mConnMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        setContentView(R.layout.activity_select_wifi);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_wifi_title, this);
        initView();
        initEvent();
        // Location access is included because the platform withholds SSIDs without it. The Wi-Fi
        // and network permissions cover reading and changing connections.
        mPerms = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE
        };
        checkPermissions();
        observeNetState();
        // The receiver and the network callback serve only the older connect flow.
        // registerNetChangeReceiver checks the version itself, while the callback is skipped here.
        registerNetChangeReceiver();
        if (!AppUtils.isAndroid10OrLater()) {
            registerNetworkCallback();
        }
    }

    /**
     * Each registration is released only if it was made, which matches the version checks in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        if (mNetworkCallback != null) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Steps of the pre-Android-10 connect flow. Example with Wi-Fi off: WHAT_ENABLE_WIFI enables
     * it and posts WHAT_CONNECT_WIFI after 2000 ms. That step arms the 30000 ms timeout and calls
     * connectWifi. A CONNECTED broadcast for the target cancels the timeout and posts the 20000 ms
     * capability wait. Then WHAT_JUMP_BIND from the network callback, or the wait expiring, ends
     * in jumpDeviceBind(true).
     */
    @Override
    public void onHandler(int what, int process, int HWerrorCode, Object jsonResult) {
        super.onHandler(what, process, HWerrorCode, jsonResult);
        Timber.i("what = %s", what);
        if (what == WHAT_ENABLE_WIFI) {
            WifiUtils.enableWifi();
            // The 2000 ms delay gives Wi-Fi time to turn on before connecting.
            handler.sendEmptyMessageDelayed(WHAT_CONNECT_WIFI, 2000);
        } else if (what == WHAT_CONNECT_WIFI) {
            Timber.i("begin connect wifi: %s", mWifiName);
            // Both flags are raised before connectWifi, so a broadcast or capability change caused
            // by the connect is not missed.
            mNeedProcessNetBroadcast = true;
            mJumpBindWhenWifiHasInternet = true;
            // 30s后若还没连接到目标WiFi，则认为连接失败
            handler.sendEmptyMessageDelayed(WHAT_CONNECT_WIFI_TIMEOUT, CONNECT_WIFI_TIMEOUT);
            boolean res = WifiUtils.connectWifi(mWifiName, mWifiPwd);
            Timber.i("connect wifi finish, res: %s", res);
        } else if (what == WHAT_CONNECT_WIFI_TIMEOUT) {
            // Clearing both flags makes late broadcasts and callbacks ignore this attempt.
            mNeedProcessNetBroadcast = false;
            mJumpBindWhenWifiHasInternet = false;
            handleConnectWifiTimeout();
        } else if (what == WHAT_WAIT_CAPABILITY_TIMEOUT || what == WHAT_JUMP_BIND) {
            // Both outcomes still run the internet check. A network that never validated therefore
            // leads to the no-internet dialog rather than straight to binding.
            mJumpBindWhenWifiHasInternet = false;
            dismissLoading(() -> jumpDeviceBind(true));
        } else {
            Timber.i("unknown msg.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        checkWifiAndGps();
        getWifiName();
    }

    /**
     * An empty SSID resets the screen to its hint state and disables the next button. Otherwise
     * the name is shown and the password refreshed, with a non-empty wifiPwd overriding the stored
     * value.
     */
    private void refreshWifiNameAndPwd(String wifiPwd) {
        if (TextUtils.isEmpty(mWifiName)) {
            mTvWifiName.setText(R.string.select_wifi_hint);
            mTvSelectWifi.setText(R.string.select_wifi);
            mEtPwd.setText("");
            mWifiPwd = "";
        } else {
            mTvWifiName.setText(mWifiName);
            mTvSelectWifi.setText(R.string.switch_wifi);
            refreshWifiPwd(wifiPwd);
        }
        boolean enabled = !TextUtils.isEmpty(mWifiName);
        mBtnNextStep.setEnabled(enabled);
        mBtnNextStep.setClickable(enabled);
    }

    /**
     * Password precedence: a non-empty argument first, then a stored entry for this SSID, then an
     * empty string.
     */
    private void refreshWifiPwd(String wifiPwd) {
        String mapJson = LocalStore.INSTANCE.getString("last_ap_wifi_json");
        // The saved map is reloaded on each refresh and keyed by SSID, also when a password is
        // given, as saving needs it. A missing or unreadable value becomes an empty map.
        mWifiNamePwdMap = JsonUtil.getMap(mapJson);
        if (mWifiNamePwdMap == null) {
            mWifiNamePwdMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(wifiPwd)) {
            mEtPwd.setText(wifiPwd);
            mWifiPwd = wifiPwd;
        } else {
            if (mWifiNamePwdMap.containsKey(mWifiName)) {
                decryptPwd();
            } else {
                mEtPwd.setText("");
                mWifiPwd = "";
            }
        }
    }

    /**
     * The receiver object is created once and listens only for NETWORK_STATE_CHANGED_ACTION. It
     * does nothing on Android 10 and later.
     */
    private void registerNetChangeReceiver() {
        if (AppUtils.isAndroid10OrLater()) {
            return;
        }
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Acts only while a connect attempt is pending.
                    if (mNeedProcessNetBroadcast && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                            Timber.i("after call connect wifi - disconnect.");
                        } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            String ssid = WifiUtils.getWifiSsid();
                            Timber.i("after call connect wifi - connected, %s ", ssid);
                            // A CONNECTED state for a different SSID counts as a failed attempt,
                            // while the target SSID starts the wait for validation.
                            if (TextUtils.equals(ssid, mWifiName)) {
                                Timber.i("connect target wifi success, wait internet capability.");
                                // 连接WiFi后延时等待是否有校验能力，20s内后若还未拿到校验能力，则直接跳转绑定
                                handler.sendEmptyMessageDelayed(WHAT_WAIT_CAPABILITY_TIMEOUT, WAIT_CAPABILITY_TIMEOUT);
                            } else {
                                dismissLoading(() -> showConnectFailDialog());
                            }
                            // In either case the timeout is cancelled and the flag cleared, so
                            // only the first CONNECTED broadcast after connectWifi is judged.
                            handler.removeMessages(WHAT_CONNECT_WIFI_TIMEOUT);
                            mNeedProcessNetBroadcast = false;
                        } else {
                            Timber.i("other wifi state: %s", networkInfo.getState());
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    /**
     * Registers a standing callback for Wi-Fi networks with internet, which opens binding as soon
     * as the chosen network validates during a connect attempt.
     */
    private void registerNetworkCallback() {
        //网络请求
        mNetworkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        //网络请求的回调
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            //连接上一个有效的网络时回调
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Timber.i("onAvailable - network: %s", network);
            }

            // network的网络性能发生改变时回调
            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Timber.i("onCapabilitiesChanged - network: %s, capabilities: %s", network, networkCapabilities);
                boolean isWifiHasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                boolean isNetworkValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                // All three conditions must hold: INTERNET, VALIDATED, and the phone's current
                // SSID equal to the chosen one. A validated network with another SSID does not
                // count.
                boolean isSelectedWifiHasInternet = isWifiHasInternet && isNetworkValidated && TextUtils.equals(mWifiName, WifiUtils.getWifiSsid());
                Timber.i("mJumpBindWhenWifiHasInternet: %s, isSelectedWifiHasInternet: %s", mJumpBindWhenWifiHasInternet, isSelectedWifiHasInternet);
                if (mJumpBindWhenWifiHasInternet && isSelectedWifiHasInternet) {
                    Timber.i("send WHAT_JUMP_BIND msg.");
                    handler.sendEmptyMessage(WHAT_JUMP_BIND);
                    // The flag is cleared and the pending capability wait removed right after
                    // sending, so later capability changes do not start a second bind.
                    mJumpBindWhenWifiHasInternet = false;
                    handler.removeMessages(WHAT_WAIT_CAPABILITY_TIMEOUT);
                }
            }

            //网络丢失的时候调用（WiFi断开）
            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                Timber.i("onLost - network: %s", network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Timber.i("onUnavailable.");
            }
        };
        //注册上面定义的网络请求
        mConnMgr.registerNetworkCallback(mNetworkRequest, mNetworkCallback);
    }

    /**
     * An empty password is stored as an empty string rather than encrypted, and decryptPwd reads
     * that as no password.
     */
    private void saveWifiSsidAndPwd() {
        if (!TextUtils.isEmpty(mWifiPwd)) {
            encryptPwdAndSave();
        } else {
            saveWifiToLocal("");
        }
    }

    /**
     * Writes the whole map back as JSON, so entries for other SSIDs are kept and a repeated SSID
     * overwrites its own entry.
     */
    private void saveWifiToLocal(String wifiPwd) {
        mWifiNamePwdMap.put(mWifiName, wifiPwd);
        String mapJson = new Gson().toJson(mWifiNamePwdMap);
        LocalStore.INSTANCE.putString("last_ap_wifi_json", mapJson);
    }

    /**
     * Built once and reused. Both buttons only close it, leaving the user on this screen to retry.
     */
    private void showConnectFailDialog() {
        if (mConnectFailDialog == null) {
            mConnectFailDialog = new TipDialog(mActivity);
            mConnectFailDialog.setTitle(getString(R.string.connect_wifi_fail))
                    .setMessage(getString(R.string.connect_wifi_fail_tip))
                    .setMessageTopMargin(16)
                    .setPositive(getString(R.string.str_call_live_time_limit_ok))
                    .setPositiveResId(getColor(R.color.black))
                    .setSingle(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            mConnectFailDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            mConnectFailDialog.dismiss();
                        }
                    });
        }
        mConnectFailDialog.show();
    }

    /**
     * Posted to the UI thread because it is reached from the network callback in
     * isWifiHasInternet. The positive button returns to Wi-Fi selection, and the negative one
     * proceeds to binding without another check.
     */
    private void showWifiNoInternetDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWifiNoInternetDialog == null) {
                    mWifiNoInternetDialog = new TipDialog(mActivity);
                    mWifiNoInternetDialog.setTitle(getString(R.string.wifi_no_internet_dialog_title))
                            .setMessage(getString(R.string.wifi_no_internet_dialog_content))
                            .setMessageTopMargin(16)
                            .setPositive(getString(R.string.wifi_no_internet_dialog_positive))
                            .setNegative(getString(R.string.wifi_no_internet_dialog_negative))
                            .setPositiveResId(getColor(R.color.blue_minor_btn))
                            .setNegativeResId(getColor(R.color.black))
                            .setSingle(false)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onNegativeClick() {
                                    mWifiNoInternetDialog.dismiss();
                                    jumpDeviceBind(false);
                                }

                                @Override
                                public void onPositiveClick() {
                                    mWifiNoInternetDialog.dismiss();
                                    handleSelectWifi();
                                }
                            })
                            .setCancelable(false);
                }
                mWifiNoInternetDialog.show();
            }
        });
    }
}
