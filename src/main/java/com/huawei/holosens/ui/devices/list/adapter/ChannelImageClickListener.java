/*
 * Handles a tap on a channel row's image by running two layers of advice before the adapter's
 * image handler. onClick builds a join point from the static part, which is set up once in the
 * static block, and passes it to the tracking step. That step may record the click and then always
 * calls the single-click step, which can drop repeated taps on the same view. Only a tap that
 * passes reaches invokeOnClick, which hands the channel and the row position fixed at bind time to
 * the adapter and then to the adapter's item listener.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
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
 *  ChannelListAdapter.handleImageClicked(channel, position);
 *
 */
class ChannelImageClickListener implements View.OnClickListener {
    public final ChannelListAdapter adapter;
    public final Channel channel;
    public final int position;

    public ChannelImageClickListener(ChannelListAdapter adapter, Channel channel, int position) {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    /**
     * Describes onClick's execution once for the whole class; every click reuses it when building
     * its join point.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPointStaticPart();
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ChannelListAdapter.java", ChannelImageClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.adapter.ChannelImageClickListener", "android.view.View", "view", "", "void"), 110);
    }

    /**
     * The adapter's handling comes first, and the external listener is notified afterwards even
     * when the adapter only showed a toast and returned early.
     */
    private static final void invokeOnClick(ChannelImageClickListener listener, View view, JoinPoint joinPoint) {
        listener.adapter.handleImageClicked(listener.channel, listener.position);
        if (listener.adapter.mOnItemClickListener != null) {
            listener.adapter.mOnItemClickListener.onImageClick(view, listener.channel);
        }

    }

    /**
     * Takes the first View among the join point's arguments and drops the click if there is none.
     * The interval comes from a SingleClick annotation on onClick when present, else 1000 ms. When
     * XClickUtil reports a fast repeat on that view for that interval and onClick lacks
     * IgnoreClick, the tap is only logged; otherwise the handler runs.
     */
    private static final void singleClickAdvice(ChannelImageClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval;
        if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
        } else {
            interval = 1000L;
        }

        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                invokeOnClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure from the handler is rethrown unchecked, with the original stack
                // trace as the message text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void singleClickAround(ChannelImageClickListener listener, View view, JoinPoint joinPoint) {
        singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking looks only at the first argument. If it is a View, its resource entry name, or "-1"
     * when the view has no id, is logged. Names containing event_track are handed to the tracking
     * aspect's filter; the row image's id is event_track_iv_image, so image taps qualify. The
     * single-click step runs afterwards whatever tracking did.
     */
    private static final void trackClickAdvice(ChannelImageClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            String resourceEntryName;
            if (clickedView.getId() != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(clickedView.getId());
            } else {
                resourceEntryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, clickedView, method);
            }
        }

        try {
            singleClickAround(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // This listener fills both the this and target slots, and view is the only argument, which
        // the advice reads back through getTarget and getArgs.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
