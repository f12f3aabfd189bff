/*
 * Lets the user pick either one device or up to four channels from the enterprise
 * device/organization tree for an intelligent application, and returns the pick as an activity
 * result. parseIntent reads the application type and either a preselected channel list
 * (multi-select) or one device channel id (single-select). The view model turns that type into
 * device mode or channel mode, and createAdapter builds the matching adapter. Node clicks reach
 * handleNodeSelection or onNvrClick, which hand the entity to checkDelegate; its onCheckSuccess
 * callback then finishes with a device or adds a channel and refreshes the finish button. Every
 * click on the bar first passes aroundClick's repeat filter and then reaches handleClick.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgAdapter;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgBaseActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 企业智能应用-选择设备页面
 */
public class EnterpriseSmartFuncSelectDeviceActivity extends EnterpriseDevOrgBaseActivity implements
        EnterpriseSearchBaseAdapter.OnCheckedClickListener, ApplicationCheckSuccessHandler {
    /**
     * Intent extra key for the single device channel id used in single-select mode.
     */
    private static final String DEVICE_CHANNEL_ID = "device_channel_id";
    private static final String APPLICATION_TYPE = "application_type";
    /**
     * Intent and result extra key for the serializable channel list, used both on the way in and
     * on the way out.
     */
    private static final String SELECTED_CHANNEL = "SELECTED_CHANNEL";
    /**
     * Static join point for onClick, built once in the static initializer and read by aroundClick
     * to look up annotations.
     */
    public static JoinPoint.StaticPart clickPoint;
    public EnterpriseSmartFuncViewModel viewModel;
    public ApplicationCheckDelegate checkDelegate;
    /**
     * The adapter built in createAdapter; other methods test whether it is the checkable type to
     * decide between multi-select and single-select behaviour.
     */
    public EnterpriseDevOrgAdapter adapter2;
    /**
     * Channels preselected through startWithChannels; stays null when the page was opened with a
     * device channel id.
     */
    public List<Channel> selectedChannels;
    /**
     * Filled by parseIntent and 0 when the extra is missing; initViewModel, initData and
     * createAdapter all read it, so the intent has to be parsed before they run.
     */
    @Application.Type
    public int applicationType;
    public String deviceChannelId;
    /**
     * Node whose entity is waiting for the delegate's check; onCheckSuccess applies the channel to
     * this node.
     */
    public Node selectedNode;

    /**
     * 启动本activity
     */
    public static void start(@NonNull Context context, String deviceChannelId, @Application.Type int applicationType) {
        Intent intent = new Intent(context, EnterpriseSmartFuncSelectDeviceActivity.class);
        intent.putExtra(DEVICE_CHANNEL_ID, deviceChannelId);
        // Only positive types are put in the intent; parseIntent falls back to 0 for a missing
        // extra, so a non-positive type always arrives as 0.
        if (applicationType > 0) {
            intent.putExtra(APPLICATION_TYPE, applicationType);
        }
        context.startActivity(intent);
    }

    /**
     * 启动本activity
     */
    public static void startForResult(@NonNull Activity activity, String deviceChannelId,
                                      @Application.Type int applicationType, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSelectDeviceActivity.class);
        intent.putExtra(DEVICE_CHANNEL_ID, deviceChannelId);
        if (applicationType > 0) {
            intent.putExtra(APPLICATION_TYPE, applicationType);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts this activity with the already selected channels
     *
     * @param activity        the activity
     * @param channels        the selected channels
     * @param applicationType the application type
     * @param requestCode     the request code
     */
    public static void startWithChannels(@NonNull Activity activity, List<Channel> channels,
                                         @Application.Type int applicationType, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSelectDeviceActivity.class);
        // Copied into an ArrayList so the cast to Serializable holds whatever list the caller
        // passes; no device channel id is sent, so parseIntent takes the multi-select branch.
        List<Channel> channelsCopy = new ArrayList<>(channels);
        intent.putExtra(SELECTED_CHANNEL, (Serializable) channelsCopy);
        if (applicationType > 0) {
            intent.putExtra(APPLICATION_TYPE, applicationType);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public EnterpriseDevOrgAdapter createAdapter() {
        EnterpriseDevOrgAdapter adapter;
        // Channel mode gets a checkable adapter capped at 4, the same maximum shown by
        // refreshSelectionCount; device mode gets the single-select device adapter.
        if (!viewModel.isDeviceMode()) {
            adapter = new SmartFuncSelectDeviceCheckableAdapter(this, selectedChannels, 4);
        } else {
            adapter = new SmartFuncSelectDeviceAdapter(this, applicationType);
        }
        adapter.setOnItemOperationListener(this);
        adapter2 = adapter;
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        // The delegate runs the type-specific check on a picked entity and reports back through
        // onCheckSuccess on this activity.
        checkDelegate = ApplicationCheckHostActivityDelegate.create(this, this, applicationType);
        filterGb28181 = true;
        if (Application.isIvsExcludedDeviceType(applicationType)) {
            filterIvs = true;
        }
        // Sets the initial "add n of 4" text; in device mode the adapter is not checkable and
        // nothing changes.
        refreshSelectionCount();
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        viewModel = SimpleViewModelProvider.get(this, EnterpriseSmartFuncViewModel.class);
        viewModel.setApplicationType(applicationType);
    }

    @Override
    public void initViews() {
        super.initViews();
        setFinishBtnListener(this);
    }

    @Override
    public void onNodeSelected(Node node) {
        Timber.d("find selected node = %s", node.toString());
    }

    @Override
    public void onNvrClick(int position, Node node) {
        // A fast repeated tap is dropped before any mode check.
        if (XClickUtil.isFastClick()) {
            return;
        }
        // In channel mode an NVR node gets the base class's handling, not device selection.
        if (!viewModel.isDeviceMode()) {
            super.onNvrClick(position, node);
            return;
        }

        if (node.isChecked()) {
            return;
        }
        // Only nodes that carry a Device can be picked here; anything else shows a data error
        // toast.
        IndexableEntity entity = (node.getData() instanceof Device) ? node.getData() : null;
        if (entity == null) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }
        checkDelegate.onEntitySelected(entity);
    }

    @Override
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults to 0 when the caller omitted the type.
        applicationType = intent.getIntExtra(APPLICATION_TYPE, 0);
        Serializable serializable = intent.getSerializableExtra(SELECTED_CHANNEL);
        // A channel list in the intent means multi-select; its items are converted to the ids the
        // tree marks as checked.
        if (serializable != null) {
            selectedChannels = (List<Channel>) serializable;
            setCheckedIds(extractDeviceIds(selectedChannels));
            setSingleSelectMode(false);
        } else {
            deviceChannelId = intent.getStringExtra(DEVICE_CHANNEL_ID);
            // An empty or missing id leaves nothing checked.
            List<String> checkList = !TextUtils.isEmpty(deviceChannelId)
                    ? Collections.singletonList(deviceChannelId) : new ArrayList<>();
            setCheckedIds(checkList);
            setSingleSelectMode(true);
        }
    }

    @Override
    public void onCheckedClick(int position, Node node) {
        Timber.d("onChecked");
        handleNodeSelection(position, node);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // Result from the search page: in device mode its "select_device" extra is passed on
        // unchanged and this page closes too.
        if (viewModel.isDeviceMode()) {
            Device device = (Device) data.getSerializableExtra("select_device");
            Intent intent = new Intent();
            intent.putExtra("select_device", device);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // In channel mode a missing list keeps the page open; otherwise the channels get their
            // models filled in by returnSelectedChannels before finishing.
            List<Channel> channels = (List<Channel>) data.getSerializableExtra(SELECTED_CHANNEL);
            if (channels == null) return;
            returnSelectedChannels(channels);
            finish();
        }
    }

    @Override
    public void onCheckSuccess(@NonNull IndexableEntity entity) {
        // A Device only finishes the page in device mode; a Channel is applied to selectedNode
        // only with the checkable adapter and a multi-channel or group-channel type, and any other
        // case changes nothing.
        if (entity instanceof Device) {
            Device device = (Device) entity;
            if (viewModel.isDeviceMode()) {
                Intent intent = new Intent();
                intent.putExtra("select_device", device);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            if (adapter2 instanceof SmartFuncSelectDeviceCheckableAdapter
                    && (Application.isMultiChannelType(applicationType) ||
                    (Application.isGroupChannelType(applicationType)))) {
                ((SmartFuncSelectDeviceCheckableAdapter) adapter2).onChannelChanged(selectedNode, channel);
                refreshSelectionCount();
            }
        }
    }

    public final void refreshSelectionCount() {
        if (adapter2 instanceof SmartFuncSelectDeviceCheckableAdapter) {
            int count = ((SmartFuncSelectDeviceCheckableAdapter) adapter2).getSelectedCount();
            // For example, 2 selected channels give the text with 2 and max 4 and enable the
            // button; 0 disables it.
            setFinishText(StringUtils.getString(R.string.add_count_with_max, count, 4));
            setFinishEnabled(count > 0);
        }
    }

    /**
     * 点击事件，经单击切面防止重复点击
     */
    @Override
    public void onClick(View v) {
        // Builds a join point for this call and sends it through aroundClick, so the repeat-click
        // filter runs before handleClick.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, v);
        aroundClick(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static void initClickPoint() {
        // Describes execution of the public onClick(View) of this class; aroundClick reads the
        // Method from this signature to check its annotations.
        Factory factory = new Factory("EnterpriseSmartFuncSelectDeviceActivity.java", EnterpriseSmartFuncSelectDeviceActivity.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity", "android.view.View", "v", "", "void"), 367);
    }

    static {
        initClickPoint();
    }

    public static final void handleClick(EnterpriseSmartFuncSelectDeviceActivity enterpriseSmartFuncSelectDeviceActivity, View view, JoinPoint pjp) {
        int viewId = view.getId();
        // Back control; the finish button returns the cache's channels only in multi-select mode
        // and does nothing in single-select mode.
        if (viewId == R.id.event_track_fl_left) {
            enterpriseSmartFuncSelectDeviceActivity.onBackPressed();
        } else if (viewId == R.id.tv_finish) {
            if (enterpriseSmartFuncSelectDeviceActivity.adapter2 instanceof SmartFuncSelectDeviceCheckableAdapter) {
                SmartFuncSelectDeviceCheckableAdapter adapter = (SmartFuncSelectDeviceCheckableAdapter) enterpriseSmartFuncSelectDeviceActivity.adapter2;
                Intent intent = new Intent();
                intent.putExtra(SELECTED_CHANNEL, (Serializable) adapter.getSelectedChannelCacheReadOnly().getChannels());
                enterpriseSmartFuncSelectDeviceActivity.setResult(Activity.RESULT_OK, intent);
                enterpriseSmartFuncSelectDeviceActivity.finish();
            }
        } else if (viewId == R.id.event_track_fl_right) {
            if (enterpriseSmartFuncSelectDeviceActivity.adapter2 instanceof SmartFuncSelectDeviceCheckableAdapter) {
                SmartFuncSelectDeviceCheckableAdapter adapter = (SmartFuncSelectDeviceCheckableAdapter) enterpriseSmartFuncSelectDeviceActivity.adapter2;
                // The search page is opened with request code 0, and its result comes back through
                // onActivityResult; multi-select passes the current selection, single-select
                // passes the device channel id.
                EnterpriseSmartFuncSearchActivity.startWithSelectedChannels(enterpriseSmartFuncSelectDeviceActivity,
                        adapter.getSelectedChannelCacheReadOnly(), enterpriseSmartFuncSelectDeviceActivity.applicationType, 0);
            } else {
                EnterpriseSmartFuncSearchActivity.startWithDeviceChannel(enterpriseSmartFuncSelectDeviceActivity,
                        enterpriseSmartFuncSelectDeviceActivity.deviceChannelId,
                        enterpriseSmartFuncSelectDeviceActivity.applicationType, 0);
            }

        }
    }

    public static final void aroundClick(EnterpriseSmartFuncSelectDeviceActivity enterpriseSmartFuncSelectDeviceActivity, View view, JoinPoint pjp, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // Takes the first View among the join point arguments; with no View argument the click is
        // dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int i = 0;
        int length = args.length;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000;
        Class<?> declaringClass = null;
        // With no SingleClick annotation a fixed 1000 ms window and no declaring class are used,
        // unless IgnoreClick disables the filter.
        if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, 1000L, null)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                handleClick(enterpriseSmartFuncSelectDeviceActivity, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                // Any failure in handleClick is rethrown unchecked, carrying the full stack trace
                // as its message.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        // SingleClick supplies the window, and isForwardAllowed adds the declaring class to the
        // isFastDoubleClick check.
        SingleClick singleClick = method.getAnnotation(SingleClick.class);
        if (singleClick != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleClick(enterpriseSmartFuncSelectDeviceActivity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override
    public void onIpcOrChannelClick(int position, Node node) {
        // Channel and IPC taps go through the same selection path as checkbox taps.
        Timber.d("onIpcOrChannelClicked");
        handleNodeSelection(position, node);
    }

    /**
     * 处理结点的选择事件
     *
     * @param node 选择的结点
     */
    public final void handleNodeSelection(int position, @NonNull Node node) {
        if (XClickUtil.isFastClick()) {
            return;
        }
        // Only non-root leaf nodes can be picked; tapping an organization or root node does
        // nothing.
        if (node.isRoot() || !node.isLeaf()) {
            return;
        }

        // Cleared first so that a refused or failed pick never leaves an older node for
        // onCheckSuccess to update.
        selectedNode = null;
        if (adapter2 instanceof SmartFuncSelectDeviceCheckableAdapter) { // 多选模式
            SmartFuncSelectDeviceCheckableAdapter adapter = (SmartFuncSelectDeviceCheckableAdapter) adapter2;
            // Unchecking takes effect at once without the delegate check, and the count is
            // refreshed.
            if (node.isChecked()) { // 如果是取消勾选
                adapter.setNodeChecked(node, false);
                refreshSelectionCount();
                return;
            }
            // When the cache is full a new pick is refused with a toast, while unchecking still
            // works.
            if (adapter.isAllSelected()) {
                ToastUtils.showText(this, "选中数量已达到上限");
                return;
            }
        } else {
            // Single-select: tapping the node that is already selected does nothing.
            if (node.isChecked()) {
                return;
            }
        }
        IndexableEntity entity = viewModel.getSelectableEntity(node);
        // getSelectableEntity returns null for data it cannot map, which is shown as a data error.
        if (entity == null) {
            ToastUtils.show(this, R.string.data_error);
            return;
        }
        // Set before calling the delegate so onCheckSuccess can find the node once the check
        // succeeds.
        selectedNode = node;
        checkDelegate.onEntitySelected(entity);
    }

    public final List<String> extractDeviceIds(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                // A channel of an IPC is marked by its parent device id and any other channel by
                // its own device channel id; a null list gives an empty result.
                if (DeviceType.isIpc(channel.getParentDeviceType())) {
                    ids.add(channel.getParentDeviceId());
                } else {
                    ids.add(channel.getDeviceChannelId());
                }
            }
        }
        return ids;
    }

    public final void returnSelectedChannels(@NonNull List<Channel> channels) {
        // 部分channel缺少channelModel，在数据库中补充
        for (Channel channel : channels) {
            // Only a missing model is looked up, keyed by parent device id and channel id; a
            // database row with no model leaves the channel unchanged.
            if (TextUtils.isEmpty(channel.getChannelModel())) {
                Channel channelInDb = SqlUtil.getChannel(channel.getParentDeviceId(), channel.getChannelId());
                if (channelInDb != null && !TextUtils.isEmpty(channelInDb.getChannelModel())) {
                    channel.setChannelModel(channelInDb.getChannelModel());
                }
            }
        }
        // Sets the result but does not finish; the caller calls finish.
        Intent intent = new Intent();
        intent.putExtra(SELECTED_CHANNEL, new ArrayList<>(channels));
        setResult(Activity.RESULT_OK, intent);
    }
}
