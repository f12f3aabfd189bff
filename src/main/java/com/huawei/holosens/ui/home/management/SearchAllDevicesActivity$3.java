package com.huawei.holosens.ui.home.management;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.utils.AspectUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Passes search results to the activity, then offers the call to load-time tracking.
 */
class SearchAllDevicesActivity$3 implements Observer<Map<String, List<Object>>> {
    public static JoinPoint.StaticPart onChangedStaticPart = null;
    public final SearchAllDevicesActivity activity;

    static {
        initJoinPoint();
    }

    public SearchAllDevicesActivity$3(SearchAllDevicesActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SearchAllDevicesActivity.java", SearchAllDevicesActivity$3.class);
        onChangedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onChanged", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity$3",
                "java.util.Map", "resp", "", "void"), 179);
    }

    public static final void onChangedBody(SearchAllDevicesActivity$3 observer, Map<String, List<Object>> resp,
            JoinPoint point) {
        // A null result is ignored, and the list and empty view keep their current state.
        if (resp != null) {
            observer.activity.showSearchResults(resp);
        }
    }

    /**
     * Handles the result, then records the search load time for the search pages.
     */
    public static final void trackLoadAround(SearchAllDevicesActivity$3 observer, Map<String, List<Object>> resp,
            JoinPoint point, TrackLoadAspect aspect, ProceedingJoinPoint proceedingPoint) {
        try {
            onChangedBody(observer, resp, proceedingPoint);
        } catch (Throwable e) {
            // A failure is rethrown with its stack trace as the message, and the load-time record
            // is skipped.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        // Load time is recorded only when the class name is exactly "SearchActivity" or
        // "MsgSearchActivity". For any other name the method returns once the body has run.
        if (!className.equals("SearchActivity") && !className.equals("MsgSearchActivity")) {
            return;
        }
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        Object[] args = proceedingPoint.getArgs();
        Timber.d("=====TRACK==SEARCH=====: %s", className);
        TrackLoadAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(aspect,
                className, method, args);
    }

    @Override
    public void onChanged(Map<String, List<Object>> resp) {
        // The join point carries resp as its only argument, and those arguments go into the
        // load-time record.
        JoinPoint point = Factory.makeJP(onChangedStaticPart, this, this, resp);
        trackLoadAround(this, resp, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
