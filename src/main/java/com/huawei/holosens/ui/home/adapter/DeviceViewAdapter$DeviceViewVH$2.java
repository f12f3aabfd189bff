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
 * Click listener for the cloud storage badge, which is attached only for devices that are not
 * NVRs. Each click is tracked, then throttled, then delivered to onCloudStorageClick with the
 * device captured at bind time.
 */
class DeviceViewAdapter$DeviceViewVH$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final DeviceViewAdapter.OnItemClickListener listener;
    public final Device device;

    static {
        // Prepares joinPointStaticPart once per class, before any onClick builds a join point from
        // it.
        initFactory();
    }

    public DeviceViewAdapter$DeviceViewVH$2(DeviceViewAdapter.DeviceViewVH deviceViewVH,
                                     DeviceViewAdapter.OnItemClickListener onItemClickListener, Device device) {
        this.listener = onItemClickListener;
        this.device = device;
    }

    public static void initFactory() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$DeviceViewVH$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$2", "android.view.View", "view", "",
                        "void"),
                202);
    }

    public static final void invokeCloudStorageClick(DeviceViewAdapter$DeviceViewVH$2 clickListener,
                                                     View view, JoinPoint joinPoint) {
        // The listener given to bindDevice must be non-null by the time the badge is clicked.
        clickListener.listener.onCloudStorageClick(clickListener.device);
    }

    public static final void checkSingleClick(DeviceViewAdapter$DeviceViewVH$2 clickListener,
                                              View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                              ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        long interval;
        Class cls;
        Object[] args = proceedingJoinPoint.getArgs();
        // The first View among the arguments is used; with none, the click is dropped with no log.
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
        // @SingleClick overrides the 1000 default interval and, if forwarding is allowed, supplies
        // the declaring class. The onClick shown carries no such annotation.
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = (SingleClick) method.getAnnotation(SingleClick.class);
            long value = singleClick.value();
            cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
            interval = value;
        } else {
            interval = 1000;
            cls = null;
        }

        // @IgnoreClick delivers every click; otherwise a click inside the interval is only logged.
        if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            try {
                invokeCloudStorageClick(clickListener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Any throwable is rethrown as an IllegalStateException carrying the stack trace
                // text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void aroundSingleClick(DeviceViewAdapter$DeviceViewVH$2 clickListener, View view,
                                               JoinPoint joinPoint) {
        checkSingleClick(
                clickListener,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClick(DeviceViewAdapter$DeviceViewVH$2 clickListener, View view,
                                        JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is tracked. A missing view ID is recorded as "-1", and the
        // aspect filter runs only for names containing "event_track".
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
            // Throttling follows tracking, so fast repeats that are dropped are still tracked.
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
