/*
 * Debounced click handler for the bulk mark-read button. It sends every selected id in the adapter
 * to messageViewModel.markAlarmsRead for the fragment's tag. The static part is prepared once when
 * the class loads. Each tap becomes a join point whose View argument SingleClickAspect uses to
 * reject fast repeats before markSelectedRead runs.
 */
package com.huawei.holosens.ui.message;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class EventAlarmFragmentBase$MultiReadClickListener implements View.OnClickListener {
  public static JoinPoint.StaticPart clickPointcut;

  public final EventAlarmFragmentBase fragment;

  static {
    initJoinPoint();
  }

  public EventAlarmFragmentBase$MultiReadClickListener(EventAlarmFragmentBase fragment) {
    this.fragment = fragment;
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("EventAlarmFragmentBase.java", EventAlarmFragmentBase$MultiReadClickListener.class);
    clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
        "com.huawei.holosens.ui.message.EventAlarmFragmentBase$MultiReadClickListener", "android.view.View", "v", "",
        "void"), 573);
  }

  public static final void markSelectedRead(
    EventAlarmFragmentBase$MultiReadClickListener listener, View v, JoinPoint joinPoint) {
    // No confirmation is asked here. false goes in the third argument, the slot that single-row
    // marking fills from its isMark value, and the ids are read from the adapter at tap time.
    listener.fragment.messageViewModel.markAlarmsRead(listener.fragment.alarmTag,
        listener.fragment.messageAdapter.getSelectedIds(), false);
  }

  public static final void checkSingleClick(
    EventAlarmFragmentBase$MultiReadClickListener ajc$this_, View view, JoinPoint joinPoint,
    SingleClickAspect ajc$aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
    // Scans the arguments for the first View; if there is none, the tap is ignored.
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
    // Example: with no annotation the interval is 1000 and the scope is null. With @SingleClick
    // and forwarding allowed, the interval is the annotation's value and the scope is this
    // listener class, which declares onClick.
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
      // On a fast repeat only a debug log line is written; no request is sent.
      Timber.d("isFastDoubleClick");
    } else {
      try {
        markSelectedRead(ajc$this_, view, proceedingJoinPoint);
      } catch (Throwable throwable) {
        // Wraps any Throwable in an IllegalStateException that carries the stack text.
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
