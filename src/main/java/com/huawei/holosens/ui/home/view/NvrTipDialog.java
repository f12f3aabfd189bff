/*
 * Shows a fixed NVR tip dialog and wires its two buttons to listener objects that each run the
 * same chain on a click. The chain reports the click to TrackClickAspect, filters repeat clicks
 * through SingleClickAspect, then runs the shared callback and dismisses. The only state shared
 * between the dialog and the listeners is onClickBottomListener, which is read when a click
 * happens, not when the listener is built. The listener can therefore be set before or after the
 * dialog is shown.
 */
package com.huawei.holosens.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;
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

/**
 * Tells the user that an NVR's channels are now collapsed under the NVR. Both buttons run the
 * matching callback of onClickBottomListener (if set) and dismiss the dialog.
 */
public class NvrTipDialog extends Dialog {
    /**
     * Public so the nested static listener classes can read it through their dialog reference;
     * when it is null, a button only dismisses the dialog.
     */
    public TipDialog.OnClickBottomListener onClickBottomListener;

    public NvrTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        // A touch outside the dialog does not close it, so neither callback is skipped that way;
        // the dialog stays cancelable by the back key, which closes it without calling either
        // callback.
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        // Title and message are filled in only if the layout holds those ids.
        if (title != null) {
            title.setText(R.string.nvr_collapse_title);
        }
        if (message != null) {
            // Html.fromHtml renders any markup kept in the string resource instead of showing the
            // tags as text.
            message.setText(Html.fromHtml(getContext().getString(R.string.nvr_collapse_message)));
        }
        // The positive button's id entry name contains "event_track", so the tracking step reports
        // its clicks; the negative button's entry name "negative" does not, so its clicks are only
        // logged.
        findViewById(R.id.event_track_positive).setOnClickListener(new PositiveClickListener(this));
        findViewById(R.id.negative).setOnClickListener(new NegativeClickListener(this));
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public NvrTipDialog setOnClickBottomListener(TipDialog.OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    static class PositiveClickListener implements View.OnClickListener {
        /**
         * Built once by ajc$preClinit in the static initializer, and shared by every click on
         * every instance.
         */
        public static JoinPoint.StaticPart onClickStaticPart = null;
        public final NvrTipDialog dialog;

        static {
            ajc$preClinit();
        }

        public PositiveClickListener(NvrTipDialog dialog) {
            this.dialog = dialog;
        }

        public static void ajc$preClinit() {
            // Describes this class's onClick(View) method to the Factory; the resulting static
            // part is what each click's join point carries as its signature.
            Factory factory = new Factory("NvrTipDialog.java", PositiveClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.view.NvrTipDialog$PositiveClickListener", "android.view.View", "v", "", "void"), 44);
        }

        /**
         * The actual click action: the positive callback runs first, then the dialog closes, so
         * the callback still sees the dialog before dismissal.
         */
        public static final void onClickBody(PositiveClickListener listener, View view, JoinPoint joinPoint) {
            TipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.onClickBottomListener;
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
            listener.dialog.dismiss();
        }

        /**
         * Looks for the first View among the join point's arguments. If none is found, it returns
         * without running the body at all.
         */
        public static final void onClickSingleClickAround(PositiveClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            Class<?> declaringClass = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            View clickedView = null;
            for (int i = 0; i < length; i++) {
                if (args[i] instanceof View) {
                    clickedView = (View) args[i];
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The default gap of 1000 is used unless onClick carries @SingleClick, whose value
            // replaces it. The declaring class is passed on only when that annotation allows
            // forwarding; otherwise it stays null.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // The body runs if onClick is marked @IgnoreClick or the click is not a fast repeat.
            // For example, with no annotations the check uses interval 1000 and a null class, and
            // a repeat that isFastDoubleClick rejects is only logged.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                    return;
                } catch (Throwable th) {
                    // Any Throwable from the body is rethrown unchecked, with its full stack trace
                    // as the message, so the click handler needs no throws clause.
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            }
            Timber.d("isFastDoubleClick");
        }

        public static final void onClickWithSingleClick(PositiveClickListener listener, View view, JoinPoint joinPoint) {
            // The SingleClickAspect instance comes from aspectOf() on every click, not from a
            // field.
            onClickSingleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void onClickTrackAround(PositiveClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The class name and method are gathered for the tracking report before the click
            // proceeds.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // "-1" stands for a view without an id, or for a call whose first argument is not a
            // View.
            String resourceEntryName = "-1";
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only views whose resource entry name contains "event_track" are handed to the
                // aspect's filter. Every click that has a View argument is still logged.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // Runs whether or not the click was reported, so tracking never blocks the click
                // itself.
                onClickWithSingleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        // Tracking advice wraps the single-click guard, which wraps the click body.
        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            // The listener itself serves as both this and target of the join point, with the
            // clicked view as its single argument. The tracking step reads that argument as
            // args[0].
            onClickTrackAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Mirrors PositiveClickListener, but its body calls onNegativeClick before dismissing.
     */
    static class NegativeClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart onClickStaticPart = null;
        public final NvrTipDialog dialog;

        static {
            ajc$preClinit();
        }

        public NegativeClickListener(NvrTipDialog dialog) {
            this.dialog = dialog;
        }

        public static void ajc$preClinit() {
            Factory factory = new Factory("NvrTipDialog.java", NegativeClickListener.class);
            // Same as for the positive listener: it builds the static part for this class's own
            // onClick(View).
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.view.NvrTipDialog$NegativeClickListener", "android.view.View", "v", "", "void"), 54);
        }

        public static final void onClickBody(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            TipDialog.OnClickBottomListener onClickBottomListener = listener.dialog.onClickBottomListener;
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
            listener.dialog.dismiss();
        }

        public static final void onClickSingleClickAround(NegativeClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            Class<?> declaringClass = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            View clickedView = null;
            for (int i = 0; i < length; i++) {
                if (args[i] instanceof View) {
                    clickedView = (View) args[i];
                    break;
                }
            }
            // With no View argument the click is dropped silently, as on the positive button.
            if (clickedView == null) {
                return;
            }
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // Same repeat-click rule as the positive button: @IgnoreClick always lets the click
            // through.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                    return;
                } catch (Throwable th) {
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            }
            Timber.d("isFastDoubleClick");
        }

        public static final void onClickWithSingleClick(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            onClickSingleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void onClickTrackAround(NegativeClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String resourceEntryName = "-1";
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // For R.id.negative the entry name is "negative", so this branch does not match
                // and the click is only logged.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // The single-click guard still runs after tracking, so a fast repeat on the
                // negative button is filtered too.
                onClickWithSingleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        // Tracking advice wraps the single-click guard, which wraps the click body.
        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            // The aspect instance for tracking is looked up again on each click.
            onClickTrackAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
