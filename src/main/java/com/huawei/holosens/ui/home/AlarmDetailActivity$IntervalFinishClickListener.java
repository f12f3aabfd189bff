/*
 * Handles the confirm tap of the alarm interval dialog. It dismisses mDialog on the owning
 * AlarmDetailActivity and sends the current alarm's channel id and event type, with the wheel
 * choice, to setAlarmInterval on the view model. onClick passes through click tracking first and
 * then debouncing, and each step reads the clicked view back from the join point's arguments.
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

class AlarmDetailActivity$IntervalFinishClickListener implements View.OnClickListener {
    /**
     * Static description of this onClick, set in ajc$preClinit before any click can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    public final AlarmDetailActivity activity;

    static {
        ajc$preClinit();
    }

    public AlarmDetailActivity$IntervalFinishClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$IntervalFinishClickListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$IntervalFinishClickListener", "android.view.View", "v", "", "void"), 603);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Enters the tracking advice, which leads to debouncing and then to the body.
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void onClick_aroundBody0(AlarmDetailActivity$IntervalFinishClickListener listener, View view, JoinPoint joinPoint) {
        // The dialog is dismissed before the interval call, so it is already closed if that call
        // throws. Neither mDialog nor mCurBean is null-checked, so both must be set before this
        // listener can be tapped.
        listener.activity.mDialog.dismiss();
        // Channel id and event type come from the current alarm; the interval value is whatever
        // getWheelItem returns at this moment.
        listener.activity.mAlarmDetailViewModel.setAlarmInterval(listener.activity.mCurBean.getDeviceChannelId(), listener.activity.mCurBean.getEventType(), listener.activity.getWheelItem());
    }

    /**
     * Debounce step: scans the join point's arguments for the first View and runs the body unless
     * XClickUtil calls it a fast repeat. IgnoreClick on the method overrides that. With no View
     * argument the body is skipped without any log.
     */
    private static final void onClick_aroundBody1$advice(AlarmDetailActivity$IntervalFinishClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Debounce on the first View argument
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView = null;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            long value;
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                value = method.getAnnotation(SingleClick.class).value();
            } else {
                // onClick here has no SingleClick shown, so 1000 is the interval handed to
                // isFastDoubleClick.
                value = 1000;
            }
            // The fast-click check always runs first; IgnoreClick only matters when that check
            // returns true.
            if (!XClickUtil.isFastDoubleClick(clickedView, value) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Wraps any throwable from the body in IllegalStateException with the stack
                    // trace as its message.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    private static final void onClick_aroundBody2(AlarmDetailActivity$IntervalFinishClickListener listener, View view, JoinPoint joinPoint) {
        // Bridge from tracking to debouncing, passing the join point on as a ProceedingJoinPoint.
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking step: logs the target's class name and the view's resource entry name, and reports
     * to TrackClickAspect only for names containing event_track. It always proceeds afterwards.
     */
    private static final void onClick_aroundBody3$advice(AlarmDetailActivity$IntervalFinishClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View clickedView = (View) args[0];
                // -1 stands in for views with no id; it cannot match event_track, so those taps
                // are logged only.
                String entryName = "-1";
                if (clickedView.getId() != View.NO_ID) {
                    entryName = clickedView.getResources().getResourceEntryName(clickedView.getId());
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, entryName, clickedView, method);
                }
            }
        }
        try {
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
