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
 * Non-edit listener for the end time. It asks the parent to edit the end of the period at the
 * captured position.
 */
class GuardPlanTimeConfigAdapter$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart pointCut = null;
    public final GuardPlanTimeConfigAdapter adapter;
    /**
     * Fixed when the row was bound; a later bind creates a new listener.
     */
    public final int position;

    public GuardPlanTimeConfigAdapter$5(GuardPlanTimeConfigAdapter guardPlanTimeConfigAdapter, int i) {
        this.adapter = guardPlanTimeConfigAdapter;
        this.position = i;
    }

    public static void initPointCut() {
        Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", GuardPlanTimeConfigAdapter$5.class);
        pointCut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$5",
                        "android.view.View", "v", "", "void"), 155);
    }

    public static final void invokeClick(GuardPlanTimeConfigAdapter$5 listener, View view,
                                  JoinPoint joinPoint) {
        // The adapter's one map is cleared and refilled, so earlier values are overwritten.
        listener.adapter.eventParams.clear();
        listener.adapter.eventParams.put("click_position", listener.position);
        // false marks the end time, as opposed to true for the start time.
        listener.adapter.eventParams.put("is_start_time", false);
        LiveEventBus.get("time_edit_click_callback").post(listener.adapter.eventParams);
    }

    // Drops a repeated fast click unless the method carries @IgnoreClick
    public static final void singleClickAround(GuardPlanTimeConfigAdapter$5 listener,
                                        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                        ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The clicked view must be among the arguments. Otherwise nothing is posted.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Used unless onClick has @SingleClick, whose value then replaces it.
            long interval = 1000L;
            Class forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                // The declaring class goes through only if the annotation allows forwarding.
                Class declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            }
            // There is no @IgnoreClick on onClick here, so a fast repeat is filtered out and the
            // parent gets a single request.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick", new Object[0]);
                return;
            }
            try {
                invokeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures are rethrown unchecked, carrying the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void singleClickWrap(GuardPlanTimeConfigAdapter$5 listener,
                                      View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track"
    public static final void trackClickAround(GuardPlanTimeConfigAdapter$5 listener,
                                       View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                       ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        if (length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view with id -1 is named "-1" and never matches "event_track".
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) :
                    String.valueOf(-1);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs first, so even a filtered-out tap is logged.
            singleClickWrap(listener, view, (JoinPoint) proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        // Sets pointCut before the first click uses it.
        initPointCut();
    }

    @Override
    public void onClick(View view) {
        // The view is the single join-point argument, found at args[0].
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
