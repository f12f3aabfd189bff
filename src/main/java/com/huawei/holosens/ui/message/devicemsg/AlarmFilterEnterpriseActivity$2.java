package com.huawei.holosens.ui.message.devicemsg;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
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
 * Row click listener. onClick runs the click-tracking advice, which runs the debounce advice,
 * which finally dispatches to the adapter listener.
 */
class AlarmFilterEnterpriseActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPointcut = null;
    public final int kind;
    public final int position;
    public final ItemNode node;
    public final View view;
    public final AlarmFilterEnterpriseActivity this$0;

    public static void ajc$preClinit() {
        Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", AlarmFilterEnterpriseActivity$2.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$2", "android.view.View", "v", "", "void"), 89);
    }

    static {
        // clickPointcut is assigned here, at class initialisation, before any onClick builds a
        // join point from it.
        ajc$preClinit();
    }

    // CHECKSTYLE:OFF
    public AlarmFilterEnterpriseActivity$2(AlarmFilterEnterpriseActivity activity, int kind, View view, ItemNode node, int position) {
        this.this$0 = activity;
        this.kind = kind;
        this.view = view;
        this.node = node;
        this.position = position;
    }
    // CHECKSTYLE:ON

    public static final void dispatchClick_aroundBody0(AlarmFilterEnterpriseActivity$2 listener, View clickedView, JoinPoint joinPoint) {
        // kind 0 is a normal row; any other value is handled as an NVR row. The view holder is
        // passed as null, and the listener methods in the activity do not use it.
        if (listener.kind == 0) {
            ((SelectDeviceAdapter.ListenerEnterprise) listener.this$0.selectDeviceAdapter.getListener()).onEnterpriseItemClick(null, listener.view, listener.node, listener.position);
        } else {
            listener.this$0.selectDeviceAdapter.getListener().onNvrItemClick(null, listener.view, listener.node, listener.position);
        }
    }

    public static final void checkSingleClick_aroundBody2(AlarmFilterEnterpriseActivity$2 listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View targetView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }

        // If none of the arguments is a View, the click is dropped without dispatch.
        if (targetView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default debounce window is 1000 ms. @SingleClick overrides it and, when
        // isForwardAllowed is set, passes the declaring class to isFastDoubleClick.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }

        // @IgnoreClick skips the double-click check entirely.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(targetView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dispatchClick_aroundBody0(listener, clickedView, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from dispatch is rethrown unchecked, with its full stack trace as
                // the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickAdvice_aroundBody4(AlarmFilterEnterpriseActivity$2 listener, View clickedView, JoinPoint joinPoint) {
        checkSingleClick_aroundBody2(listener, clickedView, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClickAdvice_aroundBody6(AlarmFilterEnterpriseActivity$2 listener, View clickedView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking runs before debounce, so a click later dropped as a double click is still
        // logged. View.NO_ID (-1) has no resource name, so "-1" is used in its place.
        if (args.length >= 1 && args[0] instanceof View) {
            View targetView = (View) args[0];
            int id = targetView.getId();
            String resourceEntryName;
            if (id != -1) {
                resourceEntryName = targetView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only views whose resource entry name contains "event_track" reach the tracking
            // filter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, targetView, method);
            }
        }

        try {
            singleClickAdvice_aroundBody4(listener, clickedView, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View clickedView) {
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, clickedView);
        trackClickAdvice_aroundBody6(this, clickedView, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
