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
 * Negative-button listener. Runs click tracking, then the double-click guard, then forwards the
 * configuration and position captured at bind time.
 */
class MultiAlertViewAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final MultiAlertViewAdapter adapter;

    public final MultiAlertViewConfiguration configuration;

    public final int position;

    static {
        // The static join-point part must exist before the first onClick builds a join point from
        // it.
        ajc$preClinit();
    }

    public MultiAlertViewAdapter$1(MultiAlertViewAdapter adapter, MultiAlertViewConfiguration configuration, int position) {
        this.adapter = adapter;
        this.configuration = configuration;
        this.position = position;
    }

    public static final void applyTrackClick(MultiAlertViewAdapter$1 this$0, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint1) {
        String pageName = AspectUtils.getClassName(joinPoint1.getTarget());
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        Object[] paramValues = joinPoint1.getArgs();
        if (paramValues.length >= 1 && paramValues[0] instanceof View) {
            View view = (View)paramValues[0];
            int viewId = view.getId();
            // Only the first argument is inspected for tracking; a view without an id (-1) is
            // named "-1".
            String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
            // Only resource entry names containing "event_track" reach the tracking filter; other
            // clicks are only logged.
            if (eventName.contains("event_track"))
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
        }
        // Tracking runs before the double-click guard, so clicks dropped as too fast are still
        // tracked.
        try {
            applySingleClick(this$0, v, joinPoint1);
        } catch (Throwable throwable) {
            // Any Throwable becomes an unchecked IllegalStateException whose message is the stack
            // trace text; the original is not attached as its cause.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MultiAlertViewAdapter.java", MultiAlertViewAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$1", "android.view.View", "v", "", "void"), 74);
    }

    public static final void openWebView_aroundBody0(MultiAlertViewAdapter$1 this$0, View v, JoinPoint joinPoint) {
        // With no listener set, the click does nothing.
        if (MultiAlertViewAdapter.getBtnClickListener(this$0.adapter) != null)
            MultiAlertViewAdapter.getBtnClickListener(this$0.adapter).onNegativeClick(this$0.configuration, this$0.position);
    }

    public static final void checkSingleClick(MultiAlertViewAdapter$1 this$0, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint1) {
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
        // With no View argument there is nothing to debounce, and the click is dropped.
        if (view == null)
            return;
        // The default window is 1000 ms. A SingleClick annotation replaces it, and its forward
        // flag passes the declaring class to the check.
        long time = 1000L;
        Class<?> tempClass = null;
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
            time = singleClick.value();
            if (singleClick.isForwardAllowed())
                tempClass = method.getDeclaringClass();
        }
        // IgnoreClick on the method skips the double-click check entirely.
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

    public static final void applySingleClick(MultiAlertViewAdapter$1 this$0, View v, JoinPoint joinPoint) {
        checkSingleClick(this$0, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
}
