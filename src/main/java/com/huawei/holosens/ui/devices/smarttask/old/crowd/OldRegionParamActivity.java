/*
 * Lets the user edit the alarm count for a crowd-counting region on one device channel and send it
 * to the device. onCreate reads the JSON parameter string, device id and channel id from the
 * intent, and fills the single field from the parsed CrowdBaseResult's alarm threshold. Top-bar
 * taps go from onClick through dispatchClick, which filters out repeated taps, to
 * onClick_aroundBody0, where the right-hand button calls saveRegionParams. That method checks the
 * field, writes it into a fresh parse of the JSON and sends a people_count_region_set command
 * behind a loading state.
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
 * Description: 人数动态统计区域设置
 */
public class OldRegionParamActivity extends BaseActivity {
    /**
     * JSON text of the current settings. It is parsed again on every save, and when it is empty
     * saving returns without doing anything.
     */
    public String smartParam;
    public String deviceId;
    /**
     * Defaults to 0 when the intent has no channel_id extra.
     */
    public int channelId;
    public HoloEditTextLayout alarmCountLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_param);
        // Passing this as the listener routes the top bar's back and right-hand buttons into
        // onClick.
        getTopBarView().setTopBarData(R.drawable.selector_back_icon, -1, R.string.people_count_region, this);
        getTopBarView().setRightTextRes(R.string.finish);
        alarmCountLayout = findViewById(R.id.et_alarm_count);
        alarmCountLayout.setHint(R.string.queue_alarm_threshold_tip);
        // Two digits and numeric input cap the entry at 99. The 1–50 range is enforced only when
        // saving.
        alarmCountLayout.setMaxLength(2);
        alarmCountLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smartParam = getIntent().getStringExtra("smart_param");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        CrowdBaseResult baseResult = JsonUtil.fromJson(smartParam, CrowdBaseResult.class);
        // A threshold of 0 or less, or a null parse result, leaves the field cleared rather than
        // showing 0.
        if (baseResult != null && baseResult.getAlarm_threshold() > 0) {
            alarmCountLayout.setText(String.valueOf(baseResult.getAlarm_threshold()));
        } else {
            alarmCountLayout.clearText();
        }
    }

    /**
     * Static description of the onClick execution. It is built once in the static initializer and
     * reused for every tap.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;

    static {
        createJoinPoints();
    }

    public static void createJoinPoints() {
        Factory factory = new Factory("OldRegionParamActivity.java", OldRegionParamActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.old.crowd.OldRegionParamActivity", "android.view.View",
                        "v", "", "void"),
                68);
    }

    @Override
    public void onClick(View view) {
        // The view is the join point's argument, which dispatchClick needs for the repeat check.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        OldRegionParamActivity.dispatchClick(this, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The left top-bar area goes back, the right area saves, and any other id is ignored.
     */
    public static final void onClick_aroundBody0(OldRegionParamActivity oldRegionParamActivity, View view,
            JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                oldRegionParamActivity.onBackPressed();
                break;
            case R.id.event_track_fl_right:
                oldRegionParamActivity.saveRegionParams();
                break;
            default:
                break;
        }
    }

    // 过滤过快的重复点击，否则执行点击逻辑
    public static final void dispatchClick(OldRegionParamActivity oldRegionParamActivity, View view,
            JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // If no View is among the arguments, the tap is dropped without running the handler.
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
        // @SingleClick sets the interval and, when forwarding is allowed, passes the declaring
        // class to the check. Without it, taps within 1000 ms are treated as repeats.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // Taps on a method marked @IgnoreClick, or with a null method, always run. A Throwable
        // from the handler comes back as an IllegalStateException that holds the stack trace text.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                OldRegionParamActivity.onClick_aroundBody0(oldRegionParamActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Shows a toast and stops on an empty or out-of-range count; otherwise it sends the update.
     */
    public final void saveRegionParams() {
        if (TextUtils.isEmpty(smartParam)) {
            return;
        }
        String alarmCount = alarmCountLayout.getText();
        if (TextUtils.isEmpty(alarmCount)) {
            ToastUtils.show(context, R.string.alarm_count_empty);
            return;
        }
        // 告警阈值范围 1~50
        int parsedAlarmCount = 1;
        try {
            // For example, 50 is accepted, while 0 or 51 shows alarm_count_error and nothing is
            // sent.
            int parsed = Integer.parseInt(alarmCount);
            if (parsed < 1 || parsed > 50) {
                ToastUtils.show(context, R.string.alarm_count_error);
                return;
            }
            parsedAlarmCount = parsed;
        } catch (NumberFormatException e) {
            // If parsing fails, the count keeps its starting value of 1 and the save goes on.
            Timber.d(e);
        }
        // Only the alarm threshold is changed; every other field comes from the JSON the screen
        // was opened with.
        CrowdBaseResult baseResult = JsonUtil.fromJson(smartParam, CrowdBaseResult.class);
        if (baseResult == null) {
            return;
        }

        baseResult.setAlarm_threshold(parsedAlarmCount);
        // 设置数据
        showLoading(false);
        // LinkedHashMap keeps "method" ahead of "param" in iteration order.
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "people_count_region_set");
        map.put("param", baseResult);
        // The channel id goes out as its decimal string.
        SendCmdInterfaceUtils.getInstance().sendCmd(map, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {

                    private void handleResponse(ResponseData<CmdResult<Object>> responseData) {
                        SmartTaskUtils.handleResponse(OldRegionParamActivity.this, responseData);
                    }

                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        // The response is handed to SmartTaskUtils only after loading has been
                        // dismissed.
                        dismissLoading(() -> handleResponse(responseData));
                    }
                });
    }
}
