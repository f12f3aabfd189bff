/*
 * Click handler for one search result row's checkbox, row and enter arrow. onClick wraps the click
 * in an AspectJ join point and hands it to guardFastClick. That method pulls the clicked view from
 * the join point's arguments, reads the SingleClick and IgnoreClick annotations of onClick to
 * decide on throttling, and then calls handleClick. handleClick resolves the row's node from the
 * adapter's visibleNodes and sends it to the OnCheckedClickListener or to the adapter's item-click
 * path. Because onClick carries IgnoreClick, the fast-click check is skipped whenever its Method
 * resolves.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter.OnCheckedClickListener;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter.OnItemOperationListener;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter.SearchViewHolder;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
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
 * Check-click listener for the checkbox, the row and the enter arrow. It shares the position and
 * fast-click handling of the item listener.
 */
class EnterpriseSearchBaseAdapter$CheckClickListener implements View.OnClickListener {
    /**
     * Static description of onClick shared by all instances; every join point and the annotation
     * lookup depend on it, so it must exist before the first click.
     */
    public static JoinPoint.StaticPart joinPoint;
    public final EnterpriseSearchBaseAdapter adapter;
    public final int position;
    public final SearchViewHolder holder;
    public final OnItemOperationListener listener;

    /**
     * Describes onClick's method-execution join point: its declaring class, its name, one View
     * parameter named view and a void return. The signature's getMethod later finds onClick
     * through these names.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("EnterpriseSearchBaseAdapter.java",
                EnterpriseSearchBaseAdapter$CheckClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter$CheckClickListener",
                        "android.view.View", "view", "", "void"),
                569);
    }

    static {
        // Runs once when the class loads, so joinPoint is set before any onClick.
        initJoinPoints();
    }

    /**
     * i is a fixed row position, or -1 to look the position up from the holder at click time.
     */
    public EnterpriseSearchBaseAdapter$CheckClickListener(EnterpriseSearchBaseAdapter adapter, int i, SearchViewHolder searchViewHolder, OnItemOperationListener onItemOperationListener) {
        this.adapter = adapter;
        this.position = i;
        this.holder = searchViewHolder;
        this.listener = onItemOperationListener;
    }

    public static final void handleClick(EnterpriseSearchBaseAdapter$CheckClickListener clickListener, View view, JoinPoint joinPoint) {
        // -1 means use the holder's position at click time. A negative or out-of-range position
        // drops the click.
        int bindingAdapterPosition = clickListener.position;
        if (bindingAdapterPosition == -1) {
            // A holder no longer bound yields NO_POSITION (-1), which the range check drops. E.g.
            // with 5 visible nodes, positions 0 to 4 pass and 5 is dropped.
            bindingAdapterPosition = clickListener.holder.getBindingAdapterPosition();
        }
        if (bindingAdapterPosition < 0 || bindingAdapterPosition >= clickListener.adapter.visibleNodes.size()) {
            return;
        }
        Node node = clickListener.adapter.visibleNodes.get(bindingAdapterPosition);
        int id = view.getId();
        // Only a tap that leaves the box checked reaches onCheckedClick, and only for an
        // OnCheckedClickListener. Unchecking is not reported.
        if (id == R.id.cb) {
            if (clickListener.holder.checkBox.isChecked()) {
                OnItemOperationListener onItemOperationListener = clickListener.listener;
                // instanceof already fails on null, so a null listener and one that is not an
                // OnCheckedClickListener both drop the click.
                if (onItemOperationListener == null || !(onItemOperationListener instanceof OnCheckedClickListener)) {
                    return;
                }
                ((OnCheckedClickListener) onItemOperationListener).onCheckedClick(bindingAdapterPosition, node);
                return;
            }
            return;
        } else if (id != R.id.cl_org_dev_ipc_item && id != R.id.iv_right_enter) {
            Timber.e("unknown view clicked.");
            return;
        } else {
            // Row and arrow taps take the same item-click path as the item listener, so a row with
            // a checkbox still opens or enters the node.
            EnterpriseSearchBaseAdapter.invokeItemClick(clickListener.adapter, clickListener.listener, bindingAdapterPosition, node, clickListener.holder);
            return;
        }
    }

    public static final void guardFastClick(EnterpriseSearchBaseAdapter$CheckClickListener clickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // The first View among the join point's arguments is the view onClick received; without
        // one the click is dropped silently.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // Default throttle interval when onClick has no SingleClick annotation. An annotation's
        // value replaces it, and its isForwardAllowed passes the declaring class on to the check.
        long interval = 1000;
        Class cls = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }
        // without a resolved method the click is never throttled
        boolean ignored = method == null || method.isAnnotationPresent(IgnoreClick.class);
        if (!ignored && SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleClick(clickListener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Any failure from handling surfaces as an IllegalStateException whose message is the
            // stack trace text; the original throwable is not attached as its cause.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @IgnoreClick
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // This listener is both the executing object and the target, and view is the single
        // argument, which guardFastClick searches for.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        guardFastClick(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
