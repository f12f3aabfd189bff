/*
 * Shows perimeter types as fixed-size selectable labels and passes the bean of the clicked label
 * to a callback. Each bound row gets a PerimeterTypeClickListener whose onClick runs a fixed
 * chain. First, trackClick logs the click and may report it. Next, guardSingleClickEntry and
 * guardSingleClick drop fast repeat clicks. Last, invokeClickAction calls the adapter's callback
 * with the listener's bean. Failures inside the chain surface as IllegalStateException carrying
 * the stack trace as text.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.PerimeterConst;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;

import rx.functions.Action1;
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.live.CommonOnClickListener;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

public class PerimeterTypeAdapter extends BaseQuickAdapter<PerimeterTypeBean, BaseViewHolder> {

    /**
     * Receives the bean of a clicked row; when null, a click only goes through tracking and the
     * fast-click guard.
     */
    public final Action1<PerimeterTypeBean> callback;

    public final int itemWidth;

    public final int itemHeight;

    public PerimeterTypeAdapter(int itemWidth, int itemHeight, Action1<PerimeterTypeBean> callback) {
        super(R.layout.view_item_perimeter);
        this.callback = callback;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PerimeterTypeBean perimeterTypeBean) {
        TextView tvPerimeterType = baseViewHolder.getView(R.id.tv_perimeter_type);
        tvPerimeterType.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        // Selection is set from the bean on every bind, since recycled views may still show an
        // earlier state.
        tvPerimeterType.setSelected(perimeterTypeBean.isSelected());
        // Label text is looked up by type in PERIMETER_TYPES_MAP.
        tvPerimeterType.setText(PerimeterConst.PERIMETER_TYPES_MAP.get(perimeterTypeBean.getType()));
        // A new listener on each bind ties the click to this row's current bean, so a recycled
        // view does not report the bean it showed before.
        baseViewHolder.itemView.setOnClickListener(new PerimeterTypeClickListener(this, perimeterTypeBean));
    }

    /**
     * Static accessor that the nested static listener uses to reach the callback.
     */
    public static Action1<PerimeterTypeBean> getClickAction(PerimeterTypeAdapter adapter) {
        return adapter.callback;
    }

    static class PerimeterTypeClickListener extends CommonOnClickListener<PerimeterTypeBean> {
        /**
         * Static join-point description of onClick, built once when the class loads and reused for
         * every click.
         */
        public static JoinPoint.StaticPart onClickStaticPart = null;
        public final PerimeterTypeAdapter adapter;

        static {
            initStaticParts();
        }

        public static void initStaticParts() {
            Factory factory = new Factory("PerimeterTypeAdapter.java", PerimeterTypeClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PerimeterTypeAdapter$PerimeterTypeClickListener", "android.view.View", "v", "", "void"), 38);
        }

        public PerimeterTypeClickListener(PerimeterTypeAdapter adapter, PerimeterTypeBean perimeterTypeBean) {
            super(perimeterTypeBean);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // Builds a join point holding this listener and the clicked view and starts the chain;
            // the same object is passed as both JoinPoint and ProceedingJoinPoint.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Final step: calls the callback with the bean the listener was built with, and is skipped
         * when the callback is null.
         */
        public static final void invokeClickAction(PerimeterTypeClickListener listener, View view, JoinPoint joinPoint) {
            if (PerimeterTypeAdapter.getClickAction(listener.adapter) != null) {
                PerimeterTypeBean bean = listener.getData();
                PerimeterTypeAdapter.getClickAction(listener.adapter).call(bean);
            }
        }

        /**
         * Finds the first View among the join point's arguments; if there is none, nothing further
         * runs.
         */
        public static final void guardSingleClick(PerimeterTypeClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            Class cls = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int argCount = args.length;
            int i = 0;
            while (true) {
                if (i >= argCount) {
                    clickedView = null;
                    break;
                }
                Object obj = args[i];
                if (obj instanceof View) {
                    clickedView = (View) obj;
                    break;
                }
                i++;
            }
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // The default interval is 1000 unless onClick carries SingleClick, whose value
                // replaces it; isForwardAllowed also passes the declaring class to the fast-click
                // check.
                long interval = 1000;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
                // IgnoreClick bypasses the check; otherwise the click goes through only when
                // isFastDoubleClick reports it is not a repeat, and a repeat is only logged.
                if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                    try {
                        invokeClickAction(listener, view, proceedingJoinPoint);
                        return;
                    } catch (Throwable th) {
                        // Any failure in the callback is rethrown unchecked, with the stack trace
                        // text as the message rather than a chained cause.
                        throw new IllegalStateException(Log.getStackTraceString(th));
                    }
                }
                Timber.d("isFastDoubleClick");
            }
        }

        public static final void guardSingleClickEntry(PerimeterTypeClickListener listener, View view, JoinPoint joinPoint) {
            guardSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * First step: logs the class and the view's resource entry name, then forwards to the
         * fast-click guard whatever the tracking outcome.
         */
        public static final void trackClick(PerimeterTypeClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            int id;
            String resourceEntryName;
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                if (clickedView.getId() != View.NO_ID) {
                    id = clickedView.getId();
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    // Views without an id are logged as "-1" and never match the tracking filter.
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only views whose resource entry name contains "event_track" reach the tracking
                // aspect's filter.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                guardSingleClickEntry(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
    }
}
