/*
 * Writes the time picked on the hour and minute wheels into the period bound being edited, then
 * closes the time panel. It relies on the activity's modify having run first, which set
 * mEdittingTime and mIsBeginTime and may have trimmed the wheel lists. The click passes through
 * tracking and the repeated-click filter before onClick_aroundBody0 applies the time.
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

class DoNotDisturbActivity$TimeFinishClickListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   public final DoNotDisturbActivity activity;

   public DoNotDisturbActivity$TimeFinishClickListener(DoNotDisturbActivity activity) {
      this.activity = activity;
   }

   /**
    * No annotation on onClick, so a confirm tap judged fast by isFastDoubleClick within 1000 ms is
    * dropped.
    */
   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   private static final void onClick_aroundBody0(DoNotDisturbActivity$TimeFinishClickListener listener, View view, JoinPoint point) {
      // Values are read from the lists at the wheel positions, so a trimmed list still gives the
      // right hour: with hours trimmed to 8..23, position 0 is "8".
      String hour = listener.activity.mHourLst.get(listener.activity.mHourWheel.getCurrentItem());
      String minute = listener.activity.mMinLst.get(listener.activity.mMinWheel.getCurrentItem());
      String hourShow;
      // Wheel entries are unpadded, so single digits get a leading zero: "7" becomes "07".
      if (Integer.parseInt(hour) < 10) {
         hourShow = "0" + hour;
      } else {
         hourShow = hour;
      }

      if (Integer.parseInt(minute) < 10) {
         minute = "0" + minute;
      }

      // E.g. hour "7" and minute "5" give "07:05".
      String editedTime = hourShow.concat(":").concat(minute);
      // A begin bound gets ":00" and an end bound ":59", so 07:05 stored as an end covers the
      // whole of that minute, like the default 23:59:59.
      if (listener.activity.mIsBeginTime) {
         listener.activity.mEdittingTime.setBeginTime(editedTime.concat(":00"));
      } else {
         listener.activity.mEdittingTime.setEndTime(editedTime.concat(":59"));
      }

      // mEdittingTime is the bean handed in through modify, so redrawing the list shows the
      // change.
      listener.activity.mAdapter.notifyDataSetChanged();
      listener.activity.mChooseTimePanel.setVisibility(View.GONE);
      // The resets must follow the reads above: they refill the full 0–23 and 0–59 lists, which
      // the next modify call trims again.
      listener.activity.resetHourWheel();
      listener.activity.resetMinWheel();
      // Any confirmed time counts as an edit, even one equal to the old time.
      listener.activity.mViewModel.hasEditedTimeList(true);
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("DoNotDisturbActivity.java", DoNotDisturbActivity$TimeFinishClickListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.DoNotDisturbActivity$TimeFinishClickListener", "android.view.View", "v", "", "void"), 408);
   }

   // drops too fast repeated clicks unless the method carries @IgnoreClick
   private static final void onClick_aroundBody1$advice(DoNotDisturbActivity$TimeFinishClickListener listener, View view, JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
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

   private static final void onClick_aroundBody2(DoNotDisturbActivity$TimeFinishClickListener listener, View view, JoinPoint point) {
      onClick_aroundBody1$advice(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
   }

   // click tracking for views whose id name contains "event_track"
   private static final void onClick_aroundBody3$advice(DoNotDisturbActivity$TimeFinishClickListener listener, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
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
