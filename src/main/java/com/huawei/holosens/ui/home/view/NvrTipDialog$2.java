package com.huawei.holosens.ui.home.view;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.widget.TipDialog;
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
 * Negative-button listener: runs the dialog's negative callback and dismisses it, after click
 * tracking and a repeat-click guard.
 */
class NvrTipDialog$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final NvrTipDialog this$0;

    static {
        // The static part must exist before any onClick call builds a join point from it.
        ajc$preClinit();
    }

    public NvrTipDialog$2(NvrTipDialog nvrTipDialog) {
        this.this$0 = nvrTipDialog;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("NvrTipDialog.java", NvrTipDialog$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.view.NvrTipDialog$2", "android.view.View", "v", "", "void"), 54);
    }

    public static final void onClickBody(NvrTipDialog$2 listener, View view, JoinPoint joinPoint) {
        // The callback is optional; the dialog dismisses either way.
        TipDialog.OnClickBottomListener onClickBottomListener = listener.this$0.onClickBottomListener;
        if (onClickBottomListener != null) {
            onClickBottomListener.onNegativeClick();
        }
        // Dismissal follows the callback, so the callback still sees the dialog showing.
        listener.this$0.dismiss();
    }

    public static final void onClickSingleClickAround(NvrTipDialog$2 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Class<?> declaringClass = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        View clickedView = null;
        for (int i = 0; i < length; i++) {
            if (args[i] instanceof View) {
                clickedView = (View) args[i];
                break;
            }
        }
        // Without a View argument the click is dropped silently, with no body and no log.
        if (clickedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // Default interval of 1000 unless @SingleClick on the method supplies its own value.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            // declaringClass is passed as null unless @SingleClick allows forwarding.
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // @IgnoreClick bypasses the guard; otherwise the body runs only when this is not a fast
        // double click.
        if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                // Every throwable is rethrown as IllegalStateException carrying only the stack
                // trace text, losing its original type.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        Timber.d("isFastDoubleClick", new Object[0]);
    }

    public static final void onClickWithSingleClick(NvrTipDialog$2 listener, View view, JoinPoint joinPoint) {
        onClickSingleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickTrackAround(NvrTipDialog$2 listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String resourceEntryName = "-1";
        // Tracking only applies when the first argument is a View; the click proceeds regardless.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view without an id (-1) keeps the name "-1", so it never matches "event_track".
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // The click continues whether or not tracking ran.
            onClickWithSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    // Tracking advice wraps the single-click guard, which wraps the click body.
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickTrackAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
