/*
 * Places a call to the number in AlarmDetailActivity.POLICE_NUMBER on tap, after two around-advice
 * layers. onClick builds a join point and enters the tracking layer. That layer may report the
 * view, then proceeds into the debounce layer, which drops fast repeats and otherwise calls the
 * screen's call method. The join point's static part is built once at class load and shared by all
 * instances. Throwables from the action come back out as IllegalStateException.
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

class AlarmDetailActivity$PoliceCallClickListener implements View.OnClickListener {

    /**
     * Screen whose call method is used; set once by the constructor.
     */
    public final AlarmDetailActivity activity;
    /**
     * Null until the static block runs ajc$preClinit; read by every onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Ensures ajc$tjp_0 exists before makeJP is first called.
        ajc$preClinit();
    }

    public AlarmDetailActivity$PoliceCallClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$PoliceCallClickListener.class);
        // Records onClick with a View parameter v and void return, so the advice can get the
        // Method to check SingleClick and IgnoreClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$PoliceCallClickListener", "android.view.View", "v", "", "void"), 684);
    }

    private static final void onClick_aroundBody0(AlarmDetailActivity$PoliceCallClickListener listener, View view, JoinPoint joinPoint) {
        // Reached only past the debounce check, so a quick second tap does not place a second call
        // unless IgnoreClick is present.
        listener.activity.call(AlarmDetailActivity.POLICE_NUMBER);
    }

    // Drops the click if it repeats within the debounce interval, unless the method is marked IgnoreClick
    private static final void onClick_aroundBody1$advice(AlarmDetailActivity$PoliceCallClickListener _this, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object arg;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Scans the arguments for the first View and leaves arg null when none is found.
        while (true) {
            if (i >= length) {
                arg = null;
                break;
            }
            arg = args[i];
            if (arg instanceof View) {
                break;
            } else {
                i++;
            }
        }
        View clickedView = (View) arg;
        // With no View to key on, the tap is dropped and no call is made.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval is the SingleClick value if that annotation is on the method, else 1000,
        // and is handed to XClickUtil.isFastDoubleClick.
        long value = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // A repeat counts as dropped only when isFastDoubleClick is true and IgnoreClick is
        // absent.
        if (XClickUtil.isFastDoubleClick(clickedView, value) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody0(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any Throwable from the call path is turned into an unchecked IllegalStateException
            // carrying the stack trace text, so the original exception type is lost.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final void onClick_aroundBody2(AlarmDetailActivity$PoliceCallClickListener listener, View view, JoinPoint joinPoint) {
        // Forwards the join point from the tracking layer to the debounce advice of the
        // SingleClickAspect instance.
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id name contains "event_track", then proceeds
    private static final void onClick_aroundBody3$advice(AlarmDetailActivity$PoliceCallClickListener _this, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Checks only argument 0 for a View; if it is missing, the report is skipped and the tap
        // still proceeds.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // "-1" stands in for a missing id; an id unknown to resources makes
            // getResourceEntryName throw before the tap goes on.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Reports only entry names containing the marker; the debug log above covers every tap
            // with a View at index 0.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Debounce runs after tracking, so reported taps may still be dropped.
            onClick_aroundBody2(_this, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // This listener goes in as this and target and the view as the one argument; both layers
        // read them back from the join point.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Tracking is the outer layer and always runs first.
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
