/*
 * Shows and edits one device channel's recording settings: how long recordings are kept, which
 * stream is recorded, and whether the record plan is none, all day or custom. onCreate reads the
 * device and channel ids from the intent, binds the views and creates the view model with its
 * observers, then queries keep time and stream type. onResume queries the record plan again, so
 * the mode label is refreshed each time the screen comes back to the front. Picking a stream in
 * the bottom dialog goes through onClick, checkSingleClick and handleClick, which sets streamType
 * and sends a save request. handleSetResult then reports the outcome once the loading dialog has
 * been dismissed.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelRecordConfig;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimePolicy;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DeviceVideoSetActivity extends BaseActivity {
    public TextView timeView; // 存储时间显示
    public TextView streamView; // 录像码流
    public TextView playSetView;
    public BottomDialog streamDialog; // 录像码流弹窗
    public String deviceId;
    public String channelId;
    /**
     * Stays null until a record plan query returns success with non-null data, and openRecordMode
     * refuses to open the mode screen while it is null.
     */
    public ChannelBindRecordPlan recordPlan;
    public DeviceVideoSetViewModel viewModel;
    public int recordMode = 0; // 0代表无录像 1代表全天录像 2代表自定义录像
    /**
     * Written by handleClick before updateStreamType reads it for the request, and shown again by
     * handleSetResult when the save succeeds.
     */
    public String streamType; // 录像码流类型

    /**
     * Code 1000 is taken as success and the body goes to showKeepTime. Otherwise a known error
     * code shows its message, and any other error is only logged.
     */
    private void handleKeepTimeResult(ResponseData<VideoKeepTimeBean> result) {
        if (result.getCode() == 1000) {
            showKeepTime(result.getData());
        } else {
            if (ErrorUtil.INSTANCE.isKnownError(result.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getErrorCode()));
            } else {
                logTokenError(result);
            }
        }
    }

    public final void observeKeepTime() {
        viewModel.getKeepTimeData()
                .observe(this, this::handleKeepTimeResult);
    }

    /**
     * The view model is created here, so this must run before loadKeepTimeAndStream in onCreate.
     * Observers are registered before any query so that no result is missed.
     */
    public final void initViewModel() {
        // 实例化viewModel
        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory()).get(DeviceVideoSetViewModel.class);
        observeStreamType();
        observeSetResult();
        observeKeepTime();
        observeRecordPlan();
    }

    public final void observeRecordPlan() {
        viewModel.getRecordPlanData().observe(this, new Observer<ResponseData<ChannelBindRecordPlan>>() {
            @Override
            public void onChanged(ResponseData<ChannelBindRecordPlan> result) {
                if (result.getCode() == 1000) {    // 请求成功
                    ChannelBindRecordPlan data = result.getData();
                    // A success code with an empty body is still shown as a failed query, and the
                    // previous recordPlan is kept.
                    if (data == null) {
                        ToastUtils.showRes(mActivity, R.string.query_record_plan_failed);
                    } else {
                        recordPlan = data;
                        updateRecordPlanView();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownError(result.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getErrorCode()));
                    } else {
                        logTokenError(result);
                    }
                }
            }
        });
    }

    public final void observeStreamType() {
        viewModel.getStreamTypeData()
                .observe(this, this::handleStreamTypeResult);
    }

    private void handleStreamTypeResult(ResponseData<VideoStreamTypeBean> result) {
        if (result.getCode() == 1000) {
            // A missing body gives a null type, which showStreamType displays as the sub stream.
            String type = result.getData() == null ? null : result.getData().getStreamType();
            showStreamType(type);
        } else {
            if (ErrorUtil.INSTANCE.isKnownError(result.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getErrorCode()));
            } else {
                logTokenError(result);
            }
        }
    }

    public final void logTokenError(ResponseData<?> result) {
        Timber.e("may be token overdue, or account kicked out. code: %s, error_code: %s",
                result.getCode(), result.getErrorCode());
    }

    /**
     * 更新录像计划页面
     */
    public final void updateRecordPlanView() {
        // All day wins over any time sections; a null or empty section list means no recording.
        // For example, isAllDay false with two sections gives custom, so recordMode becomes 2 and
        // is later passed to the mode screen.
        if (recordPlan.isAllDay()) {
            playSetView.setText(R.string.full_time_recording);
            recordMode = 1;
        } else if (recordPlan.getTimeSections() == null || recordPlan.getTimeSections().size() == 0) {
            playSetView.setText(R.string.no_recording);
            recordMode = 0;
        } else {
            playSetView.setText(R.string.custom_time_recording);
            recordMode = 2;
        }
    }

    public final void observeSetResult() {
        viewModel.getSetResultData()
                .observe(this, this::handleSetResult);
    }

    /**
     * 处理码流设置的返回结果
     *
     * @param result 返回结果
     */
    private void handleSetResult(final ResponseData<VideoPlayResultBean> result) {
        // The result is handled inside the dismiss callback, so any toast appears only after the
        // loading dialog opened by updateStreamType has closed.
        dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDismiss() {
                if (result.getCode() == 1000) { // statusCode
                    VideoPlayResultBean data = result.getData();
                    if (data != null) {
                        // updateStreamType sends exactly one channel config, so when any channel
                        // fails, the error code is read from the first channel result. A success
                        // code with a null body shows nothing.
                        if (data.getFailedNum() > 0) {
                            List<VideoPlayResultBean.ChannelResult> channels = data.getChannels();
                            String code = channels.get(0).getResult().getCode();
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMessage(code));
                        } else {
                            ToastUtils.show(mActivity, getString(R.string.devset_success));
                            // The label is taken from the locally chosen streamType, not from a
                            // new query.
                            showStreamType(streamType);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownError(result.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getErrorCode()));
                    } else {
                        logTokenError(result);
                    }
                }
            }
        }, 500);
    }

    /**
     * 显示码流弹窗
     */
    public final void showStreamDialog() {
        // The dialog is created lazily on first use, and the isShowing check stops a second tap
        // from showing it twice.
        if (mActivity != null && !mActivity.isFinishing()) {
            initStreamDialog();
            // open dialog  of video stream
            if (!streamDialog.isShowing()) {
                streamDialog.show();
            }
        }
    }

    private void onStreamClick(View view) {
        showStreamDialog();
    }

    private void onTimeClick(View view) {
        openTimeSelect();
    }

    private void onPlaySetClick(View view) {
        openRecordMode();
    }

    /**
     * Passes the click on to the base class.
     */
    private void superOnClick(View view) {
        // handleClick is static and cannot call super itself, so it calls this method to pass
        // every click to BaseActivity first.
        super.onClick(view);
    }

    /**
     * read intent
     */
    public final void readIntent() {
        Intent intent = getIntent();
        // Both ids may be null if the caller skipped start(); they are sent as they are with every
        // query and save.
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
    }

    public final void initViews() {
        timeView = findViewById(R.id.tv_video_time);
        streamView = findViewById(R.id.tv_video_stream);
        playSetView = findViewById(R.id.tv_video_play_set);
        initClickListeners();
    }

    public final void initTopBar() {
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.cloud_recording_plan_setting), this);
    }

    public final void initClickListeners() {
        // These rows use method references, so their clicks skip onClick and the single-click
        // check that the dialog options go through.
        findViewById(R.id.rl_device_video_stream).setOnClickListener(this::onStreamClick);
        findViewById(R.id.rl_device_video_time).setOnClickListener(this::onTimeClick);
        findViewById(R.id.rl_device_video_play_set).setOnClickListener(this::onPlaySetClick);
    }

    /**
     * 初始化码流弹窗
     */
    public final void initStreamDialog() {
        if (streamDialog == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_select_stream, null);
            streamDialog = new BottomDialog(mActivity, contentView, false, false);
            // The options use the activity as their listener, so their clicks reach onClick and
            // the double-click filter before handleClick.
            contentView.findViewById(R.id.tv_first_option).setOnClickListener(this);
            contentView.findViewById(R.id.tv_second_option).setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }

    public final void showStreamType(String type) {
        // Any value other than PRIMARY_STREAM, null included, is shown as the sub stream.
        if ("PRIMARY_STREAM".equals(type)) {
            streamView.setText(getString(R.string.primary_stream));
        } else {
            streamView.setText(getString(R.string.sub_stream));
        }
    }

    /**
     * 设置码流
     */
    public void updateStreamType() {
        // Shows the loading dialog, which handleSetResult later dismisses.
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        ChannelRecordConfig channelRecordConfig = new ChannelRecordConfig();
        channelRecordConfig.setChannelId(channelId);
        channelRecordConfig.setDeviceId(deviceId);
        channelRecordConfig.setStreamType(streamType);
        List<ChannelRecordConfig> configs = new ArrayList<>();
        configs.add(channelRecordConfig);
        // Builds the body channel_record_configs with a single entry holding the channel id,
        // device id and chosen stream type.
        params.put("channel_record_configs", configs);
        baseRequestParam.putAll(params);
        // The auth header is built from the token kept in LocalStore.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        viewModel.saveRecordConfig(baseRequestParam);
    }

    public final void openTimeSelect() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Request code 1001 is the one onActivityResult checks to take the new keep time back.
            DeviceSelectTimeActivity.start(mActivity, deviceId, channelId, 1001);
        }
    }

    public final void openRecordMode() {
        // Opening the mode screen needs recordMode, and recordMode is only valid after
        // updateRecordPlanView has run on a loaded plan.
        if (recordPlan == null) {
            ToastUtils.showRes(mActivity, R.string.record_plan_info_not_acquired);
        } else {
            RecordModeSwitchActivity.start(mActivity, deviceId, channelId, recordMode);
        }
    }

    public static void start(@NonNull Activity activity, String deviceId, String channelId) {
        Intent intent = new Intent(activity, DeviceVideoSetActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_video_set);
        initTopBar();
        // The ids must be read before initViewModel and loadKeepTimeAndStream, because the queries
        // use them.
        readIntent();
        initViews();
        initViewModel();
        loadKeepTimeAndStream();
    }

    public final void loadKeepTimeAndStream() {
        viewModel.queryKeepTime(deviceId, channelId);
        viewModel.queryStreamType(deviceId, channelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and again on every return to the screen, so changes made on the mode
        // screen show up here.
        loadRecordPlan();
    }

    public void loadRecordPlan() {
        viewModel.queryRecordPlan(deviceId, channelId);
    }

    /**
     * 展示存储时间
     */
    public void showKeepTime(VideoKeepTimeBean keepTimeMode) {
        // A null bean, a null or empty policy list, a null first policy or a negative day count
        // all hide the view. Only the first policy is ever shown.
        if (keepTimeMode == null) {
            timeView.setVisibility(View.GONE);
            return;
        }
        List<TimePolicy> timePolicies = keepTimeMode.getTimePolicies();
        if (timePolicies != null && timePolicies.size() > 0) {
            TimePolicy timePolicy = timePolicies.get(0);
            if (timePolicy != null) {
                if (timePolicy.getStorageDays() < 0) {
                    timeView.setVisibility(View.GONE);
                    return;
                }
                // Zero days is shown as the permanent text, and a positive count as the bare
                // number; for example, 30 shows as "30".
                if (timePolicy.getStorageDays() == 0) {
                    timeView.setText(getString(R.string.permanent));
                } else {
                    timeView.setText("" + timePolicy.getStorageDays());
                }
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-empty keep_time extra are checked. The text is shown
        // exactly as returned, and an empty or missing extra leaves the view unchanged.
        if (requestCode == 1001 && data != null) {
            String keepTime = data.getStringExtra("keep_time");
            if (!TextUtils.isEmpty(keepTime)) {
                timeView.setText(keepTime);
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached only through checkSingleClick. streamType must be set before updateStreamType,
     * because the request reads that field; the dialog is then dismissed. Any other view id is
     * only logged.
     */
    public static final void handleClick(DeviceVideoSetActivity activity, View view, JoinPoint joinPoint) {
        activity.superOnClick(view);
        switch (view.getId()) {
            case R.id.tv_first_option:
                activity.streamType = "PRIMARY_STREAM";
                activity.updateStreamType();
                activity.streamDialog.dismiss();
                break;
            case R.id.tv_second_option:
                activity.streamType = "SECONDARY_STREAM_1";
                activity.updateStreamType();
                activity.streamDialog.dismiss();
                break;
            case R.id.tv_cancel:
                activity.streamDialog.dismiss();
                break;
            default:
                Timber.e("unknown view clicked.");
                break;
        }
    }

    /**
     * Built once in the static block, so it is ready before any onClick call.
     */
    public static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("DeviceVideoSetActivity.java", DeviceVideoSetActivity.class);
        // Describes the execution of onClick(View) on this class; checkSingleClick later reads the
        // Method behind this signature to look for its annotations.
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetActivity", "android.view.View",
                "view", "", "void"), 109);
    }

    @Override
    public void onClick(View view) {
        // The join point carries this activity as both this and target and the clicked view as its
        // only argument. It is used both as a plain join point and as a ProceedingJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        checkSingleClick(this, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }

    public static final void checkSingleClick(DeviceVideoSetActivity activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View target = null;
        // The first View argument is the click target; with none, the click is dropped.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) {
            return;
        }

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Clicks are filtered with a 1000 interval unless a SingleClick annotation on the method
        // gives its own value. The declaring class is passed on only when that annotation allows
        // forwarding.
        long millis = 1000;
        Class<?> clazz = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                millis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    clazz = method.getDeclaringClass();
                }
            }
        }
        // A method marked IgnoreClick is never filtered. Otherwise the click is dropped when
        // SingleClickAspect.isFastDoubleClick returns true for this target, interval and class.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(target, millis, clazz)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleClick(activity, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any throwable from handleClick is rethrown unchecked, carrying only its stack trace
            // text as the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
