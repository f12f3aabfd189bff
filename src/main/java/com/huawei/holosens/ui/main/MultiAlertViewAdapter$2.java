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
 * Positive-button listener. Tracking comes first, then the double-click guard, then
 * onPositiveClick with the configuration and position captured at bind time.
 */
class MultiAlertViewAdapter$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final MultiAlertViewAdapter adapter;

    public final MultiAlertViewConfiguration configuration;

    public final int position;

    static {
        // Sets the static join-point part before any onClick can use it.
        ajc$preClinit();
    }

    public MultiAlertViewAdapter$2(MultiAlertViewAdapter adapter, MultiAlertViewConfiguration configuration, int position) {
        this.adapter = adapter;
        this.configuration = configuration;
        this.position = position;
    }

    public static final void applyTrackClick(MultiAlertViewAdapter$2 this$0, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint1) {
        String pageName = AspectUtils.getClassName(joinPoint1.getTarget());
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        Object[] paramValues = joinPoint1.getArgs();
        if (paramValues.length >= 1 && paramValues[0] instanceof View) {
            View view = (View)paramValues[0];
            int viewId = view.getId();
            // Views with no id (-1) are tracked under the name "-1"; only the first argument is
            // checked.
            String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
            // The tracking filter sees only entry names containing "event_track"; everything else
            // is logged and dropped.
            if (eventName.contains("event_track"))
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
        }
        // Because tracking runs first, a click later rejected as a fast double click is still
        // recorded.
        try {
            applySingleClick(this$0, v, joinPoint1);
        } catch (Throwable throwable) {
            // Failures surface as IllegalStateException carrying the stack trace as text, not as a
            // chained cause.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MultiAlertViewAdapter.java", MultiAlertViewAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$2", "android.view.View", "v", "", "void"), 82);
    }

    public static final void openWebView_aroundBody0(MultiAlertViewAdapter$2 this$0, View v, JoinPoint joinPoint) {
        // No listener means the click is swallowed.
        if (MultiAlertViewAdapter.getBtnClickListener(this$0.adapter) != null)
            MultiAlertViewAdapter.getBtnClickListener(this$0.adapter).onPositiveClick(this$0.configuration, this$0.position);
    }

    public static final void checkSingleClick(MultiAlertViewAdapter$2 this$0, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint1) {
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
        // A click without a View argument never reaches the listener.
        if (view == null)
            return;
        // Starts from a 1000 ms window, which SingleClick on the method overrides.
        // isForwardAllowed additionally hands the declaring class to the check.
        long time = 1000L;
        Class<?> tempClass = null;
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
            time = singleClick.value();
            if (singleClick.isForwardAllowed())
                tempClass = method.getDeclaringClass();
        }
        // Methods marked IgnoreClick are never debounced.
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

    public static final void applySingleClick(MultiAlertViewAdapter$2 this$0, View v, JoinPoint joinPoint) {
        checkSingleClick(this$0, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
}
