/*
 * Handles taps on the multi-channel row by flipping the stored setting, then syncing the row and
 * possibly showing a tip. A tap passes through a fixed chain: onClick builds a join point,
 * trackClick logs and may forward tracked view ids, onClickGuarded fetches the debounce aspect,
 * guardSingleClick applies the fast double-click check, and onClickBody does the work. Tracking
 * happens before debouncing, so a tap the guard drops is still logged. The listener holds its
 * activity and reaches the row and host through that class's static accessors.
 */
package com.huawei.holosens.ui.mine.settings.multichannel;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class MultiChannelClickListener implements View.OnClickListener {
    static {
        // This fills onClickJoinPoint before any click can occur. The field declared below has no
        // initializer, so the value set here stays.
        initJoinPoints();
    }

    public final MultiChannelActivity activity;
    public static JoinPoint.StaticPart onClickJoinPoint;

    public MultiChannelClickListener(MultiChannelActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MultiChannelActivity.java", MultiChannelClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.settings.multichannel.MultiChannelClickListener", "android.view.View", "v", "", "void"), 45);
    }

    public static final void onClickBody(MultiChannelClickListener multiChannelClickListener, View view, JoinPoint joinPoint) {
        AppUtils.toggleMultiChannel();
        // The row is set from the freshly read setting instead of being inverted locally, so it
        // always shows what the toggle actually stored.
        MultiChannelActivity.getMultiChannelView(multiChannelClickListener.activity).setChecked(AppUtils.isMultiChannelEnabled());
        if (AppUtils.shouldShowDeviceExpandTip()) {
            ToastUtils.showToast(MultiChannelActivity.getHostActivity(multiChannelClickListener.activity), R.string.device_expand_tip);
        }
    }

    public static final void guardSingleClick(MultiChannelClickListener multiChannelClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View targetView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        // The view to debounce is the first View among the join point arguments. If there is none,
        // the click is dropped without running the body.
        for (Object arg : args) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }
        if (targetView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The debounce window is 1000 ms by default. A SingleClick annotation replaces it with its
        // own value, and passes the declaring class only when it allows forwarding.
        long singleClickTime = 1000;
        Class declaringClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            singleClickTime = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // If the resolved method has IgnoreClick, as onClick here does, the body runs without
        // asking isFastDoubleClick.
        if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(targetView, singleClickTime, declaringClass)) {
            try {
                onClickBody(multiChannelClickListener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void onClickGuarded(MultiChannelClickListener multiChannelClickListener, View view, JoinPoint joinPoint) {
        guardSingleClick(multiChannelClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClick(MultiChannelClickListener multiChannelClickListener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint trackJoinPoint) {
        String tag = AspectUtils.getTargetClassName(trackJoinPoint.getTarget());
        Method method = ((MethodSignature) trackJoinPoint.getSignature()).getMethod();
        Object[] args = trackJoinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int viewId = clickedView.getId();
            // NO_ID is mapped to the string "-1" instead of being looked up, because
            // getResourceEntryName throws for an id with no resource entry.
            String viewIdName = viewId != View.NO_ID ? clickedView.getResources().getResourceEntryName(viewId) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", tag, viewIdName);
            // Only views whose resource name contains "event_track" are passed to the tracking
            // filter. All others are just logged.
            if (viewIdName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, tag, viewIdName, clickedView, method);
            }
        }
        try {
            // Failures in the guarded chain are rethrown unchecked with the stack trace as the
            // message, matching onClick's signature.
            onClickGuarded(multiChannelClickListener, view, trackJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The join point has this listener as both the caller and the target, and the tapped view
        // as its single argument.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        trackClick(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
