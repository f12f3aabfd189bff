package com.huawei.holosens.ui.home.add.group.fragment;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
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
 * Listener for the add-new-group button. A click passes through click tracking, then the
 * fast-click filter, and only then reaches clickAction.
 */
class GroupDisplayFragment$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart OnClick_Jp = null;
    public final GroupDisplayFragment fragment;

    static {
        ajc$preClinit();
    }

    public GroupDisplayFragment$2(GroupDisplayFragment fragment) {
        this.fragment = fragment;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("GroupDisplayFragment.java", GroupDisplayFragment$2.class);
        // Describes onClick(View v) returning void. The join point built in onClick depends on
        // this.
        OnClick_Jp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment$2", "android.view.View", "v", "", "void"), 53);
    }

    /**
     * With no host activity it shows data_error instead of launching. While groups are being
     * requested it does nothing.
     */
    public static final void clickAction(GroupDisplayFragment$2 listener, View v, JoinPoint jp) {
        if (GroupDisplayFragment.getActivityForClick(listener.fragment) == null) {
            ToastUtils.show(listener.fragment.getContext(), R.string.data_error);
        } else if (!listener.fragment.viewModel.isRequestingGroups()) {
            AddGroupActivity.start(GroupDisplayFragment.getActivityForAdd(listener.fragment), 0);
        }
    }

    /**
     * 防重复点击：间隔过短的点击被忽略
     */
    public static final void singleClickAdvice(GroupDisplayFragment$2 listener, View v, JoinPoint jp,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        Class declaringClass = null;
        View clickedView = null;
        // The first View argument is taken as the clicked view. If there is none, the click is
        // dropped without running clickAction.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default window is 1000 ms. A SingleClick annotation replaces it, and its
        // isForwardAllowed flag passes the declaring class to the fast-click check.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // IgnoreClick turns off the fast-click check entirely.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                clickAction(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickClosure(GroupDisplayFragment$2 listener, View v, JoinPoint jp) {
        singleClickAdvice(listener, v, jp, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) jp);
    }

    /**
     * 记录点击埋点后继续执行点击处理
     */
    public static final void trackClickAdvice(GroupDisplayFragment$2 listener, View v, JoinPoint jp,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // -1 is View.NO_ID, for which getResourceEntryName would throw, so "-1" is used as the
            // name instead.
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only views whose entry name contains "event_track" are passed to the filter.
            // Tracking never stops the click itself.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the fast-click check, so fast clicks that are then dropped are
            // still logged.
            singleClickClosure(listener, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(OnClick_Jp, this, this, v);
        trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
