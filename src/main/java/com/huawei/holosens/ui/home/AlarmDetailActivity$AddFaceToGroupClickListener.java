/*
 * Handles the tap that adds the alarm's face to a people group. onClick builds an AspectJ join
 * point and hands it to click-tracking advice. That advice hands it on to debounce advice, and
 * only the debounce step runs the body in onClick_aroundBody0. The body reads mCurBean, mInfoBean
 * and mAlarmImg from the owning AlarmDetailActivity. It stores a Base64 snapshot of the alarm
 * image in a FaceBean and opens PeopleGroupSelectActivity with it. Tracking runs before
 * debouncing, so a click that the debounce step drops has still been logged.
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
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmDetailActivity$AddFaceToGroupClickListener implements View.OnClickListener {
    /**
     * Static description of the onClick execution, set once by ajc$preClinit and reused for the
     * join point built on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Owning screen; the click body reads its fields directly at click time.
     */
    public final AlarmDetailActivity activity;

    static {
        // Runs at class initialization, so ajc$tjp_0 is set before any onClick can build a join
        // point from it.
        ajc$preClinit();
    }

    public AlarmDetailActivity$AddFaceToGroupClickListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$AddFaceToGroupClickListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.AlarmDetailActivity$AddFaceToGroupClickListener", "android.view.View", "v", "", "void"), 610);
    }

    @Override
    public void onClick(View view) {
        // The join point records this listener as both this and target and the clicked view as its
        // only argument; both advice steps read that view back through getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void onClick_aroundBody0(AlarmDetailActivity$AddFaceToGroupClickListener listener, View view, JoinPoint joinPoint) {
        // Without a current alarm there is no device id or type to pass on, so the click ends with
        // a toast and nothing is opened.
        if (listener.activity.mCurBean == null) {
            ToastUtils.show(listener.activity, R.string.alarm_invalid);
            return;
        }
        AlarmBean.FaceBean face;
        // With no detail info a new, empty FaceBean is used, so the snapshot is its only content;
        // otherwise the face from mInfoBean receives the picture.
        if (listener.activity.mInfoBean == null) {
            face = new AlarmBean.FaceBean();
        } else {
            face = listener.activity.mInfoBean.getFace();
        }
        // Snapshot the displayed alarm image as the face picture
        listener.activity.mAlarmImg.setDrawingCacheEnabled(true);
        // Scaling and encoding both happen here, while the cache is still enabled, before the next
        // line turns it off again.
        face.setJpegBase64(BitmapUtil.bitmapToBase64(BitmapUtil.zoomImage(listener.activity.mAlarmImg.getDrawingCache())));
        listener.activity.mAlarmImg.setDrawingCacheEnabled(false);
        PeopleGroupSelectActivity.startAction(listener.activity, true, listener.activity.mCurBean.getDeviceId(), 1, face, listener.activity.mCurBean.getDeviceType());
    }

    /**
     * Debounce step: takes the first View among the join point's arguments and runs the body only
     * if XClickUtil reports no fast double click for it, or the method carries IgnoreClick. If no
     * argument is a View, the body does not run and nothing is logged.
     */
    private static final void onClick_aroundBody1$advice(AlarmDetailActivity$AddFaceToGroupClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Debounce on the first View argument
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView = null;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            long value;
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                value = method.getAnnotation(SingleClick.class).value();
            } else {
                // onClick here shows no SingleClick annotation, so the interval passed to
                // XClickUtil is this default of 1000.
                value = 1000;
            }
            // isFastDoubleClick is evaluated first on every click; IgnoreClick is checked only
            // when it reports a fast repeat.
            if (!XClickUtil.isFastDoubleClick(clickedView, value) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any throwable from the body, checked or not, leaves as an
                    // IllegalStateException whose message is the full stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    /**
     * Links the tracking step to the debounce step, using the single SingleClickAspect instance
     * from aspectOf.
     */
    private static final void onClick_aroundBody2(AlarmDetailActivity$AddFaceToGroupClickListener listener, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking step: turns the clicked view's id into its resource entry name and logs it. It
     * reports the click to TrackClickAspect only when that name contains event_track. It then
     * proceeds to the debounce step in every case.
     */
    private static final void onClick_aroundBody3$advice(AlarmDetailActivity$AddFaceToGroupClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View clickedView = (View) args[0];
                // A view without an id keeps the name -1, which never contains event_track, so
                // such a click is logged but never reported.
                String entryName = "-1";
                if (clickedView.getId() != View.NO_ID) {
                    entryName = clickedView.getResources().getResourceEntryName(clickedView.getId());
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, entryName, clickedView, method);
                }
            }
        }
        try {
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
