/*
 * Starts the search screen when the home screen's search entry is tapped. The tap first passes
 * through click tracking and then a debounce check. A static join point for onClick is created
 * when the class loads. Every tap builds a join point holding this listener and the tapped view,
 * which both checks use. Errors while launching are rethrown as IllegalStateException.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.search.SearchActivity;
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

class HomeFragment$SearchClickListener implements View.OnClickListener {

    /**
     * Fragment that gives the context for the intent and also starts the activity.
     */
    public final HomeFragment homeFragment;

    public HomeFragment$SearchClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Static part built once by initJoinPoints and reused for every tap.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment$SearchClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.HomeFragment$SearchClickListener", "android.view.View", "v", "", "void"), 309);
    }

    @Override
    public void onClick(View view) {
        // Makes the join point with the tapped view as its lone argument, so args[0] below is
        // view.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // Click tracking advice
        TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking needs a View as the first argument; if view is null, both tracking and the
        // launch are skipped.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // A name without "event_track", including "-1" for a view that has no id, is logged
            // but not reported to the tracking aspect.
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
            // Only a null view ends up here, and then no search screen opens.
            if (targetView == null) {
                return;
            }
            Method clickMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Neither annotation is present on this onClick, so the 1000L default applies and the
            // launch runs only when isFastDoubleClick returns false.
            if (!XClickUtil.isFastDoubleClick(targetView, clickMethod.isAnnotationPresent(SingleClick.class) ? clickMethod.getAnnotation(SingleClick.class).value() : 1000L) || clickMethod.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    Intent intent = new Intent(homeFragment.mContext, SearchActivity.class);
                    // Fragment.startActivity throws IllegalStateException when the fragment is not
                    // attached; that case is caught and wrapped below.
                    homeFragment.startActivity(intent);
                } catch (Throwable throwable) {
                    // Whatever was thrown is wrapped in an IllegalStateException carrying its
                    // stack trace text; the outer catch wraps it again.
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
