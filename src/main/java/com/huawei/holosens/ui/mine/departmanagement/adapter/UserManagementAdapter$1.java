package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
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
 * Click listener for one user row. Every click goes through SingleClickAspect's fast-double-click
 * filter before doClick runs.
 */
class UserManagementAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint;
    public final /* synthetic */ UserManagementAdapter.VH val$holder;
    public final /* synthetic */ DevInfoBean.DevInfoUser val$user;
    public final /* synthetic */ UserManagementAdapter this$0;

    public UserManagementAdapter$1(UserManagementAdapter adapter, UserManagementAdapter.VH holder, DevInfoBean.DevInfoUser user) {
        this.this$0 = adapter;
        this.val$holder = holder;
        this.val$user = user;
    }

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("UserManagementAdapter.java", UserManagementAdapter$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.adapter.UserManagementAdapter$1", "android.view.View", "v", "", "void"), 83);
    }

    /**
     * Closes the row's swipe menu first, then hands the user to the adapter's listener.
     */
    public static final void doClick(UserManagementAdapter$1 listener, View view, JoinPoint point) {
        UserManagementAdapter.VH holder = listener.val$holder;
        holder.swipeMenuLayout.quickClose();
        UserManagementAdapter.getEditClickListener(listener.this$0).onCancelAssign(listener.val$user);
    }

    public static final void handleSingleClick(UserManagementAdapter$1 listener, View view, JoinPoint point, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        View clickedView = null;
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int index = 0;

        // The first View among the arguments is used. If there is none, the click is dropped and
        // doClick never runs.
        while(index < length) {
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View)arg;
                break;
            }

            ++index;
        }

        if (clickedView == null) {
            return;
        }

        // The window stays 1000 ms unless @SingleClick gives a value. declaringClass stays null
        // unless isForwardAllowed is set.
        long interval = 1000L;
        Class declaringClass = null;
        MethodSignature signature = (MethodSignature)joinPoint.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = (SingleClick)method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }

        // A method marked @IgnoreClick, as onClick is, skips the double-click test entirely.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            // Any failure in doClick is rethrown unchecked, carrying only the stack trace text.
            try {
                doClick(listener, view, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // The listener itself is passed as both this and target, with the clicked view as the
        // argument.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
        handleSingleClick(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)point);
    }
}
