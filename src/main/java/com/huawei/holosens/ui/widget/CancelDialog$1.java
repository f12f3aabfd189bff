package com.huawei.holosens.ui.widget;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

/**
 * Click listener for the positive button. The click goes first through TrackClickAspect, then
 * through the single-click check, and then to onPositiveClick if a listener is set.
 */
class CancelDialog$1 implements View.OnClickListener {

    public final CancelDialog dialog;

    public CancelDialog$1(CancelDialog cancelDialog) {
        dialog = cancelDialog;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    private static /* synthetic */ org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static /* synthetic */ void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CancelDialog.java", CancelDialog$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.CancelDialog$1", "android.view.View", "v", "", "void"), 60);
    }

    private static final /* synthetic */ void onClick_aroundBody0(CancelDialog$1 listener, View v, JoinPoint joinPoint) {
        if (listener.dialog.onClickBottomListener != null) {
            listener.dialog.onClickBottomListener.onPositiveClick();
        }
    }

    /**
     * If no argument is a View, the click is dropped without calling the body.
     */
    private static final /* synthetic */ void onClick_aroundBody1$advice(CancelDialog$1 listener, View v, JoinPoint point, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        View view;
        Object[] args = joinPoint.getArgs();
        int len = args.length;
        int i = 0;
        while (true) {
            if (i >= len) {
                view = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // The default window is 1000 ms. A @SingleClick annotation on onClick replaces it with its
        // own value.
        long singleClickTime = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            singleClickTime = singleClick.value();
        }
        // A repeat click inside the window is swallowed unless onClick carries @IgnoreClick.
        if (XClickUtil.isFastDoubleClick(view, singleClickTime) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody0(listener, v, joinPoint);
        } catch (Throwable throwable) {
            // Checked failures are wrapped so they can leave onClick. The message keeps the
            // original stack trace.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final /* synthetic */ void onClick_aroundBody2(CancelDialog$1 listener, View v, JoinPoint joinPoint) {
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(listener, v, joinPoint, aspectOf, (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking runs before the double-click check, so even clicks that are later suppressed reach
     * it.
     */
    private static final /* synthetic */ void onClick_aroundBody3$advice(CancelDialog$1 listener, View v, JoinPoint point, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        MethodSignature signature = ((MethodSignature) joinPoint.getSignature());
        Method method = signature.getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            int id = view.getId();
            // A view without an id is reported under the name "-1".
            String name = "-1";
            if (id != View.NO_ID) {
                name = view.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, name);
            // Only resource names containing "event_track" go on to aspectFilter.
            if (name.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, name, view, method);
            }
        }
        try {
            onClick_aroundBody2(listener, v, joinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
