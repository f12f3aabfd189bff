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
 * 取消按钮点击监听
 */
class ClearMessageDialog$2 implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0;

    public final ClearMessageDialog dialog;

    public ClearMessageDialog$2(ClearMessageDialog clearMessageDialog) {
        this.dialog = clearMessageDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ClearMessageDialog.java", ClearMessageDialog$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ClearMessageDialog$2", "android.view.View", "v", "", "void"), 64);
    }

    /**
     * Called only after both advices pass the click. With no listener set, the negative button
     * does nothing and the dialog stays open.
     */
    private static final void invokeOnClick(ClearMessageDialog$2 listener, View view, JoinPoint joinPoint) {
        if (listener.dialog.onClickBottonListener != null) {
            listener.dialog.onClickBottonListener.onNegativeClick();
        }
    }

    /**
     * A repeat on the same view within the interval, as judged by XClickUtil.isFastDoubleClick, is
     * logged and dropped unless onClick has IgnoreClick.
     */
    private static final void onClickSingleClickAdvice(ClearMessageDialog$2 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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

            // If args hold no View, for example a null view, nothing is called at all.
            clickedView = null;
        }

        if (clickedView != null) {
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            // Uses 1000 unless onClick is annotated with SingleClick, whose value then applies.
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
                    // Listener failures surface as IllegalStateException with the stack trace as
                    // its message, so the original exception type is lost.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    private static final void onClickSingleClickWrapper(ClearMessageDialog$2 listener, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        onClickSingleClickAdvice(listener, view, joinPoint, singleClickAspect, proceedingJoinPoint);
    }

    /**
     * Tracking happens first, so it also records clicks that the single-click filter later drops.
     */
    private static final void onClickTrackAdvice(ClearMessageDialog$2 listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Kept as "-1" for a view without id (View.NO_ID). getResourceEntryName throws when the id
        // has no resource entry.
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
                // Only ids whose entry name contains event_track are passed to aspectFilter.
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
        // ajc$preClinit must run here so that ajc$tjp_0 exists before the first onClick.
        ajc$preClinit();
    }
}
