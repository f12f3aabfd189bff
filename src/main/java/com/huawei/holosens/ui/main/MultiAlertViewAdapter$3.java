package com.huawei.holosens.ui.main;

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

/**
 * Listener for the no-prompt checkbox. After tracking and the double-click guard, it reports the
 * box's checked state.
 */
class MultiAlertViewAdapter$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final MultiAlertViewAdapter adapter;

    public final MultiAlertViewAdapter.DialogListVH holder;

    static {
        // The static join-point part must be ready before the first click builds a join point.
        ajc$preClinit();
    }

    public MultiAlertViewAdapter$3(MultiAlertViewAdapter adapter, MultiAlertViewAdapter.DialogListVH holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static final void applyTrackClick(MultiAlertViewAdapter$3 this$0, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint1) {
        String pageName = AspectUtils.getClassName(joinPoint1.getTarget());
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        Object[] paramValues = joinPoint1.getArgs();
        if (paramValues.length >= 1 && paramValues[0] instanceof View) {
            View view = (View)paramValues[0];
            int viewId = view.getId();
            // A view without an id (-1) gets the event name "-1"; only the first argument is
            // examined.
            String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
            // Only entry names containing "event_track" are sent to the tracking filter.
            if (eventName.contains("event_track"))
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
        }
        // Tracking precedes the guard, so taps suppressed as double clicks still count as tracked.
        try {
            applySingleClick(this$0, v, joinPoint1);
        } catch (Throwable throwable) {
            // Wraps any Throwable in IllegalStateException with the stack trace as its message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MultiAlertViewAdapter.java", MultiAlertViewAdapter$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$3", "android.view.View", "v", "", "void"), 90);
    }

    public static final void openWebView_aroundBody0(MultiAlertViewAdapter$3 this$0, View v, JoinPoint joinPoint) {
        // Reads isChecked inside the click handler, which runs after CheckBox has toggled, so the
        // reported value is the new state.
        if (MultiAlertViewAdapter.getBtnClickListener(this$0.adapter) != null)
            MultiAlertViewAdapter.getBtnClickListener(this$0.adapter).onNoPromptCheckChanged(this$0.holder.cbNoPrompt.isChecked());
    }

    public static final void checkSingleClick(MultiAlertViewAdapter$3 this$0, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint1) {
        View view = null;
        Object[] args = joinPoint1.getArgs();
        int i = 0;
        for (int len = args.length; i < len; i++) {
            Object obj = args[i];
            if (obj instanceof View) {
                view = (View)obj;
                break;
            }
        }
        // No View argument means nothing to debounce, and the click is ignored.
        if (view == null)
            return;
        // The default is 1000 ms unless SingleClick on the method sets another value; its forward
        // flag passes the declaring class along.
        long time = 1000L;
        Class<?> tempClass = null;
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
            time = singleClick.value();
            if (singleClick.isForwardAllowed())
                tempClass = method.getDeclaringClass();
        }
        // IgnoreClick disables the double-click check.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view, time, tempClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            openWebView_aroundBody0(this$0, v, joinPoint1);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    public static final void applySingleClick(MultiAlertViewAdapter$3 this$0, View v, JoinPoint joinPoint) {
        checkSingleClick(this$0, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
}
