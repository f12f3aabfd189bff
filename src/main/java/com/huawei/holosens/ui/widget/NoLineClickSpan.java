/*
 * Base ClickableSpan that draws its text in the paint's link colour without an underline. Each
 * click is sent through the SingleClickAspect repeat-tap check before onClickBody runs.
 * ActionClickSpan in LoginAgreeDialog extends it and overrides onClick to run its own action.
 */
package com.huawei.holosens.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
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

public class NoLineClickSpan extends ClickableSpan {

   /**
    * Static description of the onClick join point. The static initializer sets it when the class
    * loads, so it is set before any span can be clicked.
    */
   public static JoinPoint.StaticPart clickPointcut;

   public static final void onClickBody(NoLineClickSpan span, View widget, JoinPoint point) {
   }

   /**
    * The interval is 1000 ms unless the signature's method carries SingleClick, which may also
    * forward the declaring class to isFastDoubleClick. A method marked IgnoreClick, or a null
    * method, always reaches onClickBody. Any Throwable from the body is rethrown as
    * IllegalStateException.
    */
   public static final void onClickAround(NoLineClickSpan span, View widget, JoinPoint point, SingleClickAspect aspect,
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
            onClickBody(span, widget, proceedingPoint);
         } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
         }
      }
   }

   @Override
   public void onClick(View widget) {
      // The widget handed over by the TextView becomes the join point's only argument, and the
      // View scan in onClickAround looks for it.
      JoinPoint point = Factory.makeJP(clickPointcut, this, this, widget);
      onClickAround(this, widget, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      // Keeps the paint's linkColor, as ClickableSpan does by default, but turns off the underline
      // it would otherwise draw.
      ds.setColor(ds.linkColor);
      ds.setUnderlineText(false);
   }

   public static void initPointcut() {
      Factory factory = new Factory("NoLineClickSpan.java", NoLineClickSpan.class);
      clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.NoLineClickSpan", "android.view.View", "widget", "", "void"), 25);
   }

   static {
      initPointcut();
   }
}
