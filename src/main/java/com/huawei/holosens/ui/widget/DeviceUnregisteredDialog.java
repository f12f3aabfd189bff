/*
 * A tip dialog variant that adds a clickable ll_sip row and runs a no-argument callback when that
 * row is tapped. It plugs into TipDialog by returning its own layout from getLayoutId and by
 * extending initViews and initListeners, each of which calls super first. Taps on the row pass
 * through the same debounce step used by the other dialogs here before the callback runs.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action0;
import timber.log.Timber;

public class DeviceUnregisteredDialog extends TipDialog {
    public LinearLayout sipLayout;
    /**
     * Optional; while it is null, taps on the row do nothing.
     */
    public Action0 callback;

    public DeviceUnregisteredDialog(Context context) {
        super(context);
    }

    /**
     * Static accessor that the listener reads at click time, so setCallback works whether it is
     * called before or after the listener is attached.
     */
    public static Action0 getCallback(DeviceUnregisteredDialog dialog) {
        return dialog.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_device_unregistered_dialog;
    }

    /**
     * Calls super first so the base views exist, then finds the row.
     */
    @Override
    public void initViews() {
        super.initViews();
        // sipLayout is set here and dereferenced in initListeners, so initListeners relies on
        // initViews having run first.
        sipLayout = (LinearLayout) findViewById(R.id.ll_sip);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The listener holds the dialog rather than the callback, so later setCallback calls are
        // still seen.
        sipLayout.setOnClickListener(new SipClickListener(this));
    }

    /**
     * Returns this so it can be chained with other setup calls.
     */
    public DeviceUnregisteredDialog setCallback(Action0 action0) {
        this.callback = action0;
        return this;
    }

    /**
     * onClick wraps the clicked view in a join point, onClickAround filters fast repeat clicks,
     * and onClickBody runs the callback.
     */
    static class SipClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart staticPart;

        public final DeviceUnregisteredDialog dialog;

        static {
            // Runs once on class load, so staticPart exists before the first click builds a join
            // point.
            initStaticPart();
        }

        public SipClickListener(DeviceUnregisteredDialog dialog) {
            this.dialog = dialog;
        }

        public static void initStaticPart() {
            Factory factory = new Factory("DeviceUnregisteredDialog.java", SipClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.DeviceUnregisteredDialog$SipClickListener",
                            "android.view.View", "v", "", "void"), 44);
        }

        public static final void onClickBody(SipClickListener listener, View view, JoinPoint joinPoint) {
            // A null callback makes the tap a no-op.
            if (DeviceUnregisteredDialog.getCallback(listener.dialog) != null) {
                DeviceUnregisteredDialog.getCallback(listener.dialog).call();
            }
        }

        /**
         * 点击防抖：间隔时间内的重复点击被忽略
         */
        public static final void onClickAround(SipClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The view passed to onClick is the only join point argument, so this loop finds it.
            // With no view, the click is dropped without running the body.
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
            // Default window of 1000 ms unless onClick carries @SingleClick with its own value;
            // its declaring class is forwarded only when isForwardAllowed is set, and null is
            // passed otherwise.
            long interval = 1000L;
            Class declaringClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }
            // The callback runs when the method is null, is marked @IgnoreClick, or
            // isFastDoubleClick says the click is not a quick repeat; otherwise the click is only
            // logged.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Wraps any failure in the body unchecked, with the stack trace text as the
                    // message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Relies on staticPart having been set by the static initializer.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
