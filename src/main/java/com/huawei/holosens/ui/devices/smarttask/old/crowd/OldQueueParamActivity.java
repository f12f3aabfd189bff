/*
 * Lets the user edit two crowd-queue settings for one device channel, a single-queue duration and
 * an alarm threshold, and send them to the device. onCreate reads a JSON parameter string, a
 * device id and a channel id from the launching intent, and fills both fields from the parsed
 * CrowdBaseResult. Top-bar taps go from onClick through dispatchClick, which drops taps that come
 * too quickly, to onClick_aroundBody0, where the right-hand button calls saveQueueParams. That
 * method checks both fields, writes them into a freshly parsed copy of the JSON and sends a
 * people_queue_set command, showing a loading state until the response is passed to
 * SmartTaskUtils.
 */
package com.huawei.holosens.ui.devices.smarttask.old.crowd;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Description: 排队单次排队时长设置
 */
public class OldQueueParamActivity extends BaseActivity {
    /**
     * JSON text of the current settings, taken from the intent. saveQueueParams parses it again on
     * every save, and when it is empty saving does nothing at all.
     */
    public String smartParam;
    public String deviceId;
    /**
     * Defaults to 0 when the intent has no channel_id extra.
     */
    public int channelId;
    public HoloEditTextLayout singleTimeLayout;
    public HoloEditTextLayout alarmThresholdLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_param);
        // Passing this as the listener routes the top bar's back and right-hand buttons into
        // onClick.
        getTopBarView().setTopBarData(R.drawable.selector_back_icon, -1, R.string.queue_length, this);
        getTopBarView().setRightTextRes(R.string.finish);
        singleTimeLayout = findViewById(R.id.et_single_time);
        // Four digits and a numeric keyboard limit each field to whole numbers up to 9999. The
        // narrower ranges are checked only in saveQueueParams.
        singleTimeLayout.setMaxLength(4);
        singleTimeLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        alarmThresholdLayout = findViewById(R.id.et_alarm_threshold);
        alarmThresholdLayout.setMaxLength(4);
        alarmThresholdLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smartParam = getIntent().getStringExtra("smart_param");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        // If parsing gives null, both fields keep their layout defaults.
        CrowdBaseResult baseResult = JsonUtil.fromJson(smartParam, CrowdBaseResult.class);
        if (baseResult != null) {
            singleTimeLayout.setText(String.valueOf(baseResult.getSingle_time()));
            alarmThresholdLayout.setText(String.valueOf(baseResult.getAlarm_threshold()));
        }
    }

    /**
     * Static description of the onClick execution. It is built once in the static initializer and
     * shared by every tap.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;

    static {
        createJoinPoints();
    }

    public static void createJoinPoints() {
        Factory factory = new Factory("OldQueueParamActivity.java", OldQueueParamActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.old.crowd.OldQueueParamActivity", "android.view.View",
                        "v", "", "void"),
                70);
    }

    @Override
    public void onClick(View view) {
        // The per-tap join point carries the clicked view as its argument, and dispatchClick
        // searches for it there.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        OldQueueParamActivity.dispatchClick(this, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Holds the actual click logic: the left top-bar area goes back, the right area saves, and any
     * other id is ignored.
     */
    public static final void onClick_aroundBody0(OldQueueParamActivity oldQueueParamActivity, View view,
            JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                oldQueueParamActivity.onBackPressed();
                break;
            case R.id.event_track_fl_right:
                oldQueueParamActivity.saveQueueParams();
                break;
            default:
                break;
        }
    }

    // 过滤过快的重复点击，否则执行点击逻辑
    public static final void dispatchClick(OldQueueParamActivity oldQueueParamActivity, View view,
            JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // If no View is among the arguments, the tap is dropped entirely rather than run without
        // the filter.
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
        Class<?> forwardClass = null;
        SingleClick singleClick;
        long interval;
        // A @SingleClick on the method supplies the minimum interval between taps. When forwarding
        // is allowed, it also passes the declaring class to the check. Otherwise taps closer
        // together than 1000 ms count as repeats.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // @IgnoreClick bypasses the repeat check, and so does a null method, so those taps always
        // run. Any Throwable from the handler is rethrown as an IllegalStateException that carries
        // the stack trace as text.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                OldQueueParamActivity.onClick_aroundBody0(oldQueueParamActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Stops at the first problem it finds and shows a toast for it; nothing is sent until both
     * fields pass.
     */
    public final void saveQueueParams() {
        if (TextUtils.isEmpty(smartParam)) {
            return;
        }
        String singleTimeStr = singleTimeLayout.getText();
        if (TextUtils.isEmpty(singleTimeStr)) {
            ToastUtils.show(context, R.string.single_time_empty);
            return;
        }
        String alarmThreshold = alarmThresholdLayout.getText();
        if (TextUtils.isEmpty(alarmThreshold)) {
            ToastUtils.show(context, R.string.alarm_threshold_empty);
            return;
        }
        // 单次时长范围1~3600s
        int singleTime = 1;
        int parsedAlarmThreshold;
        try {
            // Neither value is stored until both pass their checks. For example, 3600 and 1000 are
            // accepted, while 0 or 3601 seconds shows single_time_error and returns.
            int parsedSingleTime = Integer.parseInt(singleTimeStr);
            if (parsedSingleTime < 1 || parsedSingleTime > 3600) {
                ToastUtils.show(context, R.string.single_time_error);
                return;
            }
            parsedAlarmThreshold = Integer.parseInt(alarmThreshold);
            if (parsedAlarmThreshold < 1 || parsedAlarmThreshold > 1000) {
                ToastUtils.show(context, R.string.alarm_threshold_error);
                return;
            }
            singleTime = parsedSingleTime;
        } catch (NumberFormatException numberFormatException) {
            Timber.d(numberFormatException);
            // If parsing fails, both values fall back to 1 and the save continues.
            parsedAlarmThreshold = 1;
        }
        // Parsing again gives a fresh object, so only the two fields set below differ from the
        // JSON the screen was opened with.
        CrowdBaseResult baseResult = JsonUtil.fromJson(smartParam, CrowdBaseResult.class);
        if (baseResult == null) {
            return;
        }

        baseResult.setSingle_time(singleTime);
        baseResult.setAlarm_threshold(parsedAlarmThreshold);
        // 设置数据
        showLoading(false);
        // LinkedHashMap keeps "method" ahead of "param" in iteration order.
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "people_queue_set");
        map.put("param", baseResult);
        // The channel id is sent as its decimal string; for example, 0 becomes "0".
        SendCmdInterfaceUtils.getInstance().sendCmd(map, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {

                    private void handleResponse(ResponseData<CmdResult<Object>> responseData) {
                        SmartTaskUtils.handleResponse(OldQueueParamActivity.this, responseData);
                    }

                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        // The response is handled only after the loading state has been dismissed.
                        dismissLoading(() -> handleResponse(responseData));
                    }
                });
    }
}
