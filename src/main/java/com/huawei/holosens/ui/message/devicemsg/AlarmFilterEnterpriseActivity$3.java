package com.huawei.holosens.ui.message.devicemsg;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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
 * Checkbox click listener for a row. It uses the same tracking-then-debounce chain as the row
 * listener and ends in onCheckAllClick.
 */
class AlarmFilterEnterpriseActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPointcut = null;
    public final int position;
    public final ItemNode node;
    public final View view;
    public final AlarmFilterEnterpriseActivity this$0;

    public static void ajc$preClinit() {
        Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", AlarmFilterEnterpriseActivity$3.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$3", "android.view.View", "v", "", "void"), 99);
    }

    static {
        // clickPointcut is assigned at class initialisation, before any onClick uses it.
        ajc$preClinit();
    }

    // CHECKSTYLE:OFF
    public AlarmFilterEnterpriseActivity$3(AlarmFilterEnterpriseActivity activity, View view, ItemNode node, int position) {
        this.this$0 = activity;
        this.view = view;
        this.node = node;
        this.position = position;
    }
    // CHECKSTYLE:ON

    public static final void dispatchCheckClick_aroundBody0(AlarmFilterEnterpriseActivity$3 listener, View clickedView, JoinPoint joinPoint) {
        // This always calls onCheckAllClick, for device and channel rows alike. The view holder is
        // passed as null.
        listener.this$0.selectDeviceAdapter.getListener().onNvrChildClick(null, listener.view, listener.node, listener.position);
    }

    public static final void checkSingleClick_aroundBody2(AlarmFilterEnterpriseActivity$3 listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View targetView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }

        // If none of the arguments is a View, the click is dropped.
        if (targetView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The window is 1000 ms unless @SingleClick sets another value.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }

        // @IgnoreClick bypasses the double-click check.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(targetView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dispatchCheckClick_aroundBody0(listener, clickedView, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures are rethrown unchecked, with the stack trace text as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickAdvice_aroundBody4(AlarmFilterEnterpriseActivity$3 listener, View clickedView, JoinPoint joinPoint) {
        checkSingleClick_aroundBody2(listener, clickedView, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClickAdvice_aroundBody6(AlarmFilterEnterpriseActivity$3 listener, View clickedView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Logging happens before debounce, so suppressed double clicks are still logged. A view
        // without an id is named "-1".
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
            // Only entry names containing "event_track" are reported.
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
