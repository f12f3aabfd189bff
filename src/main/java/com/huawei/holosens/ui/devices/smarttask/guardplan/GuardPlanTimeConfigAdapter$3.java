package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Listener for the whole row in edit mode. It toggles selection, the same as the two time areas.
 */
class GuardPlanTimeConfigAdapter$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart pointCut = null;
    public final GuardPlanTimeConfigAdapter adapter;
    public final GuardPlanTimeConfigAdapter.ViewHolder holder;
    public final GuardTime time;

    public GuardPlanTimeConfigAdapter$3(GuardPlanTimeConfigAdapter guardPlanTimeConfigAdapter,
                                 GuardPlanTimeConfigAdapter.ViewHolder viewHolder, GuardTime guardTime) {
        this.adapter = guardPlanTimeConfigAdapter;
        this.holder = viewHolder;
        this.time = guardTime;
    }

    public static void initPointCut() {
        Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", GuardPlanTimeConfigAdapter$3.class);
        pointCut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$3",
                        "android.view.View", "v", "", "void"), 133);
    }

    public static final void invokeClick(GuardPlanTimeConfigAdapter$3 listener, View view,
                                  JoinPoint joinPoint) {
        // The holder and entry are the ones captured at bind time; the next bind replaces this
        // listener.
        listener.adapter.toggleItem(listener.holder,
                listener.time);
    }

    // Drops a repeated fast click unless the method carries @IgnoreClick
    public static final void singleClickAround(GuardPlanTimeConfigAdapter$3 listener,
                                        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                        ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The clicked view is taken from the arguments. Without one, the whole click is skipped.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // This gap applies only when onClick has no @SingleClick.
            long interval = 1000L;
            Class forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                // The declaring class is forwarded only if the annotation allows it; otherwise
                // null is passed.
                Class declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            }
            // onClick carries @IgnoreClick, so fast repeated taps are never dropped and each one
            // toggles the row.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick", new Object[0]);
                return;
            }
            try {
                invokeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Rethrown unchecked, with the stack trace kept in the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void singleClickWrap(GuardPlanTimeConfigAdapter$3 listener,
                                      View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track"
    public static final void trackClickAround(GuardPlanTimeConfigAdapter$3 listener,
                                       View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                       ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        if (length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id report "-1", so they never pass the "event_track" check.
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) :
                    String.valueOf(-1);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking is done before the repeat check, so every click is logged even if later
            // dropped.
            singleClickWrap(listener, view, (JoinPoint) proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        // Initializes pointCut before any onClick needs it.
        initPointCut();
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The view is the join point's only argument, which the wrappers rely on.
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
