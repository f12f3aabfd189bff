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

/**
 * Listener attached to the top bar's center area. It requests the alarm filter for this fragment's
 * tag.
 */
class EventAlarmFragmentEnterprise$2 implements View.OnClickListener {
    /**
     * Static join point for onClick, built once in the static block and reused for every click.
     */
    public static JoinPoint.StaticPart onClickJoinPoint = null;
    public final EventAlarmFragmentEnterprise this$0;

    static {
        initJoinPoints();
    }

    public EventAlarmFragmentEnterprise$2(EventAlarmFragmentEnterprise eventAlarmFragmentEnterprise) {
        this.this$0 = eventAlarmFragmentEnterprise;
    }

    public static void initJoinPoints() {
        Factory factory;
        onClickJoinPoint = (factory = new Factory("EventAlarmFragmentEnterprise.java",
                EventAlarmFragmentEnterprise$2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise$2",
                "android.view.View", "v", "", "void"), 58);
    }

    /**
     * Handles a click on the top bar center unless multi-selection is active,
     * and remembers the selected tab.
     */
    public static final void onClickBody(EventAlarmFragmentEnterprise$2 listener, View view, JoinPoint joinPoint) {
        // During multi-select the click does nothing: no filter request is sent and selectedTab is
        // left unchanged.
        if (listener.this$0.messageAdapter.isSelectMode()) {
            return;
        }
        listener.this$0.messageViewModel.markProjectRead(listener.this$0.alarmTag);
        // The tab position is read at click time, after the filter request has been sent.
        listener.this$0.tabPosition = listener.this$0.getParentTabLayout().getSelectedTabPosition();
    }

    // Drops repeated clicks on the same view within the configured interval
    public static final void onClickSingleClickAdvice(EventAlarmFragmentEnterprise$2 listener, View view,
            JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class<?> declaringClass;
        View clickedView;
        // Finds the first View among the arguments. declaringClass stays null unless the
        // SingleClick annotation allows forwarding.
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
        // Without any View argument the click is dropped silently and the body never runs.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default interval is 1000 when the method has no SingleClick annotation. The
        // annotation's value replaces it.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // With IgnoreClick present the double-click check is skipped, so every click reaches the
        // body.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Any failure in the body is rethrown as IllegalStateException carrying the stack
                // trace text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
    }

    public static final void onClickWithSingleClick(EventAlarmFragmentEnterprise$2 listener, View view,
            JoinPoint joinPoint) {
        onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name marks them for tracking
    public static final void onClickTrackAdvice(EventAlarmFragmentEnterprise$2 listener, View view,
            JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected. A view without an id is reported as "-1" and so
        // never matches "event_track".
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String str;
            if (id != -1) {
                str = clickedView.getResources().getResourceEntryName(id);
            } else {
                str = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, str);
            if (str.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf,
                        className, str, clickedView, method);
            }
        }
        // Reporting happens before the single-click filter, so clicks later dropped as double
        // clicks are still reported.
        try {
            onClickWithSingleClick(listener, view, proceedingJoinPoint);
            return;
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override
    public void onClick(View view) {
        // The advice chain runs in a fixed order: click tracking first, then the single-click
        // filter, then onClickBody.
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickTrackAdvice(this, view, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
