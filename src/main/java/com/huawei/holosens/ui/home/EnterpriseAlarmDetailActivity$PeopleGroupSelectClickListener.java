/*
 * Handles a click that opens people-group selection for the shown alarm, but passes it through two
 * around-advice steps first. onClick builds a join point from the static part set up once in the
 * static block. trackClickAspect then logs the click and may report it, and onClickSingleWrapper
 * hands it on to onClickSingleAspect, which drops fast repeats. Only after both does
 * openPeopleGroupSelect run. That step reads the owning activity's message, alarm bean, image
 * view, device id and device type, snapshots the image into a face bean and starts
 * PeopleGroupSelectActivity.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener implements View.OnClickListener {
    /**
     * Static part that describes onClick's execution. initJoinPoints fills it from the static
     * block, so it is set before any instance can receive a click.
     */
    public static JoinPoint.StaticPart onClickJoinPoint = null;
    public final EnterpriseAlarmDetailActivity activity;

    static {
        initJoinPoints();
    }

    public EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener(EnterpriseAlarmDetailActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("EnterpriseAlarmDetailActivity.java", EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener",
                "android.view.View", "view", "", "void"), 1113);
    }

    public static final void openPeopleGroupSelect(EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener listener, View view,
            JoinPoint joinPoint) {
        EnterpriseAlarmDetailActivity activity = listener.activity;
        // Without a message the user only sees an invalid-alarm toast, and nothing opens.
        if (activity.message == null) {
            ToastUtils.showToast(activity, R.string.alarm_invalid);
            return;
        }
        // A fresh, empty face bean is used when the activity has no alarm bean; otherwise the
        // alarm's own face bean is filled in and passed on.
        AlarmBean.FaceBean bean = EnterpriseAlarmDetailActivity.getAlarmBean(activity) == null ? new AlarmBean.FaceBean()
                : EnterpriseAlarmDetailActivity.getAlarmBean(listener.activity).getFace();
        // The drawing cache must be on for getDrawingCache to return the view's current bitmap,
        // which zoomImage scales and bitmapToBase64 encodes into the bean; switching the cache off
        // right after discards it.
        EnterpriseAlarmDetailActivity.getAlarmImageView(listener.activity).setDrawingCacheEnabled(true);
        bean.setJpegBase64(BitmapUtil.bitmapToBase64(BitmapUtil.zoomImage(
                EnterpriseAlarmDetailActivity.getAlarmImageView(listener.activity).getDrawingCache())));
        EnterpriseAlarmDetailActivity.getAlarmImageView(listener.activity).setDrawingCacheEnabled(false);
        PeopleGroupSelectActivity.startAction(listener.activity, true, EnterpriseAlarmDetailActivity.getDeviceId(listener.activity), 1, bean,
                EnterpriseAlarmDetailActivity.getDeviceType(listener.activity));
    }

    // Single click advice: drops a click that follows the previous one too quickly.
    public static final void onClickSingleAspect(EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener listener, View view,
            JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the arguments for the first View. For onClick(view) that is args[0]; if no
        // argument is a View, the method returns without running the target, so the click is
        // dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class cls;
        View clickedView;
        while (true) {
            cls = null;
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
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The wait window defaults to 1000 ms. A @SingleClick on the method replaces it with its
        // value, and its isForwardAllowed flag adds the declaring class to the repeat check.
        long millis = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            millis = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                cls = method.getDeclaringClass();
            }
        }
        // @IgnoreClick skips the repeat check entirely; otherwise a click that isFastDoubleClick
        // flags is only logged and not handled.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, millis, cls)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openPeopleGroupSelect(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure from the handler is rethrown as an unchecked exception whose message
                // is the original stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void onClickSingleWrapper(EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener listener, View view,
            JoinPoint joinPoint) {
        onClickSingleAspect(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Click tracking advice: reports clicks on views whose id contains "event_track".
    public static final void trackClickAspect(EnterpriseAlarmDetailActivity$PeopleGroupSelectClickListener listener, View view,
            JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected. A view with no id gets the name "-1", which never
        // contains "event_track", so such a click is logged but never reported.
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
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The click always goes on to the repeat check, whether or not it was reported.
        try {
            onClickSingleWrapper(listener, view, proceedingJoinPoint);
            return;
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both the this and the target of the join point, and the view is its only
        // argument, so the later advice finds the view at args[0].
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        trackClickAspect(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
