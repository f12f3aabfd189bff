/*
 * A two-button confirmation dialog in the TipDialog style: a message, a cancel button and a
 * confirm button, with taps outside the window ignored. Views are looked up in onCreate, so the
 * text and colour setters only work once the dialog has been shown or created. Each button tap
 * enters onClick of a static listener, which builds an AspectJ join point and runs click tracking,
 * then single-click throttling, and only then calls the matching OnClickBottonListener method.
 * Nothing in the click path dismisses the dialog; the listener has to do that.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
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

public class ClearMessageDialog extends Dialog {
    private Button btnNegtive;
    private Button btnPositive;
    private TextView tvMessage;
    /**
     * Package-visible so the static click listeners can read it. It is read at tap time, so
     * setting it after show() still takes effect; when null, taps do nothing beyond tracking and
     * throttling.
     */
    OnClickBottonListener onClickBottonListener;

    public ClearMessageDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    /**
     * Each listener keeps this dialog and reaches its callback through it on every tap.
     */
    private void initEvent() {
        btnPositive.setOnClickListener(new PositiveClickListener(this));

        btnNegtive.setOnClickListener(new NegativeClickListener(this));
    }


    private void initView() {
        btnNegtive = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
        tvMessage = findViewById(R.id.tv_message);
    }

    /**
     * Runs on the first show() or create(); tvMessage and both buttons stay null until then, so
     * setMessage and the other setters must not be called earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_message);
        //点击空白区域禁止返回（禁止空白区域点击取消）
        setCanceledOnTouchOutside(false);
        // Views are found before listeners are attached, because initEvent uses btnPositive and
        // btnNegtive.
        initView();
        initEvent();
    }

    public void setMessage(String message) {
        tvMessage.setText(message);

    }

    public void setNegtiveBtnText(String text) {
        btnNegtive.setText(text);

    }

    public void setOnClickBottomListener(OnClickBottonListener onClickBottomListener) {
        this.onClickBottonListener = onClickBottomListener;
    }

    public void setPositiveBtnText(String text) {
        btnPositive.setText(text);
    }


    public interface OnClickBottonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Adds nothing to Dialog.show(); the first call is what triggers onCreate.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Same as setPositiveBtnText(String), plus a packed ARGB text colour.
     */
    public void setPositiveBtnText(String text, @ColorInt int color) {
        btnPositive.setText(text);
        btnPositive.setTextColor(color);
    }

    /**
     * setMessageText and setContentText both forward to setMessage; setNegativeText and
     * setPositiveText forward to the button setters in the same way.
     */
    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setContentText(String message) {
        setMessage(message);
    }

    public void setNegativeText(String text) {
        setNegtiveBtnText(text);
    }

    public void setPositiveText(String text) {
        setPositiveBtnText(text);
    }

    /**
     * The confirming button's text and colour (e.g. a red "Delete").
     */
    public void setTitleWithColor(String text, @ColorInt int color) {
        // Changes the confirm button; nothing in this dialog shows a title.
        setPositiveBtnText(text, color);
    }

    /**
     * 确认按钮点击监听
     */
    static class PositiveClickListener implements View.OnClickListener {
        /**
         * Static join point for onClick, built once in the static initializer through
         * ajc$preClinit and shared by every instance; onClick passes it to Factory.makeJP on each
         * tap.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        public final ClearMessageDialog dialog;

        public PositiveClickListener(ClearMessageDialog clearMessageDialog) {
            this.dialog = clearMessageDialog;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ClearMessageDialog.java", PositiveClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ClearMessageDialog$PositiveClickListener", "android.view.View", "v", "", "void"), 55);
        }

        /**
         * Last step of the chain: calls onPositiveClick when a listener is set. The join point
         * argument isn't used.
         */
        private static final void invokeOnClick(PositiveClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.dialog.onClickBottonListener != null) {
                listener.dialog.onClickBottonListener.onPositiveClick();
            }
        }

        private static final void onClickSingleClickAdvice(PositiveClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            findView:
            {
                Object[] args = proceedingJoinPoint.getArgs();
                int length = args.length;

                for (int i = 0; i < length; ++i) {
                    Object arg = args[i];
                    if (arg instanceof View) {
                        clickedView = (View) arg;
                        break findView;
                    }
                }

                // Reached only when no argument is a View; the labelled break skips this
                // assignment once one is found.
                clickedView = null;
            }

            if (clickedView != null) {
                MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
                Method method = signature.getMethod();
                long interval = 1000L;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                }

                boolean fastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, interval);
                if (fastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
                    Timber.d("isFastDoubleClick");
                } else {
                    try {
                        invokeOnClick(listener, view, proceedingJoinPoint);
                    } catch (Throwable e) {
                        // Any throwable from the callback comes back as an IllegalStateException
                        // whose message is the stack trace text, so the original exception type is
                        // lost to callers.
                        throw new IllegalStateException(Log.getStackTraceString(e));
                    }
                }
            }
        }

        /**
         * Gets the single-click aspect instance and hands over; the cast relies on Factory.makeJP
         * having returned a ProceedingJoinPoint.
         */
        private static final void onClickSingleClickWrapper(PositiveClickListener listener, View view, JoinPoint joinPoint) {
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            onClickSingleClickAdvice(listener, view, joinPoint, singleClickAspect, proceedingJoinPoint);
        }

        /**
         * Tracking step, run first on every tap. It takes args[0] as the tapped view, looks up the
         * entry name of its id ("-1" when the view has no id) and logs it. Only names containing
         * "event_track" go on to the TrackClickAspect filter; an id named btn_positive, for
         * example, is logged but not passed on. Throttling then runs whether or not the view was
         * tracked.
         */
        private static final void onClickTrackAdvice(PositiveClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String resourceEntryName = "-1";
            View targetView = null;
            if (args.length >= 1) {
                Object firstArg = args[0];
                if (firstArg instanceof View) {
                    targetView = (View) firstArg;
                    int id = targetView.getId();
                    if (id != View.NO_ID) {
                        resourceEntryName = targetView.getResources().getResourceEntryName(id);
                    }

                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                    if (resourceEntryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                                className, resourceEntryName, targetView, method);
                    }
                }
            }

            // Exceptions from throttling or the callback are rethrown the same way as in the
            // throttling step.
            try {
                onClickSingleClickWrapper(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        /**
         * Entry point for each tap: wraps this listener and the view in a join point, then runs
         * tracking, then throttling, then invokeOnClick.
         */
        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            onClickTrackAdvice(this, view, joinPoint, trackClickAspect, proceedingJoinPoint);
        }

        static {
            // Fills ajc$tjp_0 when the class loads, before any onClick can run.
            ajc$preClinit();
        }
    }

    /**
     * 取消按钮点击监听
     */
    static class NegativeClickListener implements View.OnClickListener {

        /**
         * Same role as in PositiveClickListener, but described for this class's own onClick.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        public final ClearMessageDialog dialog;

        public NegativeClickListener(ClearMessageDialog clearMessageDialog) {
            this.dialog = clearMessageDialog;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ClearMessageDialog.java", NegativeClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ClearMessageDialog$NegativeClickListener", "android.view.View", "v", "", "void"), 64);
        }

        /**
         * Calls onNegativeClick when a listener is set; otherwise the tap has no effect past
         * tracking and throttling.
         */
        private static final void invokeOnClick(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.dialog.onClickBottonListener != null) {
                listener.dialog.onClickBottonListener.onNegativeClick();
            }
        }

        private static final void onClickSingleClickAdvice(NegativeClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            findView:
            {
                Object[] args = proceedingJoinPoint.getArgs();
                int length = args.length;

                for (int i = 0; i < length; ++i) {
                    Object arg = args[i];
                    if (arg instanceof View) {
                        clickedView = (View) arg;
                        break findView;
                    }
                }

                clickedView = null;
            }

            if (clickedView != null) {
                MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
                Method method = signature.getMethod();
                long interval = 1000L;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                }

                boolean fastDoubleClick = XClickUtil.isFastDoubleClick(clickedView, interval);
                if (fastDoubleClick && !method.isAnnotationPresent(IgnoreClick.class)) {
                    Timber.d("isFastDoubleClick");
                } else {
                    try {
                        invokeOnClick(listener, view, proceedingJoinPoint);
                    } catch (Throwable e) {
                        throw new IllegalStateException(Log.getStackTraceString(e));
                    }
                }
            }
        }

        private static final void onClickSingleClickWrapper(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            onClickSingleClickAdvice(listener, view, joinPoint, singleClickAspect, proceedingJoinPoint);
        }

        /**
         * Same tracking step as the confirm button: only views whose id entry name contains
         * "event_track" reach the TrackClickAspect filter.
         */
        private static final void onClickTrackAdvice(NegativeClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String resourceEntryName = "-1";
            View targetView = null;
            if (args.length >= 1) {
                Object firstArg = args[0];
                if (firstArg instanceof View) {
                    targetView = (View) firstArg;
                    int id = targetView.getId();
                    if (id != View.NO_ID) {
                        resourceEntryName = targetView.getResources().getResourceEntryName(id);
                    }

                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                    if (resourceEntryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                                className, resourceEntryName, targetView, method);
                    }
                }
            }

            try {
                onClickSingleClickWrapper(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        /**
         * Runs tracking, then throttling, then onNegativeClick, in the same order as the confirm
         * button.
         */
        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            TrackClickAspect trackClickAspect = TrackClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            onClickTrackAdvice(this, view, joinPoint, trackClickAspect, proceedingJoinPoint);
        }

        static {
            ajc$preClinit();
        }
    }
}
