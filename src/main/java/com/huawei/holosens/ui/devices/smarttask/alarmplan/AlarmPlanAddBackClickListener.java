/*
 * Handles the back button on the alarm plan add screen by passing each click through a tracking
 * step and a repeat-click filter before the back logic itself runs. onClick wraps the view in a
 * join point and calls trackClickAround. That method may report the click, then calls
 * singleClickAdvice, which hands off to singleClickAround. singleClickAround drops fast repeats
 * and otherwise runs onClickBody. All state that is read or changed lives in the
 * AlarmPlanAddActivity held by the listener.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmPlanAddBackClickListener implements View.OnClickListener {
    /**
     * Describes the onClick execution for every join point built here; it stays null until the
     * static block has run initStaticParts.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final AlarmPlanAddActivity activity;

    static {
        initStaticParts();
    }

    public AlarmPlanAddBackClickListener(AlarmPlanAddActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        // The signature built here names onClick(View), which is what getSignature().getMethod()
        // later resolves when the annotations on onClick are read.
        Factory factory = new Factory("AlarmPlanAddActivity.java", AlarmPlanAddBackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddBackClickListener",
                "android.view.View", "v", "", "void"), 191);
    }

    /**
     * 返回按钮原始逻辑
     */
    public static final void onClickBody(AlarmPlanAddBackClickListener listener, View view, JoinPoint joinPoint) {
        // Checked first: when the whole day is selected, back clears that selection and refreshes
        // the add-period control, and the screen stays open.
        if (listener.activity.isAllDaySelected()) {
            listener.activity.toggleSelectAll();
            listener.activity.updateAddPeriodVisibility();
        } else if (listener.activity.isSaveEnabled()) {
            listener.activity.showCancelEditDialog();
        } else {
            listener.activity.finish();
        }
    }

    public static final void singleClickAround(AlarmPlanAddBackClickListener listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View among the join point arguments; onClick passes only the clicked
        // view, so a null view leaves clickedView null and the back logic never runs.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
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
        // The default interval of 1000 is used unless onClick carries SingleClick; this onClick
        // has no such annotation, so 1000 and a null declaring class are passed on.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // A click that SingleClickAspect.isFastDoubleClick reports as a repeat is only logged and
        // dropped; IgnoreClick on the method would skip this check entirely.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the back logic is rethrown unchecked, with only the stack trace
                // text as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickAdvice(AlarmPlanAddBackClickListener listener, View view, JoinPoint joinPoint) {
        // Fetches the shared SingleClickAspect instance and reuses the same join point for the
        // filter step.
        singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClickAround(AlarmPlanAddBackClickListener listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // A view without an id gets the marker "-1", which never contains event_track, so such
            // clicks are logged but never reported.
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only views whose resource entry name contains event_track are passed to the tracking
            // filter, along with the class name and method.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // The filter and back logic run after tracking whether or not the click was reported,
            // so a click later dropped as a repeat can still be tracked.
            singleClickAdvice(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // This listener is both the this and the target of the join point, and the view is its
        // only argument, which both around methods read back through getArgs.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
