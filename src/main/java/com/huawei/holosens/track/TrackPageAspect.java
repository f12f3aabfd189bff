/*
 * Times how long tracked pages stay open by advising methods marked with PageTrackPoint. After an
 * annotated onCreate or onResume runs, a target whose class name is in AspectUtils.trackSet is
 * pushed with a start time onto the activity stack or the fragment stack, chosen by whether the
 * name contains "Activity" or "Fragment", and an Entry event is recorded. After an annotated
 * onDestroy or onPause runs, the top of the matching stack is popped only when its class name
 * equals the target's, and a Duration event is recorded. The two stacks in AspectUtils are the
 * state shared by entry and exit advice, so entries and exits must pair in last-in, first-out
 * order.
 */
package com.huawei.holosens.track;

import android.util.Log;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.Stack;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

@Aspect
public class TrackPageAspect {
    /**
     * Keeps whatever the static initializer threw while building the singleton, so aspectOf can
     * report it as the cause.
     */
    private static Throwable ajc$initFailureCause;
    /**
     * The one shared aspect instance; it stays null if construction failed.
     */
    public static TrackPageAspect ajc$perSingletonInstance = null;

    static {
        try {
            // The failure is caught rather than rethrown, so loading the class never fails here;
            // hasAspect then returns false and aspectOf throws.
            postClinit();
        } catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    private static void postClinit() {
        ajc$perSingletonInstance = new TrackPageAspect();
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Returns the singleton, or throws NoAspectBoundException carrying the saved initialization
     * failure when none was created.
     */
    public static TrackPageAspect aspectOf() {
        TrackPageAspect aspect = ajc$perSingletonInstance;
        if (aspect == null) {
            throw new NoAspectBoundException("com.huawei.holosens.track.TrackPageAspect", ajc$initFailureCause);
        } else {
            return aspect;
        }
    }

    /**
     * Any class's onCreate matches if it carries PageTrackPoint; the declaring type is not
     * restricted.
     */
    @Pointcut("execution(@com.huawei.holosens.track.PageTrackPoint * *.onCreate(..))")
    public void activityOnCreatePointcut() {
    }

    @Pointcut("execution(@com.huawei.holosens.track.PageTrackPoint * *.onDestroy(..))")
    public void activityOnDestroyPointcut() {
    }

    /**
     * This matches annotated onResume methods and feeds the same entry advice as onCreate.
     */
    @Pointcut("execution(@com.huawei.holosens.track.PageTrackPoint * *.onResume(..))")
    public void fragmentOnCreatePointcut() {
    }

    /**
     * Matches annotated onPause methods, whose advice closes entries on the fragment stack.
     */
    @Pointcut("execution(@com.huawei.holosens.track.PageTrackPoint * *.onPause(..))")
    public void fragmentOnDestroyPointcut() {
    }

    /**
     * Runs the page method first, so tracking happens only if it returns normally; any throwable
     * from it is rethrown as IllegalStateException with its stack trace as the message.
     */
    @Around("activityOnCreatePointcut() || fragmentOnCreatePointcut()")
    public void onCreateActivityTriggered(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
        String name = AspectUtils.getClassName(joinPoint.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // Only class names in trackSet are recorded; a name containing neither "Activity" nor
        // "Fragment" is still logged and collected but pushed onto no stack, so no Duration is
        // ever reported for it.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(name)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(name);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (name.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (name.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", name, method.getName());
            AspectUtils.collectTrackData(name, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            trackInfoAtCreate(name);
        }

    }

    /**
     * For LiveBroadActivity only, stores the current epoch millis under event_track_load_time and
     * resets the event_track_live_broad_load flag to false.
     */
    private void trackInfoAtCreate(String className) {
        if (className.equals("LiveBroadActivity")) {
            long currentTimestamp = System.currentTimeMillis();
            LocalStore.INSTANCE.putLong("event_track_load_time", currentTimestamp);
            LocalStore.INSTANCE.putBoolean("event_track_live_broad_load", false);
        }
    }

    /**
     * Closes an activity entry after an annotated onDestroy.
     */
    @Around("activityOnDestroyPointcut()")
    public void onDestroyActivityTriggered(ProceedingJoinPoint joinPoint) {
        collectDurationData(joinPoint, AspectUtils.pageTrackStack);
    }

    /**
     * Closes a fragment entry after an annotated onPause.
     */
    @Around("fragmentOnDestroyPointcut()")
    public void onDestroyFragmentTriggered(ProceedingJoinPoint joinPoint) {
        collectDurationData(joinPoint, AspectUtils.fragmentTrackStack);
    }

    /**
     * Proceeds first, then pairs this exit with the entry on top of the given stack.
     */
    private void collectDurationData(ProceedingJoinPoint joinPoint, Stack<TrackTimeInfo> trackStack) {
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
        Object target = joinPoint.getTarget();
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(target);
        // An empty stack means there is no entry to close; returning here also keeps peek from
        // throwing EmptyStackException.
        if (trackStack.size() == 0) {
            return;
        }
        String stackClassName = trackStack.peek().getClassName();
        // Only the top entry is compared: if its class differs from the target's, the stack is
        // left untouched and this exit records nothing.
        if (method.isAnnotationPresent(PageTrackPoint.class) && trackStack.size() > 0 && className.equals(stackClassName) && AspectUtils.trackSet.contains(stackClassName)) {
            Timber.d("=====TRACK==PAGE=====: %s, %s", stackClassName, method.getName());
            TrackTimeInfo trackInfo = trackStack.pop();

            if (trackInfo != null) {
                // The span is divided by 1000 and sent with an "s" suffix, so a span of 65500
                // becomes "65s", integer division dropping the remainder.
                long timeSpan = DateUtil.getTimeSpan(trackInfo.getStartTime(), DateUtil.getCurrentDateAndTimeInDateTime(),
                        "yyyy-MM-dd HH:mm:ss") / 1000;
                AspectUtils.collectTrackData(stackClassName, "None", method.getName(), "Duration", "Duration", String.valueOf(timeSpan) + "s");
            }
        }
    }

    /**
     * Lets the woven page methods run the create-time tracking of this aspect.
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(
            TrackPageAspect aspect, String className) {
        // Forwards to the private method on the instance passed in, which must not be null.
        aspect.trackInfoAtCreate(className);
    }
}
