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
 * 确认按钮点击监听
 */
class ClearMessageDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final ClearMessageDialog dialog;

    public ClearMessageDialog$1(ClearMessageDialog clearMessageDialog) {
        this.dialog = clearMessageDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ClearMessageDialog.java", ClearMessageDialog$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ClearMessageDialog$1", "android.view.View", "v", "", "void"), 55);
    }

    /**
     * Runs only when both advices let the click through. Without a listener the click has no
     * effect.
     */
    private static final void invokeOnClick(ClearMessageDialog$1 listener, View view, JoinPoint joinPoint) {
        if (listener.dialog.onClickBottonListener != null) {
            listener.dialog.onClickBottonListener.onPositiveClick();
        }
    }

    /**
     * Drops the click when XClickUtil.isFastDoubleClick reports a repeat on the same view within
     * the interval, unless onClick carries IgnoreClick.
     */
    private static final void onClickSingleClickAdvice(ClearMessageDialog$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        findView:
        {
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;

            for (int i = 0; i < length; ++i) {
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break findView;
                }
            }

            // With no View in args, for example a null view, the click is dropped without calling
            // the listener.
            clickedView = null;
        }

        if (clickedView != null) {
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            // The default interval is 1000; a SingleClick annotation on onClick overrides it with
            // its value.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = (SingleClick) method.getAnnotation(SingleClick.class);
                interval = (long) singleClick.value();
            }

            boolean fastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, interval);
            if (fastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    invokeOnClick(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure from the listener is rethrown as IllegalStateException carrying
                    // only the stack trace text, so callers cannot catch the original type.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    private static final void onClickSingleClickWrapper(ClearMessageDialog$1 listener, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        onClickSingleClickAdvice(listener, view, joinPoint, singleClickAspect, proceedingJoinPoint);
    }

    /**
     * Tracking runs before the click filter, so a click later dropped as a fast repeat has still
     * been logged and tracked.
     */
    private static final void onClickTrackAdvice(ClearMessageDialog$1 listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Stays "-1" when the view has no id (View.NO_ID). getResourceEntryName throws for an id
        // with no resource entry.
        String resourceEntryName = "-1";
        View targetView = null;
        if (args.length >= 1) {
            Object firstArg = args[0];
            if (firstArg instanceof View) {
                targetView = (View) firstArg;
                int id = targetView.getId();
                if (id != -1) {
                    resourceEntryName = targetView.getResources().getResourceEntryName(id);
                }

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only views whose id name contains event_track reach aspectFilter.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, targetView, method);
                }
            }
        }

        try {
            onClickSingleClickWrapper(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        onClickTrackAdvice(this, view, joinPoint, trackClickAspect, proceedingJoinPoint);
    }

    static {
        // ajc$preClinit runs in the static block, so ajc$tjp_0 is set before any onClick.
        ajc$preClinit();
    }
}
