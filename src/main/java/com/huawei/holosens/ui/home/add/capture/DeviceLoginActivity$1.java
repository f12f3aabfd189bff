package com.huawei.holosens.ui.home.add.capture;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Listener for the reset-password dialog's button. A click passes through tracking and the repeat
 * check before the screen is finished.
 */
class DeviceLoginActivity$1 implements View.OnClickListener {
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final DeviceLoginActivity activity;
  static {
    initJoinPoints();
  }

  public DeviceLoginActivity$1(DeviceLoginActivity activity) {
    this.activity = activity;
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("DeviceLoginActivity.java", DeviceLoginActivity$1.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity$1",
            "android.view.View", "view", "", "void"), 118);
  }

  @Override
  public void onClick(View view) {
    // Only builds the join point. The action runs in finishActivity once trackClick and
    // handleSingleClick let the click through.
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, (Object) view);
    trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(),
            (ProceedingJoinPoint) joinPoint);
  }

  public static final void finishActivity(final DeviceLoginActivity$1 listener, View view, JoinPoint joinPoint) {
    // Finishes the whole screen, not only the dialog. The dialog is non-cancelable, so this is its
    // way out.
    listener.activity.finish();
  }

  // skips the click when it repeats within the configured interval
  public static final void handleSingleClick(DeviceLoginActivity$1 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    Object[] args = proceedingJoinPoint.getArgs();
    int length = args.length;
    int i = 0;
    Class declaringClass;
    View clickedView;
    while (true) {
      declaringClass = null;
      if (i >= length) {
        clickedView = null;
        break;
      }
      Object arg = args[i];
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
      i++;
    }
    // If no argument is a View, the click is dropped and the screen stays open.
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    // 1000 ms applies unless @SingleClick on onClick sets another interval. isForwardAllowed also
    // passes the declaring class to the repeat check.
    long interval = 1000L;
    if (method.isAnnotationPresent(SingleClick.class)) {
      SingleClick annotation = method.getAnnotation(SingleClick.class);
      interval = annotation.value();
      if (annotation.isForwardAllowed()) {
        declaringClass = method.getDeclaringClass();
      }
    }
    // @IgnoreClick on onClick bypasses the repeat check.
    if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        finishActivity(listener, view, proceedingJoinPoint);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void invokeSingleClick(DeviceLoginActivity$1 listener, View view, JoinPoint joinPoint) {
    handleSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  // reports clicks on views whose id names contain "event_track"
  public static final void trackClick(DeviceLoginActivity$1 listener, View clickView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
    Object[] args = proceedingJoinPoint.getArgs();
    // Reporting runs before the repeat check, so quick repeated taps are still tracked.
    if (args.length >= 1 && args[0] instanceof View) {
      View view = (View)args[0];
      int id = view.getId();
      String entryName = "-1";
      // -1 is View.NO_ID. An id with no resource entry makes getResourceEntryName throw
      // Resources.NotFoundException.
      if (id != -1)
        entryName = view.getResources().getResourceEntryName(id);
      Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[] { className, entryName });
      if (entryName.contains("event_track"))
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
            className, entryName, view, method);
    }
    try {
      invokeSingleClick(listener, clickView, (JoinPoint)proceedingJoinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    } 
  }
}
