/*
 * Lists the devices that belong to one scene, identified by the id passed to start(). It requests
 * the full device list and the scene's channel list together, then keeps each device that has a
 * channel in the scene, plus, when the scene is its own default group, each device with
 * single-channel info. Both view-model observers store their data, set a loaded flag and call
 * updateDeviceList, which waits until both flags are true, so the responses may arrive in either
 * order. Once set, the flags stay true, so on later reloads either response alone rebuilds the
 * list using the latest stored copy of the other. Clicks pass a repeat-click check before being
 * dispatched by view id, and tapping a device opens either an NVR channel list or IPC live view.
 */
package com.huawei.holosens.ui.home.management;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceListViewModel;
import com.huawei.holosens.ui.devices.list.DeviceListViewModelFactory;
import com.huawei.holosens.ui.devices.list.NvrChannelListActivity;
import com.huawei.holosens.ui.devices.list.adapter.DeviceListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class AllDevicesActivity extends BaseActivity {
    /**
     * Static description of onClick's execution, built once in the static initializer and reused
     * by every onClick call to build its join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private TopBarLayout topBarLayout;
    private ImageView searchButton;
    private ImageView scanButton;
    private IndexBarRecyclerView indexBarRecyclerView;
    private DeviceListAdapter deviceListAdapter;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private DeviceListViewModel deviceListViewModel;
    private VideoChannelViewModel videoChannelViewModel;
    private String sceneId;
    private DeviceListBean deviceListBean;
    private ChannelListResult channelListResult;
    private boolean deviceInitComplete;
    private boolean hasResumed = false;
    private boolean deviceListLoaded = false;
    private boolean channelListLoaded = false;
    private final List<Device> filteredDevices = new ArrayList<>();

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AllDevicesActivity.java", AllDevicesActivity.class);
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.home.management.AllDevicesActivity", "android.view.View", "v", "",
                "void"), 404);
    }

    /**
     * The scene id travels under the "scene_id" extra, which readSceneId reads back in onCreate.
     */
    public static void start(@NotNull Context context, @NotNull String sceneId) {
        Intent intent = new Intent(context, AllDevicesActivity.class);
        intent.putExtra("scene_id", sceneId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before the view models are observed, because the observers call into
        // refreshLayout, the adapter and the search button.
        setContentView(R.layout.activity_all_devices);
        initViews();
        readSceneId();
    }

    public int getMenuResId() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When AppUtils.canRefreshData() is false, nothing reloads and hasResumed keeps its old
        // value, so the next allowed resume still counts as the first one if none has run yet.
        if (!AppUtils.canRefreshData()) {
            return;
        }

        readDeviceInitComplete();
        loadData();
        // Set only after loadData, so the first load shows the spinner and passes true as the
        // second argument to requestDeviceList.
        hasResumed = true;
    }

    private void readSceneId() {
        sceneId = getIntent().getStringExtra("scene_id");
        observeViewModels();
    }

    private void observeViewModels() {
        deviceListViewModel = new ViewModelProvider(this,
                new DeviceListViewModelFactory()).get(DeviceListViewModel.class);

        deviceListViewModel.getDeviceList().observe(this, responseData -> {
            DeviceListBean data = responseData.getData();
            int code = responseData.getCode();

            // Only code 1000 counts as success; any other code goes through showError, which ends
            // the refresh and loading state.
            if (code == 1000) {
                // The flag is set after the null check, so a null body does not count as loaded and
                // the other response does not build the list without devices.
                if (data == null) {
                    ToastUtils.show(AllDevicesActivity.this, R.string.data_error);
                    onLoadFinished();
                    return;
                }
                deviceListLoaded = true;
                deviceListBean = data;

                updateDeviceList();
            } else {
                showError(code, responseData.getErrorCode());
            }
        });

        videoChannelViewModel = new ViewModelProvider(this,
                new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);

        videoChannelViewModel.getAllViewChannels().observe(this, responseData -> {
            int code = responseData.getCode();
            // Responses with code 10001 are dropped without touching the flags, the spinner or the
            // refresh header.
            if (code == 10001) {
                return;
            }

            if (code == 1000) {
                ChannelListResult videoChannelBean = responseData.getData();
                if (videoChannelBean == null) {
                    ToastUtils.show(AllDevicesActivity.this, R.string.data_error);
                    onLoadFinished();
                    return;
                }
                channelListLoaded = true;
                channelListResult = videoChannelBean;

                updateDeviceList();
            } else {
                showError(code, responseData.getErrorCode());
            }
        });
    }

    private void loadData() {
        //下拉刷新不显示转圈圈
        if (!hasResumed || (!deviceInitComplete && AppUtils.needShowLoading())) {
            showLoading(true);
        }

        // The second argument is true only for the load started by the first counted resume.
        deviceListViewModel.requestDeviceList(null, !hasResumed);

        // The channel request is scoped to the scene by passing its id as "group_id".
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", sceneId);
        videoChannelViewModel.requestViewChannelList(true, params, false, false);
    }

    private void updateDeviceList() {
        // Called by both observers; the list is built only once both responses have been stored.
        if (!deviceListLoaded || !channelListLoaded) {
            return;
        }

        // The list is rebuilt from scratch on every call, so devices that left the scene
        // disappear.
        filteredDevices.clear();
        // The scene's default group id is read synchronously from the local database on each
        // rebuild.
        String channelGroupId = AppDatabase.getInstance().groupDao().getDefaultGroupId(sceneId);
        for (Device device : deviceListBean.getDevices()) {
            for (Channel channel : channelListResult.getChannels()) {
                // Every device is checked against every channel; a device with several matching
                // channels is still added once, because addDeviceIfAbsent drops repeats by device
                // id.
                if (sceneId.equals(channel.getSceneId()) && channel.getParentDeviceId().equals(device.getDeviceId())) {
                    addDeviceIfAbsent(device);
                }
            }
            // Applies only when the scene id equals its default group id; then any device with
            // non-empty single-channel info is kept even without a matching channel.
            if (TextUtils.equals(sceneId, channelGroupId) && ArrayUtil.isNotEmpty(device.getSingleChannelInfos())) {
                addDeviceIfAbsent(device);
            }
        }

        deviceListAdapter.setData(filteredDevices);
        // For example, 9 devices hide the index bar and 10 show it.
        updateIndexBar(filteredDevices.size());

        refreshLayout.finishRefresh();

        // If init is complete, the spinner is dismissed, which also updates the empty view and
        // re-enables search; otherwise the spinner stays and the flag is re-read so a later
        // rebuild can dismiss it.
        if (deviceInitComplete) {
            showLoading(false);
        } else {
            readDeviceInitComplete();
        }
    }

    private void updateIndexBar(int deviceCount) {
        if (deviceCount >= 10) {
            indexBarRecyclerView.setIndexBarVisibility(true);
        } else {
            indexBarRecyclerView.setIndexBarVisibility(false);
        }
    }

    /**
     * Skipped until both lists are loaded, so a failed first request does not show the empty page.
     */
    private void updateEmptyView() {
        if (!deviceListLoaded || !channelListLoaded) {
            return;
        }

        //数据为空，显示空缺页
        if (deviceListAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space in the layout while the empty page is shown.
            indexBarRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            indexBarRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search is disabled for as long as the spinner shows and enabled again when it is dismissed.
     */
    public void showLoading(boolean loading) {
        if (loading) {
            loading(false);
            disableSearch();
        } else {
            dismissLoading();
            updateEmptyView();
            enableSearch();
        }
    }

    /**
     * 添加没有的设备数据，有重复的舍弃
     *
     * @param mDevice 保存的设备数据
     */
    private void addDeviceIfAbsent(Device mDevice) {
        if (!contains(mDevice)) {
            filteredDevices.add(mDevice);
        }
    }

    /**
     * Linear scan by device id; TextUtils.equals also treats two null ids as equal.
     */
    private boolean contains(Device device) {
        for (Device address : filteredDevices) {
            if (TextUtils.equals(address.getDeviceId(), device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    private void onLoadFinished() {
        // Ends the pull-to-refresh in its failed state; the list keeps whatever data it already
        // had.
        refreshLayout.finishRefresh(false);
        showLoading(false);

        // The index bar is forced off only when the list is empty, otherwise its last state stays.
        if (deviceListAdapter.getItemCount() == 0) {
            updateIndexBar(0);
        }
    }

    /**
     * Up to two toasts appear, one for the numeric code and one for the error code string, each
     * only if ErrorUtil has a message for it; loading always ends.
     */
    private void showError(int code, String errorCode) {
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        if (errorUtil.hasCodeMessage(code)) {
            ToastUtils.showMessage(this, errorUtil.getCodeMessage(code));
        }

        if (errorUtil.hasErrorCodeMessage(errorCode)) {
            ToastUtils.showMessage(this, errorUtil.getErrorCodeMessage(errorCode));
        }
        onLoadFinished();
    }

    private void initViews() {
        // Pinyin is configured with the Chinese city lexicon before any list content is set.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        emptyLayout = findViewById(R.id.rl_empty);
        initTopBar();
        initRefreshLayout();
        initDeviceList();
    }

    private void initTopBar() {
        topBarLayout = findViewById(R.id.topbar_layout);
        // The activity is the top bar's click listener, so its clicks arrive in onClick together
        // with those of the two buttons.
        topBarLayout.setup(R.drawable.selector_back_icon, -1,
                R.string.all_devices, this);
        searchButton = findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        //扫一扫
        scanButton = findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        // Pull-to-refresh calls the same loadData as onResume.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    private void initDeviceList() {
        indexBarRecyclerView = findViewById(R.id.index_rv);
        indexBarRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        indexBarRecyclerView.setFooterAdapter(new ListFooterAdapter(this));

        deviceListAdapter = new DeviceListAdapter(this);
        // The cast picks the Device-typed listener; each tap goes to openDevice.
        deviceListAdapter.setOnItemClickListener(
                (DeviceListAdapter.OnItemClickListener<Device>) (mView, device) -> onDeviceItemClick(mView, device));
        indexBarRecyclerView.setAdapter(deviceListAdapter);
    }

    private void onDeviceItemClick(View view, Device device) {
        openDevice(device);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Builds a join point with this activity as target and v as the only argument, then runs
        // the repeat-click check around handleClick.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 防重复点击：在间隔内的重复点击被忽略，否则执行点击处理
     */
    private static final void onClickAround(AllDevicesActivity source,
                                            View v,
                                            JoinPoint joinPoint,
                                            SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the clicked view; without one, the click is ignored.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class<?> declaringClass = null;
        SingleClick singleClick;
        long interval;
        // The interval and forwarding class come from a @SingleClick annotation on onClick when
        // present; otherwise a 1000 ms interval and no class are used.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }

        // Methods marked @IgnoreClick skip the check; a click that isFastDoubleClick reports as
        // repeated is logged and dropped.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(source, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure from the handler is rethrown as an IllegalStateException whose
                // message is the full stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void handleClick(AllDevicesActivity source,
                                          View v,
                                          JoinPoint joinPoint) {
        // Clicks from views with other ids are logged and otherwise ignored.
        switch (v.getId()) {
            case R.id.iv_scan:
                source.openScanner();
                break;
            case R.id.event_track_fl_left:
                source.finish();
                break;
            case R.id.iv_search:
                SearchAllDevicesActivity.startForCamera(source, source.sceneId, true);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * 扫一扫
     */
    private void openScanner() {
        String[] permissions = {Manifest.permission.CAMERA};
        // Without camera permission, only the request is made, with request code 2; the scanner
        // does not open on this click.
        if (!hasPermissions(permissions)) {
            requestPermissions(2, permissions);
        } else {
            CaptureActivity.start(activity, 301, 102);
        }
    }

    private void openDevice(Device device) {
        // Any device that DeviceType does not class as IPC opens the NVR channel list with a bean
        // built from the device.
        if (!DeviceType.isIpc(device.getDeviceType())) {
            NvrChannelListActivity.startAction(AllDevicesActivity.this, BeanTransformUtil.transformToDevBean(device));
            return;
        }

        // An IPC that fails isHoLoProtocol gets an error toast instead of live view.
        if (!device.isHoLoProtocol()) {
            ToastUtils.show(this, R.string.protocol_type_error);
            return;
        }

        // For example, device id "D1" gives channel id "D1/0"; channel "0" is also passed
        // separately for the pre-jump check.
        String channelId = device.getDeviceId() + "/0";
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(channelId, AllDevicesActivity.this, "", 0, 0, 0);
        startLiveBroadcast(jumpLiveBroadUtil, device.getDeviceId(), "0");
    }

    private void startLiveBroadcast(JumpLiveBroadUtil jumpLiveBroadUtil, String deviceId, String channelId) {
        // The callback shows a loading dialog with a 30-second timeout when it gets true, and
        // dismisses loading when it gets false or null.
        jumpLiveBroadUtil.checkIpcEBeforeJump(deviceId, channelId, 0, result -> {
            if (result == null || !result) {
                dismissLoading();
            } else {
                showLoadingWithTimeout(false, false, 30000L);
            }
        }).subscribe(new CatchErrorSubscriber<ResponseData>() {
            @Override
            public void onNext(ResponseData data) {
                // Code 10001 is ignored here, leaving the loading dialog to the callback or its
                // timeout.
                if (data.getCode() == 10001) {
                    return;
                }

                dismissLoading();
                if (data.hasError()) {
                    showErrorToastIfNeed(data);
                    return;
                }

                // Live view opens only if the local database holds the channel for this device id
                // and channel "0".
                Channel channel = AppDatabase.getInstance().channelDao().loadByDeviceAndChannelId(deviceId, channelId);
                if (channel == null) {
                    ToastUtils.show(AllDevicesActivity.this, R.string.error_22001);
                    return;
                }

                jumpLiveBroadUtil.jumpSwitchViewActivity();
            }
        });
    }

    /**
     * The grey icon signals that search is off while loading.
     */
    private void disableSearch() {
        searchButton.setEnabled(false);
        searchButton.setImageResource(R.mipmap.icon_search_disable);
    }

    private void enableSearch() {
        searchButton.setEnabled(true);
        searchButton.setImageResource(R.mipmap.icon_search);
    }

    private void readDeviceInitComplete() {
        // Read from the local preference table, once per allowed resume and again after each
        // rebuild that found init incomplete.
        deviceInitComplete = AppDatabase.getInstance().preferenceDao().getBoolean("device_init_complete");
    }
}
