/*
 * Handles the toggle button of one subscription row, passing each click through two stages before
 * any state changes. onClick builds a join point for itself. trackClickAdvice logs the click and
 * sends views whose resource name contains event_track to TrackClickAspect, then
 * checkSingleClickAdvice drops fast repeat clicks unless the resolved method carries IgnoreClick.
 * Only clicks that pass reach handleClick, which switches the bean's state, redraws the button and
 * reports to the adapter's callback.
 */
package com.huawei.holosens.ui.home.subscription.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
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

class OnSelectClickListener implements View.OnClickListener {
    /**
     * Source of the callback and of the modified and select-all checks run after a toggle.
     */
    public final AlarmSubscriptionAdapter adapter;
    /**
     * The same bean object held in the adapter's list, so a toggle here is seen by checkModified
     * and getSubmissionMap.
     */
    public final SelectableAlarmTypeBean curBean;
    public final AlarmSubscriptionAdapter.alarmVH holder;

    static {
        initPointcut();
    }

    public OnSelectClickListener(AlarmSubscriptionAdapter adapter, SelectableAlarmTypeBean curBean, AlarmSubscriptionAdapter.alarmVH holder) {
        this.adapter = adapter;
        this.curBean = curBean;
        this.holder = holder;
    }

    /**
     * Static part shared by every instance; the static initializer fills it before any click.
     */
    private static JoinPoint.StaticPart pointcut; // 定义连接点静态部分

    private static void initPointcut() {
        // 使用Factory创建切点，标记
        Factory factory = new Factory("AlarmSubscriptionAdapter.java", OnSelectClickListener.class);
        // Describes onClick taking one View and returning void; onClick passes it to
        // Factory.makeJP on each click.
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.subscription.adapter.OnSelectClickListener", "android.view.View", "v", "", "void"), 126);
    }

    // 原始点击逻辑：切换订阅状态并通知回调
    private static final void handleClick(OnSelectClickListener onSelectClickListener, View view, JoinPoint joinPoint) {
        // The state is switched before the checks so that the callback reports the new state.
        onSelectClickListener.curBean.switchState();
        onSelectClickListener.holder.selectBtn.setBackgroundResource(onSelectClickListener.curBean.getmState().getResourceID());
        onSelectClickListener.adapter.mCallback.AlarmSelected(onSelectClickListener.adapter.checkModified(), onSelectClickListener.adapter.isSelectedAll());
    }

    // 防重复点击切面处理
    private static final void checkSingleClickAdvice(OnSelectClickListener onSelectClickListener, View view, JoinPoint joinPoint,
                                                     SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Uses the first View among the join point's arguments; if there is none, the click is
        // dropped silently.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Default interval of 1000, replaced by the SingleClick value when that annotation is
        // present.
        long interval = 1000;
        if (method.isAnnotationPresent(SingleClick.class)) {
            // 连接点方法的方法注解若为自定义的注解SingleClick，则获取单击间隔
            interval = (method.getAnnotation(SingleClick.class)).value();
        }
        // The toggle is skipped only when the click is a fast repeat and the method lacks
        // IgnoreClick; onClick carries IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                // 通过点击间隔判断，执行原切点方法
                handleClick(onSelectClickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the toggle is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    // 交给防重复点击切面处理
    private static final void singleClickBody(OnSelectClickListener onSelectClickListener, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        checkSingleClickAdvice(onSelectClickListener, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
    }

    // 点击事件先经过埋点切面，再经过防重复点击切面
    @IgnoreClick
    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(pointcut, this, this, view);

        // 通过埋点切面切入
        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        trackClickAdvice(this, view, point, aspect, (ProceedingJoinPoint) point);
    }

    private static final void trackClickAdvice(OnSelectClickListener onSelectClickListener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String class_name = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String id_name;
        // Tracking needs the first argument to be a View; without one, tracking is skipped but the
        // click still goes on to the repeat check.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View tempView = (View) args[0];
            int id = tempView.getId();
            if (id != View.NO_ID) {
                id_name = tempView.getResources().getResourceEntryName(id);
            } else {
                // A view without an id is logged as -1.
                id_name = String.valueOf(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", class_name, id_name);

            // Only resource names containing event_track are forwarded to the aspect filter.
            if (id_name.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, class_name, id_name, tempView, method);
            }
        }

        try {
            singleClickBody(onSelectClickListener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
