/*
 * Application subclass that sets up process-wide services at startup and passes playback SDK
 * events to registered listeners. onCreate publishes the singleton and the application context,
 * then runs storage, migration, crash handling, tracking, store defaults and player setup in a
 * fixed order. The player SDK calls OnEvent with a channel handle, which SDKEventManager maps to a
 * receiver key and then to a listener. Listeners are added and removed by key, and Flutter screens
 * read stored values through the extra provider.
 */
package com.huawei.holosens;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.EasyAp;
import com.huawei.holosens.base.ExtraProvider;
import com.huawei.holosens.base.HoloFlutterApplication;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.live.bean.DisconnectTask;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BuglyUtil;
import com.huawei.holosens.utils.CrashHandler;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MySharedPrefs;
import com.huawei.holosens.utils.ReportUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.log.MyDebugTree;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;
import com.dratelor.jvplay.SDKEventManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * App entry
 */
public class App extends HoloFlutterApplication {
    /**
     * Both stay null until onCreate assigns them, so static callers that run earlier get null.
     */
    private static App sInstance;
    private static Context sContext;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public static long timeScape;

    public static Context getContext() {
        return sContext;
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * Extras for every Flutter entry point, read when a Flutter screen starts (after onCreate).
     */
    @Override
    public ExtraProvider getExtraProvider() {
        // A new provider is returned on each call and its map is built inside provideExtra, so
        // values changed in LocalStore after startup reach the next Flutter screen.
        return new ExtraProvider() {
            @Override
            public Map<String, String> provideExtra() {
                Map<String, String> extra = new HashMap<>();
                extra.put("base_url", LocalStore.INSTANCE.getString("base_url"));
                extra.put("user_type", String.valueOf(LocalStore.INSTANCE.getInt("user_type")));
                return extra;
            }
        };
    }

    private void initBugly() {
        // The flag reads true when absent, so on first launch this is skipped; BuglyUtil.initBugly
        // runs only on later starts, once the flag is stored as false.
        if (!LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true)) {
            Timber.d("Not the first time start app, start init bugly");
            BuglyUtil.initBugly();
        }
    }

    private void initBuglySwitch() {
        LocalStore localStore = LocalStore.INSTANCE;
        // Same default of true: a fresh install writes safe_setting as true, and later starts
        // leave the stored value alone.
        if (localStore.getBoolean("first_show_permission_dialog", true)) {
            // 默认允许初始化
            localStore.putBoolean("safe_setting", true);
        }
    }

    // Releases the channel when opening it failed because it was already released
    private void release(int channelHandle, int openType, int errorCode) {
        // Only this exact openType and errorCode pair submits a DisconnectTask to the thread pool;
        // any other pair does nothing.
        if (openType == 0 && errorCode == 7) {
            ThreadPoolManager.getInstance().submit(DisconnectTask.of(channelHandle));
        }
    }

    public synchronized void OnEvent(int channelHandle, int openType, int errorCode, String sdkVersion) {
        // The handle is mapped to a receiver key, and the key to a listener; a handle with no
        // registration gives null here.
        OnSdkPlayEventListener listener = SDKEventManager.INSTANCE.getListener(SDKEventManager.INSTANCE.getReceiver(channelHandle));
        if (listener == null) {
            Timber.d("weak listener is null or empty");
            release(channelHandle, openType, errorCode);
            ReportUtil.reportP2pData(openType, errorCode, sdkVersion);
            return;
        }
        // The listener takes openType first and channelHandle second, the reverse of this method's
        // order. The report is sent on both paths.
        listener.onPlayEventReceive(openType, channelHandle, errorCode, sdkVersion);
        ReportUtil.reportP2pData(openType, errorCode, sdkVersion);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because PlayUtil.init below passes App.getInstance(), which would still
        // be null otherwise.
        sInstance = this;
        sContext = getApplicationContext();
        MMKV.initialize(this);
        MySharedPrefs.init(this);
        // Runs only while isMigrated is false; the prefs migration comes before the file
        // migration.
        if (!MySharedPrefs.isMigrated()) {
            MySharedPrefs.doMigration();
            FileUtil.migrateFiles();
        }
        // 异常捕获保存
        CrashHandler.INSTANCE.init();
        // 埋点
        AspectUtils.initTrack();

        // On first launch the switch writes safe_setting, and initBugly then skips. The Timber.d
        // inside initBugly runs before any tree is planted, so that message is not output.
        initBuglySwitch();
        initBugly();

        LocalStore localStore = LocalStore.INSTANCE;
        String baseUrl = localStore.getString("base_url");
        // Both branches write the same default when base_url is empty. Only debug builds plant
        // MyDebugTree, so Timber calls log nothing in release builds.
        if (AppUtils.isDebug()) {
            if (StringUtils.isEmpty(baseUrl)) {
                localStore.putString("base_url", "https://app.example;https://203.0.113.10;https://api.example");
            }
            Timber.plant(new MyDebugTree());
        } else {
            if (StringUtils.isEmpty(baseUrl)) {
                localStore.putString("base_url", "https://app.example;https://203.0.113.10;https://api.example");
            }
        }
        AppUtils.setUserType();
        FileUtil.init();
        LiveEventBus.config().enableLogger(false);
        ScreenUtils.init();
        PlayUtil.configLog(AppConsts.LOG_CLOUD_PATH, 1);
        PlayUtil.init(App.getInstance());
        PlayUtil.setRecordPath(AppConsts.DOWNLOAD_RECORD_LIST_FILE);
        ReportUtil.registerPlayDelayListener();
        EasyAp.native_SetLogPath(AppConsts.LOG_APP_PATH);
    }

    public synchronized void OnFrame(int channel, int length, byte[] buffer, int x, int y, int imageEnlarge) {
    }

    public void addOnSdkPlayEventListener(String key, OnSdkPlayEventListener listener) {
        SDKEventManager.INSTANCE.registerListener(key, listener);
    }

    public void deleteSdkPlayEventListener(String key) {
        // The ids must be read before removeIds drops them. Each receiver for the key is removed
        // first, then the id list, then the listener.
        for (Integer id : SDKEventManager.INSTANCE.getIds(key)) {
            SDKEventManager.INSTANCE.removeReceiver(id);
        }
        SDKEventManager.INSTANCE.removeIds(key);
        SDKEventManager.INSTANCE.removeListener(key);
    }

    public ConnectivityManager.NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setNetworkCallback(ConnectivityManager.NetworkCallback value) {
        mNetworkCallback = value;
    }

    /**
     * Whether the privacy policy was accepted on the consent dialog (which clears
     * first_show_permission_dialog): BaseActivity.POLICY_ACCEPT_TRUE or POLICY_ACCEPT_FALSE.
     */
    public int hasAcceptPrivacyPolicy() {
        // A missing flag counts as true, so a fresh install answers POLICY_ACCEPT_FALSE until the
        // flag is stored as false.
        return LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true)
                ? BaseActivity.POLICY_ACCEPT_FALSE : BaseActivity.POLICY_ACCEPT_TRUE;
    }

    /**
     * Notes when a record query with these parameters was sent (device, channel and date) and
     * returns that time.
     */
    public long getQueryRecordTime(Map<String, String> params) {
        // The params are only logged and nothing is kept; the result is simply the current epoch
        // time in milliseconds.
        long time = System.currentTimeMillis();
        Timber.d("query record at %s: %s", time, params);
        return time;
    }
}
