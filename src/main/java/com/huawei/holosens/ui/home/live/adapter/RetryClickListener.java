/*
 * Handles the retry button by passing the click through two around-advices in a row before
 * reconnecting the holder's player helper. onClick builds a join point and enters the tracking
 * advice first. That advice logs the click and, for views whose resource name contains
 * event_track, hands the click to TrackClickAspect. It then calls the single-click advice, which
 * drops fast repeated taps and otherwise calls mPlayerHelper.connect(). A Throwable from an inner
 * step is thrown again as an IllegalStateException that carries its stack trace text.
 */
package com.huawei.holosens.ui.home.live.adapter;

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

class RetryClickListener implements View.OnClickListener {
    /**
     * Static join point description, filled once by the static initializer before any click can
     * happen.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PlaybackViewHolder playbackViewHolder;

    public RetryClickListener(PlaybackViewHolder playbackViewHolder) {
        this.playbackViewHolder = playbackViewHolder;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PlaybackViewHolder.java", RetryClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlaybackViewHolder$1", "android.view.View", "v", "", "void"), 83);
    }

    /**
     * The final step reconnects through the holder's helper field, which bindItem must already
     * have set.
     */
    private static final void onClick_aroundBody0(RetryClickListener retryClickListener, View view, JoinPoint joinPoint) {
        retryClickListener.playbackViewHolder.mPlayerHelper.connect();
    }

    /**
     * Uses the first View argument and drops the click when there is none. The interval is the
     * SingleClick value when the method carries that annotation, otherwise 1000 ms. A method
     * marked IgnoreClick is never dropped, even on a fast double click.
     */
    private static final void onClick_aroundBody1$advice(RetryClickListener retryClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int i = 0;
        int length = args.length;
        View clickedView = null;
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
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody0(retryClickListener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private static final void onClick_aroundBody2(RetryClickListener retryClickListener, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(retryClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Only the first argument is checked for a View, and a view with no id is logged as -1. The
     * click always goes on to the single-click advice, whether or not it was tracked.
     */
    private static final void onClick_aroundBody3$advice(RetryClickListener retryClickListener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1) {
            Object arg = args[0];
            if (arg instanceof View) {
                View clickedView = (View) arg;
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only views whose resource entry name contains event_track are passed to the
                // tracking filter; others are only logged.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
        }
        try {
            onClick_aroundBody2(retryClickListener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        // Builds a join point for this call and enters the tracking advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
