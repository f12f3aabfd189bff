/*
 * A click listener for a calendar date that opens ChatActivity for the outer activity's id and
 * type, with the date moved back one second. onClick builds a join point and runs two advices in
 * turn. The tracking advice logs the view and may report it, then calls the single-click advice,
 * which runs the body only when the click is not a fast repeat. The static block fills ajc$tjp_0
 * through ajc$preClinit before any click can use it.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class CalendarSearchActivity$DateClickListener implements View.OnClickListener {
    /**
     * Describes the onClick execution; it is shared by all instances and stays null until the
     * static block runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Outer object: this$1.this$0 reaches the activity whose id and type the body reads.
     */
    public final CalendarSearchActivity$2 this$1;
    public final Date val$date;

    static {
        ajc$preClinit();
    }

    public CalendarSearchActivity$DateClickListener(CalendarSearchActivity$2 outer, Date date) {
        this.this$1 = outer;
        this.val$date = date;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CalendarSearchActivity.java", CalendarSearchActivity$DateClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.CalendarSearchActivity$DateClickListener", "android.view.View", "v", "", "void"), 128);
    }

    private static final void onClick_aroundBody0(CalendarSearchActivity$DateClickListener listener, View view, JoinPoint joinPoint) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(listener.val$date);
        // Field 13 is Calendar.SECOND, so the time moves back one second, for example 10:00:00
        // becomes 09:59:59.
        calendar.add(13, -1);
        // The id is passed twice, as both the second and the fourth argument.
        ChatActivity.startAction(listener.this$1.this$0.getBaseContext(), listener.this$1.this$0.id, listener.this$1.this$0.type, listener.this$1.this$0.id, format.format(calendar.getTime()));
    }

    // Skips the click when it follows too soon after the previous one, unless @IgnoreClick is present
    private static final void onClick_aroundBody1$advice(CalendarSearchActivity$DateClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;

        View clickedView;
        // Looks for the first View argument. If there is none, including when the clicked view is
        // null, the click is dropped without running the body.
        while(true) {
            if (index >= length) {
                clickedView = null;
                break;
            }

            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View)arg;
                break;
            }

            ++index;
        }

        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        // The interval is 1000 ms unless the intercepted method carries @SingleClick with another
        // value.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = (SingleClick)method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
        }

        // The body runs when the click is not a fast repeat within the interval, or when
        // @IgnoreClick is present; otherwise the click is only logged.
        if (!XClickUtil.isFastDoubleClick(clickedView, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable is rethrown as an IllegalStateException carrying the stack trace
                // text, so that checked exceptions can leave this void method.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick", new Object[0]);
        }
    }

    /**
     * Links the tracking advice to the single-click advice through the aspect's singleton.
     */
    private static final void onClick_aroundBody2(CalendarSearchActivity$DateClickListener listener, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    // Logs the clicked view and reports it when its resource name marks it for tracking
    private static final void onClick_aroundBody3$advice(CalendarSearchActivity$DateClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        String entryName = "";
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is examined. An id of -1 (View.NO_ID) has no resource entry
        // name, so "-1" is logged instead.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View)args[0];
            int id = clickedView.getId();
            if (id != -1) {
                entryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            // The report is sent only when the resource entry name contains "event_track".
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, entryName, clickedView, method);
            }
        }

        try {
            // Reached whether or not the view was reported, so tracking never blocks the click.
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The join point uses this as both caller and target, with the view as its only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
}
