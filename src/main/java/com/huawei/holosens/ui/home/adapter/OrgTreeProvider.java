/*
 * Binds each DevOrgBean row of the organization-selection list to the item_org layout and turns a
 * tap on the row into a position callback on the owning SelectOrganizationTreeAdapter. convert
 * fills in the name, camera count and name width cap, then attaches an OrganizationClickListener
 * that holds the adapter and view holder. A click passes through two nested wrappers before it
 * reaches the row body. The outer wrapper logs the click and hands views whose id entry name
 * contains event_track to the tracking aspect. The inner wrapper drops repeated taps that fall
 * inside an interval, and both wrappers rethrow any failure as IllegalStateException carrying the
 * stack trace text.
 */
package com.huawei.holosens.ui.home.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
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

public class OrgTreeProvider extends BaseItemProvider<DevOrgBean> {
    @Override
    public int getItemViewType() {
        // Returns type 0, which matches what the adapter's getItemType returns for every position,
        // so every row is bound by this provider.
        return 0;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_org;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DevOrgBean orgBean) {
        // The cast assumes the owning adapter is a SelectOrganizationTreeAdapter. When there is no
        // adapter, binding is skipped and the recycled view keeps whatever it last showed.
        SelectOrganizationTreeAdapter adapter = (SelectOrganizationTreeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        String devNum = String.valueOf(orgBean.getCameraCount());

        TextView organizationText = baseViewHolder.getView(R.id.tv_group_name);
        organizationText.setText(orgBean.getDeviceOrgName());
        // The width cap is recomputed from the screen width on every bind.
        organizationText.setMaxWidth(adapter.calculateItemMaxWidth());
        baseViewHolder.setText(R.id.tv_device_num, devNum);
        // A new listener is created on each bind so it captures the current holder. The position
        // is read when the click happens, not at bind time.
        baseViewHolder.getView(R.id.rv_dev_org_item).setOnClickListener(new OrganizationClickListener(this, adapter, baseViewHolder));
    }

    static class OrganizationClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick execution. It is built once by the static initializer
         * and reused by every click to build its join point.
         */
        public static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final SelectOrganizationTreeAdapter adapter;

        public final BaseViewHolder baseViewHolder;

        static {
            ajc$preClinit();
        }

        public OrganizationClickListener(OrgTreeProvider provider, SelectOrganizationTreeAdapter adapter, BaseViewHolder baseViewHolder) {
            this.adapter = adapter;
            this.baseViewHolder = baseViewHolder;
        }

        /**
         * Row body: reports the layout position minus the header count. For example, with one
         * header, a row at layout position 3 is reported as 2. Nothing happens if no listener is
         * set.
         */
        public static final void onClick_aroundBody0(OrganizationClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.adapter.getOrganizationListener() != null) {
                listener.adapter.getOrganizationListener().onOrganizationClick(listener.baseViewHolder.getLayoutPosition() - listener.adapter.getHeaderLayoutCount());
            }
        }

        /**
         * Drops a click that follows the previous one on the same view within the interval, unless
         * the method carries IgnoreClick. Without a SingleClick annotation the interval is 1000.
         * With one, its value is used, and if forwarding is allowed the declaring class is also
         * passed to the check.
         */
        public static final void onClick_aroundBody1$advice(OrganizationClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            long interval;
            View clickedView = null;
            // the first View among the arguments is the clicked one
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // If no argument is a View, nothing runs, not even the row body.
            if (clickedView != null) {
                MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
                Method method = methodSignature.getMethod();
                Class cls = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    long value = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                    interval = value;
                } else {
                    interval = 1000;
                }
                if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                    try {
                        onClick_aroundBody0(listener, view, proceedingJoinPoint);
                        return;
                    } catch (Throwable th) {
                        String stackTraceString = Log.getStackTraceString(th);
                        throw new IllegalStateException(stackTraceString);
                    }
                }
                // Reached only when the click counted as a repeat, so the row body is skipped.
                Timber.d("isFastDoubleClick");
            }
        }

        public static void ajc$preClinit() {
            // Describes the public void onClick(View v) method of this listener, which each join
            // point is built from.
            Factory factory = new Factory("OrgTreeProvider.java", OrganizationClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.OrgTreeProvider$OrganizationClickListener", "android.view.View", "v", "", "void"), 43);
        }

        public static final void onClick_aroundBody2(OrganizationClickListener listener, View view, JoinPoint joinPoint) {
            // Bridges the tracking wrapper to the single-click wrapper, using the shared
            // single-click aspect instance.
            onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Logs every click with its class name and the view id's entry name, or -1 when the view
         * has no id. Only entry names containing event_track are passed to the aspect filter.
         * After that, the single-click stage runs regardless of the tracking result.
         */
        public static final void onClick_aroundBody3$advice(OrganizationClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String resourceEntryName;
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    // Throws Resources.NotFoundException for an id with no resource entry, before
                    // the click reaches the row body.
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onClick_aroundBody2(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                String stackTraceString = Log.getStackTraceString(th);
                throw new IllegalStateException(stackTraceString);
            }
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // Entry point for a click. The join point carries this listener as both this and
            // target, and the clicked view as its only argument, which both wrappers read.
            onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
