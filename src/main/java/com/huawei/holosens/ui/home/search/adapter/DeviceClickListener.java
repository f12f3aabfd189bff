/*
 * Opens the device detail screen for one device when its search result row is tapped. onClick
 * wraps the tap in an AspectJ join point and runs three static steps in order.
 * openDeviceDetail_aroundBody2 reports tracked views, openDeviceDetail_aroundBody1$advice drops
 * too-fast repeat taps, and openDeviceDetail_aroundBody0 converts the stored device and hands it
 * to DeviceDetailActivity.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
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

class DeviceClickListener implements View.OnClickListener {
    /**
     * Set from the static initializer through ajc$preClinit; each click's join point is built from
     * it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * The adapter is kept only for its Context; the device is the one bound in setDeviceVHItem.
     */
    public final SubSearchAdapter adapter;
    public final Device device;

    static {
        ajc$preClinit();
    }

    /**
     * Uses the adapter's stored Context rather than the tapped view's. It converts the database
     * Device with BeanTransformUtil.transformToDevBean before passing it to
     * DeviceDetailActivity.startAction.
     */
    private static final void openDeviceDetail_aroundBody0(DeviceClickListener deviceClickListener,
            View view, JoinPoint joinPoint) {
        DeviceDetailActivity.startAction(deviceClickListener.adapter.mContext,
                BeanTransformUtil.transformToDevBean(deviceClickListener.device));
    }

    /**
     * Tracking runs before the double-click filter. Even a tap that is later dropped has therefore
     * already been logged and, for views named with event_track, forwarded to TrackClickAspect.
     */
    private static final void openDeviceDetail_aroundBody2(DeviceClickListener deviceClickListener,
            View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id get the name -1, so they are never forwarded to the tracking
            // filter.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openDeviceDetail_aroundBody1$advice(deviceClickListener, view, joinPoint, SingleClickAspect
                    .aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Failures from the later steps are rethrown as IllegalStateException, with the stack
            // trace text as the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Describes this class's onClick(View). The double-click step reads its annotations from the
     * Method this signature resolves to.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", DeviceClickListener.class);
        ajc$tjp_0 =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search"
                        + ".adapter.DeviceClickListener", "android.view.View", "view", "", "void"), 315);
    }

    private static final void openDeviceDetail_aroundBody1$advice(DeviceClickListener deviceClickListener,
            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object found;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                found = arg;
                break;
            }
            i++;
        }
        View clickedView = (View) found;
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The interval is the @SingleClick value on onClick, otherwise 1000. This onClick has
            // no such annotation, so a flagged repeat tap only writes a log line.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class)
                    ? method.getAnnotation(SingleClick.class).value() : 1000)
                    || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openDeviceDetail_aroundBody0(deviceClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public DeviceClickListener(SubSearchAdapter searchAdapter, Device device) {
        this.adapter = searchAdapter;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        // Passes this as both this and target, and view as the only argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openDeviceDetail_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
