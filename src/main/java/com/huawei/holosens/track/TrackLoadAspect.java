/*
 * Measures two load times for analytics. Any onVideoFragmentStateChanged in the app package whose
 * third argument is the Integer 7 records the time since the start stored under
 * event_track_load_time. That happens once, guarded by the event_track_live_broad_load flag in
 * LocalStore. For SearchActivity and MsgSearchActivity, onSearchTextChanged stamps currentTime and
 * a later onSearchResultChanged records the time since that stamp, with the names of the non-null
 * filter keys. The text change must therefore come first.
 */
package com.huawei.holosens.track;

import android.util.Log;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 加载时间切片
 */
@Aspect
public class TrackLoadAspect {

    /**
     * Construction failures are kept here so aspectOf can report them instead of returning a null
     * instance.
     */
    private static Throwable ajc$initFailureCause;
    public static TrackLoadAspect ajc$perSingletonInstance = null;

    static {
        try {
            ajc$perSingletonInstance = new TrackLoadAspect();
        } catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * The aspect instance the woven code advises through.
     */
    public static TrackLoadAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.holosens.track.TrackLoadAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Start of the current search in epoch milliseconds, 0 until the first text change. The
     * text-changed advice writes it and the result advice reads it, so the single aspect instance
     * carries it between the two.
     */
    private long currentTime;

    /**
     * 加载时间采集点
     */
    @Pointcut("execution(* com.huawei.holosens..*.onVideoFragmentStateChanged(..))")
    public void onLoadVideoPointcut() {

    }

    /**
     * 加载时间采集点
     */
    @Pointcut("execution(* com.huawei.holosens..*.onSearchTextChanged(..))")
    public void onSearchTextChangedPointcut() {

    }

    @Pointcut("execution(* com.huawei.holosens..*.onSearchResultChanged(..))")
    public void onSearchResultChangedPointcut() {

    }

    @Around("onLoadVideoPointcut()")
    public void aroundLoadVideoPoint(ProceedingJoinPoint loadPoint) throws Throwable {
        // The handler always runs first. A failure becomes IllegalStateException with the stack
        // trace as text, and then nothing is tracked.
        try {
            loadPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }

        // Once a load has been recorded the flag is true, so later state changes return here
        // without tracking.
        boolean isVideoDataLoaded = LocalStore.INSTANCE.getBoolean("event_track_live_broad_load", false);
        if (isVideoDataLoaded) {
            return;
        }

        String className = AspectUtils.getClassName(loadPoint.getTarget());
        MethodSignature signature = (MethodSignature) loadPoint.getSignature();
        Method method = signature.getMethod();  // 当前被切入的方法
        Object[] values = loadPoint.getArgs();

        Timber.d("=====TRACK==VIDEO=====: %s, %s", className, method.getName());

        getVideoLoadTime(className, method, values);
    }

    @Around("onSearchTextChangedPointcut()")
    public void aroundTextChangePoint(ProceedingJoinPoint searchTextPoint) throws Throwable {
        // Stamped before the handler runs, so the measured span includes the handler's own work.
        currentTime = System.currentTimeMillis();
        try {
            searchTextPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Around("onSearchResultChangedPointcut()")
    public void aroundResultPoint(ProceedingJoinPoint searchResultPoint) throws Throwable {
        try {
            searchResultPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }

        String className = AspectUtils.getClassName(searchResultPoint.getTarget());
        // Results from any other class are not timed.
        if (!className.equals("SearchActivity") && !className.equals("MsgSearchActivity")) {
            return;
        }

        MethodSignature signature = (MethodSignature) searchResultPoint.getSignature();
        Method method = signature.getMethod();  // 当前被切入的方法
        Object[] values = searchResultPoint.getArgs();

        Timber.d("=====TRACK==SEARCH=====: %s", className);

        getSearchLoadTime(className, method, values);
    }

    private void getVideoLoadTime(String className, Method method, Object[] values) {
        // Only an Integer 7 as third argument counts. The flag is set before recording, so the
        // load is reported at most once while the flag stays set.
        if (values.length > 2  && values[2] instanceof Integer && (int) values[2] == 7) {
            LocalStore store = LocalStore.INSTANCE;
            store.putBoolean("event_track_live_broad_load", true);  // 已统计过加载
            Timber.d("=====TRACK==VIDEO==SUCCESS===: %s", values[2]);

            // With no stored start time the default is now, which gives a span near 0ms.
            long loadStartTime = store.getLong("event_track_load_time", System.currentTimeMillis());
            String loadTimes = DateUtil.getTimeSpanByNow2(loadStartTime) + "ms";  // 加载时间

            AspectUtils.collectTrackData(className, "None", method.getName(),
                    "Load", "Load", loadTimes);
        }
    }

    private void getSearchLoadTime(String className, Method method, Object[] values) {
        // Only a Map first argument is timed. Keys with non-null values form the label, in map
        // iteration order: {name=cam, type=null} gives "name". If every value is null, nothing is
        // recorded.
        if (values[0] instanceof Map) {
            Map<String, Object> hashMap = (Map<String, Object>) values[0];
            StringBuilder builder = new StringBuilder();

            for (String k : hashMap.keySet()) {
                // 保留有值的字段
                if (hashMap.get(k) != null) {
                    builder.append(k).append(",");
                }
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
                String times = DateUtil.getTimeSpanByNow2(currentTime) + "ms";  // 加载时间

                Timber.d("=====TRACK==SEARCH=====: %s, %s, %s, %s", className, method.getName(), builder, times);
                AspectUtils.collectTrackData(className, "None", method.getName(),
                        "Load", builder.toString(), times);
            }
        }
    }

    /**
     * Lets the woven search handlers set the start of the search timing.
     */
    public static void ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(
            TrackLoadAspect aspect, long time) {
        aspect.currentTime = time;
    }

    /**
     * Lets the woven search-result handlers record the search time.
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(
            TrackLoadAspect aspect, String className, Method method, Object[] values) {
        aspect.getSearchLoadTime(className, method, values);
    }
}
