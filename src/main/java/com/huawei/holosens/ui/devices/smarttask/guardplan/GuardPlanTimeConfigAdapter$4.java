package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Non-edit listener for the start time. It asks the parent to edit the start of the period at the
 * captured position.
 */
class GuardPlanTimeConfigAdapter$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart pointCut = null;
    public final GuardPlanTimeConfigAdapter adapter;
    /**
     * This is the position at bind time; it is not re-read when the click happens.
     */
    public final int position;

    public GuardPlanTimeConfigAdapter$4(GuardPlanTimeConfigAdapter guardPlanTimeConfigAdapter, int i) {
        this.adapter = guardPlanTimeConfigAdapter;
        this.position = i;
    }

    public static void initPointCut() {
        Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", GuardPlanTimeConfigAdapter$4.class);
        pointCut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$4",
                        "android.view.View", "v", "", "void"), 145);
    }

    public static final void invokeClick(GuardPlanTimeConfigAdapter$4 listener, View view,
                                  JoinPoint joinPoint) {
        // Reuses the adapter's shared map, so the previous post's contents are cleared here.
        listener.adapter.eventParams.clear();
        listener.adapter.eventParams.put("click_position", listener.position);
        // true marks the start time; the end-time listener sends false.
        listener.adapter.eventParams.put("is_start_time", true);
        LiveEventBus.get("time_edit_click_callback").post(listener.adapter.eventParams);
    }

    // Drops a repeated fast click unless the method carries @IgnoreClick
    public static final void singleClickAround(GuardPlanTimeConfigAdapter$4 listener,
                                        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                        ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Finds the clicked view among the arguments. If there is none, no edit request is posted.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default gap, used unless onClick has @SingleClick with its own value.
            long interval = 1000L;
            Class forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                // The declaring class is passed only when forwarding is allowed; otherwise null.
                Class declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            }
            // onClick here has no @IgnoreClick, so a fast second tap is dropped and only one edit
            // request is posted.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick", new Object[0]);
                return;
            }
            try {
                invokeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Rethrown unchecked, with the stack trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void singleClickWrap(GuardPlanTimeConfigAdapter$4 listener,
                                      View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track"
    public static final void trackClickAround(GuardPlanTimeConfigAdapter$4 listener,
                                       View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                       ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        if (length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // An id of -1 gives the name "-1", which is never tracked.
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) :
                    String.valueOf(-1);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // The repeat filter comes after tracking, so dropped taps are still logged.
            singleClickWrap(listener, view, (JoinPoint) proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        // pointCut must exist before onClick builds a join point.
        initPointCut();
    }

    @Override
    public void onClick(View view) {
        // The view is the only argument, read back through getArgs().
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
