package com.huawei.holosens.ui.home.adapter;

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

/**
 * Click listener of the rename element, with the click tracking and single click advice woven in.
 */
class DeviceInfoAdapter$1 implements View.OnClickListener {
  /**
   * Describes onClick for the join point and is filled once by the static initialiser.
   */
  private static JoinPoint.StaticPart onClickStaticPart = null;
  public final DeviceInfoAdapter deviceInfoAdapter;
  public final int position;

  static {
    ajc$preClinit();
  }
  
  public DeviceInfoAdapter$1(DeviceInfoAdapter deviceInfoAdapter, int position) {
    this.deviceInfoAdapter = deviceInfoAdapter;
    this.position = position;
  }
  
  private static void ajc$preClinit() {
    Factory factory = new Factory("DeviceInfoAdapter.java", DeviceInfoAdapter$1.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceInfoAdapter$1", "android.view.View", "v", "", "void"), 104);
  }
  
  /**
   * Innermost step: forwards the captured position to the adapter's listener.
   */
  private static final void performClick(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint) {
    listener.deviceInfoAdapter.mOnItemClickListener.onItemClick(listener.position);
  }
  
  private static final void performClickWithSingleClickCheck(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
    // The click is dropped when no View is among the join point values.
    Object[] args = proceedingJoinPoint.getArgs();
    View clickedView = null;
    for (Object arg : args) {
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
    }
    if (clickedView == null)
      return; 
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    // The interval comes from SingleClick on the method when present, and is 1000 otherwise.
    long interval = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
    // A fast repeat is dropped unless the method carries IgnoreClick.
    if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
      Timber.d("isFastDoubleClick", new Object[0]);
      return;
    } 
    try {
      performClick(listener, view, proceedingJoinPoint);
      return;
    } catch (Throwable throwable) {
      // Any failure is rethrown unchecked, with the original stack trace as its message.
      throw new IllegalStateException(Log.getStackTraceString(throwable));
    } 
  }
  
  private static final void singleClickAround(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint) {
    SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
    performClickWithSingleClickCheck(listener, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
  }
  
  private static final void trackClickAdvice(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Object[] args = proceedingJoinPoint.getArgs();
    // Only clicks whose first value is a View are tracked. A view without an id is logged as "-1".
    if (args.length >= 1 && args[0] instanceof View) {
      View clickedView = (View) args[0];
      int id = clickedView.getId();
      String resourceEntryName;
      if (id != -1) {
        resourceEntryName = clickedView.getResources().getResourceEntryName(id);
      } else {
        resourceEntryName = "-1";
      }
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
      // Only views whose resource entry name contains event_track reach the tracking filter.
      if (resourceEntryName.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
      }
    } 
    // The click proceeds whether or not it was tracked.
    try {
      singleClickAround(listener, view, proceedingJoinPoint);
      return;
    } catch (Throwable throwable) {
      throw new IllegalStateException(Log.getStackTraceString(throwable));
    } 
  }
  
  @Override
  public void onClick(View view) {
    // Tracking runs first, then the double click check, then the listener, so a dropped double
    // click is still tracked.
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
}
