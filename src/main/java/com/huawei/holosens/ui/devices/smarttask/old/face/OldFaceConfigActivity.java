/*
 * Shows a channel's face intelligence settings: face snap, mask detection and target statistics
 * switches, each with an entry to its detail page. Each resume queries the channel's smart status,
 * and the returned entries decide which rows appear. On a full load they also fetch the face
 * detection parameters and mask alarm settings that the switches later send back. Taps pass a
 * click-throttling step, then call the device command or template API, and each switch is set only
 * from responses. Enabling target statistics first checks for configured lines, otherwise it opens
 * the line statistics page and applies that page's result in onActivityResult.
 */
package com.huawei.holosens.ui.devices.smarttask.old.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.face.FacedetectionConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.AlgoMode;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.face.FaceMaskConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.old.crowd.OldLineStatisticsConfigActivity;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 老版本人脸智能配置页面，包含人脸抓拍、口罩检测和目标统计三个开关
 *
 * 各项的显示逻辑见{@link OldFaceConfigActivity#refreshSmartStatusViews(boolean)}和对应的开关方法
 */
public class OldFaceConfigActivity extends BaseActivity {
    /**
     * Static join point for onClick, set by the static initializer at class load so it exists
     * before any click.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Channel ability parsed from the channel_ability extra and passed with every smart status
     * query.
     */
    public SmartAbilityResult smartAbility;
    /**
     * Last parsed smart status; its entries drive refreshSmartStatusViews.
     */
    public SmartStatusResult smartStatus;
    /**
     * Work mode task list; it is set to null before each load, and onActivityResult acts only
     * while it is non-null.
     */
    public TaskListBean taskList;
    /**
     * Mask alarm settings from the last load; setMaskEnable edits and sends this object and
     * refuses to act while it is null.
     */
    public MaskAlarmResp maskAlarm;
    /**
     * Face detection parameters loaded once a face_det entry is seen; setFaceSnapEnable edits its
     * result in place, sends it, and refuses to act while it is null.
     */
    public FaceDetParamBean faceDetParamBean;
    public DeviceDetailViewModel viewModel;
    public DeviceProtocolDialog protocolDialog;
    /**
     * Device capability from the intent; when it is null, target statistics counts as unsupported.
     */
    public SdcCapability capability;
    /**
     * Each switch's selected state mirrors the device value and changes only in response handlers,
     * never on the tap itself.
     */
    public ImageView faceSnapSwitch;
    public ImageView maskSwitch;
    public ImageView targetStatisticSwitch;
    /**
     * An empty or missing device id makes onResume and every switch setter return early.
     */
    public String deviceId;
    /**
     * Defaults to 0 when the extra is absent.
     */
    public int channelId;

    /**
     * Static helpers that let this package's callback classes reach the activity's members; every
     * getToastActivity variant returns the same mActivity.
     */
    public static boolean checkDataInvalidBridge(OldFaceConfigActivity activity, ResponseData data) {
        return activity.isDataInvalid(data);
    }

    public static Activity getToastActivityStatus(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    public static Activity getToastActivityParam(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    public static FaceDetParamBean updateFaceDetParamBean(OldFaceConfigActivity activity, FaceDetParamBean bean) {
        activity.faceDetParamBean = bean;
        return bean;
    }

    public static void updateTargetStatisticBridge(OldFaceConfigActivity activity, boolean enable) {
        activity.updateTargetStatistic(enable);
    }

    public static void openLineStatisticsConfigBridge(OldFaceConfigActivity activity) {
        activity.openLineStatisticsConfig();
    }

    public static Activity getToastActivityReboot(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    public static Activity getToastActivityFaceSnapSwitch(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    public static ImageView getFaceSnapSwitch(OldFaceConfigActivity activity) {
        return activity.faceSnapSwitch;
    }

    public static Activity getToastActivityFaceSnapReload(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    /**
     * Reloads the smart status rather than sending a command; the action gets TRUE or FALSE as
     * reloadSmartStatus decides.
     */
    public static void sendCommandWithCallbackBridge(OldFaceConfigActivity activity, Action1 action) {
        activity.reloadSmartStatus(action);
    }

    public static DeviceProtocolDialog getProtocolDialog(OldFaceConfigActivity activity) {
        return activity.protocolDialog;
    }

    public static void requestAuthorization(OldFaceConfigActivity activity) {
        activity.agreeProtocol();
    }

    public static SmartStatusResult updateSmartStatus(OldFaceConfigActivity activity, SmartStatusResult result) {
        activity.smartStatus = result;
        return result;
    }

    public static SmartStatusResult parseSmartStatusBridge(OldFaceConfigActivity activity, Object data) {
        return activity.parseSmartStatus(data);
    }

    public static void refreshSmartStatusViewsBridge(OldFaceConfigActivity activity, boolean load) {
        activity.refreshSmartStatusViews(load);
    }

    public static TaskListBean updateTaskList(OldFaceConfigActivity activity, TaskListBean bean) {
        activity.taskList = bean;
        return bean;
    }

    public static ImageView getTargetStatisticSwitch(OldFaceConfigActivity activity) {
        return activity.targetStatisticSwitch;
    }

    public static Activity getToastActivityMask(OldFaceConfigActivity activity) {
        return activity.mActivity;
    }

    public static MaskAlarmResp getMaskAlarm(OldFaceConfigActivity activity) {
        return activity.maskAlarm;
    }

    public static MaskAlarmResp updateMaskAlarm(OldFaceConfigActivity activity, MaskAlarmResp resp) {
        activity.maskAlarm = resp;
        return resp;
    }

    public static ImageView getMaskSwitch(OldFaceConfigActivity activity) {
        return activity.maskSwitch;
    }

    /**
     * Builds the launch intent; capability and channel_ability are added only when present, so
     * otherwise readIntentExtras finds them absent.
     */
    public static void start(Context context, String deviceId, int channelId, SdcCapability capability,
            String channelAbility) {
        Intent intent = new Intent(context, OldFaceConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        if (capability != null) {
            intent.putExtra("capability", capability);
        }
        if (!TextUtils.isEmpty(channelAbility)) {
            intent.putExtra("channel_ability", channelAbility);
        }
        context.startActivity(intent);
    }

    /**
     * Handles the reply to agreeProtocol: code 1000 closes the dialog and opens the face snap
     * page. Otherwise a toast shows the error-code message when ErrorUtil supports that code, else
     * the message for the plain code. Loading is dismissed in every case.
     */
    private void onProtocolStatusResult(ResponseData<?> responseData) {
        if (responseData.getCode() == 1000) {
            this.protocolDialog.dismiss();
            openFaceSnapConfig();
        } else if (ErrorUtil.INSTANCE.isErrorCodeSupported(responseData.getErrorCode())) {
            ToastUtils.show(this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getErrorCode()));
        } else {
            ToastUtils.show(this.mActivity, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
        }
        dismissLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so deviceId, channelId, capability and smartAbility are ready
        // before onResume sends any request.
        readIntentExtras(getIntent());
        setContentView(R.layout.activity_face_config_old);
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.face_intelligent, this);
        // The layout must be set before this, since initViews looks the switches up by id.
        initViews();
        initViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a detail page, so all switches are
        // reloaded from the device each time.
        if (shouldSkipRefresh()) {
            return;
        }
        showLoadingWithTimeout(false, false, 40000L);
        loadSmartStatus();
        // The task list is requested only when the capability reports the targetStatistic
        // business.
        if (isTargetStatisticSupported()) {
            loadTaskList();
        }
    }

    public final void initViewModel() {
        this.viewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
    }

    public final void initViews() {
        this.faceSnapSwitch = findView(R.id.face_snap_switch);
        this.maskSwitch = findView(R.id.mask_switch);
        this.targetStatisticSwitch = findView(R.id.target_statistic_switch);
        this.faceSnapSwitch.setOnClickListener(this);
        this.maskSwitch.setOnClickListener(this);
        this.targetStatisticSwitch.setOnClickListener(this);
        findViewById(R.id.face_snap_config).setOnClickListener(this);
        findViewById(R.id.mask_config).setOnClickListener(this);
        findViewById(R.id.target_statistic_config).setOnClickListener(this);
    }

    /**
     * A missing channel_id becomes 0, and capability stays null when it was not passed.
     */
    public final void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        this.capability = (SdcCapability) getIntent().getSerializableExtra("capability");
        this.smartAbility = JsonUtil.fromJson(getIntent().getStringExtra("channel_ability"), SmartAbilityResult.class);
        this.deviceId = getIntent().getStringExtra("device_id");
        this.channelId = getIntent().getIntExtra("channel_id", 0);
    }

    @Override
    public void onClick(View view) {
        // Wraps the click in a join point so the click advice can decide whether onClickBody runs.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Each switch requests the opposite of its current selected state; the switch itself changes
     * only when the matching response arrives.
     */
    public static final void onClickBody(OldFaceConfigActivity activity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            activity.finish();
        } else if (id == R.id.face_snap_switch) {
            activity.setFaceSnapEnable(!activity.faceSnapSwitch.isSelected());
        } else if (id == R.id.face_snap_config) {
            activity.openFaceSnapConfig();
        } else if (id == R.id.mask_switch) {
            activity.setMaskEnable(!activity.maskSwitch.isSelected());
        } else if (id == R.id.mask_config) {
            activity.openMaskConfig();
        } else if (id == R.id.target_statistic_switch) {
            activity.setTargetStatisticEnable(!activity.targetStatisticSwitch.isSelected());
        } else if (id == R.id.target_statistic_config) {
            activity.openLineStatisticsConfig();
        }
    }

    // SingleClickAspect 的环绕通知：过滤快速重复点击后再执行点击逻辑
    public static final void onClickAroundAdvice(OldFaceConfigActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is taken from the join point arguments; with no View argument the click
        // is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        Class<?> forwardClass = null;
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
        // The interval comes from a SingleClick annotation on onClick, else 1000; forwardClass is
        // set only when that annotation allows forwarding, and is passed to isFastDoubleClick.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long interval;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // A click is discarded only when the method is known, lacks IgnoreClick and
        // SingleClickAspect reports a repeat within the interval; with a null method the body
        // always runs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                // Any throwable from the body is rethrown unchecked, with its stack trace as the
                // message.
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public final void openMaskConfig() {
        Intent intent = new Intent(this, FaceMaskConfigActivity.class);
        intent.putExtra("device_id", this.deviceId);
        intent.putExtra("channel_id", this.channelId);
        startActivity(intent);
    }

    /**
     * Full load: a valid reply refreshes the rows with load=true, which also fetches face
     * detection parameters and mask settings. A failed or invalid reply shows a toast and keeps
     * the previous status.
     */
    public final void loadSmartStatus() {
        SendCmdInterfaceUtils.getInstance().querySmartStatus(this.deviceId, String.valueOf(this.channelId), this.smartAbility).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (!responseData.isSuccess()) {
                    OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
                } else if (OldFaceConfigActivity.this.isDataInvalid(responseData)) {
                    ToastUtils.show(OldFaceConfigActivity.this.mActivity, OldFaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                } else {
                    OldFaceConfigActivity.this.smartStatus = OldFaceConfigActivity.this.parseSmartStatus(responseData.getData().getResult());
                    OldFaceConfigActivity.this.refreshSmartStatusViews(true);
                }
            }
        });
    }

    /**
     * Reload used after a face snap change. It refreshes the rows without refetching parameters
     * and reports TRUE on a valid reply. Any failure or invalid data gives FALSE, with no toast of
     * its own.
     */
    public final void reloadSmartStatus(@NonNull Action1<Boolean> callback) {
        SendCmdInterfaceUtils.getInstance().querySmartStatus(this.deviceId, String.valueOf(this.channelId), this.smartAbility).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (responseData.isSuccess() && !OldFaceConfigActivity.this.isDataInvalid(responseData)) {
                    OldFaceConfigActivity.this.smartStatus = OldFaceConfigActivity.this.parseSmartStatus(responseData.getData().getResult());
                    OldFaceConfigActivity.this.refreshSmartStatusViews(false);
                    callback.call(Boolean.TRUE);
                } else {
                    callback.call(Boolean.FALSE);
                }
            }
        });
    }

    /**
     * Fills maskAlarm and syncs the mask switch. A failed reply shows the error toast, and a reply
     * with no data shows the parameter failure toast; both leave maskAlarm unchanged.
     */
    public final void loadMaskAlarm() {
        showLoading(false);
        ApiForTemplate.INS.getFaceMaskAlarmPara(this.deviceId, String.valueOf(this.channelId)).subscribe(new CatchErrorSubscriber<ResponseData<MaskAlarmResp>>() {
            @Override
            public void onNext(ResponseData<MaskAlarmResp> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (!responseData.isFailed()) {
                    if (responseData.isDataNull()) {
                        ToastUtils.show(OldFaceConfigActivity.this.mActivity, OldFaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                        return;
                    }
                    OldFaceConfigActivity.this.maskAlarm = responseData.getData();
                    OldFaceConfigActivity.this.maskSwitch.setSelected(OldFaceConfigActivity.this.maskAlarm.isEnable());
                    return;
                }
                OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
            }
        });
    }

    public final boolean isTargetStatisticSupported() {
        if (this.capability == null) {
            return false;
        }
        return this.capability.isBusinessStatusSupported("targetStatistic");
    }

    public final void loadTaskList() {
        // Cleared before the request, so taskList stays null when the reply has an error.
        this.taskList = null;
        ApiForTemplate.INS.getWorkMode(this.deviceId, String.valueOf(this.channelId)).subscribe(new CatchErrorSubscriber<ResponseData<TaskListBean>>() {
            @Override
            public void onNext(ResponseData<TaskListBean> responseData) {
                // The row becomes visible as soon as any response arrives,
                // even an error.
                OldFaceConfigActivity.this.findViewById(R.id.target_statistic_layout).setVisibility(View.VISIBLE);
                if (responseData.hasError()) {
                    OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
                    return;
                }
                // Stored even when the data is null; the switch is synced only when there is at
                // least one task, from that first task's targetStatistic business.
                OldFaceConfigActivity.this.taskList = responseData.getData();
                if (!responseData.isDataNull() && !responseData.getData().isBusinessEmpty()) {
                    OldFaceConfigActivity.this.targetStatisticSwitch.setSelected(responseData.getData().getFirstTaskInfo().isBusinessOpen("targetStatistic"));
                }
            }
        });
    }

    public final void openFaceSnapConfig() {
        Intent intent = new Intent(this, FacedetectionConfigActivity.class);
        intent.putExtra("device_id", this.deviceId);
        intent.putExtra("channel_id", this.channelId);
        intent.putExtra("title", getString(R.string.face_snap));
        startActivity(intent);
    }

    /**
     * Sends the OPENED protocol state for the authorized channel list; onProtocolStatusResult
     * handles the reply.
     */
    public final void agreeProtocol() {
        showLoading(false);
        this.viewModel.setTargetIdentifyProtocol(this.deviceId, "OPENED", getAuthorizedChannelIds()).subscribe(data -> onProtocolStatusResult(data));
    }

    /**
     * Always starts with "-1", then adds each stored channel of this device whose ability string
     * contains abilityauth. Example: channels "1" with abilityauth and "2" without give ["-1",
     * "1"]; a device with no stored channels gives ["-1"].
     */
    public final List<String> getAuthorizedChannelIds() {
        ArrayList channelIds = new ArrayList();
        channelIds.add("-1");
        List<Channel> channels = AppDatabase.getInstance().channelDao().loadByDeviceId(this.deviceId);
        if (channels != null && channels.size() != 0) {
            for (Channel channel : channels) {
                if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                    channelIds.add(channel.getChannelId());
                }
            }
        }
        return channelIds;
    }

    public final void setFaceSnapEnable(final boolean enable) {
        if (TextUtils.isEmpty(this.deviceId)) {
            return;
        }
        // Without loaded face detection parameters there is nothing to send, so the change is
        // refused with a toast.
        if (this.faceDetParamBean == null) {
            ToastUtils.show(this.mActivity, StringUtils.format("%s,%s", getString(R.string.not_get_params), getString(R.string.opration_fail)));
            return;
        }
        showLoading(40000, null);
        // The stored bean is edited in place, so from here on it holds the requested enable value
        // and this channel id.
        FaceDetParam result = this.faceDetParamBean.getResult();
        result.setChannel_id(this.channelId);
        result.setEnable(enable);
        LinkedHashMap command = new LinkedHashMap();
        command.put("method", "face_detection_param_set");
        command.put("param", result);
        // FaceSnapSwitchSubscriber checks the reply, reloads the smart status and lets
        // FaceSnapSwitchCallback settle the switch.
        SendCmdInterfaceUtils.getInstance().sendCmd(command, this.deviceId, String.valueOf(this.channelId)).subscribe(new FaceSnapSwitchSubscriber(this, enable));
    }

    public final void setMaskEnable(final boolean enable) {
        if (TextUtils.isEmpty(this.deviceId)) {
            return;
        }
        if (this.maskAlarm == null) {
            showNoParamsToast();
            return;
        }
        showLoadingWithTimeout(false, false, 40000L);
        // maskAlarm is edited before sending, and its full settings go out with the new enable
        // value.
        this.maskAlarm.setEnable(enable);
        ApiForTemplate.INS.setFaceMaskAlarmPara(this.deviceId, String.valueOf(this.channelId), this.maskAlarm.getEnable(), this.maskAlarm.getAlarmType(), this.maskAlarm.getStandardMask()).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (responseData.isFailed()) {
                    // On failure the switch is set to !enable, which is its state before the tap,
                    // because the click passes the opposite of that state.
                    OldFaceConfigActivity.this.maskSwitch.setSelected(!enable);
                    OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
                    return;
                }
                OldFaceConfigActivity.this.maskSwitch.setSelected(enable);
            }
        });
    }

    public final void showNoParamsToast() {
        ToastUtils.show(this.mActivity, StringUtils.format("%s,%s", getString(R.string.not_get_params), getString(R.string.opration_fail)));
    }

    public final void openLineStatisticsConfig() {
        Intent intent = new Intent(this, OldLineStatisticsConfigActivity.class);
        intent.putExtra("device_id", this.deviceId);
        intent.putExtra("channel_id", this.channelId);
        intent.putExtra("title", getString(R.string.target_statistic));
        startActivityForResult(intent, 0);
    }

    public final void setTargetStatisticEnable(final boolean enable) {
        if (TextUtils.isEmpty(this.deviceId)) {
            return;
        }
        showLoadingWithTimeout(false, false, 40000L);
        // Disabling has no precondition and goes straight to the work mode update.
        if (!enable) {
            updateTargetStatistic(false);
        } else {
            // Enabling first reads the line statistics configuration; a JSON round trip turns the
            // reply into LineStatisticsBean.
            SmartTaskUtils.queryConfig(this.deviceId, this.channelId, CrowdConfigType.getOldGetMap(0)).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                @Override
                public void onNext(ResponseData<CmdResult<Object>> responseData) {
                    LineStatisticsBean bean;
                    LineStatisticsResult result = null;
                    if (responseData.hasError()) {
                        OldFaceConfigActivity.this.dismissLoading();
                        OldFaceConfigActivity.this.showErrorToast(responseData, OldFaceConfigActivity.this.getString(R.string.opration_fail));
                        return;
                    }
                    if (!responseData.isDataNull() && !responseData.getData().isResultNull() && (bean = JsonUtil.fromJson(JsonUtil.toJson(responseData.getData()), LineStatisticsBean.class)) != null) {
                        result = bean.getResult();
                    }
                    // With at least one configured line, enabling goes ahead at once. With no
                    // lines or nothing parsable, the loading dialog closes and, once it is gone,
                    // the line statistics page opens, leaving the switch unchanged;
                    // onActivityResult handles the rest.
                    if (result != null && !ArrayUtil.isEmpty(result.getLine())) {
                        OldFaceConfigActivity.this.updateTargetStatistic(true);
                    } else {
                        OldFaceConfigActivity.this.dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDismiss() {
                                OldFaceConfigActivity.this.openLineStatisticsConfig();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The switch takes enable only after the device accepts the change. If the response says
     * the device must reboot, a toast tells the user to wait.
     */
    public final void updateTargetStatistic(final boolean enable) {
        // The loading dialog shown by the caller is dismissed here when the reply arrives,
        // whatever the outcome.
        ApiForTemplate.INS.setWorkMode(this.deviceId, String.valueOf(this.channelId), new SdcWorkModeBusinessConfig(enable, "targetStatistic")).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (!responseData.isSuccess()) {
                    OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
                    return;
                }
                OldFaceConfigActivity.this.targetStatisticSwitch.setSelected(enable);
                if (SmartTaskUtils.isNeedReboot(responseData)) {
                    ToastUtils.show(OldFaceConfigActivity.this.mActivity, OldFaceConfigActivity.this.getString(R.string.wait_for_device_reboot));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        TaskListBean taskListBean;
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on RESULT_OK from the line statistics page (request 0), and only after
        // the task list has loaded.
        if (resultCode != RESULT_OK || requestCode != 0 || (taskListBean = this.taskList) == null) {
            return;
        }
        // A missing intent or extra counts as true, so returning with RESULT_OK and no data
        // enables target statistics.
        boolean alarmIsOpen = intent == null ? true : intent.getBooleanExtra("alarm_is_open", true);
        // The update is skipped when the task list's algorithm mode equals the enabled
        // faceIntelligent mode.
        if (AlgoMode.getEnabledAlgoMode("faceIntelligent") != taskListBean.getAlgMode()) {
            updateTargetStatistic(alarmIsOpen);
        }
    }

    /**
     * Walks the status entries by name: face_attr shows the mask row, face_det shows the snap row
     * and copies its enable flag to the switch, and other or unnamed entries are skipped. With
     * load=true each also fetches its detail data. Example: entries [face_det enabled] with
     * load=true make the snap row visible, select the switch and call loadFaceDetectionParams,
     * leaving the mask row as the layout set it.
     */
    public final void refreshSmartStatusViews(boolean load) {
        SmartStatusResult smartStatusResult = this.smartStatus;
        if (smartStatusResult != null && !ArrayUtil.isEmpty(smartStatusResult.getStatus())) {
            for (ChannelIntelligent intelligent : this.smartStatus.getStatus()) {
                if (intelligent.getName() != null) {
                    if (intelligent.getName().equals("face_attr")) {
                        findViewById(R.id.mask_layout).setVisibility(View.VISIBLE);
                        if (load) {
                            loadMaskAlarm();
                        }
                    } else if (intelligent.getName().equals("face_det")) {
                        findViewById(R.id.snap_layout).setVisibility(View.VISIBLE);
                        this.faceSnapSwitch.setSelected(intelligent.isEnable());
                        if (load) {
                            loadFaceDetectionParams();
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers pass command responses; the result is true when there is no data or SmartTaskUtils
     * finds a command error in the result.
     */
    public final boolean isDataInvalid(@NonNull ResponseData<?> responseData) {
        return responseData.isDataNull() || SmartTaskUtils.hasCmdError((ResponseData<CmdResult<Object>>) responseData);
    }

    /**
     * Fetches the parameters that setFaceSnapEnable later sends back; a JSONException while
     * building the channel_id parameter is only logged.
     */
    public final void loadFaceDetectionParams() {
        showLoading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", Integer.valueOf(this.channelId));
        } catch (JSONException e) {
            Timber.d(e);
        }
        LinkedHashMap command = new LinkedHashMap();
        command.put("method", "face_detection_param_get");
        command.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(command, this.deviceId, String.valueOf(this.channelId)).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> responseData) {
                OldFaceConfigActivity.this.dismissLoading();
                if (!responseData.isSuccess()) {
                    OldFaceConfigActivity.this.showErrorToastIfNeed(responseData);
                } else if (OldFaceConfigActivity.this.isDataInvalid(responseData)) {
                    ToastUtils.show(OldFaceConfigActivity.this.mActivity, OldFaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                } else {
                    Gson gson = new Gson();
                    // A Gson round trip converts the untyped command data into FaceDetParamBean.
                    OldFaceConfigActivity.this.faceDetParamBean = gson.fromJson(gson.toJson(responseData.getData()), FaceDetParamBean.class);
                }
            }
        });
    }

    /**
     * Converts the untyped command result into SmartStatusResult by serializing it and parsing it
     * back.
     */
    public final SmartStatusResult parseSmartStatus(Object data) {
        return JsonUtil.fromJson(JsonUtil.toJson(data), SmartStatusResult.class);
    }

    static {
        initJoinPoints();
    }

    /**
     * Describes the execution of onClick, for the join point made on each click.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("OldFaceConfigActivity.java", OldFaceConfigActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.old.face.OldFaceConfigActivity", "android.view.View", "v", "", "void"), 157);
    }

    /** Nothing to load without a device: the screen was opened without one. */
    private boolean shouldSkipRefresh() {
        return TextUtils.isEmpty(deviceId);
    }
}
