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
 * Row click listener. Each click goes through tracking first, then click throttling, and only then
 * reaches onItemClick with the position and device captured at bind time.
 */
class DeviceViewAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final int position;
    public final Device device;

    static {
        // The static join point must exist before any onClick runs, because onClick builds its
        // join point from it.
        initFactory();
    }

    public final DeviceViewAdapter adapter;

    public DeviceViewAdapter$1(DeviceViewAdapter adapter, int i, Device device) {
        this.adapter = adapter;
        position = i;
        this.device = device;
    }

    public static void initFactory() {
        Factory factory = new Factory("DeviceViewAdapter.java", DeviceViewAdapter$1.class);
        joinPointStaticPart = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$1", "android.view.View", "v", "",
                        "void"),
                123);
    }

    public static final void invokeItemClick(DeviceViewAdapter$1 clickListener, View view, JoinPoint joinPoint) {
        // The adapter must have an OnItemClickListener set before any row is clicked.
        DeviceViewAdapter.getItemClickListener(clickListener.adapter).onItemClick(clickListener.position, clickListener.device);
    }

    public static final void checkSingleClick(DeviceViewAdapter$1 clickListener, View view,
                                              JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        long interval;
        Class cls;
        Object[] args = proceedingJoinPoint.getArgs();
        // Uses the first View argument; if there is none, the click is dropped without a log.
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
        // A @SingleClick annotation supplies the interval and, when forwarding is allowed, the
        // declaring class. Otherwise the interval is 1000 with no class. As shown, onClick carries
        // neither annotation, so 1000 applies.
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = (SingleClick) method.getAnnotation(SingleClick.class);
            long value = singleClick.value();
            cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
            interval = value;
        } else {
            interval = 1000;
            cls = null;
        }
        // @IgnoreClick skips throttling entirely; a fast repeat is only logged, never delivered.
        if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            try {
                invokeItemClick(clickListener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // Any failure becomes an unchecked IllegalStateException whose message is the
                // stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void aroundSingleClick(DeviceViewAdapter$1 clickListener, View view, JoinPoint joinPoint) {
        checkSingleClick(
                clickListener,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClick(DeviceViewAdapter$1 clickListener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking reads only the first argument. A view without an ID is named "-1", and only
        // names containing "event_track" reach the aspect filter.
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
            // Throttling runs after tracking, so clicks dropped as fast double clicks are still
            // tracked.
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
