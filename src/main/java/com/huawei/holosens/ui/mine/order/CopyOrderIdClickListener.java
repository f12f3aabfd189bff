/*
 * Handles taps on the copy label of the order detail screen by passing each click through two
 * around advices before the copy itself runs. onClick builds a join point and hands it to the
 * tracking advice, which may report the tap and then calls the single-click advice; that advice
 * either drops the tap as too quick or runs onClickBody. onClickBody reads the order from the
 * owning OrderDetailActivity through its static accessors, puts the order id on the system
 * clipboard and shows a success toast. A Throwable from any later stage is rethrown as an
 * IllegalStateException carrying the stack trace text.
 */
package com.huawei.holosens.ui.mine.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

class CopyOrderIdClickListener implements android.view.View.OnClickListener {
    // Static join point of onClick, used by the click advices
    public static JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * Owning detail screen. The order is read from it at click time, not when the listener is
     * built, so the copied id is whatever the activity holds at the moment of the tap.
     */
    public final OrderDetailActivity activity;

    static {
        initJoinPoints();
    }

    public CopyOrderIdClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Called once from the static initializer, so onClickJoinPoint is set before any onClick
     * builds a join point from it.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("OrderDetailActivity.java", CopyOrderIdClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.order.CopyOrderIdClickListener", "android.view.View", "view", "", "void"), 54);
    }

    // Copies the order id to the clipboard
    public static final void onClickBody(CopyOrderIdClickListener listener, View view, JoinPoint joinPoint) {
        ClipboardManager clipboard = (ClipboardManager) listener.activity.getSystemService("clipboard");
        // Only the order id is the copied content, under a fixed label; setPrimaryClip replaces
        // whatever was on the clipboard before.
        ClipData clip = ClipData.newPlainText("Label", OrderDetailActivity.accessOrder(listener.activity).getOrderId());
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(OrderDetailActivity.accessActivity(listener.activity), R.string.copy_success);
    }

    // Drops the click when it follows the previous one too quickly
    public static final void onClickAroundSingleClick(CopyOrderIdClickListener listener, View view, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        long intervalTime = 1000L;
        View clickedView = null;
        Class<?> declaringClass = null;
        // Takes the first View among the join point arguments, which for onClick is the tapped
        // view. With no View the method returns and the click body never runs.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // As shown, onClick carries no SingleClick annotation, so intervalTime stays at 1000 ms
        // and declaringClass stays null. A SingleClick value would replace the interval, and its
        // isForwardAllowed flag would pass the declaring class on.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            intervalTime = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // IgnoreClick on the method skips the timing check, so such a click always reaches the
        // body. Otherwise SingleClickAspect.isFastDoubleClick decides from the view, the interval
        // and the declaring class whether the click is dropped.
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, intervalTime, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, joinPoint);
            } catch (Throwable th) {
                // Any Throwable, checked or not, leaves as an unchecked IllegalStateException
                // whose message is the full stack trace text; the original exception object is not
                // attached as a cause.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
    }

    public static final void onClickWithSingleClickAspect(CopyOrderIdClickListener listener, View view, JoinPoint thisJoinPoint) {
        onClickAroundSingleClick(listener, view, thisJoinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    // Records the click for tracking, then continues with the single click advice
    public static final void onClickAroundTrackClick(CopyOrderIdClickListener listener, View view, JoinPoint thisJoinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        String clickedViewIdName;
        // The target's class name, taken through AspectUtils, tags both the log line and the
        // tracking call.
        String sourcePageMark = AspectUtils.getClassName(joinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int clickedViewId = clickedView.getId();
            // -1 is View.NO_ID; a view without an id is logged as "-1" instead of asking Resources
            // for an entry name.
            if (clickedViewId != -1) {
                clickedViewIdName = clickedView.getResources().getResourceEntryName(clickedViewId);
            } else {
                clickedViewIdName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", sourcePageMark, clickedViewIdName);
            // Only views whose resource entry name contains "event_track" reach the aspect filter;
            // every other tap is just logged. Example: an id named tv_copy is logged but not
            // reported.
            if (clickedViewIdName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        sourcePageMark, clickedViewIdName, clickedView, method);
            }
        }
        // Runs whether or not the tap was tracked, so tracking never blocks the copy; only the
        // single-click advice can drop it.
        try {
            onClickWithSingleClickAspect(listener, view, joinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Target and this are both the listener, and the view is the sole argument, which the
        // advices find through getArgs.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAroundTrackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
