/*
 * Sends a head-row click through two AspectJ aspects in a fixed order before calling the head
 * adapter's OnHeadClickListener with the row's bound position. onClick builds a join point from a
 * static part created once at class load, and trackClick reports the click to TrackClickAspect
 * only when the clicked view's resource entry name contains "event_track". trackClick then calls
 * checkFastClick, which uses XClickUtil to drop repeat clicks inside the interval and otherwise
 * calls doClick. Exceptions from the later steps come back as IllegalStateException with the stack
 * trace as text.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

class OrganizationHeadAdapterClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer when the class loads, so it is ready before the first onClick
     * uses it.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final OrganizationHeadAdapter adapter;

    /**
     * The adapter position captured when the row was bound, passed unchanged to the head listener.
     */
    public final int position;

    static {
        initJoinPoint();
    }

    public OrganizationHeadAdapterClickListener(OrganizationHeadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void initJoinPoint() {
        // Describes this class's onClick(View) method; checkFastClick and trackClick read the
        // Method from this signature to look for annotations.
        Factory factory = new Factory("OrganizationHeadAdapter.java", OrganizationHeadAdapterClickListener.class);
        joinPoint =
                factory.makeSJP("method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onClick",
                                "com.huawei.holosens.ui.devices.organization.adapter.OrganizationHeadAdapterClickListener",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        68);
    }

    private static final void doClick(
            OrganizationHeadAdapterClickListener listener, View view, JoinPoint point) {
        // The head listener is looked up at click time; a null listener means the click is
        // silently ignored.
        if (listener.adapter.mOnHeadClickListener != null) {
            listener.adapter.mOnHeadClickListener.onClick(view, listener.position);
        }
    }

    private static final void checkFastClick(
            OrganizationHeadAdapterClickListener listener,
            View view,
            JoinPoint point,
            SingleClickAspect aspect,
            ProceedingJoinPoint proceedingPoint) {
        // Uses the first View argument of the join point, here the clicked view; with no View
        // argument the click goes nowhere.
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
            // 1000 ms unless the resolved method's SingleClick annotation gives another window.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
            }

            // A repeat inside the window reaches doClick only when IgnoreClick is present;
            // otherwise it is logged and discarded.
            if (XClickUtil.isFastDoubleClick(clickedView, interval)) {
                if (method.isAnnotationPresent(IgnoreClick.class)) {
                    try {
                        doClick(listener, view, proceedingPoint);
                    } catch (Throwable e) {
                        // Any Throwable from the listener is wrapped, so callers see only
                        // IllegalStateException carrying the original stack trace as its message.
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
            OrganizationHeadAdapterClickListener listener, View view, JoinPoint point) {

        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        checkFastClick(listener, view, point, aspect, (ProceedingJoinPoint) point);
    }

    private static final void trackClick(
            OrganizationHeadAdapterClickListener listener,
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
            // With no id the entry name becomes "-1", which never matches "event_track"; an id
            // missing from resources makes getResourceEntryName throw before the try below.
            int id = clickedView.getId();
            if (id != View.NO_ID) {
                entryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            // The tracking filter runs only for entry names containing "event_track"; other clicks
            // are only logged.
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, entryName, clickedView, method);
            }
        }

        try {
            // Debouncing comes after tracking, so even a click later dropped as a fast repeat has
            // been passed to tracking.
            callCheckFastClick(listener, view, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

    }

    @Override
    public void onClick(
            View view) {
        // Each click gets its own join point, with this listener as this and target and the view
        // as the single argument.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);

        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        trackClick(this, view, point, aspect, (ProceedingJoinPoint) point);
    }
}
