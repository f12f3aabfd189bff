/*
 * Handles a tap on the delete entry of a group's bubble menu by passing it through two click
 * aspects in a fixed order. onClick builds a join point from the static part prepared when the
 * class loads and hands it to the tracking advice. That advice logs the tap and may record it,
 * then passes control to the anti-repeat advice, which finally calls performClick. performClick
 * closes the adapter's shared bubble popup and reports "delete" with the bound group through the
 * adapter's callback.
 */
package com.huawei.holosens.ui.mine.peoplemg.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.model.peoplemg.FaceGroup;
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

class DeleteClickListener implements View.OnClickListener {
    /**
     * Signature data for onClick, shared by every instance and set once by the static initializer,
     * so it exists before any click can build a join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    public final PeopleGroupAdapter adapter;
    public final FaceGroup faceGroup;

    static {
        initStaticPart();
    }

    public DeleteClickListener(PeopleGroupAdapter adapter, FaceGroup faceGroup) {
        this.adapter = adapter;
        this.faceGroup = faceGroup;
    }

    // 点击切面使用的 onClick 连接点信息
    private static void initStaticPart() {
        Factory factory = new Factory("PeopleGroupAdapter.java", DeleteClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.peoplemg.adapter.DeleteClickListener",
                        "android.view.View", "v", "", "void"), 119);
    }

    /**
     * The real action runs only after both advices let the tap through. The popup is dismissed
     * before the callback fires, and setBubbleCallback must already have been called on the
     * adapter.
     */
    private static void performClick(DeleteClickListener listener, View v, JoinPoint joinPoint) {
        listener.adapter.mBubblePopupWindow.dismiss();
        listener.adapter.mBubbleCallback.call("delete", listener.faceGroup);
    }

    // 防重复点击
    private static void applySingleClickAdvice(DeleteClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Takes the first View argument, which for onClick is v itself; if there is no View, the
        // click is dropped silently.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The window given to XClickUtil comes from @SingleClick on onClick when that annotation
        // is present, otherwise 1000 ms.
        long interval = method.isAnnotationPresent(SingleClick.class)
                ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // @IgnoreClick lets a tap through even when XClickUtil reports it as too fast.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            performClick(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any failure in the click action is rethrown unchecked, with its stack trace as the
            // message.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void proceedWithSingleClick(DeleteClickListener listener, View v, JoinPoint joinPoint) {
        applySingleClickAdvice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 点击埋点
    private static void applyTrackClickAdvice(DeleteClickListener listener, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected, and a view without an id is logged as "-1".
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
            // Only views whose resource entry name contains "event_track" reach the aspect's
            // filter; the click proceeds either way.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the anti-repeat check, so a tap that is dropped as a double
            // click is still logged.
            proceedWithSingleClick(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is both this and the target, and v is the single argument that both advices
        // read.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        applyTrackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
