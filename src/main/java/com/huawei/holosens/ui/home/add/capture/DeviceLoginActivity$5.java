package com.huawei.holosens.ui.home.add.capture;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
 * Listener for the eye icon next to the password field. It toggles the field between masked and
 * plain display.
 */
class DeviceLoginActivity$5 implements View.OnClickListener {
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final DeviceLoginActivity activity;

  static {
    initJoinPoints();
  }

  public DeviceLoginActivity$5(DeviceLoginActivity activity) {
    this.activity = activity;
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("DeviceLoginActivity.java", DeviceLoginActivity$5.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity$5",
            "android.view.View", "view", "", "void"), 179);
  }

  @Override
  public void onClick(View view) {
    // Only builds the join point. The toggle runs in togglePasswordVisibility once trackClick and
    // handleSingleClick let the click through.
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, (Object) view);
    trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  public static final void togglePasswordVisibility(DeviceLoginActivity$5 listener, View view, JoinPoint joinPoint) {
    // The state is read before it is flipped: hidden becomes plain text with the open eye, visible
    // becomes masked with the closed eye.
    if (!DeviceLoginActivity.isPasswordVisible(listener.activity)) {
      DeviceLoginActivity.getPasswordInput(listener.activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      DeviceLoginActivity.getPasswordIconView(listener.activity).setImageDrawable(DeviceLoginActivity.getEyeOpenIcon(listener.activity));
    } else {
      DeviceLoginActivity.getPasswordInput(listener.activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
      DeviceLoginActivity.getPasswordIconView(listener.activity).setImageDrawable(DeviceLoginActivity.getEyeCloseIcon(listener.activity));
    }
    // The flag is flipped only after the display has changed, so it stays in step with what is
    // shown. Reordering these steps would invert the toggle.
    DeviceLoginActivity.setPasswordVisible(listener.activity, !DeviceLoginActivity.isPasswordVisible(listener.activity));
    // Redraws the field with its new transformation.
    DeviceLoginActivity.getPasswordInput(listener.activity).postInvalidate();
    CharSequence charSequence = DeviceLoginActivity.getPasswordInput(listener.activity).getText();
    // Moves the cursor back to the end of the text after the display changes.
    if (charSequence instanceof Spannable)
      Selection.setSelection((Spannable) charSequence, charSequence.length());
  }

  // skips the click when it repeats within the configured interval
  public static final void handleSingleClick(DeviceLoginActivity$5 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
    // If no argument is a View, the click is dropped and the display is not toggled.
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
        togglePasswordVisibility(listener, view, proceedingJoinPoint);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void invokeSingleClick(DeviceLoginActivity$5 listener, View view, JoinPoint joinPoint) {
    handleSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  // reports clicks on views whose id names contain "event_track"
  public static final void trackClick(DeviceLoginActivity$5 listener, View clickView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Object[] args = proceedingJoinPoint.getArgs();
    // Reporting runs before the repeat check, so quick repeated taps are still tracked.
    if (args.length >= 1 && args[0] instanceof View) {
      View view = (View) args[0];
      int id = view.getId();
      String entryName = "-1";
      // -1 is View.NO_ID. An id with no resource entry makes getResourceEntryName throw
      // Resources.NotFoundException.
      if (id != -1)
        entryName = view.getResources().getResourceEntryName(id);
      Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[]{className, entryName});
      if (entryName.contains("event_track"))
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
            className, entryName, view, method);
    }
    try {
      invokeSingleClick(listener, clickView, proceedingJoinPoint);
    } catch (Throwable throwable) {
      throw new IllegalStateException(Log.getStackTraceString(throwable));
    }
  }
}
