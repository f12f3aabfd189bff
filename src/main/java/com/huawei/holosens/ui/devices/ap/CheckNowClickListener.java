/*
 * Click handler for the dialog's check-now button: it passes the stored device and channel ids to
 * the dialog's callback and then closes the dialog. Each click runs through a fixed chain. onClick
 * wraps the click in an AspectJ join point, trackClickAdvice logs it and reports tracked views,
 * and singleClickAdvice drops repeated taps that come too quickly; only then does performClick do
 * the work. The join point's static descriptor is built once per class, in the static initializer,
 * and shared by every instance.
 */
package com.huawei.holosens.ui.devices.ap;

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

class CheckNowClickListener implements View.OnClickListener {
    /**
     * These values are fixed when initView creates the listener, so each listener always reports
     * the ids it was given.
     */
    public final CloudStorageDeliveryDialog dialog;
    public final String deviceId;
    public final String channelId;

    public CheckNowClickListener(CloudStorageDeliveryDialog dialog, final String deviceId, final String channelId) {
        this.dialog = dialog;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    /**
     * Calls mCallback with (deviceId, channelId), then dismisses. mCallback is read with no check,
     * so setCallback must have run before the first tap.
     */
    private static final void performClick(CheckNowClickListener checkNowClickListener, View view,
        JoinPoint joinPoint) {
        checkNowClickListener.dialog.mCallback.call(checkNowClickListener.deviceId, checkNowClickListener.channelId);
        checkNowClickListener.dialog.dismiss();
    }

    private static final void singleClickAdvice(CheckNowClickListener checkNowClickListener, View view,
        JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Looks for the first View among the join point's arguments. If there is none, the click
        // is swallowed and performClick never runs.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        View clickedView = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval comes from a @SingleClick annotation on the intercepted method, or 1000 if
        // there is none. A repeat that falls within it is dropped unless the method carries
        // @IgnoreClick.
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000);
        if (isFastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            performClick(checkNowClickListener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any failure in the handler is rethrown unchecked, and the original stack trace
            // survives only as the message text.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void initClickStaticPart() {
        Factory factory = new Factory("CloudStorageDeliveryDialog.java", CheckNowClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.CheckNowClickListener",
                "android.view.View", "v", "", "void"), 65);
    }

    private static final void singleClickWrapper(CheckNowClickListener checkNowClickListener, View view, JoinPoint joinPoint) {
        singleClickAdvice(checkNowClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void trackClickAdvice(CheckNowClickListener checkNowClickListener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected. A view without an id gets the entry name "-1",
        // which never matches the filter, so only views whose resource name contains event_track
        // are reported.
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String entryName = "-1";
                if (id != View.NO_ID) {
                    entryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            trackClickAspect, className, entryName, clickedView, method);
                }
            }
        }
        try {
            // Throttling runs after tracking, so even a dropped double tap has already been logged
            // and reported.
            singleClickWrapper(checkNowClickListener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * This is declared before the static block, so its null initializer runs first and the block's
     * assignment survives. Moving the block above this line would leave the field null.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initClickStaticPart();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
