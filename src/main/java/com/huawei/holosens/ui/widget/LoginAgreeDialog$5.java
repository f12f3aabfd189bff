package com.huawei.holosens.ui.widget;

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

/**
 * Negative-button listener that dismisses the dialog and reports "negative", guarded by the
 * single-click check.
 */
class LoginAgreeDialog$5 implements View.OnClickListener {

   public static JoinPoint.StaticPart clickPointcut;

   public final LoginAgreeDialog dialog;

   public LoginAgreeDialog$5(LoginAgreeDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Dismisses before calling the callback, matching the order used by the positive button. The
    * callback is skipped when it is null.
    */
   public static final void onClickBody(LoginAgreeDialog$5 listener, View v, JoinPoint joinPoint) {
      listener.dialog.dismiss();
      if (LoginAgreeDialog.getCallback(listener.dialog) != null) {
         LoginAgreeDialog.getCallback(listener.dialog).call("negative");
      }

   }

   /**
    * Runs onClickBody unless the click repeats within the interval. If the arguments contain no
    * View, the click is dropped silently.
    */
   public static final void onClickAround(LoginAgreeDialog$5 listener, View view, JoinPoint point, SingleClickAspect aspect,
         ProceedingJoinPoint proceedingPoint) {
      // find the clicked view among the arguments; nothing to do without one
      View clickedView = null;
      for (Object arg : proceedingPoint.getArgs()) {
         if (arg instanceof View) {
            clickedView = (View) arg;
            break;
         }
      }
      if (clickedView == null) {
         return;
      }
      Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
      // The default gap is 1000 ms. SingleClick.value replaces it. isForwardAllowed also passes
      // the declaring class to isFastDoubleClick.
      long interval = 1000L;
      Class<?> declaringClass = null;
      if (method != null && method.isAnnotationPresent(SingleClick.class)) {
         SingleClick annotation = method.getAnnotation(SingleClick.class);
         if (annotation != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
               declaringClass = method.getDeclaringClass();
            }
         }
      }
      // drop repeated fast clicks unless the method is marked with IgnoreClick
      if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
            && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
         Timber.d("isFastDoubleClick");
      } else {
         try {
            onClickBody(listener, view, proceedingPoint);
         } catch (Throwable e) {
            // Failures are rethrown as IllegalStateException, with the original stack trace text
            // as the message.
            throw new IllegalStateException(Log.getStackTraceString(e));
         }
      }
   }

   @Override
   public void onClick(View v) {
      JoinPoint point = Factory.makeJP(clickPointcut, this, this, v);
      onClickAround(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   /**
    * Builds the static join point that onClick needs. It runs once at class load, before any click
    * can reach onClick.
    */
   public static void initPointcut() {
      Factory factory = new Factory("LoginAgreeDialog.java", LoginAgreeDialog$5.class);
      clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.LoginAgreeDialog$5", "android.view.View", "v", "", "void"), 144);
   }

   static {
      initPointcut();
   }
}
