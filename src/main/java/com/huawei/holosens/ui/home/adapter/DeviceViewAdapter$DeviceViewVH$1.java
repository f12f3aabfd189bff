package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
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
 * Click listener for the more icon. Each click goes through tracking, then throttling, then
 * onMoreClick with the device captured at bind time.
 */
class DeviceViewAdapter$DeviceViewVH$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final DeviceViewAdapter.OnItemClickListener listener;
    public final Device device;

    static {
        // Runs once per class so that joinPointStaticPart is ready before the first onClick builds
        // a join point.
        initFactory();
    }

    public DeviceViewAdapter$DeviceViewVH$1(DeviceViewAdapter.DeviceViewVH deviceViewVH, DeviceViewAdapter.OnItemClickListener onItemClickListener,
                                     Device device) {
        this.listener = onItemClickListener;
        this.device = device;
    }

    public static void initFactory() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$DeviceViewVH$1.class);
        joinPointStaticPart = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$1", "android.view.View",
                        "v", "", "void"),
                191);
    }

    public static final void invokeMoreClick(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view, JoinPoint joinPoint) {
        // The listener given to bindDevice must be non-null by the time the more icon is clicked.
        clickListener.listener.onMoreClick(clickListener.device);
    }

    public static final void checkSingleClick(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        long interval;
        Class cls;
        Object[] args = proceedingJoinPoint.getArgs();
        // The first View argument is used; with no View argument the click is dropped silently.
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // @SingleClick sets the interval and, when forwarding is allowed, passes the declaring
        // class. Without it the interval is 1000 and no class is passed. The onClick shown has
        // neither annotation.
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = (SingleClick) method.getAnnotation(SingleClick.class);
            long value = singleClick.value();
            cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
            interval = value;
        } else {
            interval = 1000;
            cls = null;
        }
        // @IgnoreClick bypasses throttling; a repeat inside the interval is only logged.
        if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            try {
                invokeMoreClick(clickListener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Failures are rethrown unchecked, with the stack trace text as the message.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void aroundSingleClick(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view, JoinPoint joinPoint) {
        checkSingleClick(
                clickListener,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClick(DeviceViewAdapter$DeviceViewVH$1 clickListener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only args[0] is inspected. A view with no ID is recorded as "-1"; names without
        // "event_track" are logged but not filtered.
        if (args.length >= 1) {
            Object obj = args[0];
            if (obj instanceof View) {
                View clickedView = (View) obj;
                int id = clickedView.getId();
                String resourceEntryName = id != -1 ? clickedView.getResources().getResourceEntryName(id) : "-1";
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
        }
        try {
            // Throttling comes after tracking, so suppressed repeats are still tracked.
            aroundSingleClick(clickListener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        trackClick(
                this,
                view,
                joinPoint,
                TrackClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }
}
