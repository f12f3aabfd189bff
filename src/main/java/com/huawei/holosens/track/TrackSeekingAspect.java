/*
 * Records where a seek bar was left when the user lets go of it. Around advice on annotated
 * onStopTrackingTouch implementations of OnSeekChangeListener reads the first argument as a View
 * and resolves its resource entry name. It then hands off to a filter that reacts only to
 * AlarmDetailActivity with an IndicatorSeekBar, mapping its progress to one of three status labels
 * sent to AspectUtils. Unlike the page aspect, tracking happens before the listener method
 * proceeds.
 */
package com.huawei.holosens.track;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.utils.AspectUtils;
import com.warkiz.widget.IndicatorSeekBar;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

@Aspect
public class TrackSeekingAspect {
    private static Throwable ajc$initFailureCause;
    /**
     * Singleton set up the same way as in TrackPageAspect; null if construction threw.
     */
    public static TrackSeekingAspect ajc$perSingletonInstance = null;

    static {
        try {
            postClinit();
        } catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    private static void postClinit() {
        ajc$perSingletonInstance = new TrackSeekingAspect();
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    public static TrackSeekingAspect aspectOf() {
        TrackSeekingAspect aspect = ajc$perSingletonInstance;
        if (aspect == null) {
            throw new NoAspectBoundException("com.huawei.holosens.track.TrackSeekingAspect", ajc$initFailureCause);
        } else {
            return aspect;
        }
    }

    /**
     * Matches onStopTrackingTouch only when declared on OnSeekChangeListener and annotated with
     * TrackPoint.
     */
    @Pointcut("execution(@com.huawei.holosens.track.TrackPoint * com.warkiz.widget.OnSeekChangeListener.onStopTrackingTouch(..))")
    public void onStopTrackingPointcut() {

    }

    @Around("onStopTrackingPointcut()")
    public void aroundJoinClickPoint(ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = joinPoint.getArgs();
        // Calls whose first argument is not a View skip tracking but still proceed below.
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View view = (View) args[0];
                int viewId = view.getId();
                String resourceName;

                // An id of -1 is View.NO_ID, which has no resource entry to look up, so the
                // literal "-1" is used as the name instead.
                if (viewId != -1) {
                    resourceName = view.getResources().getResourceEntryName(viewId);
                }
                else {
                    resourceName = "-1";
                }

                Timber.d("=====TRACK==SEEKING=====: %s", className);
                slideFilter(className, resourceName, method, joinPoint);
            }
        }
        // Proceeds after recording, so the listener runs even when nothing was tracked; any
        // throwable is wrapped in IllegalStateException.
        try {
            joinPoint.proceed();
        } catch (Throwable t) {
            throw new IllegalStateException(Log.getStackTraceString(t));
        }
    }

    /**
     * Dispatches on the class name from AspectUtils.getClassName; every other class is ignored.
     */
    private void slideFilter(String className, String resourceName, Method method, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length <= 0) {
            return;
        }

        Object firstArg = args[0];
        switch (className) {
            case "AlarmDetailActivity":
                // Progress can only be read from an IndicatorSeekBar; any other view is skipped.
                if (firstArg instanceof IndicatorSeekBar) {
                    alarmDetailSlide((IndicatorSeekBar) firstArg, className, resourceName, method);
                }
                break;
            default:
                break;
        }
    }

    private void alarmDetailSlide(IndicatorSeekBar seekBar, String className, String resourceName, Method method) {
        int progress = seekBar.getProgress();
        // Progress is split into steps of 50: unhandled, handling, handled
        String status = "";
        // Integer division picks the band: progress 30 gives 0 and the first label, 75 gives 1 and
        // the second, and 100 or more gives the third.
        if (progress / 50 == 0) {
            status = "未处理";
        } else if (progress / 50 == 1) {
            status = "处理中";
        } else {
            status = "已处理";
        }
        Timber.d("=====TRACK==SEEKING=====: %s, %s, %s, %s", className, resourceName, method.getName(), status);
        AspectUtils.collectTrackData(className, resourceName, method.getName(), "Slide", "Slide", status);
    }
}
