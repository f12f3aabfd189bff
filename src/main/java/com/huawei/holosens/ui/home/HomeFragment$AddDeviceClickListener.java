/*
 * Handles a tap on the home screen's add-device entry: it runs click tracking, then a debounce
 * check, and only a tap that is not a fast repeat is passed on as a click to the fragment's
 * homeToAddDeviceLL view. A join point over onClick is built once when the class loads. Each click
 * wraps this listener and the tapped view in a new join point, and both checks read the view and
 * the method from it.
 */
package com.huawei.holosens.ui.home;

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

class HomeFragment$AddDeviceClickListener implements View.OnClickListener {

    /**
     * Fragment whose homeToAddDeviceLL receives the passed-on click; set once by the constructor.
     */
    public final HomeFragment homeFragment;

    public HomeFragment$AddDeviceClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Shared by every instance and filled by the static initializer before the first click can
     * read it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment$AddDeviceClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.HomeFragment$AddDeviceClickListener", "android.view.View", "v", "", "void"), 371);
    }

    @Override
    public void onClick(View view) {
        // The join point holds the tapped view as its only argument, so every getArgs() below
        // yields a one-element array.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // Click tracking advice
        TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view with no id gets the name "-1", which never contains "event_track", so it is
            // not tracked.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Single-click (debounce) advice
            SingleClickAspect.aspectOf();
            Object[] clickArgs = proceedingJoinPoint.getArgs();
            int length = clickArgs.length;
            View targetView = null;
            for (int i = 0; i < length; i++) {
                Object arg = clickArgs[i];
                if (arg instanceof View) {
                    targetView = (View) arg;
                    break;
                }
            }
            // Reached only when view is null, because the tapped view is the sole argument; the
            // click is then dropped without the debounce log.
            if (targetView == null) {
                return;
            }
            Method clickMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // This onClick has neither @SingleClick nor @IgnoreClick, so 1000L is always the
            // interval and isFastDoubleClick alone decides whether the click goes through.
            if (!XClickUtil.isFastDoubleClick(targetView, clickMethod.isAnnotationPresent(SingleClick.class) ? clickMethod.getAnnotation(SingleClick.class).value() : 1000L) || clickMethod.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    homeFragment.homeToAddDeviceLL.callOnClick();
                } catch (Throwable throwable) {
                    // Turns any throwable from the passed-on click into an unchecked exception
                    // whose message is its stack trace; the outer catch wraps it once more.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

}
