package com.huawei.holosens.ui.home.live;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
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

/**
 * Shared click listener for the quick-sort dialog options. Each sort option applies its order and
 * shows a matching toast.
 */
class MultiVideoOrderEditActivity$4 implements View.OnClickListener {

    public final MultiVideoOrderEditActivity activity;

    public MultiVideoOrderEditActivity$4(MultiVideoOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This uses this class's own onClickJoinPoint, not the activity's. It is set in the static
        // block when the class is initialised, before any click can arrive.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onViewClicked(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Cancel and any unmatched id only close the dialog. The dialog is dismissed after every
     * handled click.
     */
    public static final void onViewClickedBH(MultiVideoOrderEditActivity$4 listener, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.tv_option_default_order) {
            MultiVideoOrderEditActivity.getViewModel(listener.activity).moveDefaultOrderToTop();
            ToastUtils.show(MultiVideoOrderEditActivity.getActivityForDefaultTips(listener.activity),
                    R.string.switch_default_order_tips);
        } else if (id == R.id.tv_option_channel_name_asc) {
            MultiVideoOrderEditActivity.getViewModel(listener.activity).sortChannelsByName(true);
            ToastUtils.show(MultiVideoOrderEditActivity.getActivityForAscTips(listener.activity),
                    R.string.switch_channel_name_asc_tips);
        } else if (id == R.id.tv_option_channel_name_desc) {
            MultiVideoOrderEditActivity.getViewModel(listener.activity).sortChannelsByName(false);
            ToastUtils.show(MultiVideoOrderEditActivity.getActivityForDescTips(listener.activity),
                    R.string.switch_channel_name_desc_tips);
        }
        MultiVideoOrderEditActivity.getSortDialog(listener.activity).dismiss();
    }

    // Woven SingleClickAspect advice: drops a click that follows the previous one too quickly
    public static final void onViewClicked(MultiVideoOrderEditActivity$4 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the one throttled. With no View argument the click is
        // dropped.
        View clickedView = null;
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
        Class<?> forwardClass = null;
        SingleClick annotation;
        long interval;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            // A @SingleClick value overrides the 1000 ms default. forwardClass stays null unless
            // forwarding is allowed.
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // @IgnoreClick methods always run, with no throttle.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onViewClickedBH(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // The original Throwable is kept only as message text, not as the cause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MultiVideoOrderEditActivity.java", MultiVideoOrderEditActivity$4.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.MultiVideoOrderEditActivity$4", "android.view.View", "view", "", "void"), 214);
    }
}
