/*
 * Switches the do-not-disturb screen into or out of delete mode when the top bar's right text is
 * tapped. Leaving delete mode is always allowed, but entering it is refused while the list holds
 * exactly one period, so the last period cannot be deleted. The click still passes through
 * tracking and the repeated-click filter before onClick_aroundBody0 runs; the mode itself lives in
 * the view model, whose observer in the activity reshapes the screen.
 */
package com.huawei.holosens.ui.home;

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

class DoNotDisturbActivity$DeleteModeClickListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   public final DoNotDisturbActivity activity;

   public DoNotDisturbActivity$DeleteModeClickListener(DoNotDisturbActivity activity) {
      this.activity = activity;
   }

   /**
    * With IgnoreClick found on onClick the filter never drops a tap, so quick taps each flip the
    * mode; two fast taps enter and leave delete mode again.
    */
   @Override
   @IgnoreClick
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      // Tracking runs first; whether the right view's id name contains event_track decides if it
      // is reported.
      onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   private static final void onClick_aroundBody0(DoNotDisturbActivity$DeleteModeClickListener listener, View view, JoinPoint point) {
      // Example: one period and not deleting gives false || false, so nothing happens and the grey
      // text from checkRightBtn stays; with two periods, or already deleting, the mode flips. A
      // null or empty list does not count as only one, so entering is allowed then.
      if (listener.activity.isDeleteMode() || !listener.activity.isOnlyOneInList()) {
         // toggleDeleting reads the current mode and writes its opposite to the view model.
         listener.activity.toggleDeleting();
      }
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("DoNotDisturbActivity.java", DoNotDisturbActivity$DeleteModeClickListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.DoNotDisturbActivity$DeleteModeClickListener", "android.view.View", "v", "", "void"), 133);
   }

   // drops too fast repeated clicks unless the method carries @IgnoreClick
   private static final void onClick_aroundBody1$advice(DoNotDisturbActivity$DeleteModeClickListener listener, View view, JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
      Object[] args = joinPoint.getArgs();
      View clickedView = null;
      for (Object arg : args) {
         if (arg instanceof View) {
            clickedView = (View) arg;
            break;
         }
      }

      if (clickedView != null) {
         Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
         long interval;
         if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
         } else {
            interval = 1000L;
         }

         if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
         } else {
            try {
               onClick_aroundBody0(listener, view, joinPoint);
            } catch (Throwable e) {
               throw new IllegalStateException(Log.getStackTraceString(e));
            }

         }
      }
   }

   private static final void onClick_aroundBody2(DoNotDisturbActivity$DeleteModeClickListener listener, View view, JoinPoint point) {
      onClick_aroundBody1$advice(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   // click tracking for views whose id name contains "event_track"
   private static final void onClick_aroundBody3$advice(DoNotDisturbActivity$DeleteModeClickListener listener, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
      String className = AspectUtils.getClassName(joinPoint.getTarget());
      Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
      Object[] args = joinPoint.getArgs();
      if (args.length >= 1 && args[0] instanceof View) {
         View clickedView = (View) args[0];
         int id = clickedView.getId();
         String resourceEntryName;
         if (id != View.NO_ID) {
            resourceEntryName = clickedView.getResources().getResourceEntryName(id);
         } else {
            resourceEntryName = "-1";
         }

         Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
         if (resourceEntryName.contains("event_track")) {
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, clickedView, method);
         }
      }

      try {
         onClick_aroundBody2(listener, view, joinPoint);
      } catch (Throwable e) {
         throw new IllegalStateException(Log.getStackTraceString(e));
      }
   }

   static {
      ajc$preClinit();
   }
}
