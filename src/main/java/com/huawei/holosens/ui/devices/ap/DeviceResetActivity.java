/*
 * Shows device reset instructions and, on the next-step button, restarts access-point setup at
 * DeviceInitActivity with the same data. The incoming extras (device id, code, SSID, password and
 * factory-restore flag) are read only from the intent, never kept in fields, and are passed on
 * unchanged. onCreate and onClick go through the same page-tracking, click-tracking and
 * single-click advice chain as DeviceInitActivity before their static body methods run.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DeviceResetActivity extends BaseActivity {
    // Join point descriptions used by the woven aspects
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        // Fills both StaticPart fields when the class loads, before any onCreate or onClick
        // creates a join point.
        initStaticParts();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Join point for the page-tracking advice, built from this call and its argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        onCreateAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Called from onCreateBody after setContentView, so the view lookups find this layout's views.
     * Only an SSID starting with HW_E20 picks the E20 picture; any other, including HW_E51 ones,
     * gets the E51 picture. The device_ssid extra must be present, since startsWith is called on
     * it.
     */
    private void initView() {
        ImageView ivDescriptionPic = (ImageView) $(R.id.iv_description_pic);
        String ssid = getIntent().getStringExtra("device_ssid");
        if (ssid.startsWith("HW_E20")) {
            ivDescriptionPic.setImageResource(R.mipmap.device_reset_e20);
        } else {
            ivDescriptionPic.setImageResource(R.mipmap.device_reset_e51);
        }
        findViewById(R.id.btn_next_step).setOnClickListener(this);
    }

    /**
     * Writes the same five extras under the same keys as DeviceInitActivity.startAction; veryCode
     * is stored as code.
     */
    public static void startAction(@NonNull Context context, String deviceId, String veryCode, String ssid, String pwd, boolean isReset) {
        Intent intent = new Intent(context, DeviceResetActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", veryCode);
        intent.putExtra("device_ssid", ssid);
        intent.putExtra("device_ssid_password", pwd);
        intent.putExtra("is_factory_restore", isReset);
        context.startActivity(intent);
    }

    /**
     * Handles back through event_track_fl_left and next step through btn_next_step; any other id
     * only logs.
     */
    private static final void onClickBody(DeviceResetActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (id == R.id.btn_next_step) {
            // Activities are popped through ActivityManager, then DeviceInitActivity starts again
            // from this activity's extras, and this activity finishes. The factory-restore flag
            // falls back to false when absent.
            ActivityManager.getInstance().popAllActivity(true, activity.mActivity, true);
            Intent intent = activity.getIntent();
            DeviceInitActivity.startAction(activity.mActivity, intent.getStringExtra("device_id"), intent.getStringExtra("code"),
                    intent.getStringExtra("device_ssid"), intent.getStringExtra("device_ssid_password"),
                    intent.getBooleanExtra("is_factory_restore", false));
            activity.finish();
        } else {
            Timber.i("unknown view clicked.");
        }
    }

    /**
     * Same debounce as DeviceInitActivity: the interval comes from SingleClick, or 1000 ms by
     * default, and IgnoreClick bypasses the check. A rejected click only logs isFastDoubleClick,
     * and with no View argument nothing runs.
     */
    private static final void onClickSingleClickAdvice(DeviceResetActivity activity, View v, JoinPoint joinPoint, SingleClickAspect aspect,
                                               ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView != null) {
            SingleClick annotation;
            long interval;
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                annotation = method.getAnnotation(SingleClick.class);
                interval = annotation.value();
                view = clickedView;
            } else {
                view = clickedView;
                interval = 1000L;
            }
            if (!XClickUtil.isFastDoubleClick(view, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClickBody(activity, v, proceedingJoinPoint);
                    return;
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Connects click tracking to the debounce advice, using the same join point.
     */
    private static final void onClickDelegate(DeviceResetActivity activity, View v, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        onClickSingleClickAdvice(activity, v, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking runs first and the body is reached through onClickDelegate. Any Throwable from the
     * chain is rethrown as IllegalStateException carrying the stack trace text.
     */
    private static final void onClickTrackAdvice(DeviceResetActivity activity, View v, JoinPoint joinPoint, TrackClickAspect aspect,
                                         ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View value = (View) args[0];
            int id = value.getId();
            // A view with no id gets the name -1; only entry names containing event_track go to
            // aspectFilter.
            String entryName = id != View.NO_ID ? value.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, entryName, value, method);
            }
        }
        try {
            onClickDelegate(activity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * superOnCreate and setContentView must come before getTopBarView and initView, which act on
     * this layout's views. The activity is passed to the top bar as its click listener.
     */
    private static final void onCreateBody(DeviceResetActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_device_reset);
        activity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.reset_device, activity);
        activity.initView();
    }

    /**
     * Runs the body first, then records page entry when onCreate carries PageTrackPoint and the
     * class is in AspectUtils.trackSet. Names containing Activity go to pageTrackStack, those
     * containing Fragment go to fragmentTrackStack.
     */
    private static final void onCreateAdvice(DeviceResetActivity activity, Bundle savedInstanceState, JoinPoint joinPoint,
                                             TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Method method;
        String className;
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(
                    trackPageAspect, className);
        }
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the next-step button and from the top bar, which was given this
        // activity as its listener.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Lets the static onCreateBody reach the superclass onCreate.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Records the onCreate and onClick executions (name, declaring class, parameter type and name,
     * return type) for later makeJP calls.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("DeviceResetActivity.java", DeviceResetActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.ap.DeviceResetActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 27);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.DeviceResetActivity", "android.view.View", "v",
                "", "void"), 58);
    }
}
