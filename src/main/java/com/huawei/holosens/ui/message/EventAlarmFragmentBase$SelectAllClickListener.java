/*
 * Debounced handler for the select-all row in multi-select mode; it flips the fragment's
 * select-all toggle and the adapter's selection together. onClick makes a join point from the
 * once-built static part. checkSingleClick finds the View and derives the interval from any
 * SingleClick annotation. Unless SingleClickAspect sees a fast repeat, it runs toggleSelectAll.
 */
package com.huawei.holosens.ui.message;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class EventAlarmFragmentBase$SelectAllClickListener implements View.OnClickListener {
  public static JoinPoint.StaticPart clickPointcut;

  public final EventAlarmFragmentBase fragment;

  static {
    initJoinPoint();
  }

  public EventAlarmFragmentBase$SelectAllClickListener(EventAlarmFragmentBase fragment) {
    this.fragment = fragment;
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("EventAlarmFragmentBase.java", EventAlarmFragmentBase$SelectAllClickListener.class);
    clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
        "com.huawei.holosens.ui.message.EventAlarmFragmentBase$SelectAllClickListener", "android.view.View", "v", "",
        "void"), 558);
  }

  public static final void toggleSelectAll(
    EventAlarmFragmentBase$SelectAllClickListener listener, View v, JoinPoint joinPoint) {
    // With an empty list there is nothing to select, so the toggle keeps its state and selectAll
    // is not called.
    if (listener.fragment.messageAdapter.getItemCount() == 0) {
      return;
    }
    // The target state is the inverse of the toggle's current check.
    boolean isChecked = !listener.fragment.toggleAll.isChecked();
    // selectAll returns a flag that triggers the limit toast, but the toggle is still set to the
    // target state. E.g. with the toggle unchecked the target is true. If selectAll returns true
    // the max tip appears, and the toggle ends up checked either way.
    boolean exceed = listener.fragment.messageAdapter.selectAll(isChecked);
    if (exceed) {
      ToastUtils.showText(EventAlarmFragmentBase.getActivityForSelectTip(listener.fragment), listener.fragment
          .getString(R.string.max_alarm_tip));
    }
    listener.fragment.toggleAll.setChecked(isChecked);
  }

  public static final void checkSingleClick(
    EventAlarmFragmentBase$SelectAllClickListener ajc$this_, View view, JoinPoint joinPoint,
    SingleClickAspect ajc$aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
    // A View argument is needed as the debounce key; without one the row tap does nothing.
    Object[] args = proceedingJoinPoint.getArgs();
    View v = null;
    int count = args.length;
    for (int j = 0; j < count; j++) {
      Object arg = args[j];
      if (arg instanceof View) {
        v = (View) arg;
        break;
      }
    }
    if (v == null) {
      return;
    }
    MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
    Method method = signature.getMethod();
    long intervalTime;
    Class<?> pointcutClass;
    // The default is 1000 with no scope. An annotation's value replaces it, and forwarding adds
    // the declaring class.
    if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
      intervalTime = 1000L;
      pointcutClass = null;
    } else {
      SingleClick singleClick = method.getAnnotation(SingleClick.class);
      if (singleClick != null) {
        intervalTime = singleClick.value();
        pointcutClass = null;
        if (singleClick.isForwardAllowed()) {
          pointcutClass = method.getDeclaringClass();
        }
      } else {
        intervalTime = 1000L;
        pointcutClass = null;
      }
    }
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
        .isFastDoubleClick(v, intervalTime, pointcutClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        toggleSelectAll(ajc$this_, view, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throw new IllegalStateException(Log.getStackTraceString(throwable));
      }
    }
  }

  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
    SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
    checkSingleClick(this, v, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
  }
}
