package com.huawei.holosens.ui.home.management;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each text change stores the trimmed text as the keyword, shows or hides the list, hides the
 * empty view, and searches when the keyword is non-empty.
 */
class SearchAllDevicesActivity$1 implements TextWatcher {
    public static JoinPoint.StaticPart onTextChangedStaticPart = null;
    public final SearchAllDevicesActivity activity;

    static {
        initJoinPoint();
    }

    public SearchAllDevicesActivity$1(SearchAllDevicesActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("SearchAllDevicesActivity.java", SearchAllDevicesActivity$1.class);
        onTextChangedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity$1",
                "java.lang.CharSequence:int:int:int", "str:start:before:count", "", "void"), 141);
    }

    public static final void onTextChangedBody(SearchAllDevicesActivity$1 watcher, CharSequence str, int start,
            int before, int count, JoinPoint point) {
        SearchAllDevicesActivity activity = watcher.activity;
        // Because the text is trimmed, input of only spaces counts as empty: the list is hidden
        // and no search is sent.
        SearchAllDevicesActivity.setKeyword(activity, str.toString().trim());
        if (TextUtils.isEmpty(SearchAllDevicesActivity.getKeyword(activity))) {
            SearchAllDevicesActivity.getSearchResultList(activity).setVisibility(View.GONE);
        } else {
            SearchAllDevicesActivity.getSearchResultList(activity).setVisibility(View.VISIBLE);
        }
        SearchAllDevicesActivity.getEmptyView(activity).setVisibility(View.GONE);
        if (SearchAllDevicesActivity.getKeyword(activity).length() > 0) {
            // The search receives the text as typed, untrimmed. For example, " cam " is searched
            // as " cam " while the keyword is "cam".
            SearchAllDevicesActivity.getViewModel(activity).search(str.toString(), SearchAllDevicesActivity.getCurrentUserId(activity), activity.isCamera);
        }
    }

    /**
     * Stores the time the search started, then handles the text change.
     */
    public static final void trackLoadAround(SearchAllDevicesActivity$1 watcher, CharSequence str, int start,
            int before, int count, JoinPoint point, TrackLoadAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // The start time is stored before the body runs, so it covers the search request made
        // there.
        TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                System.currentTimeMillis());
        try {
            onTextChangedBody(watcher, str, start, before, count, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        JoinPoint point = Factory.makeJP(onTextChangedStaticPart, this, this,
                new Object[]{str, Conversions.intObject(start), Conversions.intObject(before),
                        Conversions.intObject(count)});
        trackLoadAround(this, str, start, before, count, point, TrackLoadAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable e) {
        // This runs after onTextChanged, so the adapter gets the keyword that was just stored.
        activity.adapter.setKeyword(SearchAllDevicesActivity.getKeyword(activity));
    }
}
