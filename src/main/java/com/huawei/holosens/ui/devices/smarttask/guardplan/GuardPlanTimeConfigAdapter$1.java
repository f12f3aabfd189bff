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
 * Edit-mode listener for the start-time area. A click here toggles the row's selection.
 */
class GuardPlanTimeConfigAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart pointCut = null;
    public final GuardPlanTimeConfigAdapter adapter;
    public final GuardPlanTimeConfigAdapter.ViewHolder holder;
    public final GuardTime time;

    public GuardPlanTimeConfigAdapter$1(GuardPlanTimeConfigAdapter guardPlanTimeConfigAdapter,
                                 GuardPlanTimeConfigAdapter.ViewHolder viewHolder, GuardTime guardTime) {
        this.adapter = guardPlanTimeConfigAdapter;
        this.holder = viewHolder;
        this.time = guardTime;
    }

    public static void initPointCut() {
        Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", GuardPlanTimeConfigAdapter$1.class);
        pointCut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$1",
                        "android.view.View", "v", "", "void"), 119);
    }

    public static final void invokeClick(GuardPlanTimeConfigAdapter$1 listener, View view,
                                  JoinPoint joinPoint) {
        // In edit mode a tap on this area changes the selection, not the time.
        listener.adapter.toggleItem(listener.holder, listener.time);
    }

    // Drops a repeated fast click unless the method carries @IgnoreClick
    public static final void singleClickAround(GuardPlanTimeConfigAdapter$1 listener,
                                        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                        ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The clicked view comes from the join-point arguments. If none of them is a View, the
        // click is dropped and nothing runs.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default gap, used when onClick has no @SingleClick. The annotation's value replaces
            // it.
            long interval = 1000L;
            Class forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                // The declaring class is passed on only when the annotation allows forwarding;
                // otherwise it is null.
                Class declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            }
            // onClick here carries @IgnoreClick, so this check never drops a click and fast
            // repeats toggle each time.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick", new Object[0]);
                return;
            }
            try {
                invokeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure is rethrown unchecked, with the full stack trace as its message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void singleClickWrap(GuardPlanTimeConfigAdapter$1 listener,
                                      View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track"
    public static final void trackClickAround(GuardPlanTimeConfigAdapter$1 listener,
                                       View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                       ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        if (length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view without an id (-1) is named "-1", which never matches the tracking filter.
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) :
                    String.valueOf(-1);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the repeat filter, so a click that is later dropped is still
            // logged.
            singleClickWrap(listener, view, (JoinPoint) proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        // Must run before any click, because onClick builds its join point from pointCut.
        initPointCut();
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The view is the only argument, which is where args[0] and getArgs() find it.
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
        // Handling order is tracking, then the repeat filter, then toggleItem.
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
