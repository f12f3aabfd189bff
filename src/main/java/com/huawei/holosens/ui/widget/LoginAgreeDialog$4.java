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

import rx.functions.Action0;

import timber.log.Timber;

/**
 * Clickable agreement link that runs its action through the single-click check before calling it.
 */
class LoginAgreeDialog$4 extends NoLineClickSpan {

   public static JoinPoint.StaticPart clickPointcut2;

   public final LoginAgreeDialog dialog;

   public final Action0 action;

   public LoginAgreeDialog$4(LoginAgreeDialog dialog, Action0 action) {
      this.dialog = dialog;
      this.action = action;
   }

   /**
    * The real click work: runs the action given to the constructor.
    */
   public static final void onClickBody(LoginAgreeDialog$4 span, View view, JoinPoint point) {
      span.action.call();
   }

   /**
    * Runs onClickBody unless this click comes too soon after the previous one. If the arguments
    * hold no View, nothing runs.
    */
   public static final void onClickAround(LoginAgreeDialog$4 span, View view, JoinPoint point, SingleClickAspect aspect,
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
      // The default minimum gap between clicks is 1000 ms. A SingleClick annotation can override
      // it, and isForwardAllowed also passes the declaring class to the check.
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
            onClickBody(span, view, proceedingPoint);
         } catch (Throwable e) {
            // Any failure in the click body is rethrown unchecked, carrying the original stack
            // trace as its message.
            throw new IllegalStateException(Log.getStackTraceString(e));
         }
      }
   }

   @Override
   public void onClick(View v) {
      JoinPoint point = Factory.makeJP(clickPointcut2, this, this, v);
      onClickAround(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   /**
    * clickPointcut2 must be set before any onClick, so this runs from the static initializer.
    */
   public static void initPointcut() {
      Factory factory = new Factory("LoginAgreeDialog.java", LoginAgreeDialog$4.class);
      clickPointcut2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.LoginAgreeDialog$4", "android.view.View", "widget", "", "void"), 130);
   }

   static {
      initPointcut();
   }
}
