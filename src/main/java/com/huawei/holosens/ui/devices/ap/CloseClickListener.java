/*
 * Click handler for the dialog's close icon; it only dismisses the dialog. Clicks follow the same
 * path as the check-now listener. onClick builds a join point from the static descriptor,
 * trackClickAdvice logs the click and forwards event_track views to TrackClickAspect,
 * singleClickAdvice filters rapid repeats, and performClick dismisses. No callback is involved, so
 * closing never reports the device or channel.
 */
package com.huawei.holosens.ui.devices.ap;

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

class CloseClickListener implements View.OnClickListener {
    /**
     * The only state; each instance is tied to one dialog and dismisses just that one.
     */
    public final CloudStorageDeliveryDialog dialog;

    public CloseClickListener(CloudStorageDeliveryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses without touching mCallback, so it works even when setCallback was never called.
     */
    private static final void performClick(CloseClickListener closeClickListener, View view,
        JoinPoint joinPoint) {
        closeClickListener.dialog.dismiss();
    }

    private static final void singleClickAdvice(CloseClickListener closeClickListener, View view,
        JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the arguments for a View. onClick passes exactly one, the clicked view, so the
        // loop stops at index 0. With no View the click would be silently ignored.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        View clickedView = null;
        int i = 0;
        while (true) {
            if (i >= length) {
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
        // onClick here carries no @SingleClick, so the interval passed is 1000. A tap that
        // XClickUtil judges too close to the previous one is dropped, and @IgnoreClick would let
        // it through.
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000);
        if (isFastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            performClick(closeClickListener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Checked and unchecked failures alike become IllegalStateException, so callers of
            // onClick see only one unchecked type.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void initClickStaticPart() {
        // Names onClick of this listener, separate from the check-now listener's descriptor.
        Factory factory = new Factory("CloudStorageDeliveryDialog.java", CloseClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.devices.ap.CloseClickListener", "android.view.View", "v", "", "void"), 72);
    }

    private static final void singleClickWrapper(CloseClickListener closeClickListener, View view, JoinPoint joinPoint) {
        singleClickAdvice(closeClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void trackClickAdvice(CloseClickListener closeClickListener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                // Placeholder for views with View.NO_ID. It keeps getResourceEntryName from being
                // called with an id that has no resource entry, which would throw.
                String entryName = "-1";
                if (id != View.NO_ID) {
                    entryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            trackClickAspect, className, entryName, clickedView, method);
                }
            }
        }
        try {
            // This runs whatever the tracking outcome, so the throttle sees every click only after
            // it has been logged.
            singleClickWrapper(closeClickListener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initClickStaticPart();
    }

    @Override
    public void onClick(View view) {
        // Passes this listener as both this and target, with the view as the sole argument. Both
        // advice methods read these values back from the join point.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
