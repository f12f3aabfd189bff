/*
 * Dismisses a tip dialog on a click, but runs the click through tracking advice and single-click
 * advice on the way. onClick builds a join point from ajc$tjp_0 and sends it to the tracking
 * advice. That advice logs the clicked view, may report it, and then goes on through
 * onClick_aroundBody2 to the single-click advice. The single-click advice runs the body,
 * onClick_aroundBody0, unless XClickUtil flags the click as a fast repeat. The static initializer
 * fills ajc$tjp_0 once, before the first click.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.widget.NewTipDialog;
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

class AlarmVoiceAddActivity$ContinueEditClickListener implements View.OnClickListener {
    /**
     * Static description of onClick(View), which each call to onClick reuses when it builds its
     * join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    public final AlarmVoiceAddActivity activity;
    /**
     * The dialog that onClick_aroundBody0 closes.
     */
    public final NewTipDialog tipDialog;

    static {
        ajc$preClinit();
    }

    public AlarmVoiceAddActivity$ContinueEditClickListener(AlarmVoiceAddActivity activity, NewTipDialog tipDialog) {
        this.activity = activity;
        this.tipDialog = tipDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmVoiceAddActivity.java", AlarmVoiceAddActivity$ContinueEditClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceAddActivity$ContinueEditClickListener", "android.view.View", "v", "", "void"), 210);
    }

    private static final void onClick_aroundBody0(AlarmVoiceAddActivity$ContinueEditClickListener listener, View v, JoinPoint joinPoint) {
        listener.tipDialog.dismiss();
    }

    /**
     * Uses the first View among the join point arguments as the key for repeat detection; here
     * that is v, the single argument of onClick.
     */
    private static final void onClick_aroundBody1$advice(AlarmVoiceAddActivity$ContinueEditClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        View target = null;
        Object[] args = pjp.getArgs();
        int length = args.length;

        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }

        // If no argument is a View, the method returns early and the dialog is left showing.
        if (target == null) {
            return;
        }
        Object signature = pjp.getSignature();
        Method method = ((MethodSignature) signature).getMethod();
        long time;
        // The window is the value of @SingleClick on onClick when it is present, and 1000 when it
        // is absent.
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            time = singleClick.value();
        } else {
            time = 1000L;
        }

        // The repeat check is made before the @IgnoreClick test, so XClickUtil sees every click.
        // Without @IgnoreClick, a click that XClickUtil flags for the window 1000 is only logged
        // and the dialog stays open.
        if (XClickUtil.isFastDoubleClick(target, time) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, v, pjp);
            } catch (Throwable e) {
                // Errors from the body are turned into an unchecked IllegalStateException whose
                // message is the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody2(AlarmVoiceAddActivity$ContinueEditClickListener listener, View v, JoinPoint joinPoint) {
        // Fetches the single-click aspect instance and passes the same join point on.
        onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private static final void onClick_aroundBody3$advice(AlarmVoiceAddActivity$ContinueEditClickListener listener, View v, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Object signature = joinPoint.getSignature();
        Method method = ((MethodSignature)signature).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View)args[0];
            int id = view.getId();
            String vid;
            // NO_ID has no resource entry name, so such a view is logged as "-1".
            if (id != View.NO_ID) {
                vid = view.getResources().getResourceEntryName(id);
            } else {
                vid = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, vid);
            // Only entry names that contain event_track reach the aspect's filter; the rest are
            // only logged.
            if (vid.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, vid, view, method);
            }
        }

        // The single-click layer runs after tracking, however the tracking branch turned out.
        try {
            onClick_aroundBody2(listener, v, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        // The join point carries this as both this and target and v as its only argument, which
        // makes args[0] the clicked View in both advice layers.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
