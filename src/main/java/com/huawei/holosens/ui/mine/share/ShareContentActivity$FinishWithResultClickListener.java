/*
 * Closes the share activity with RESULT_OK when its view is tapped, but only after click tracking
 * and repeat-click filtering. onClick wraps the tap in a join point and calls the tracking advice.
 * That advice proceeds into the filter advice, which alone decides whether setResult and finish
 * run. A tap that XClickUtil reports as a fast repeat is still tracked but does not finish the
 * activity.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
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

class ShareContentActivity$FinishWithResultClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Target of both setResult and finish. The listener only reads this reference and never clears
     * it, so it keeps the activity reachable for as long as the listener itself is referenced.
     */
    public final ShareContentActivity activity;

    static {
        preClinit();
    }

    public ShareContentActivity$FinishWithResultClickListener(ShareContentActivity activity) {
        this.activity = activity;
    }

    private static void preClinit() {
        Factory factory = new Factory("ShareContentActivity.java", ShareContentActivity$FinishWithResultClickListener.class);
        // Describes a method-execution join point for this class's onClick, which takes one View;
        // every click reuses this descriptor.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareContentActivity$FinishWithResultClickListener", "android.view.View", "view", "", "void"), 787);
    }

    private static final void onClick_aroundBody0(ShareContentActivity$FinishWithResultClickListener listener, View view, JoinPoint joinPoint) {
        // RESULT_OK must be set before finish() or the caller will not receive it.
        listener.activity.setResult(Activity.RESULT_OK);
        listener.activity.finish();
    }

    /**
     * Filter layer: scans the arguments for the first View and returns silently if none is found.
     * It runs the body when the tap is not a fast repeat or IgnoreClick is present, and otherwise
     * only logs isFastDoubleClick.
     */
    private static final void onClick_aroundBody1$advice(ShareContentActivity$FinishWithResultClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000;
        // onClick here has no SingleClick annotation, so this branch is skipped and the interval
        // stays at 1000.
        if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
        }
        if (!XClickUtil.isFastDoubleClick(clickedView, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
        Timber.d("isFastDoubleClick");
    }

    private static final void onClick_aroundBody2(ShareContentActivity$FinishWithResultClickListener listener, View view, JoinPoint joinPoint) {
        // Links the tracking layer to the filter layer by fetching the SingleClickAspect singleton
        // and reusing the same join point.
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody3$advice(ShareContentActivity$FinishWithResultClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking applies only when the first argument is a View. A null view skips tracking here
        // and then makes the filter return early, so the activity is not finished.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only resource entry names containing event_track reach the aspect's filter; all
            // other names are only logged.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Failures from the body arrive here already wrapped by the filter and are wrapped
            // again, so the outer IllegalStateException's message holds the inner exception's
            // stack trace.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
