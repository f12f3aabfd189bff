package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Click listener for a row's end-time area.
 */
class AlarmPlanAddAdapter$3 implements View.OnClickListener {
    /**
     * 防反复点击间隔时间
     */
    private static final long MAX_CLICK_INTERVAL = 1000;
    public final AlarmPlanAddAdapter adapter;
    public final AlarmPlanAddAdapter.DisturbVH vh;
    public final DefenceTimeBean bean;

    public AlarmPlanAddAdapter$3(AlarmPlanAddAdapter adapter, AlarmPlanAddAdapter.DisturbVH vh,
            DefenceTimeBean bean) {
        this.adapter = adapter;
        this.vh = vh;
        this.bean = bean;
    }

    /**
     * No IgnoreClick here. A tap that SingleClickAspect.isFastDoubleClick judges too quick for the
     * 1000 ms interval is logged and dropped.
     */
    @Override
    public void onClick(View v) {
        // The clicked view is the join point's only argument. Tracking and the fast click check
        // both read it from there.
        JoinPoint point = Factory.makeJP(ajcStaticPart, this, this, v);
        aroundTrackClick(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    static {
        // ajcStaticPart must be set before the first click, because onClick passes it to makeJP.
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AlarmPlanAddAdapter.java", AlarmPlanAddAdapter$3.class);
        ajcStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddAdapter$3", "android.view.View", "v", "", "void"), 113);
    }

    // 静态初始化声明Join Point常量
    public static org.aspectj.lang.JoinPoint.StaticPart ajcStaticPart;

    // 间隔时间内的重复点击被忽略，除非方法标注了 IgnoreClick
    public static final void checkFastClick(AlarmPlanAddAdapter$3 o, View view, JoinPoint point, com.huawei.holosens.utils.aop.SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the click target. Without one, the click does nothing.
        View target = null;
        for(Object arg : proceedingJoinPoint.getArgs()) {
            if(arg instanceof View) {
                target = (View) arg;
                break;
            }
        }

        if(target == null) return;

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Default interval of 1000 ms. A SingleClick annotation replaces it, and its
        // isForwardAllowed passes the declaring class on.
        long value = MAX_CLICK_INTERVAL;
        Class<?> target1 = null;
        if(method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
            if(singleClick.isForwardAllowed()) {
                target1 = method.getDeclaringClass();
            }
        }

        boolean ant = method.isAnnotationPresent(IgnoreClick.class);
        if(!ant && com.huawei.holosens.utils.aop.SingleClickAspect.isFastDoubleClick(target, value, target1)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                performClick(o, view, proceedingJoinPoint);
            } catch(Throwable e) {
                // Any failure from the click is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void aroundSingleClick(AlarmPlanAddAdapter$3 o, View view, JoinPoint point) {
        checkFastClick(o, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // 先做点击埋点，再进入防重复点击检查
    public static final void aroundTrackClick(AlarmPlanAddAdapter$3 o, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName((proceedingJoinPoint.getTarget()));
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

        Object[] args = proceedingJoinPoint.getArgs();
        // Only a View first argument is tracked. A view without an id is logged as "-1".
        if(args.length >= 1 && args[0] instanceof View) {
            View view1 = (View) args[0];
            int id = view1.getId();
            String resId = id != View.NO_ID ? view1.getResources().getResourceEntryName(id) : "-1";

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
            if(resId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resId, view1, method);
            }
        }

        // Tracking never blocks the click; the fast click check always runs afterwards.
        try {
            aroundSingleClick(o, view, proceedingJoinPoint);
        } catch(Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public static final void performClick(AlarmPlanAddAdapter$3 o, View view, JoinPoint point) {
        AlarmPlanAddAdapter adapter = o.adapter;
        // In select mode, tapping the end area toggles selection. Otherwise the listener is told
        // start is false.
        if (adapter.selectMode) {
            AlarmPlanAddAdapter.performItemClick(adapter, o.vh, o.bean);
        } else {
            adapter.listener.onItemStateChanged(o.bean, false);
        }
    }
}
