package com.huawei.holosens.ui.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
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
 * Clickable span for one protocol link. A tap opens WebViewActivity with that link's title and
 * url, after tracking and the double-click guard.
 */
class MultiAlertViewAdapter$4 extends NoLineClickSpan {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final MultiAlertViewAdapter adapter;

    public final int titleRes;

    public final String url;

    static {
        // Prepares the static join-point part used by every onClick of this span.
        ajc$preClinit();
    }

    public MultiAlertViewAdapter$4(MultiAlertViewAdapter adapter, int titleRes, String url) {
        this.adapter = adapter;
        this.titleRes = titleRes;
        this.url = url;
    }

    public static final void applyTrackClick(MultiAlertViewAdapter$4 this$0, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint1) {
        String pageName = AspectUtils.getClassName(joinPoint1.getTarget());
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        Object[] paramValues = joinPoint1.getArgs();
        if (paramValues.length >= 1 && paramValues[0] instanceof View) {
            View view = (View)paramValues[0];
            int viewId = view.getId();
            // Tracking inspects only the first argument; an id of -1 is logged as "-1".
            String eventName = (viewId != -1) ? view.getResources().getResourceEntryName(viewId) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", pageName, eventName);
            // Entry names without "event_track" are only logged, never filtered for tracking.
            if (eventName.contains("event_track"))
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, pageName, eventName, view, method);
        }
        // Tracking happens first, so even debounced taps on the link are recorded.
        try {
            applySingleClick(this$0, v, joinPoint1);
        } catch (Throwable throwable) {
            // Any failure, including from startActivity, surfaces as IllegalStateException with
            // the stack trace as text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        applyTrackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MultiAlertViewAdapter.java", MultiAlertViewAdapter$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.main.MultiAlertViewAdapter$4", "android.view.View", "widget", "", "void"), 141);
    }

    public static final void openWebView_aroundBody0(MultiAlertViewAdapter$4 this$0, View widget, JoinPoint joinPoint) {
        Intent intent = new Intent(MultiAlertViewAdapter.getContext(this$0.adapter), WebViewActivity.class);
        // setFlags replaces every flag on the intent instead of adding to them.
        intent.setFlags(131072);
        // The title is resolved through the adapter's context at tap time, so it follows that
        // context's locale.
        intent.putExtra("web_name", MultiAlertViewAdapter.getContext(this$0.adapter).getString(this$0.titleRes));
        intent.putExtra("url", this$0.url);
        MultiAlertViewAdapter.getContext(this$0.adapter).startActivity(intent);
    }

    public static final void checkSingleClick(MultiAlertViewAdapter$4 this$0, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint1) {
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
        // Without a View argument the page is never opened.
        if (view == null)
            return;
        // A 1000 ms window by default; SingleClick on the method replaces it, and its forward flag
        // passes the declaring class.
        long time = 1000L;
        Class<?> tempClass = null;
        Method method = ((MethodSignature)joinPoint1.getSignature()).getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.<SingleClick>getAnnotation(SingleClick.class);
            time = singleClick.value();
            if (singleClick.isForwardAllowed())
                tempClass = method.getDeclaringClass();
        }
        // IgnoreClick lets every tap through without the fast-click check.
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

    public static final void applySingleClick(MultiAlertViewAdapter$4 this$0, View v, JoinPoint joinPoint) {
        checkSingleClick(this$0, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
}
