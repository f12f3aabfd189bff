/*
 * Lets the user pick a Wi-Fi network from scan results and returns its SSID to the caller through
 * setResult, with a password only when it was typed in by hand. onCreate reads the device SSID
 * from the intent, builds the list and registers a scan-results receiver. Each scan broadcast or
 * refresh click then refills the adapter from WifiUtils.getScanResult24G, filtered by that SSID.
 * Tapping a row finishes the page at once, while the footer opens manual entry, whose answer
 * returns under REQUEST_INPUT_WIFI. onCreate, onDestroy and onClick first pass through AspectJ
 * advice for page tracking, click tracking and double-click filtering, and only then reach their
 * real bodies. Back press releases the app's temporary Wi-Fi binding, and onDestroy unregisters
 * the callbacks and the receiver.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.SimpleRefreshHeader;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.WifiUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class WifiListActivity extends BaseActivity {
    // join point descriptors for onCreate, onDestroy and onClick
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    /**
     * Read by the static click body and FinishRefreshRunnable through an activity reference,
     * together with mRefreshLayout.
     */
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    /**
     * Passed to WifiUtils.notifyOpenWifi in onResume; onActivityResult has no branch for this
     * code, so its result is only logged.
     */
    private final int REQUEST_WIFI = 0x2021;

    /**
     * 此为输入wifi
     */
    private final int REQUEST_INPUT_WIFI = 0x2023;
    /**
     * setNewInstance replaces its contents on each scan broadcast and refresh click, so it holds
     * only the latest result set.
     */
    private WifiListAdapter mAdapter;
    /**
     * Device SSID from the "device_ssid" extra, null when started through startActionForResult. It
     * is the filter for getScanResult24G and, before Android 10, the test for whether back press
     * disconnects the current network.
     */
    private String mSsid;
    private App mAppInstance;
    private ConnectivityManager mConnectivityManager;
    /**
     * When non-null, onDestroy unbinds the process from its network and unregisters this callback
     * before clearing it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Kept so onDestroy can unregister the receiver from initReceiver; it is nulled afterwards so
     * a repeat teardown skips it.
     */
    private BroadcastReceiver mScanReceiver;

    private TextView mTvNoTargetWifi;
    private ImageView mIvRefresh;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point descriptors once, at class load; each Factory.makeJP call later
     * pairs one with the runtime target and arguments. The advice reads annotations through
     * getMethod(), so each signature must match the real onCreate, onDestroy or onClick.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WifiListActivity.java", WifiListActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.ap.WifiListActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 65);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.devices.ap.WifiListActivity", "", "", "", "void"),
                111);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.WifiListActivity", "android.view.View",
                        "v", "", "void"), 125);
    }

    /**
     * Of the five extras, only "device_ssid" is read in this class. Because this uses
     * startActivity, no result comes back on this path.
     */
    public static void startAction(@NonNull Context context, String deviceId, String deviceCode, String
            deviceSsid, String deviceSsidPassword, boolean isFactoryRestore) {
        Intent intent = new Intent(context, WifiListActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", deviceCode);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", deviceSsidPassword);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    /**
     * Puts no extras, so mSsid stays null; the chosen SSID and password come back to activity's
     * onActivityResult under requestCode.
     */
    public static void startActionForResult(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WifiListActivity.class), requestCode);
    }

    /**
     * Wraps the call in a join point and hands it to the page-tracking advice, which runs
     * onCreate_aroundBody0 first and records the page entry afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, point, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    /**
     * setContentView must run before initView's findViewById calls. initView must precede
     * initReceiver because the receiver writes into mAdapter.
     */
    private static final void onCreate_aroundBody0(WifiListActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        activity.super$onCreate(savedInstanceState);
        Timber.i("WifiListActivity - onCreate");
        activity.mAppInstance = (App) activity.getApplication();
        activity.mConnectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        activity.setContentView(R.layout.activity_wifi_list);
        activity.mSsid = activity.getIntent().getStringExtra("device_ssid");
        // The activity is passed as the top bar's listener; onClick maps the event_track_fl_left
        // id to onBackPressed.
        activity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.wifi_title, activity);
        activity.initView();
        activity.initReceiver();
    }

    // page tracking around onCreate
    private static final void onCreate_aroundBody1$advice(WifiListActivity activity, Bundle savedInstanceState,
            JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        // Any throwable from the body is rethrown as IllegalStateException carrying its stack
        // trace text, so tracking runs only after onCreate succeeds.
        try {
            onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        // Entry is recorded only if onCreate carries PageTrackPoint and the class name is in
        // trackSet; otherwise the advice only runs the body.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Names containing "Activity" go on the page stack and names containing "Fragment" on
            // the fragment stack. A name with neither is still logged and collected but pushed on
            // no stack.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    /**
     * Rescans on every resume; results arrive through the receiver registered in onCreate. With
     * Wi-Fi off, Android 10 and later ask the user to turn it on under REQUEST_WIFI; below that,
     * this method does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (WifiUtils.isWifiEnabled()) {
            WifiUtils.startScanWifi();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiUtils.notifyOpenWifi(mActivity, REQUEST_WIFI);
        }
    }

    /**
     * Only manual-entry results are handled; REQUEST_WIFI and any other code are just logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT_WIFI) {
            handleInputtedWifi(resultCode, data);
        } else {
            Timber.i("un-handled result.");
        }
    }

    /**
     * Exit without a choice. After EasyAp.native_close it releases the app's Wi-Fi link, then
     * dismisses loading and deletes AppConsts.AP_PATH, before the base class finishes the page.
     */
    @Override
    public void onBackPressed() {
        EasyAp.native_close();

        Timber.e("EasyAp, native_close.");

        if (WifiUtils.isWifiEnabled()) {
            // 断开连接的wifi可能是用户手动输入的.
            if (AppUtils.isAndroid10OrLater()) {
                disableTempWifi();
            } else {
                if (TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                    disableWifiForApi28OrEarlier();
                } else {
                    Timber.i("must not app applied wifi, ignore.");
                }
            }
        }

        dismissLoading();
        FileUtil.deleteDirOrFile(AppConsts.AP_PATH);
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The real teardown is onDestroy_aroundBody2, reached through AjcClosure3
        // when the page aspect proceeds.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        // AjcClosure3.run casts state[0] to the activity and state[1] to the join point, so the
        // order here must stay the same.
        Object[] state = {this, point};
        aspect.onDestroyActivityTriggered(new AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Runs the base onDestroy first, then releases the network binding, the pending handler
     * messages and the scan receiver. Each registration is nulled after release, so a second call
     * skips it.
     */
    public static final void onDestroy_aroundBody2(WifiListActivity activity, JoinPoint point) {
        activity.super$onDestroy();
        if (activity.mNetworkCallback != null) {
            // The process is unbound before the callback is unregistered, which sends the app's
            // traffic back to the default network.
            activity.mConnectivityManager.bindProcessToNetwork(null);

            Timber.e("EasyAp - onDestroy,  bindProcessToNetwork(null)");

            activity.mConnectivityManager.unregisterNetworkCallback(activity.mNetworkCallback);
            activity.mNetworkCallback = null;
        }

        Timber.e("WifiListActivity - onDestroy");
        // Drops all queued messages and runnables on the shared handler so none of them runs
        // against a destroyed page.
        activity.handler.removeCallbacksAndMessages(null);
        if (activity.mScanReceiver != null) {
            activity.mActivity.unregisterReceiver(activity.mScanReceiver);
            activity.mScanReceiver = null;
        }

        Timber.e("WifiListActivity - remove all msg.");
    }

    /**
     * Android 10+ teardown. setNetworkCallback(null) and bindProcessToNetwork(null) run even when
     * App held no callback.
     */
    private void disableTempWifi() {
        ConnectivityManager.NetworkCallback networkCallback = mAppInstance.getNetworkCallback();
        if (networkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
        }
        mAppInstance.setNetworkCallback(null);
        mConnectivityManager.bindProcessToNetwork(null);
        Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
    }

    /**
     * Called only while connected to mSsid. If disableNetwork returns true, nothing else is done;
     * if it returns false, the fallback depends on the SSID stored under "wifi_ssid".
     */
    private void disableWifiForApi28OrEarlier() {
        if (!WifiUtils.disableNetwork(mSsid)) {
            String existWifiSsid = LocalStore.INSTANCE.getString("wifi_ssid");
            // 如果之前未记录wifi, 禁用wifi; 否则重新连接之前记录的wifi.
            if (TextUtils.isEmpty(existWifiSsid)) {
                WifiUtils.disableWifi();
            } else {
                WifiUtils.connectExistWifi(existWifiSsid);
            }
        }
    }

    /**
     * Binds the views, sets a row click that returns the tapped SSID, adds the manual-entry
     * footer, and routes the refresh icon and the no-target text to onClick.
     */
    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvNoTargetWifi = findViewById(R.id.tv_no_target_wifi);
        mIvRefresh = findViewById(R.id.iv_refresh);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new WifiListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setRefreshHeader(new SimpleRefreshHeader(this));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Returns the scan result's SSID with a null password, even when the adapter shows
                // the network as locked.
                setResultAndFinish(mAdapter.getItem(position).SSID, null);
            }
        });

        // The footer opens manual entry through OtherWifiClickListener. Its result comes back in
        // onActivityResult under REQUEST_INPUT_WIFI.
        View footerView = getLayoutInflater().inflate(R.layout.view_wifi_list_footer, mRecyclerView, false);
        footerView.setOnClickListener(new OtherWifiClickListener(this));
        mAdapter.addFooterView(footerView);

        mIvRefresh.setOnClickListener(this);
        mTvNoTargetWifi.setOnClickListener(this);
    }

    /**
     * Listens for SCAN_RESULTS_AVAILABLE_ACTION, so every finished scan refills the list. The
     * receiver is registered in onCreate and removed only in onDestroy, so results keep arriving
     * while the page is stopped.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // setNewInstance replaces the whole list, so a network missing from the latest
                    // scan disappears from view.
                    mAdapter.setNewInstance(WifiUtils.getScanResult24G(mSsid));
                }
            }
        };
        // register broadcast
        mActivity.registerReceiver(listener, filter);
        mScanReceiver = listener;
    }

    /**
     * A cancel or a null intent leaves the page open so the user can pick again; only RESULT_OK
     * with data finishes.
     */
    private void handleInputtedWifi(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResultAndFinish(data.getStringExtra("ssid"), data.getStringExtra("ssid_password"));
        }
    }

    /**
     * Shared exit for both selection paths. The "ssid" and "ssid_password" extras are what
     * startActionForResult callers read, and the password is null for a list pick.
     */
    private void setResultAndFinish(String ssid, String ssidPassword) {
        Intent intent = new Intent();
        intent.putExtra("ssid", ssid);
        intent.putExtra("ssid_password", ssidPassword);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Tracking advice runs first, then the double-click advice, and only then onClick_aroundBody4.
     */
    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, view);
        onClick_aroundBody7$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * The back id calls onBackPressed, so the top-bar back also runs the Wi-Fi teardown; ids not
     * listed here are ignored.
     */
    private static final void onClick_aroundBody4(WifiListActivity activity, View view, JoinPoint point) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (id == R.id.iv_refresh || id == R.id.tv_no_target_wifi) {
            // Shows the refresh header and reloads the list at once. After 1000 ms
            // FinishRefreshRunnable scrolls to the top and closes the header.
            activity.mRefreshLayout.autoRefresh();
            activity.mAdapter.setNewInstance(WifiUtils.getScanResult24G(activity.mSsid));
            activity.mRecyclerView.postDelayed(new FinishRefreshRunnable(activity), 1000L);
        }
    }

    // ignores fast repeated clicks on the same view
    private static final void onClick_aroundBody5$advice(WifiListActivity activity, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // Takes the first View among the join point arguments; if there is none, the click is
        // dropped rather than passed on.
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The interval is @SingleClick's value, or 1000 ms without it. onClick here carries
        // neither annotation, so 1000L is passed, and a repeat flagged by XClickUtil is only
        // logged.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody4(activity, view, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Lets the tracking advice proceed into the double-click advice.
     */
    private static final void onClick_aroundBody6(WifiListActivity activity, View view, JoinPoint point) {
        onClick_aroundBody5$advice(activity, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // click tracking before the click is handled
    private static final void onClick_aroundBody7$advice(WifiListActivity activity, View view, JoinPoint point,
            TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        // Tracks only when the first argument is a View; its resource entry name, or "-1" for a
        // view without an id, decides what follows.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only names containing "event_track", such as event_track_fl_left, reach the aspect's
            // filter; iv_refresh is logged but not reported.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The click body runs whether or not the click was reported; its throwables come back as
        // IllegalStateException with the stack trace text.
        try {
            onClick_aroundBody6(activity, view, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Gives the static bodies a way to call the base class onCreate, since a static method cannot
     * use super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    /**
     * Posted 1000 ms after a refresh click. It scrolls to the first row and ends the header
     * animation that autoRefresh started, and it holds the activity until it runs.
     */
    static class FinishRefreshRunnable implements Runnable {
        public final WifiListActivity activity;

        public FinishRefreshRunnable(WifiListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.mRecyclerView.scrollToPosition(0);
            activity.mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 连接其他wifi.
     */
    static class OtherWifiClickListener implements View.OnClickListener {
        /**
         * Descriptor for this listener's onClick, built once in the static block; the footer click
         * passes through the same tracking and double-click advice as the activity's onClick.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final WifiListActivity activity;

        static {
            ajc$preClinit();
        }

        public OtherWifiClickListener(WifiListActivity activity) {
            this.activity = activity;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("WifiListActivity.java", OtherWifiClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.WifiListActivity$OtherWifiClickListener",
                            "android.view.View", "v", "", "void"), 220);
        }

        @Override
        public void onClick(View v) {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        /**
         * Starts WifiOtherActivity from the list page, so its result returns to
         * WifiListActivity.onActivityResult under REQUEST_INPUT_WIFI.
         */
        private static final void onClick_aroundBody0(OtherWifiClickListener listener, View v, JoinPoint point) {
            WifiOtherActivity.startActionForResult(listener.activity.mActivity, 2, listener.activity.REQUEST_INPUT_WIFI);
        }

        // ignores fast repeated clicks on the same view
        private static final void onClick_aroundBody1$advice(OtherWifiClickListener listener, View v, JoinPoint point,
                SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
            Object[] args = joinPoint.getArgs();
            int length = args.length;
            int index = 0;
            View clickedView;
            while (true) {
                if (index >= length) {
                    clickedView = null;
                    break;
                }
                Object arg = args[index];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                index++;
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            // Same rule as the activity's filter: 1000 ms unless @SingleClick gives another value.
            if (XClickUtil.isFastDoubleClick(clickedView,
                    method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                    && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClick_aroundBody0(listener, v, joinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        private static final void onClick_aroundBody2(OtherWifiClickListener listener, View v, JoinPoint point) {
            onClick_aroundBody1$advice(listener, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        // click tracking before the click is handled
        private static final void onClick_aroundBody3$advice(OtherWifiClickListener listener, View v, JoinPoint point,
                TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
            String className = AspectUtils.getClassName(joinPoint.getTarget());
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            Object[] args = joinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onClick_aroundBody2(listener, v, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Carries the activity and join point into the page aspect's onDestroy handling. run ignores
     * its args and calls onDestroy_aroundBody2 from the saved state, so teardown happens only if
     * the aspect proceeds.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            WifiListActivity.onDestroy_aroundBody2((WifiListActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
