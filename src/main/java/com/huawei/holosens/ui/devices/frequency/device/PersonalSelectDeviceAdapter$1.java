package com.huawei.holosens.ui.devices.frequency.device;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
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
 * 设备条目点击事件，织入了防重复点击切面
 */
class PersonalSelectDeviceAdapter$1 implements View.OnClickListener {
    /**
     * Describes onClick; built once in the static initializer and reused by every click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final PersonalSelectDeviceAdapter adapter;
    public final PersonalSelectDeviceAdapter.DeviceItemVH vh;
    public final DeviceBean bean;

    static {
        initStaticPart();
    }

    public PersonalSelectDeviceAdapter$1(PersonalSelectDeviceAdapter adapter,
            PersonalSelectDeviceAdapter.DeviceItemVH vh, DeviceBean bean) {
        this.adapter = adapter;
        this.vh = vh;
        this.bean = bean;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("PersonalSelectDeviceAdapter.java", PersonalSelectDeviceAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceAdapter$1", "android.view.View",
                "v", "", "void"), 117);
    }

    /**
     * This is the click body. It reads the row at the holder's current adapter position and does
     * nothing if that row is already the selected device. The listener receives the bean captured
     * at bind time, not the one read by position.
     */
    public static final void onClick_aroundBody0(PersonalSelectDeviceAdapter$1 listener, View v, JoinPoint joinPoint) {
        int pos = listener.vh.getBindingAdapterPosition();
        if (pos < 0) {
            return;
        }
        DeviceBean temp = PersonalSelectDeviceAdapter.accessItems(listener.adapter).get(pos);
        if (TextUtils.isEmpty(PersonalSelectDeviceAdapter.accessSelectedDeviceId(listener.adapter))
                || !PersonalSelectDeviceAdapter.accessSelectedDeviceId(listener.adapter).equals(temp.getDeviceId())) {
            if (PersonalSelectDeviceAdapter.accessOnItemClickListener(listener.adapter) != null) {
                PersonalSelectDeviceAdapter.accessOnItemClickListener(listener.adapter).onItemClick(v, listener.bean);
            }
        }
    }

    /**
     * This is the debounce wrapper. It uses the first View argument as the click source, and with
     * no View argument the click is dropped.
     */
    public static final void onClick_aroundBody1$advice(PersonalSelectDeviceAdapter$1 listener, View v,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        //防抖动(找不到被点击的View直接return)
        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }

        long intervalMillis;
        Class<?> targetCls = null;
        SingleClick singleClick;

        // @SingleClick supplies the interval, and with isForwardAllowed also the declaring class
        // passed to the check. Without the annotation the interval is 1000 ms.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            // 获取这个注解的间隔时间
            intervalMillis = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                targetCls = method.getDeclaringClass();
            }
        } else {
            intervalMillis = 1000L;
        }

        // 如果当前方法有注解 IgnoreClick 就执行原方法
        // 检查点击时间，防止重复点击
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetCls)) {
            // A repeat click on the same view within the interval is dropped. @IgnoreClick on the
            // method skips this check.
            Timber.d("isFastDoubleClick");
            return;
        }

        try {
            //执行原方法
            onClick_aroundBody0(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any throwable from the body is rethrown unchecked, with the original stack trace as
            // its message.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        //AOP增加防抖动处理
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        // Each click builds a fresh join point carrying this listener and the clicked view.
        onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
