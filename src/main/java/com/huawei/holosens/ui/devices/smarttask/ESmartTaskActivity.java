/*
 * Shows a smart-task settings screen for one E-series camera channel, with a motion-tracking
 * switch and an entry to the motion settings screen. onCreate validates the launch extras, wires
 * the views and two view models, and subscribes to their results. Each onResume that finds no
 * loading dialog calls loadData, which does a local database lookup plus up to two network
 * requests. The loading dialog stays up until both the capability answer and the motion-config
 * answer arrive, or until it is decided that no config fetch is needed. Toggling the switch sends
 * the edited MotionDetectionBean back and moves the switch only from the reply, while row clicks
 * pass a double-click filter before dispatchClick routes them.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * E系列设备智能任务配置页
 */
public class ESmartTaskActivity extends BaseActivity {
    private static final String EXTRA_DEVICE_ID = "device_id";

    private static final String EXTRA_DEVICE_MODEL = "device_model";

    /**
     * Device to configure, taken from the launch extra and used in every request and in the local
     * channel lookup key.
     */
    public String deviceId;

    public String deviceModel;

    /**
     * parseIntent always sets this to 0, so every request and the lookup key "deviceId/0" target
     * channel 0.
     */
    public int channelId;

    public OptionItemView motionTrackingItem;

    public OptionItemView motionItem;

    /**
     * Together with motionConfigLoaded, this gates checkLoadingDone: loadData clears both flags,
     * and the dialog closes only once both are true.
     */
    public boolean cmdResultLoaded;

    public boolean motionConfigLoaded;

    public ChannelBaseInfoViewModel channelBaseInfoViewModel;

    public AlarmConfigViewModel alarmConfigViewModel;

    /**
     * Last motion config returned by the device. It is null until the first successful fetch, and
     * toggleMotionTracking checks that before editing it and sending it back.
     */
    public MotionDetectionBean motionDetectionBean;

    public static void launch(Context context, String deviceId, String deviceModel) {
        // These extra keys must match the ones parseIntent reads.
        Intent intent = new Intent(context, ESmartTaskActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_DEVICE_MODEL, deviceModel);
        context.startActivity(intent);
    }

    // onCreate: parse intent, inflate layout, init views/viewmodels, start observing
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Validation runs before setContentView, so an invalid launch finishes without inflating
        // the layout or creating view models. The later steps can then rely on a non-empty
        // deviceId.
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }

        setContentView(R.layout.activity_smart_task_e_series);
        getTopBarView().setTopBarInfo(R.drawable.selector_back_icon, -1, R.string.smart_task_config, this);

        initViews();
        initViewModels();
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible loading dialog means a load is still running, so no second load starts over
        // it. Otherwise every resume, including the first one after onCreate, refreshes the data.
        if (isLoadingShowing()) {
            return;
        }
        loadData();
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        motionTrackingItem = findViewById(R.id.event_track_motion_tracking_layout);
        motionItem = findViewById(R.id.event_track_motion_layout);
        // Only the motion-tracking row's icons get their own listeners, one to toggle and one for
        // help. A click on the whole motion row goes to onClick and then to dispatchClick.
        motionTrackingItem.setRightListener(this::onRightIconClick);
        motionTrackingItem.setTipListener(this::onTipIconClick);
        motionItem.setOnClickListener(this);
    }

    /**
     * 初始化viewmodel
     */
    public final void initViewModels() {
        channelBaseInfoViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory())
                .get(ChannelBaseInfoViewModel.class);
        alarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory())
                .get(AlarmConfigViewModel.class);
    }

    public final void observeData() {
        observeChannelInfo();
        observeAlarmConfig();
    }

    public final void observeAlarmConfig() {
        // Both observers are registered once in onCreate, and each value the view model posts
        // triggers the matching handler.
        alarmConfigViewModel.getConfigResponse().observe(this, this::handleMotionDetectionResult);

        alarmConfigViewModel.setConfig().observe(this, this::handleMotionSwitchResult);
    }

    public final void observeChannelInfo() {
        channelBaseInfoViewModel.getCmdResultData().observe(this, this::handleCmdResult);
    }

    private void handleMotionDetectionResult(ResponseData<MotionDetectionBean> data) {
        // The flag is set before the error check, so a failed fetch still counts toward closing
        // the loading dialog.
        motionConfigLoaded = true;
        checkLoadingDone();
        if (data.hasError()) {
            showErrorToastIfNeed(data);
        } else {
            motionDetectionBean = data.getData();
            // Only a successful fetch replaces motionDetectionBean and syncs the switch with the
            // device state.
            motionTrackingItem.setChecked(motionDetectionBean.isOpen());
        }
    }

    private void handleMotionSwitchResult(ResponseData data) {
        // This dialog was opened by toggleMotionTracking, not by loadData, so it is closed
        // directly instead of through checkLoadingDone.
        dismissLoading();
        if (data.hasError()) {
            showErrorToastIfNeed(data);
        } else {
            // The switch follows the bean, which toggleMotionTracking already set to the requested
            // state, so on success the switch shows the new state. On error the switch is not
            // touched.
            motionTrackingItem.setChecked(motionDetectionBean.isOpen());

            if (motionDetectionBean.isOpen()) {
                ToastUtils.showToast(mActivity, R.string.motion_tracking_opened);
            } else {
                ToastUtils.showToast(mActivity, R.string.motion_tracking_closed);
            }
        }
    }

    /** 处理能力集结果，更新运动入口显隐 */
    private void handleCmdResult(ResponseData<CmdResult<Object>> data) {
        cmdResultLoaded = true;
        checkLoadingDone();
        // A failed request, a missing payload, or a payload whose result is null all go to
        // handleCmdError, which also hides the motion row.
        if (!data.isSuccess() || data.isDataNull() || data.getData().isResultNull()) {
            handleCmdError(data);
            return;
        }

        // The result is turned back into JSON text only so that updateMotionVisibility can search
        // it as a string.
        String resultJson = new Gson().toJson(data.getData().getResult());
        updateMotionVisibility(resultJson);
        if (TextUtils.isEmpty(resultJson)) {
            ToastUtils.showToast(mActivity, com.huawei.holosens.R.string.dev_not_support_smart);
        }
    }

    public final void handleCmdError(ResponseData<CmdResult<Object>> data) {
        // The motion row is hidden first, whatever the error, because the channel's abilities are
        // unknown.
        updateMotionVisibility("");
        if (data == null) {
            ToastUtils.showToast(mActivity, R.string.request_fail);
            return;
        }

        // Branch order matters. A device-side error inside the command result wins: a known code
        // shows its mapped message and an unknown one shows the not-supported text. Next, a failed
        // request shows the generic error, and a successful response lacking data or result falls
        // through to the not-supported text.
        if (SmartTaskUtils.hasCmdError(data)) {
            int errorCode = data.getData().getError().getErrorCode();
            if (DevErrorUtil.INSTANCE.containsErrorCode(errorCode)) {
                ToastUtils.showToastText(mActivity, DevErrorUtil.INSTANCE.getErrorMessage(errorCode));
            } else {
                ToastUtils.showToast(this, R.string.dev_not_support_smart);
            }
        } else if (!data.isSuccess()) {
            showErrorToastIfNeed(data);
        } else {
            ToastUtils.showToast(this, com.huawei.holosens.R.string.dev_not_support_smart);
        }
    }

    /** 根据 raw json 决定运动子入口是否展示 */
    public final void updateMotionVisibility(String resultJson) {
        if (TextUtils.isEmpty(resultJson)) {
            motionItem.setVisibility(View.GONE);
        } else {
            // This is a plain substring test, so any occurrence of "motion" in keys or values, for
            // example inside "motionflow", makes the row visible. A null or empty string hides the
            // row.
            if (resultJson.contains("motion")) {
                motionItem.setVisibility(View.VISIBLE);
            } else {
                motionItem.setVisibility(View.GONE);
            }
        }
    }

    public final boolean parseIntent(Intent intent) {
        // Returning false makes onCreate finish the activity, and the two toasts show which extra
        // was wrong.
        if (intent == null) {
            return false;
        }

        deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        deviceModel = intent.getStringExtra(EXTRA_DEVICE_MODEL);
        channelId = 0;

        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast(this, R.string.device_id_invalid);
            return false;
        }

        // Only models that DeviceType.isIpcE accepts are allowed, and a missing model goes through
        // the same check.
        if (!DeviceType.isIpcE(deviceModel)) {
            ToastUtils.showToast(this, R.string.device_model_error);
            return false;
        }

        return true;
    }

    public final void updateMotionTrackingVisibility() {
        // Local database lookup keyed as deviceId + "/" + channelId, for example "X/0" for device
        // X. It runs synchronously inside loadData.
        Channel channel =
                AppDatabase.getInstance()
                        .channelDao()
                        .loadByDeviceChannelId(deviceId + "/" + channelId);
        if (channel == null) {
            motionTrackingItem.setVisibility(View.GONE);
            // No config request is made on this path, so the flag is set here. Without it,
            // checkLoadingDone would never see both flags true and the dialog would stay until its
            // timeout.
            motionConfigLoaded = true;
            return;
        }

        // The "motionflow" ability shows the switch and starts the config fetch. That fetch's
        // reply sets motionConfigLoaded in handleMotionDetectionResult.
        if (channel.getChannelAbility().contains("motionflow")) {
            motionTrackingItem.setVisibility(View.VISIBLE);
            alarmConfigViewModel.requestAlarmConfig(deviceId, String.valueOf(channelId));
        } else {
            motionTrackingItem.setVisibility(View.GONE);
            motionConfigLoaded = true;
        }
    }

    private void onRightIconClick(View view) {
        toggleMotionTracking();
    }

    private void onTipIconClick(View view) {
        showTipDialog();
    }

    public final void toggleMotionTracking() {
        // Without a fetched config there is nothing to edit and send, so the action is refused
        // with a toast.
        if (motionDetectionBean == null) {
            ToastUtils.showToast(mActivity, R.string.error_IVM_10022011);
            return;
        }
        // The new value is the opposite of what the switch shows now: a checked switch sends
        // "CLOSE" and an unchecked one sends "OPEN".
        boolean isOpen = motionTrackingItem.isChecked();
        String checked;
        if (isOpen) {
            checked = "CLOSE";
        } else {
            checked = "OPEN";
        }
        // The shared bean is edited before the request is sent, and handleMotionSwitchResult later
        // reads it to set the switch.
        motionDetectionBean.setMotionRrack(checked);
        showLoading(false);
        alarmConfigViewModel.setAlarmConfig(motionDetectionBean, deviceId, String.valueOf(channelId));
    }

    public final void showTipDialog() {
        TipDialog dialog = new TipDialog(this);
        // The dialog has a single button: only the positive one is shown and it dismisses the
        // dialog, so the negative callback is left empty.
        dialog.setMessage(getString(R.string.motion_tracking_tip))
                .setPositiveText(getString(com.huawei.holosens.R.string.connect_code_know))
                .setSingleButton(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public final void openMotionSettings() {
        // Opens the motion detection screen for the same device and channelId.
        MotionDetectionActivity.start(this, deviceId, channelId);
    }

    public final void loadData() {
        // The timeout of 40000 ms, that is 40 seconds, closes the dialog even if a reply never
        // comes.
        showLoadingWithTimeout(false, false, 40000L);
        // The flags are cleared before updateMotionTrackingVisibility because that call may set
        // motionConfigLoaded to true at once. Reversing the order would erase that value and leave
        // the dialog waiting for a reply that never comes.
        cmdResultLoaded = false;
        motionConfigLoaded = false;
        updateMotionTrackingVisibility();
        // The capability reply arrives in handleCmdResult, which sets cmdResultLoaded.
        channelBaseInfoViewModel.queryChannelAbility(deviceId, channelId);
    }

    /** 两路请求都返回后关闭加载框 */
    public final void checkLoadingDone() {
        if (cmdResultLoaded && motionConfigLoaded) {
            dismissLoading();
        }
    }

    /**
     * Static descriptor of the onClick method, built once in the static initializer and reused by
     * every onClick call to create its join point.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    public static void initClickJoinPoint() {
        Factory factory = new Factory("ESmartTaskActivity.java", ESmartTaskActivity.class);
        // Describes onClick(View v), returning void on this class, as a method-execution join
        // point for SingleClickAspect.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.ESmartTaskActivity", "android.view.View", "v", "", "void"),
                125);
    }

    static {
        initClickJoinPoint();
    }

    public static final void dispatchClick(ESmartTaskActivity self, View v, JoinPoint joinPoint) {
        // Only the back area and the motion row are handled, and any other view id is ignored.
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            self.onBackPressed();
        } else if (id == R.id.event_track_motion_layout) {
            self.openMotionSettings();
        }
    }

    public static final void handleSingleClick(ESmartTaskActivity self, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint point) {
        View view = null;
        // The first View among the join point's arguments is the one the double-click check uses,
        // and if there is none the click is dropped.
        for (Object arg : point.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) point.getSignature()).getMethod();
        // By default at least 1000 ms must pass between accepted clicks. A SingleClick annotation
        // on the method replaces that interval, and if the annotation allows forwarding, the
        // declaring class is also passed to the check.
        long value = 1000;
        Class<?> clazz = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                value = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    clazz = method.getDeclaringClass();
                }
            }
        }
        // A method marked IgnoreClick skips the interval check. Otherwise a click inside the
        // interval is only logged and is not dispatched.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, value, clazz)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dispatchClick(self, v, point);
            } catch (Throwable throwable) {
                // Any failure in the click handler is rethrown as an unchecked exception whose
                // message is the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click builds a join point from the static descriptor, with this activity as target
        // and v as the argument. It then goes through handleSingleClick rather than straight to
        // dispatchClick.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint point = (ProceedingJoinPoint) joinPoint;
        handleSingleClick(ESmartTaskActivity.this, v, joinPoint, aspect, point);
    }
}
