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
 * Edit-mode listener for the end-time area. Like the start-time area, it toggles the row's
 * selection.
 */
class GuardPlanTimeConfigAdapter$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart pointCut = null;
    public final GuardPlanTimeConfigAdapter adapter;
    public final GuardPlanTimeConfigAdapter.ViewHolder holder;
    public final GuardTime time;

    public GuardPlanTimeConfigAdapter$2(GuardPlanTimeConfigAdapter guardPlanTimeConfigAdapter,
                                 GuardPlanTimeConfigAdapter.ViewHolder viewHolder, GuardTime guardTime) {
        this.adapter = guardPlanTimeConfigAdapter;
        this.holder = viewHolder;
        this.time = guardTime;
    }

    public static void initPointCut() {
        Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", GuardPlanTimeConfigAdapter$2.class);
        pointCut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$2",
                        "android.view.View", "v", "", "void"), 126);
    }

    public static final void invokeClick(GuardPlanTimeConfigAdapter$2 listener, View view,
                                  JoinPoint joinPoint) {
        // In edit mode a tap on the end time changes the selection, not the time.
        listener.adapter.toggleItem(listener.holder,
                listener.time);
    }

    // Drops a repeated fast click unless the method carries @IgnoreClick
    public static final void singleClickAround(GuardPlanTimeConfigAdapter$2 listener,
                                        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                        ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View argument is the clicked view. If there is none, the click never reaches
        // toggleItem.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Used when onClick has no @SingleClick; otherwise the annotation's value applies.
            long interval = 1000L;
            Class forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                // A null class is passed unless the annotation allows forwarding.
                Class declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
                forwardClass = declaringClass;
            }
            // Because onClick carries @IgnoreClick, this never returns early here, and every tap
            // toggles.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick", new Object[0]);
                return;
            }
            try {
                invokeClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures surface as an unchecked exception whose message is the stack trace.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void singleClickWrap(GuardPlanTimeConfigAdapter$2 listener,
                                      View view, JoinPoint joinPoint) {
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track"
    public static final void trackClickAround(GuardPlanTimeConfigAdapter$2 listener,
                                       View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                       ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        if (length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // An id of -1 becomes the name "-1", which cannot contain the tracking marker.
            String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) :
                    String.valueOf(-1);
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // The repeat filter runs after tracking, so a dropped repeat is still logged first.
            singleClickWrap(listener, view, (JoinPoint) proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        // Sets pointCut before the first onClick can use it.
        initPointCut();
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The view is passed as the single argument, so the wrappers find it at args[0].
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
        // The click passes through tracking and then the repeat filter before toggleItem runs.
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
