/*
 * Handles a tap that asks the alarm detail screen's view model for cloud video, but only after two
 * around-advice layers have run. onClick builds a join point from the shared static part and
 * passes it to the tracking layer. That layer may report the view and then calls the debounce
 * layer, which may drop the tap and otherwise runs the body. Any Throwable from an inner layer
 * comes back out as an IllegalStateException.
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

class AlarmDetailActivity$CloudVideoClickListener implements View.OnClickListener {

    /**
     * Screen the tap acts on; set once in the constructor and read by the body to reach the view
     * model.
     */
    public final AlarmDetailActivity activity;
    /**
     * Describes the onClick execution and is shared by every instance; it stays null until the
     * static initializer runs ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs at class load, so ajc$tjp_0 is set before any onClick passes it to Factory.makeJP.
        ajc$preClinit();
    }

    public AlarmDetailActivity$CloudVideoClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$CloudVideoClickListener.class);
        // Describes onClick with its View parameter v and void return, so the advice can later get
        // the Method and its annotations through MethodSignature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$CloudVideoClickListener", "android.view.View", "v", "", "void"), 658);
    }

    private static final void onClick_aroundBody0(AlarmDetailActivity$CloudVideoClickListener listener, View view, JoinPoint joinPoint) {
        // The real action; reached only when the debounce layer lets the tap through.
        listener.activity.mAlarmDetailViewModel.requestCloudVideo();
    }

    // Drops the click if it repeats within the debounce interval, unless the method is marked IgnoreClick
    private static final void onClick_aroundBody1$advice(AlarmDetailActivity$CloudVideoClickListener _this, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object arg;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Looks for the first View among the join point arguments; arg ends up null when there is
        // none, as with an empty argument array.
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
        // With no View there is nothing to debounce against, so the tap is dropped and the body
        // never runs.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // A SingleClick annotation on the method supplies the interval; without one, 1000 is
        // passed to XClickUtil.isFastDoubleClick.
        long value = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // Both checks must hold to drop the tap: a fast repeat on a method marked IgnoreClick
        // still goes through.
        if (XClickUtil.isFastDoubleClick(clickedView, value) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody0(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final void onClick_aroundBody2(AlarmDetailActivity$CloudVideoClickListener listener, View view, JoinPoint joinPoint) {
        // Joins the layers: the tracking layer proceeds into this, which hands the same join point
        // to the SingleClickAspect instance from aspectOf.
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track", then proceeds
    private static final void onClick_aroundBody3$advice(AlarmDetailActivity$CloudVideoClickListener _this, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only index 0 is checked here, while the debounce layer searches every argument; if there
        // is no View at index 0 the report is skipped, but the tap still proceeds.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view with no id gets "-1", which never contains the marker, so it is logged but
            // not reported.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // This runs after tracking, so a tap can be reported even when the debounce layer then
            // drops it.
            onClick_aroundBody2(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Passes this listener as both this and target, and the view as the only argument; the
        // advice reads these back through getTarget and getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Tracking is the outer layer, so it runs first on every tap.
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
