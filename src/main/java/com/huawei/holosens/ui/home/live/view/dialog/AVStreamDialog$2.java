package com.huawei.holosens.ui.home.live.view.dialog;

import android.util.Log;
import android.view.View;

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
 * Listener for the "know" button. After the same tracking and double-click steps as
 * AVStreamDialog.onClick, it dismisses the owning dialog.
 */
class AVStreamDialog$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickStaticPart = null;

    /**
     * The owning dialog, closed on click.
     */
    public final AVStreamDialog this$0;

    public AVStreamDialog$2(AVStreamDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(AVStreamDialog$2.clickStaticPart, this, this, view);
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        initJoinPoints();
    }

    /**
     * Join-point description for onClick, built once in the static initializer before any click.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("AVStreamDialog.java", AVStreamDialog$2.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.view.dialog.AVStreamDialog$2",
                "android.view.View", "v", "", "void"), 92);
    }

    /**
     * Body of the click: dismisses the owning dialog.
     */
    public static final void dismissDialog(AVStreamDialog$2 listener, View view, JoinPoint joinPoint) {
        listener.this$0.dismiss();
    }

    public static final void singleClickAround(AVStreamDialog$2 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Without a View argument the click is dropped and the dialog stays open.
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
        long interval = 1000L;
        Class<?> forwardClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        }
        // A second click within the guard window (1000 ms unless @SingleClick sets another) is
        // only logged, so the dialog is dismissed once.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dismissDialog(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickAdvice(AVStreamDialog$2 listener, View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClickAround(AVStreamDialog$2 listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String eventTrackClassName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Stays "-1" for a view without an id.
        String trackViewIdName = "-1";
        if ((proceedingJoinPoint.getArgs().length >= 1) && ((proceedingJoinPoint.getArgs()[0] instanceof View))) {
            View eventTrackView = (View) proceedingJoinPoint.getArgs()[0];

            int id = eventTrackView.getId();
            if (id != -1)
                trackViewIdName = eventTrackView.getResources().getResourceEntryName(id);
            Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[] { eventTrackClassName, trackViewIdName });
            // Only ids whose entry name contains "event_track" reach the track filter. Other
            // clicks still go on to the guard.
            if (trackViewIdName.contains("event_track"))
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, eventTrackClassName, trackViewIdName, eventTrackView, method);
        }
        try {
            singleClickAdvice(listener, view, proceedingJoinPoint);
        }
        catch (Throwable throwable)
        {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
