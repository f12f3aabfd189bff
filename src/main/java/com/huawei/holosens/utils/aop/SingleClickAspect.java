/*
 * An AspectJ aspect around every method annotated with SingleClick that drops repeated clicks on
 * the same view within an interval. The advice takes the first View argument, picks the interval
 * from the annotation or the global default, and asks isFastDoubleClick whether the click repeats
 * the last one. A method annotated with IgnoreClick always runs. The aspect is a single instance
 * created in the static block; aspectOf hands it to the woven code or throws if its creation
 * failed.
 */
package com.huawei.holosens.utils.aop;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

@Aspect
public class SingleClickAspect {
    public SingleClickAspect() {
    }
    /**
     * If creating the instance threw, the stored cause is reported inside NoAspectBoundException.
     */
    public static SingleClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.holosens.utils.aop.SingleClickAspect", ajc$initFailureCause);
        }

        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Only the first View argument counts. For example, with value 500, clicks on the same view at
     * 0 and 300 ms: the second is only logged and the handler body does not run.
     */
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View)arg;
                break;
            }
        }
        //过滤参数不含view的执行方法
        if (view == null) {
            return;
        }
        //获取注解的方法
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();

        SingleClick singleClick = null;
        long onClickNextTime;
        boolean sign;
        if (method.isAnnotationPresent(SingleClick.class)) {
            // 获得方法上的SingleClick注解
            singleClick = method.getAnnotation(SingleClick.class);
            //获取方法上注解的期限值
            onClickNextTime = singleClick.value();

        } else {

            //如果只是全局注解没在方法上使用，使用全局的
            onClickNextTime = FAST_CLICK_INTERVAL_GLOBAL;
        }
        // Passing the declaring class switches to per-class tracking only when the annotation
        // allows forwarding.
        sign = isFastDoubleClick(view, onClickNextTime, singleClick != null && singleClick.isForwardAllowed() ? method.getDeclaringClass() : null);

        if (sign && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                joinPoint.proceed();
            } catch (Throwable e) {
                // The advice declares no exceptions, so any throwable from the handler, checked
                // ones included, is rethrown unchecked with its stack trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
    /**
     * The check the woven click handlers call. Without a class it is XClickUtil's check; with the
     * declaring class (SingleClick.isForwardAllowed) a click that a handler of another class
     * forwards within the interval still goes through.
     */
    public static synchronized boolean isFastDoubleClick(View view, long interval, Class<?> declaringClass) {
        if (declaringClass == null) {
            return XClickUtil.isFastDoubleClick(view, interval);
        }
        // Each declaring class keeps its own last click, so the handler a click is forwarded to
        // does not see the forwarding handler's click as a repeat.
        long now = SystemClock.elapsedRealtime();
        long[] last = LAST_CLICKS.get(declaringClass);
        // A repeat needs the same view id as the last accepted click for this class and a gap
        // below the interval. With last {id, 1000}, now 1400 and interval 1000, the result is true
        // and the stored time stays 1000, so the window runs from the last accepted click.
        if (last != null && last[0] == view.getId() && Math.abs(now - last[1]) < interval) {
            return true;
        }
        LAST_CLICKS.put(declaringClass, new long[]{view.getId(), now});
        return false;
    }

    /**
     * A plain HashMap, touched only inside the synchronized isFastDoubleClick. It holds one entry
     * per declaring class, and entries are never removed.
     */
    private static final Map<Class<?>, long[]> LAST_CLICKS = new HashMap<>();

    @Pointcut("execution(@com.huawei.holosens.utils.aop.SingleClick * *(..))")
    public void methodAnnotated() {
    }

    private static Throwable ajc$initFailureCause;
    public static com.huawei.holosens.utils.aop.SingleClickAspect ajc$perSingletonInstance = null;
    /**
     * The interval in milliseconds used when the reflected method carries no SingleClick
     * annotation.
     */
    public final static long FAST_CLICK_INTERVAL_GLOBAL = 1000;

    // InstantiationModel的定义，可以看到SingleClickAspect是个单例对象
    static {
        // Catching here keeps class loading from failing; aspectOf reports the cause later.
        try {
            ajc$postClinit();
        } catch (Throwable ex) {
            ajc$initFailureCause = ex;
        }
    }
    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new SingleClickAspect();
    }
}
