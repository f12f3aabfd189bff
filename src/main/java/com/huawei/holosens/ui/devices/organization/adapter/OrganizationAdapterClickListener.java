/*
 * Sends a row click through two AspectJ aspects in a fixed order before it reaches the adapter's
 * item listener. onClick builds a join point from the static part created once at class load;
 * trackClick passes the click to TrackClickAspect when the clicked view's resource entry name
 * contains "event_track", then calls checkFastClick. checkFastClick asks XClickUtil whether this
 * is a repeat click within the interval and otherwise calls doClick, which passes the bound entity
 * to the adapter's mOnItemClickListener. Exceptions from the later steps are rethrown as
 * IllegalStateException holding the stack trace text.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class OrganizationAdapterClickListener implements View.OnClickListener {
    /**
     * Filled by the static initializer before any instance exists; every onClick builds its join
     * point from it.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final OrganizationAdapter adapter;

    public final IndexableEntity entity;

    static {
        initJoinPoint();
    }

    public OrganizationAdapterClickListener(OrganizationAdapter adapter, IndexableEntity entity ) {
        this.adapter = adapter;
        this.entity = entity;
    }

    private static void initJoinPoint() {
        // Describes this class's onClick(View) method; the MethodSignature it yields is what the
        // checks below query for SingleClick and IgnoreClick annotations.
        Factory factory = new Factory("OrganizationAdapter.java", OrganizationAdapterClickListener.class);
        joinPoint =
                factory.makeSJP("method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onClick",
                                "com.huawei.holosens.ui.devices.organization.adapter.OrganizationAdapterClickListener",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        65);
    }

    private static final void doClick(
            OrganizationAdapterClickListener listener, View view, JoinPoint point) {
        // The listener is read at click time, so one set after binding still applies; if it is
        // null the click is ignored.
        if (listener.adapter.mOnItemClickListener != null) {
            listener.adapter.mOnItemClickListener.onClick(view, listener.entity);
        }
    }

    private static final void checkFastClick(
            OrganizationAdapterClickListener listener,
            View view,
            JoinPoint point,
            SingleClickAspect aspect,
            ProceedingJoinPoint proceedingPoint) {
        // Takes the first View among the join point's arguments, which here is the clicked view;
        // if none is found, nothing runs, not even doClick.
        View clickedView = null;

        Object[] args = proceedingPoint.getArgs();
        int length = args.length;

        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
            // Default debounce window of 1000 ms, replaced by the SingleClick value when the
            // resolved method carries that annotation.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
            }

            // A repeat within the window is delivered only if the method carries IgnoreClick;
            // otherwise it is just logged and dropped.
            if (XClickUtil.isFastDoubleClick(clickedView, interval)) {
                if (method.isAnnotationPresent(IgnoreClick.class)) {
                    try {
                        doClick(listener, view, proceedingPoint);
                    } catch (Throwable e) {
                        throw new IllegalStateException(Log.getStackTraceString(e));
                    }
                } else {
                    Timber.d("isFastDoubleClick");
                }
            } else {
                try {
                    doClick(listener, view, proceedingPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    private static final void callCheckFastClick(
            OrganizationAdapterClickListener listener, View view, JoinPoint point) {

        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        checkFastClick(listener, view, point, aspect, (ProceedingJoinPoint) point);
    }

    private static final void trackClick(
            OrganizationAdapterClickListener listener,
            View view,
            JoinPoint point,
            TrackClickAspect aspect,
            ProceedingJoinPoint proceedingPoint) {
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            String entryName;
            // A view with no id gets "-1", which never contains "event_track", so it is logged but
            // not tracked. For an id that is not a resource, getResourceEntryName throws, and that
            // throw happens outside the try below.
            int id = clickedView.getId();
            if (id != View.NO_ID) {
                entryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            // Only views whose entry name contains "event_track" reach the aspect's filter; all
            // others are just logged.
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, entryName, clickedView, method);
            }
        }

        try {
            // Tracking always happens before debouncing, so a click dropped as a fast repeat has
            // already been tracked.
            callCheckFastClick(listener, view, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

    }

    @Override
    public void onClick(
            View view) {
        // A fresh join point per click, with this listener as both this and target and the view as
        // its only argument.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);

        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        trackClick(this, view, point, aspect, (ProceedingJoinPoint) point);
    }
}
