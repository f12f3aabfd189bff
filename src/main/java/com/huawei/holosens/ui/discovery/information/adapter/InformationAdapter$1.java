package com.huawei.holosens.ui.discovery.information.adapter;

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

/**
 * Item click listener woven by AspectJ: click tracking first, then fast double click filtering.
 */
class InformationAdapter$1 implements View.OnClickListener {
    /**
     * Built once in the static initializer for onClick(View) and shared by every listener
     * instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final InformationAdapter adapter;

    public final int position;

    static {
        ajc$preClinit();
    }

    public InformationAdapter$1(InformationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InformationAdapter.java", InformationAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.discovery.information.adapter.InformationAdapter$1", "android.view.View", "v",
                "", "void"), 132);
    }

    /**
     * The listener is read at click time. It was non-null when this click listener was attached.
     */
    private static final void onClick_aroundBody0(InformationAdapter$1 listener, View v, JoinPoint joinPoint) {
        listener.adapter.mOnItemClickListener.onItemClick(listener.position);
    }

    private static final void onClick_aroundBody1$advice(InformationAdapter$1 listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (XClickUtil.isFastDoubleClick(clickedView,
                    method.isAnnotationPresent(SingleClick.class)
                            ? method.getAnnotation(SingleClick.class).value()
                            : 1000L)
                    && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClick_aroundBody0(listener, v, proceedingJoinPoint);
                } catch (Throwable e) {
                    // The original exception type is lost; only its stack trace text survives, as
                    // the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }
    }

    private static final void onClick_aroundBody2(InformationAdapter$1 listener, View v, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking runs before the double-click filter, so clicks that the filter drops are still
     * tracked.
     */
    private static final void onClick_aroundBody3$advice(InformationAdapter$1 listener, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            String resourceEntryName;
            int id = clickedView.getId();
            // -1 is View.NO_ID. Views without an id are logged as "-1" and never match
            // "event_track".
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect
                        .ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                                aspect, className, resourceEntryName, clickedView, method);
            }
        }

        try {
            onClick_aroundBody2(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        // Nesting: the TrackClickAspect advice wraps the SingleClickAspect advice, which wraps the
        // call to the item listener.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }
}
