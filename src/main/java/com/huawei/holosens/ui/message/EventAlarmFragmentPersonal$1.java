package com.huawei.holosens.ui.message;

import android.util.Log;
import android.view.View;

import androidx.core.widget.PopupWindowCompat;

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
 * Filter-icon click listener that opens the fragment's menu popup. Clicks pass through click
 * tracking, then single-click debouncing, then the body.
 */
class EventAlarmFragmentPersonal$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final EventAlarmFragmentPersonal fragment;

    static {
        preClinit();
    }

    public EventAlarmFragmentPersonal$1(EventAlarmFragmentPersonal fragment) {
        this.fragment = fragment;
    }

    /**
     * Prepares the AspectJ join point used for onClick.
     */
    public static void preClinit() {
        Factory factory = new Factory("EventAlarmFragmentPersonal.java", EventAlarmFragmentPersonal$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.EventAlarmFragmentPersonal$1",
                        "android.view.View", "v", "", "void"), 68);
    }

    public static final void onClickBody(EventAlarmFragmentPersonal$1 listener, View view, JoinPoint joinPoint) {
        // Drops the popup below the icon, shifted right by the icon width minus 180 px. 8388611 is
        // Gravity.START.
        PopupWindowCompat.showAsDropDown(listener.fragment.msgPopupWindow, view,
                view.getWidth() - 180, 0, 8388611);
    }

    public static final void singleClickAdvice(EventAlarmFragmentPersonal$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        Class declaringClass = null;
        View clickedView = null;
        // Only the first View argument is used for debouncing. With no View argument, the click is
        // silently dropped.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Clicks are debounced at 1000 ms unless onClick carries SingleClick. SingleClick's
        // forward flag also passes the declaring class to the check. IgnoreClick skips debouncing
        // entirely.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void runWithSingleClick(EventAlarmFragmentPersonal$1 listener, View view,
            JoinPoint joinPoint) {
        singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void clickTrackAdvice(EventAlarmFragmentPersonal$1 listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only args[0] is inspected. A view without an id (-1) is logged as "-1". Only entry names
        // containing "event_track" are reported.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // Tracking runs before debouncing, so a click later rejected as a double click is still
        // tracked.
        try {
            runWithSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        clickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
