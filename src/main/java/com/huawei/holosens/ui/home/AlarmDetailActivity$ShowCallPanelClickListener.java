/*
 * Shows the call panel on the alarm detail screen when tapped, after two around-advice layers.
 * onClick builds a join point and hands it to the tracking layer. That layer may report the view,
 * then proceeds to the debounce layer, which drops fast repeats and otherwise makes mCallPanel
 * visible. The static part of the join point is set at class load and shared across instances.
 * Throwables raised inside come back out as IllegalStateException.
 */
package com.huawei.holosens.ui.home;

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

class AlarmDetailActivity$ShowCallPanelClickListener implements View.OnClickListener {

    /**
     * Screen that owns mCallPanel; assigned once in the constructor.
     */
    public final AlarmDetailActivity activity;
    /**
     * Shared description of onClick; null until ajc$preClinit runs from the static block.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs before any instance can be tapped, so makeJP never sees a null static part from
        // this class.
        ajc$preClinit();
    }

    public AlarmDetailActivity$ShowCallPanelClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$ShowCallPanelClickListener.class);
        // Records onClick with a View parameter v and void return, from which the advice later
        // gets the Method and its annotations.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$ShowCallPanelClickListener", "android.view.View", "v", "", "void"), 677);
    }

    private static final void onClick_aroundBody0(AlarmDetailActivity$ShowCallPanelClickListener listener, View view, JoinPoint joinPoint) {
        // Setting VISIBLE again on a panel that is already shown causes no error; a fast repeat
        // never reaches here unless IgnoreClick is present.
        listener.activity.mCallPanel.setVisibility(View.VISIBLE);
    }

    // Drops the click if it repeats within the debounce interval, unless the method is marked IgnoreClick
    private static final void onClick_aroundBody1$advice(AlarmDetailActivity$ShowCallPanelClickListener _this, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object arg;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Picks the first argument that is a View, or leaves arg null if none is, such as when the
        // argument array is empty.
        while (true) {
            if (i >= length) {
                arg = null;
                break;
            }
            arg = args[i];
            if (arg instanceof View) {
                break;
            } else {
                i++;
            }
        }
        View clickedView = (View) arg;
        // No View among the arguments means the tap is dropped and the panel stays as it was.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Takes the interval from a SingleClick annotation when present, otherwise 1000, and
        // passes it with the view to XClickUtil.isFastDoubleClick.
        long value = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // Needs both a fast repeat and no IgnoreClick to drop the tap.
        if (XClickUtil.isFastDoubleClick(clickedView, value) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody0(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Turns any Throwable into an unchecked IllegalStateException with the stack trace
            // text as its message, so callers see only that type.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final void onClick_aroundBody2(AlarmDetailActivity$ShowCallPanelClickListener listener, View view, JoinPoint joinPoint) {
        // Links the outer tracking layer to the debounce layer, reusing the same join point.
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track", then proceeds
    private static final void onClick_aroundBody3$advice(AlarmDetailActivity$ShowCallPanelClickListener _this, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Looks for a View only at argument 0, unlike the debounce scan; without one, tracking is
        // skipped and the tap continues.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Taps on views without an id use "-1", which never matches the marker, so they are
            // logged but not reported.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                // Passes class name, entry name, view and Method to TrackClickAspect for matching
                // views.
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Called after tracking, so the report happens whether or not the debounce layer later
            // drops the tap.
            onClick_aroundBody2(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener becomes this and target and the view the single argument, as both layers
        // read them back through getTarget and getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Outer entry point: tracking runs first, then debounce, then the panel change.
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
