/*
 * Asks the owning fragment to confirm deletion of the messages currently selected in its adapter.
 * A click enters at onClick, which builds a join point from the static part and calls
 * aroundTrackClick. aroundTrackClick reports the click to the tracking aspect when the view's id
 * name matches, then forwards it through forwardSingleClick to aroundSingleClick. That method
 * guards against fast repeated taps before it runs handleClick.
 */
package com.huawei.holosens.ui.message;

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

// Asks to delete the selected messages, with the single-click and click tracking advice woven in.
class MultiDeleteClickListener implements View.OnClickListener {
    /**
     * Shared by every instance; set once when the class loads and used in each onClick to make the
     * join point.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

    /**
     * Fragment that owns the adapter and the dialog; it is assigned in the constructor.
     */
    public final EventAlarmFragmentBase fragment;

    static {
        // Must run before the first click, because onClick reads clickStaticPart.
        initStaticPart();
    }

    public MultiDeleteClickListener(EventAlarmFragmentBase alarmFragmentBase) {
        this.fragment = alarmFragmentBase;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("EventAlarmFragmentBase.java", MultiDeleteClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.EventAlarmFragmentBase$MultiDeleteClickListener", "android.view.View", "v", "", "void"), 560);
    }

    public static final void handleClick(MultiDeleteClickListener listener, View view, JoinPoint joinPoint) {
        EventAlarmFragmentBase fragment = listener.fragment;
        // The selected ids are read at click time, so the dialog covers whatever is selected at
        // that moment; false sets it apart from the clear-all call, which passes null and true.
        fragment.showClearMessageDialog(fragment.messageAdapter.getSelectedIds(), false);
    }

    public static final void aroundSingleClick(MultiDeleteClickListener listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // No View among the arguments means nothing is deleted and nothing is logged.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // This 1000 ms default holds unless a SingleClick annotation on onClick supplies its own
        // value.
        long interval = 1000L;
        Class<?> forwardClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        }
        // Both conditions must hold to drop the click: no IgnoreClick, and the repeat check
        // reports a fast repeat.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the handler comes out as an IllegalStateException with the
                // original stack trace as text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void forwardSingleClick(MultiDeleteClickListener listener, View view, JoinPoint joinPoint) {
        aroundSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void aroundTrackClick(MultiDeleteClickListener listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Ids equal to View.NO_ID are not resolved, because they have no resource entry; they
            // get "-1" instead.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // The substring test decides tracking; an id named event_track_delete, for example,
            // would be passed to the filter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Runs after the tracking step on every path, whatever the outcome of the tracking
            // step.
            forwardSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        aroundTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
