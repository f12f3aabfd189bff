/*
 * Shows one group's channels or devices in a RecyclerView grid and handles live view, cloud
 * storage, menus, pinning and the camera capture entry from its empty view. onViewCreated creates
 * four view models and two event bus observers. onResume loads the group through HomeViewModel,
 * whose channel and device results pass to LargeViewHandler and also post an item count on the
 * multi_view_visible event. Clicks, resume and pause are each built into a join point from the
 * static descriptors and passed through tracking and single-click steps before their bodies run.
 * The fields group, isDoubleColumn, isResumed, largeViewHandler and the two menu dialogs are
 * shared by these paths.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.group.data.MsgSettingViewModel;
import com.huawei.holosens.ui.group.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.home.adapter.ChannelViewAdapter;
import com.huawei.holosens.ui.home.adapter.DeviceViewAdapter;
import com.huawei.holosens.ui.home.adapter.LargeViewHandler;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.live.bean.MultiViewVisibleBean;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.ViewMenuDialog;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Implements View.OnClickListener for the empty view's add-device button and the EasyPermissions
 * callbacks for the camera request.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    // Join point descriptors used by the tracking and click aspects.
    public static JoinPoint.StaticPart onResumeStaticPart = null;
    public static JoinPoint.StaticPart onPauseStaticPart = null;
    public static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Group whose content is shown. It is null when built through the no-argument constructor;
     * then loading is skipped and a null visibility state is posted.
     */
    public Group group;
    public HomeViewModel homeViewModel;
    public MsgSettingViewModel msgSettingViewModel;
    public SnapshotTakingViewModel snapshotTakingViewModel;
    public DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    public RecyclerView recyclerView;
    /**
     * Created by setupAdapters and used by every data observer, so initView must have run before
     * any of those observers fire.
     */
    public LargeViewHandler largeViewHandler;
    /**
     * Read from LocalStore in initView and replaced by the display column event; true gives a
     * two-column grid.
     */
    public boolean isDoubleColumn;
    /**
     * Set true in onResumeBody and false in onPauseBody; it gates reloads triggered by the list
     * change event.
     */
    public boolean isResumed;
    /**
     * Kept so an update check result can refresh the menu while it is open; each showChannelMenu
     * call replaces it.
     */
    public ViewMenuDialog channelMenuDialog;
    public ViewMenuDialog deviceMenuDialog;
    /**
     * Hands the channel list to the handler only for code 1000, but posts the item count for any
     * response, so the multi-view state is posted on every result.
     */
    public final Observer<ResponseData<List<Channel>>> channelObserver = new Observer<ResponseData<List<Channel>>>() {
        @Override
        public void onChanged(@Nullable ResponseData<List<Channel>> result) {
            if (result.getCode() == 1000) {
                largeViewHandler.showChannels(result.getData());
            }
            postMultiViewVisibleState(new ArrayList<>(result.getData()));
        }
    };

    /**
     * Same flow as channelObserver, applied to device lists.
     */
    public final Observer<ResponseData<List<Device>>> deviceObserver = new Observer<ResponseData<List<Device>>>() {
        @Override
        public void onChanged(@Nullable ResponseData<List<Device>> result) {
            if (result.getCode() == 1000) {
                largeViewHandler.showDevices(result.getData());
            }
            postMultiViewVisibleState(new ArrayList<>(result.getData()));
        }
    };

    static {
        // Builds the join point descriptors once at class load, before onResume, onPause or
        // onClick can use them.
        initJoinPointStaticParts();
    }

    /**
     * The framework recreates fragments through the no-argument constructor, which leaves group
     * null.
     */
    public GroupFragment() {
        this(null);
    }

    public GroupFragment(Group group) {
        this.group = group;
    }

    /**
     * Each descriptor records the method's name, declaring class, parameter types and return type,
     * so the aspects can read its Method and annotations through the signature.
     */
    public static void initJoinPointStaticParts() {
        Factory factory = new Factory("GroupFragment.java", GroupFragment.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.home.GroupFragment", "", "", "", "void"),
                146);
        onPauseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "com.huawei.holosens.ui.home.GroupFragment", "", "", "", "void"),
                155);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.GroupFragment", "android.view.View",
                        "view", "", "void"), 314);
    }

    @Override
    public void initView(View root) {
        isDoubleColumn = LocalStore.INSTANCE.getBoolean("is_display_double_column");
        // The inflated root of the layout is the RecyclerView itself, so this cast fails if
        // fragment_group's root becomes another view type.
        recyclerView = (RecyclerView) root;
        setupAdapters();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_group;
    }

    // True when the list cannot scroll further up.
    public boolean isAtTop() {
        // A negative direction asks whether the list can still scroll toward the top.
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onClick(View view) {
        // Builds a join point carrying this fragment and the view, then runs the chain: click
        // tracking first, then the single-click filter, then onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundTrackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Only the empty view's add-device button has an effect; clicks on other ids are ignored.
     */
    public static final void onClickBody(GroupFragment fragment, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.home_group_add_device) {
            fragment.startCaptureWithPermission();
        }
    }

    // Skips the click when the same view was clicked again within the allowed interval.
    public static final void onClickAroundSingleClick(GroupFragment fragment, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View among the arguments; with none, the click is dropped without running
        // the body.
        Object[] args = proceedingJoinPoint.getArgs();
        Class forwardClass = null;
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default interval of 1000 applies unless the method carries SingleClick, whose value
        // replaces it; isForwardAllowed also passes the declaring class to the double-click check.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        }
        // IgnoreClick bypasses the double-click check. For example, with the default 1000, a
        // second click on the same view that isFastDoubleClick judges to fall within the interval
        // is only logged.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(fragment, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the body is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void onClickWithSingleClick(GroupFragment fragment, View view, JoinPoint joinPoint) {
        onClickAroundSingleClick(fragment, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name marks them for event tracking.
    public static final void onClickAroundTrackClick(GroupFragment fragment, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only the first argument is checked for a View here, unlike the single-click step, which
        // scans all arguments.
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // Views without an id get the entry name -1. That name never contains event_track, so
            // such views are logged but not reported.
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Reporting depends only on the resource entry name: an id named add_event_track would
            // be reported, while home_group_add_device would not.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The click goes on to the single-click step whether or not it was reported.
        try {
            onClickWithSingleClick(fragment, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {
        // Runs the resume body first, then the page tracking step.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        onResumeAroundTrackPage(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onResumeBody(GroupFragment fragment, JoinPoint joinPoint) {
        // Calls Fragment.onResume first, then marks the fragment resumed so list change events
        // trigger reloads. It then loads the group and requests the snapshot switch state, whose
        // result reaches the two observers set in initSnapshotTakingViewModel during
        // onViewCreated.
        fragment.super$onResume();
        fragment.isResumed = true;
        fragment.loadGroupContent();
        fragment.snapshotTakingViewModel.getSnapshotTakingSwitchState();
    }

    // Records the page entry for methods annotated with PageTrackPoint.
    public static final void onResumeAroundTrackPage(GroupFragment fragment, JoinPoint joinPoint,
            TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            // The body runs before any tracking, so a failure in it skips the page entry record.
            onResumeBody(fragment, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Records only when onResume carries PageTrackPoint and AspectUtils reports the class as
        // tracked. A class name containing neither Activity nor Fragment still records the entry
        // event but no timing.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isPageTracked(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setStartTime(DateUtil.getCurrentTime());
            // GroupFragment contains Fragment and not Activity, so its timing goes to
            // addFragmentTimeInfo.
            if (className.contains("Activity")) {
                AspectUtils.addActivityTimeInfo(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.addFragmentTimeInfo(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.recordPageEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    public final void loadGroupContent() {
        // Does nothing without a group.
        if (group == null) {
            return;
        }
        // Results arrive through getChannelList or getDeviceList, which initHomeViewModel
        // observes.
        homeViewModel.refreshGroupContent(group.getSceneId(), group.getGroupId());
    }

    @Override
    public void onPause() {
        // Unlike onResume and onClick, the body is wrapped in AjcClosure3 holding this fragment
        // and the join point, and onPauseBody runs when the aspect runs that closure.
        JoinPoint joinPoint = Factory.makeJP(onPauseStaticPart, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        // The original body runs through the closure handed to the page tracking aspect.
        aspect.onDestroyFragmentTriggered(new AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    public static final void onPauseBody(GroupFragment fragment, JoinPoint joinPoint) {
        // Clearing isResumed stops list change events from reloading while paused; onResume
        // reloads anyway.
        fragment.super$onPause();
        fragment.isResumed = false;
    }

    /**
     * Gives the static body methods access to the superclass implementations, which they cannot
     * reach through super themselves.
     */
    private void super$onPause() {
        super.onPause();
    }

    private void super$onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // View models are created before the bus observers so that the reloads and refreshes those
        // observers trigger find their targets.
        super.onViewCreated(view, savedInstanceState);
        initHomeViewModel();
        initSnapshotTakingViewModel();
        initDeviceBasicInfoViewModel();
        initMsgSettingViewModel();
        observeDisplayColumnChange();
        observeDeviceListChange();
    }

    public final void observeDisplayColumnChange() {
        // Observers are bound to this fragment's view lifecycle, so they stop with the view.
        LiveEventBus.get("display_column_count_change", Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDouble) {
                isDoubleColumn = isDouble;
                Timber.e("DISPLAY_COLUMN_COUNT_CHANGE, isDouble: %s", isDoubleColumn);
                largeViewHandler.syncAdapterData();
            }
        });
    }

    public final void observeDeviceListChange() {
        LiveEventBus.get("device_or_channel_list_change", Object.class).observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Events that arrive while paused are dropped, since onResume reloads the group
                // anyway.
                if (isResumed) {
                    loadGroupContent();
                }
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Request code 1 matches the camera request in startCaptureWithPermission; a denial does
        // nothing.
        if (requestCode == 1) {
            startActivityForResult(new Intent(activity, CaptureActivity.class), 102);
        }
    }

    public final void setupAdapters() {
        // For example, isDoubleColumn true gives a two-span vertical grid, and false gives a
        // single column.
        int columnCount = isDoubleColumn ? 2 : 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        ChannelViewAdapter.OnItemClickListener channelClickListener = new ChannelViewAdapter.OnItemClickListener() {

            @Override
            public void onCloudStorageClick(Channel channel) {

                CloudStorageSummaryActivity.startForChannel(context, false,
                        channel.getParentDeviceId(), channel.getChannelId());
            }

            @Override
            public void onLiveClick(String streamType, int previewType, Channel channel) {
                JumpLiveBroadUtil util = new JumpLiveBroadUtil(streamType,
                        activity, "", 0, 0,
                        previewType);
                homeViewModel.startLive(util, channel.getParentDeviceId(), channel.getChannelId(), activity);
            }

            @Override
            public void onMoreClick(Channel channel) {
                showChannelMenu(channel);
            }
        };

        // Each adapter gets its own empty view because a view can have only one parent; the sub
        // and main variables differ only in the first constructor argument.
        ChannelViewAdapter largeSubAdapter = new ChannelViewAdapter(false, createEmptyView());
        ChannelViewAdapter largeMainAdapter = new ChannelViewAdapter(true, createEmptyView());
        largeSubAdapter.setOnItemClickListener(channelClickListener);
        largeMainAdapter.setOnItemClickListener(channelClickListener);

        // 设备点击进入设备
        DeviceViewAdapter.OnItemClickListener deviceClickListener = new DeviceViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Device bean) {
                // Fast repeated taps are dropped before the device opens with this group's id.
                if (XClickUtil.isFastClick()) {
                    return;
                }

                homeViewModel.openDevice(bean, activity, group.getGroupId());
            }

            @Override
            public void onCloudStorageClick(Device device) {
                if (XClickUtil.isFastClick()) {
                    return;
                }
                // 进入云存套餐购买页+0通道id

                CloudStorageSummaryActivity.startForChannel(context, false, device.getDeviceId(), "0");
            }

            @Override
            public void onMoreClick(Device device) {
                showDeviceMenu(device);
            }
        };

        DeviceViewAdapter largeDeviceSubAdapter = new DeviceViewAdapter(false, createEmptyView());
        DeviceViewAdapter largeDeviceMainAdapter = new DeviceViewAdapter(true, createEmptyView());
        largeDeviceSubAdapter.setOnItemClickListener(deviceClickListener);
        largeDeviceMainAdapter.setOnItemClickListener(deviceClickListener);
        // The handler owns all four adapters, and later show, sync and refresh calls all go
        // through it.
        largeViewHandler = new LargeViewHandler(recyclerView,
                largeDeviceSubAdapter,
                largeDeviceMainAdapter,
                largeSubAdapter,
                largeMainAdapter);
    }

    public final void startCaptureWithPermission() {
        // When the camera permission is missing, the request uses code 1 so that
        // onPermissionsGranted can start the capture. Otherwise the capture starts directly with
        // request code 102, the same code used after a grant.
        String[] requestPermissions = {"android.permission.CAMERA"};
        if (!EasyPermissions.hasPermissions(context, requestPermissions)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().getPermissionNames(context, requestPermissions)),
                    1,
                    requestPermissions);
        } else {
            CaptureActivity.startForResult(activity, 102);
        }
    }

    public final View createEmptyView() {
        // Inflated with the RecyclerView as layout parent but not attached, then given
        // match-parent RecyclerView params so it fills the list.
        View view = LayoutInflater.from(context).inflate(R.layout.home_group_empty_view, recyclerView, false);
        // The add-device button routes through onClick and its tracking and single-click chain.
        view.findViewById(R.id.home_group_add_device).setOnClickListener(this);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Stores the switch in the Preference table on code 1000. Otherwise it shows the message for
     * the error code if one exists, else the message for the code, else nothing.
     */
    public final void saveSnapshotSwitch(ResponseData<SnapshotSwitchStateBean> data) {
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();

        if (data.getCode() == 1000) {
            boolean on = data.getData().isOn();
            preferenceDao.insert(new Preference("snapshot_taking_switch", on));
        } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.hasErrorCodeMessage(data.getErrorCode())) {
                ToastUtils.showMessage(activity, errorUtil.getErrorCodeMessage(data.getErrorCode()));
            } else if (errorUtil.hasCodeMessage(data.getCode())) {
                ToastUtils.showMessage(activity, errorUtil.getCodeMessage(data.getCode()));
            }
        }
    }

    public final void initHomeViewModel() {
        HomeViewModelFactory factory = new HomeViewModelFactory();
        homeViewModel = new ViewModelProvider(this, factory).get(HomeViewModel.class);
        // These observers are tied to the fragment's lifecycle, while the bus observers use the
        // view lifecycle.
        homeViewModel.getChannelList().observe(this, channelObserver);
        homeViewModel.getDeviceList().observe(this, deviceObserver);
    }

    public final void initSnapshotTakingViewModel() {
        SnapshotTakingViewModelFactory factory = new SnapshotTakingViewModelFactory();
        snapshotTakingViewModel = new ViewModelProvider(this, factory).get(SnapshotTakingViewModel.class);
        // Updates the cached local flag and the adapters' shared static flags, refreshing only
        // when the state actually changed. For example, a response saying on while the adapters
        // already show on stores the flag and stops there.
        snapshotTakingViewModel.getSwitchStateResp().observe(this, new Observer<ResponseData<SnapshotSwitchStateBean>>() {
            @Override
            public void onChanged(ResponseData<SnapshotSwitchStateBean> data) {
                if (data.isFailed()) {
                    return;
                }

                boolean on = data.getData().isOn();
                LocalStore.INSTANCE.putBoolean("is_personal_snapshot_opened", on);
                if (DeviceViewAdapter.isSnapshotOpened() == on) {
                    return;
                }

                Timber.e("snapshot state changed, new state: %s", on);
                DeviceViewAdapter.setPersonalSnapshotOpened(on);
                ChannelViewAdapter.setPersonalSnapshotOpened(on);
                largeViewHandler.refreshAdapter();
            }
        });
        // A second observer on the same response persists the switch to the database and shows any
        // error message, covering the failure case the first observer skips.
        snapshotTakingViewModel.getSwitchStateResp().observe(this, data -> saveSnapshotSwitch(data));
    }

    public final void initDeviceBasicInfoViewModel() {
        DeviceBasicInfoViewModelFactory factory = new DeviceBasicInfoViewModelFactory();
        deviceBasicInfoViewModel = new ViewModelProvider(this, factory).get(DeviceBasicInfoViewModel.class);
        // A result refreshes whichever menu dialog is still showing, since the check starts as the
        // menu opens.
        deviceBasicInfoViewModel.getUpdateCheckResult().observe(this, data -> {
            if (channelMenuDialog != null && channelMenuDialog.isShowing()) {
                channelMenuDialog.refreshMenu();
            }

            if (deviceMenuDialog != null && deviceMenuDialog.isShowing()) {
                deviceMenuDialog.refreshMenu();
            }
        });
    }

    public final void initMsgSettingViewModel() {
        MsgSettingViewModelFactory factory = new MsgSettingViewModelFactory();
        msgSettingViewModel = new ViewModelProvider(this, factory).get(MsgSettingViewModel.class);
        msgSettingViewModel.getSetTopResults().observe(this, new Observer<ResponseData<SetTopResponseBean>>() {
            @Override
            public void onChanged(ResponseData<SetTopResponseBean> response) {

                // A code other than 1000, or missing data, counts as failure and skips the reload.
                if (response.getCode() != 1000 || response.isDataNull()) {
                    ToastUtils.show(context, R.string.set_failed);
                    return;
                }

                // The response's setTop value picks the message; any value other than ON counts as
                // unpinned.
                if ("ON".equals(response.getData().getSetTop())) {
                    ToastUtils.show(context, R.string.topped);
                } else {
                    ToastUtils.show(context, R.string.untopped);
                }

                loadGroupContent();
            }
        });
    }

    public final void showChannelMenu(final Channel channel) {
        // Shared channels skip the version check, so an update result never refreshes their menu.
        if (!channel.isSharedChannel()) {

            // Channels on an IPC parent are checked with channel id -1, the same value
            // showDeviceMenu uses for whole devices.
            String channelId = DeviceType.isIpc(channel.getParentDeviceType()) ? "-1" : channel.getChannelId();
            // 查询设备基本信息
            deviceBasicInfoViewModel.checkVersionUpdate(channel.getParentDeviceId(), channelId);
        }

        channelMenuDialog = new ViewMenuDialog(activity, channel, activity);
        channelMenuDialog.setAdapterClickedListener(
                (parent, content) -> onChannelMenuItemClick(channel, parent, content));
        channelMenuDialog.show();
    }

    public final void showDeviceMenu(final Device device) {
        if (!device.isSharedDevice()) {
            // 查询设备基本信息
            deviceBasicInfoViewModel.checkVersionUpdate(device.getDeviceId(), "-1");
        }

        deviceMenuDialog = new ViewMenuDialog(activity, device, activity);
        deviceMenuDialog.setAdapterClickedListener(
                (parent, content) -> onDeviceMenuItemClick(device, parent, content));
        deviceMenuDialog.show();
    }

    private void onChannelMenuItemClick(Channel channel, View parent, String content) {
        // The privacy masking item only reloads the group; any other item toggles the pin state.
        if (TextUtils.equals(content, context.getString(R.string.privacy_masking))) {
            loadGroupContent();
        } else {
            updateTopState(0, channel.getDeviceChannelId(), channel.isTop());
        }
    }

    private void onDeviceMenuItemClick(Device device, View parent, String content) {
        if (TextUtils.equals(content, context.getString(R.string.privacy_masking))) {
            loadGroupContent();
        } else {
            updateTopState(3, device.getDeviceId(), device.isTop());
        }
    }

    public final void updateTopState(int type, String deviceId, boolean isTopped) {
        // Sends the opposite of the current state: a pinned item with isTopped true is sent false.
        msgSettingViewModel.setTop(deviceId, type, !isTopped);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void postMultiViewVisibleState(List<Object> dataList) {
        // For example, group id g1 with three items posts a bean with group g1 and count 3; a null
        // group, an empty id or a null list posts null instead.
        if (group != null && !TextUtils.isEmpty(group.getGroupId()) && dataList != null) {
            MultiViewVisibleBean multiViewVisibleBean = new MultiViewVisibleBean();
            multiViewVisibleBean.setGroupId(group.getGroupId());
            multiViewVisibleBean.setItemCount(dataList.size());
            LiveEventBus.get("multi_view_visible").post(multiViewVisibleBean);
        } else {
            LiveEventBus.get("multi_view_visible").post(null);
        }
    }

    // Runs the original onPause body of GroupFragment for the page tracking aspect.
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Ignores the args passed to run and reads the fragment and join point that onPause
            // stored in state.
            Object[] state = this.state;
            GroupFragment.onPauseBody((GroupFragment) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
