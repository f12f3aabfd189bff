/*
 * Opens the verify-code login screen from the home screen. A tap first goes through click tracking
 * and then a debounce check. The join-point description of onClick is built once as the class
 * loads. Each tap builds a new join point over this listener and the tapped view, and both checks
 * read from it. Failures during the launch come back as IllegalStateException.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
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

class HomeFragment$VerifyCodeLoginClickListener implements View.OnClickListener {

    /**
     * Fragment whose mActivity is passed to VerifyCodeLoginActivity.startAction.
     */
    public final HomeFragment homeFragment;

    public HomeFragment$VerifyCodeLoginClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Written only by the static initializer, so it is set before any onClick can run.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment$VerifyCodeLoginClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.HomeFragment$VerifyCodeLoginClickListener", "android.view.View", "v", "", "void"), 327);
    }

    @Override
    public void onClick(View view) {
        // The tapped view becomes the join point's only argument, which both the tracking and
        // debounce steps rely on.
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
            // Views without an id are named "-1" and so are never reported by the check that
            // follows.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only entry names containing "event_track" are reported to the tracking aspect, with
            // the class name, the view and the onClick method.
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
            // The loop finds the tapped view unless it is null; a null view skips the login
            // launch.
            if (targetView == null) {
                return;
            }
            Method clickMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Because this onClick has no @SingleClick, the interval is 1000L. It also has no
            // @IgnoreClick, so a repeat tap that isFastDoubleClick flags is only logged.
            if (!XClickUtil.isFastDoubleClick(targetView, clickMethod.isAnnotationPresent(SingleClick.class) ? clickMethod.getAnnotation(SingleClick.class).value() : 1000L) || clickMethod.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    VerifyCodeLoginActivity.startAction(homeFragment.mActivity);
                } catch (Throwable throwable) {
                    // Any throwable becomes an IllegalStateException holding its stack trace
                    // string; the outer catch adds a second wrap.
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
