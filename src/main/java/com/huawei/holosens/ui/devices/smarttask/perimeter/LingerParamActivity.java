/*
 * Lets the user edit the stay time in a perimeter detection parameter set and send the updated set
 * back to the device. onCreate and onClick do no work themselves. Each builds an AspectJ join
 * point from a static part created in the class initializer and passes it to a static advice
 * method. Creation runs the layout and intent parsing in createBody, then records page-tracking
 * data. A click is logged for tracking, debounced, and then dispatched by handleClick, where the
 * right top-bar button calls setData to validate the field and send a perimeter_detect_set
 * command.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 徘徊检测参数设置
 */
public class LingerParamActivity extends BaseActivity {
    /**
     * Numeric field holding the stay time. It is filled from the stay_time of the incoming JSON
     * and read back in setData.
     */
    private HoloEditTextLayout mAlarmCount;
    private String mEnterPriseId;
    private int mUserType;
    /**
     * Perimeter parameters as JSON from the smart_param extra. This may be null, in which case the
     * field stays empty and setData does nothing.
     */
    private String mJson;
    private String mDeviceId;
    private int mChannelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The join point wraps this call's target and argument, so the static advice chain can run
        // the body and read the method's annotations.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        trackPageAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Validates the entered stay time and puts it into a fresh parse of mJson, then sends that
     * object as the param of a perimeter_detect_set command. The command is addressed with the
     * device id, channel id, user type and enterprise id read at creation.
     */
    private void setData() {
        if (TextUtils.isEmpty(mJson)) {return;}
        String alarmTime = mAlarmCount.getText();
        if (TextUtils.isEmpty(alarmTime)) {
            ToastUtilsB.show(R.string.alarm_tolerance_time_empty);
            return;
        }
        // If parsing throws, the stack trace is printed and this starting value of 1 is what gets
        // sent.
        int time = 1;
        try {
            time = Integer.parseInt(alarmTime);
            // The accepted range is 1 to 180 inclusive. For example, "0" and "200" both show the
            // error toast and send nothing. The three-digit limit set in createBody already caps
            // input at 999.
            if (time < 1 || time > 180) {
                ToastUtilsB.show(R.string.alarm_tolerance_time_error);
                return;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Parsed afresh on each tap, so the other fields of PerimeterBaseResult go out as parsed
        // and only stay_time is replaced.
        PerimeterBaseResult param = gson.fromJson(mJson, PerimeterBaseResult.class);
        if (param == null) {return;}
        param.setStay_time(time);
        // The loading indicator shown here is dismissed in the response callback, before the
        // response is handed to SmartTaskUtils.handleResponse.
        loading(false);
        LinkedHashMap<String, Object> cmdLinkedMap = new LinkedHashMap<>();
        cmdLinkedMap.put("method", "perimeter_detect_set");
        cmdLinkedMap.put("param", param);
        // The channel id goes out as a string; for example, 0 from an absent extra becomes "0".
        SendCmdInterfaceUtils.getInstanse().sendCmd(cmdLinkedMap, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        SmartTaskUtils.handleResponse(LingerParamActivity.this, responseData);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Same pattern as onCreate: the click is routed through tracking and then debouncing
        // before handleClick sees it.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // Runs at class load, so both static parts exist before the first onCreate or onClick
        // builds a join point from them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LingerParamActivity.java", LingerParamActivity.class);
        // The static parts describe the onCreate and onClick signatures. The advice methods later
        // resolve them to Method objects to check annotations.
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "4",
                        "onCreate",
                        "com.huawei.holosens.ui.devices.smarttask.perimeter.LingerParamActivity",
                        "android.os.Bundle",
                        "savedInstanceState",
                        "",
                        "void"
                ),
                42);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.perimeter.LingerParamActivity",
                        "android.view.View",
                        "v",
                        "",
                        "void"
                ),
                68);
    }

    /**
     * Dispatches on the view id. The left top-bar button goes back, the right one (given the
     * finish label in createBody) submits, and any other view is ignored.
     */
    private static final void handleClick(LingerParamActivity lingerParamActivity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                lingerParamActivity.onBackPressed();
                break;
            case R.id.event_track_fl_right:
                lingerParamActivity.setData();
                break;
            default:
                break;
        }
    }

    /**
     * Debounce step. It finds the first View among the join point's arguments and returns without
     * handling if there is none. It drops a click that XClickUtil reports as a fast repeat unless
     * onClick carries IgnoreClick.
     */
    private static final void singleClickAdvice(LingerParamActivity lingerParamActivity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint pjp) {
        View view;
        Object[] args = pjp.getArgs();
        int length = args.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                view = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            index++;
        }
        if (view == null) {return;}
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        Method method = methodSignature.getMethod();
        boolean isAnnotationPresent = method.isAnnotationPresent(SingleClick.class);
        // Interval passed to XClickUtil when onClick has no SingleClick annotation; an
        // annotation's value replaces it.
        long value = 1000;
        if (isAnnotationPresent) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
        }
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(view, value);
        if (isFastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleClick(lingerParamActivity, v, pjp);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void singleClickWrapper(LingerParamActivity lingerParamActivity, View v, JoinPoint joinPoint) {
        singleClickAdvice(lingerParamActivity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Declared without initializers after the static block. Static initializers run in textual
     * order, so an explicit initializer here would overwrite at load what initJoinPoints has
     * already assigned.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    /**
     * Tracking step. It reads the clicked view's resource entry name, or "-1" when the view has no
     * id, and forwards only names containing event_track to the aspect's filter. The click then
     * always continues to the debounce step.
     */
    private static final void trackClickAdvice(LingerParamActivity lingerParamActivity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint pjp) {
        String className = AspectUtils.getClassName(pjp.getTarget());
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();

        Object[] args = pjp.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0]; // 获取点击的 View
            // For the right top-bar button the entry name is event_track_fl_right, so that tap
            // passes the event_track check below.
            String viewId = clickedView.getId() != View.NO_ID ? clickedView.getResources().getResourceEntryName(clickedView.getId()) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, viewId);
            if (viewId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, viewId, clickedView, method);
            }
        }
        try {
            singleClickWrapper(lingerParamActivity, view, pjp);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Body of onCreate. The superclass call must come first, before setContentView and the
     * findViewById lookups that depend on it.
     */
    private static final void createBody(LingerParamActivity lingerParamActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        lingerParamActivity.callSuperOnCreate(savedInstanceState);
        lingerParamActivity.setContentView(R.layout.activity_line_param);
        lingerParamActivity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter_paihuaijiance, lingerParamActivity);
        lingerParamActivity.getTopBarView().setRightTextRes(R.string.finish);
        lingerParamActivity.mAlarmCount = lingerParamActivity.findViewById(R.id.et_alarm_count);
        // At most three digits, numbers only; the 1 to 180 range is checked only on submit.
        lingerParamActivity.mAlarmCount.setMaxLength(3);
        lingerParamActivity.mAlarmCount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        lingerParamActivity.mAlarmCount.setTitle(R.string.alarm_tolerance_time);
        lingerParamActivity.mAlarmCount.setHint(R.string.alarm_tolerance_time_tip);
        lingerParamActivity.mJson = lingerParamActivity.getIntent().getStringExtra("smart_param");
        lingerParamActivity.mDeviceId = lingerParamActivity.getIntent().getStringExtra("device_id");
        lingerParamActivity.mChannelId = lingerParamActivity.getIntent().getIntExtra("channel_id", 0);
        // User type and current enterprise come from local preferences, not the intent; user type
        // defaults to 0.
        lingerParamActivity.mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        lingerParamActivity.mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        // Gson returns null for a null JSON string, so a missing extra leaves the field empty
        // instead of failing.
        PerimeterBaseResult param = new Gson().fromJson(lingerParamActivity.mJson, PerimeterBaseResult.class);
        if (param != null) {
            lingerParamActivity.mAlarmCount.setText(String.valueOf(param.getStay_time()));
        }
    }

    /**
     * Runs the creation body first. Then, only when onCreate carries PageTrackPoint and the class
     * name is in AspectUtils.trackSet, it pushes a start-time record and logs an Entry event.
     */
    private static final void trackPageAdvice(LingerParamActivity lingerParamActivity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pjp) {
        try {
            createBody(lingerParamActivity, savedInstanceState, pjp);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        String className = AspectUtils.getClassName(pjp.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());

            // The record goes onto the activity or fragment stack depending on the name. A name
            // containing both words goes onto the activity stack, since this test comes first.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry",
                    "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    // Lets the static woven body reach the superclass onCreate
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
