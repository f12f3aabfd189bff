/*
 * Toggles the scanner's flashlight when the flash button is tapped and swaps the button's top icon
 * to match. A tap enters onClick, which builds an AspectJ join point and hands it to the
 * click-tracking advice. That advice logs the click and may report it, then calls the single-click
 * advice, which drops repeat taps and otherwise runs the toggling body. The listener reads and
 * writes the activity's remoteView, drawableTop and mFlashBtn directly, so it can only be set once
 * onCreate has built them.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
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

/**
 * Flash button listener; the class name is referenced by the AspectJ signature string.
 */
class CaptureActivity$FlashClickListener implements View.OnClickListener {
    /**
     * Static join-point descriptor for onClick, filled once by ajc$preClinit when the class loads;
     * onClick turns it into a join point on every tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final CaptureActivity activity;

    static {
        ajc$preClinit();
    }

    public CaptureActivity$FlashClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CaptureActivity.java", CaptureActivity$FlashClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.CaptureActivity$FlashClickListener",
                "android.view.View", "v", "", "void"), 377);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onClick(View v) {
        // The join point carries v as its only argument; both advices find the clicked view
        // through getArgs, so v must stay the first argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(CaptureActivity$FlashClickListener listener, View v, JoinPoint joinPoint) {
        CaptureActivity activity = listener.activity;
        // The light status is read before switchLight. So when the light is on now, the normal
        // icon is chosen, matching the off state after the switch, and the other way round.
        if (activity.remoteView.getLightStatus()) {
            activity.drawableTop = activity.getDrawable(R.drawable._32px_shebei_icon_light_normal);
        } else {
            activity.drawableTop = activity.getDrawable(R.drawable._32px_shebei_icon_light_active);
        }
        // 切换闪光灯
        activity.remoteView.switchLight();
        // Only the top drawable is set; left, right and bottom are cleared to null.
        activity.mFlashBtn.setCompoundDrawablesWithIntrinsicBounds(null, activity.drawableTop, null, null);
    }

    private static final void onClick_aroundBody1$advice(CaptureActivity$FlashClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // Without a View argument the tap is dropped and the flash is not toggled.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The threshold is the value of a SingleClick annotation on onClick if present, else 1000
        // ms. A second tap on the same view within it is only logged, unless IgnoreClick is
        // present, in which case the body runs anyway.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the body is rethrown as an IllegalStateException whose
                // message is the full stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody2(CaptureActivity$FlashClickListener listener, View v, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody3$advice(CaptureActivity$FlashClickListener listener, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking needs a View as the first argument. A view with no id is logged as "-1", and
        // only entry names containing "event_track" reach the aspect filter.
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
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The body runs whether or not the click was reported, so tracking never blocks the
        // toggle.
        try {
            onClick_aroundBody2(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
