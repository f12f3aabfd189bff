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
 * Click handler for the negative button. Each click goes through tracking first, then the fast
 * repeat check, and only then reaches onNegativeClick.
 */
class TipDialog$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final TipDialog dialog;

    static {
        ajc$preClinit();
    }

    public TipDialog$2(TipDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs once at class load. Every onClick passes ajc$tjp_0 in to build its join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TipDialog.java", TipDialog$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.TipDialog$2", "android.view.View", "v", "", "void"), 171);
    }

    /**
     * The innermost step. It does nothing when no bottom listener is set.
     */
    private static final void onClick_aroundBody0(TipDialog$2 target, View view, JoinPoint joinPoint) {
        if (target.dialog.onClickBottomListener != null) {
            target.dialog.onClickBottomListener.onNegativeClick();
        }
    }

    /**
     * Uses the first View found in args. If there is none, the listener is skipped entirely.
     */
    private static final void onClick_aroundBody1$advice(TipDialog$2 target, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Without @SingleClick the interval passed is 1000. @IgnoreClick lets every click through,
        // even when isFastDoubleClick reports true.
        if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(target, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the listener comes back as an IllegalStateException that
                // carries only the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            // A fast repeat: the listener is not called.
            Timber.d("isFastDoubleClick", new Object[0]);
        }
    }

    private static final void onClick_aroundBody2(TipDialog$2 target, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(target, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody3$advice(TipDialog$2 target, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only args[0] is checked. A view with id -1 keeps the name "-1" and is never tracked.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = "-1";
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // The negative button id is negative, which lacks event_track, so as laid out its
            // clicks never reach aspectFilter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        // This runs after tracking, so a click later dropped as a fast repeat has still gone
        // through the tracking step.
        try {
            onClick_aroundBody2(target, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
