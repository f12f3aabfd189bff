package com.huawei.holosens.ui.buy.cloudstorage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Text watcher for the search field: updates the keyword, list visibility and search on every
 * change, then hands the keyword to the adapter.
 */
class CloudStorageSearchDeviceActivity$2 implements TextWatcher {
  public static JoinPoint.StaticPart onTextChangedJoinPoint = null;
  public final CloudStorageSearchDeviceActivity this$0;

  static {
    initJoinPoint();
  }

  public CloudStorageSearchDeviceActivity$2(CloudStorageSearchDeviceActivity this$0) {
    this.this$0 = this$0;
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("CloudStorageSearchDeviceActivity.java", CloudStorageSearchDeviceActivity$2.class);
    onTextChangedJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onTextChanged",
        "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity$2",
        "java.lang.CharSequence:int:int:int", "str:start:before:count", "", "void"), 89);
  }

  public static final void onTextChangedBody(CloudStorageSearchDeviceActivity$2 watcher, CharSequence str, int i,
      int i1, int i2, JoinPoint joinPoint) {
    // keyword is trimmed, so input of only spaces counts as empty: the list is hidden (8 is GONE,
    // 0 is VISIBLE) and no search is made.
    watcher.this$0.keyword = str.toString().trim();
    if (TextUtils.isEmpty(watcher.this$0.keyword)) {
      watcher.this$0.resultList.setVisibility(8);
    } else {
      watcher.this$0.resultList.setVisibility(0);
    }
    // The empty view is hidden on every change and shown again only by the channel-list observer
    // once results arrive.
    watcher.this$0.emptyLayout.setVisibility(8);
    if (watcher.this$0.keyword.length() > 0) {
      watcher.this$0.viewModel.searchChannels(str.toString());
    }
  }

  // Stores the load start time before running the text change
  public static final void onTextChangedTrackLoadAdvice(CloudStorageSearchDeviceActivity$2 watcher, CharSequence str,
      int i, int i1, int i2, JoinPoint joinPoint, TrackLoadAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
        System.currentTimeMillis());
    try {
      onTextChangedBody(watcher, str, i, i1, i2, proceedingJoinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  public void onTextChanged(CharSequence str, int i, int i1, int i2) {
    JoinPoint joinPoint = Factory.makeJP(onTextChangedJoinPoint, this, this,
        new Object[]{str, Conversions.intObject(i), Conversions.intObject(i1), Conversions.intObject(i2)});
    onTextChangedTrackLoadAdvice(this, str, i, i1, i2, joinPoint, TrackLoadAspect.aspectOf(),
        (ProceedingJoinPoint) joinPoint);
  }

  /**
   * Runs after onTextChanged, so the adapter receives the keyword already trimmed there.
   */
  @Override
  public void afterTextChanged(Editable editable) {
    this.this$0.deviceAdapter.setKeyword(this.this$0.keyword);
  }
}
