/*
 * Opens the device characteristics screen when that row is tapped, by routing to
 * DeviceBasicInfoActivity.handlerDeviceCharacteristics after click tracking and a repeat-tap
 * check. onClick wraps the call in a join point built from a static part made at class load. It
 * reports the tap to TrackClickAspect when the view's resource name qualifies. It then passes
 * through proceedWithSingleClick to singleClickAdvice, which invokes onClickBody unless the tap
 * followed too closely on an earlier tap on the same view. Throwables from that chain surface as
 * IllegalStateException with the stack trace as the message.
 */
package com.huawei.holosens.ui.devices.list;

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

class DeviceCharacteristicsClickListener implements View.OnClickListener {
    /**
     * Built once when the class loads and shared by all instances; each click only adds its own
     * receiver and view to it.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * The activity whose handlerDeviceCharacteristics onClickBody calls; it is fixed at
     * construction.
     */
    public final DeviceBasicInfoActivity activity;

    static {
        initStaticParts();
    }

    public DeviceCharacteristicsClickListener(DeviceBasicInfoActivity activity) {
        this.activity = activity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DeviceBasicInfoActivity.java", DeviceCharacteristicsClickListener.class);
        // Names this class's onClick(View v) as a method-execution join point, so
        // singleClickAdvice can get the matching Method and check its annotations.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.DeviceCharacteristicsClickListener", "android.view.View", "v", "", "void"), 808);
    }

    private static final void onClickBody(DeviceCharacteristicsClickListener listener, View v, JoinPoint thisJoinPoint) {
        listener.activity.handlerDeviceCharacteristics();
    }

    // 过滤快速重复点击后执行点击逻辑
    private static final void singleClickAdvice(DeviceCharacteristicsClickListener listener, View v, JoinPoint thisJoinPoint, SingleClickAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        // Searches the join point's arguments for the first View, which here is the tapped row; if
        // no View is found, the click ends quietly.
        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        int i = 0;
        int length = args.length;
        while (true) {
            if (i >= length) {
                break;
            }
            Object item = args[i];
            if (!(item instanceof View)) {
                i++;
            } else {
                view = (View) item;
                break;
            }
        }
        if (view == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // Uses the interval from @SingleClick on the resolved method, or 1000L without it.
        // @IgnoreClick on that method runs the handler even when XClickUtil.isFastDoubleClick
        // flags a repeat.
        if (!XClickUtil.isFastDoubleClick(view, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClickBody(listener, v, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                // A failure inside the handler is wrapped with its stack trace text as the message
                // and rethrown as an IllegalStateException.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
        // Only a flagged repeat gets here; the characteristics screen is not opened again.
        Timber.d("isFastDoubleClick");
    }

    private static final void proceedWithSingleClick(DeviceCharacteristicsClickListener listener, View v, JoinPoint thisJoinPoint) {
        singleClickAdvice(listener, v, thisJoinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    @Override
    public void onClick(View v) {
        // this serves as both the executing object and the target, and v is the only argument,
        // which the tracking step below reads back.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        // 埋点统计点击事件
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking needs a View as the first argument; otherwise it is skipped and the click goes
        // straight to the repeat check.
        boolean hasViewArg = args.length >= 1 && (args[0] instanceof View);
        if (hasViewArg) {
            View view = (View) args[0];
            int viewId = view.getId();
            // Left as "-1" when the view has no id, because getResourceEntryName would throw for
            // View.NO_ID (-1).
            String buttonName = "-1";
            if (viewId != -1) {
                buttonName = view.getResources().getResourceEntryName(viewId);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, buttonName);
            // Only resource entry names containing "event_track" go to the tracking aspect's
            // filter; all others are only logged.
            if (buttonName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, buttonName, view, method);
            }
        }
        try {
            // Comes after tracking, so a repeat tap that the filter drops has still been logged.
            proceedWithSingleClick(this, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
