/*
 * Shows a full-screen dialog with a settings button and a close button, and passes each button
 * press to a caller-supplied OnStartUpClickListener. Each button has its own listener class whose
 * onClick runs through two AspectJ advices in a fixed order. First the tracking advice may report
 * the click. Then the single-click advice may drop it as a fast repeat. Only then is onSetting or
 * onClose called on whatever listener the dialog holds at that moment. The dialog never dismisses
 * itself, so closing it is left to that listener.
 */
package com.huawei.holosens.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class StartUpPermissionDialog extends Dialog {
    private TextView mSettingTv;
    private ImageView mClose;
    /**
     * Package-private and read by the nested click listeners at click time; null is allowed, and
     * then clicks are simply ignored.
     */
    OnStartUpClickListener onClickListener;

    public StartUpPermissionDialog(Context context) {
        // The UpdateDialog style supplies the dialog's theme.
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_startup_dialog);

        // The window attributes are read, changed to fill the screen in both directions and
        // written back, because changing the returned object alone is not guaranteed to resize the
        // window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // Taps outside the content no longer dismiss the dialog; the back key can still cancel it,
        // since cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, because initEvent sets listeners on the views that
        // initView looks up; the other order would throw a NullPointerException.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        mSettingTv.setOnClickListener(new SettingClickListener(this));
        mClose.setOnClickListener(new CloseClickListener(this));
    }

    private void initView() {
        mSettingTv = findViewById(R.id.btn_setting);
        mClose = findViewById(R.id.close);
    }

    /**
     * Returns this so the call can be chained after the constructor; it may be called before or
     * after show, because the field is read only when a button is clicked.
     */
    public StartUpPermissionDialog setOnStartUpClickListener(OnStartUpClickListener onStartUpClickListener) {
        onClickListener = onStartUpClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which on the first show has already run onCreate, so the views
        // are set up by then.
        refreshView();
    }

    private void refreshView() {
    }

    /**
     * onSetting is called only from the settings button and onClose only from the close button.
     */
    public interface OnStartUpClickListener {
        void onSetting();

        void onClose();
    }

    /**
     * Click listener of the settings button, wrapped by the click tracking and single click advice.
     */
    static class SettingClickListener implements View.OnClickListener {
        /**
         * Declared above the static block so that its null initializer runs first and the block's
         * value is not overwritten; onClick needs it to be non-null.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final StartUpPermissionDialog dialog;

        static {
            ajc$preClinit();
        }

        public SettingClickListener(StartUpPermissionDialog dialog) {
            this.dialog = dialog;
        }

        private static void ajc$preClinit() {
            Factory factory;
            // Builds the static join point describing onClick(View) of this class, which every
            // click reuses.
            ajc$tjp_0 = (factory = new Factory("StartUpPermissionDialog.java", SettingClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.common.StartUpPermissionDialog$SettingClickListener",
                    "android.view.View", "v", "", "void"), 51);
        }

        /**
         * The real click body: forwards to onSetting if a listener is set, otherwise does nothing.
         */
        private static final void onClick_aroundBody0(SettingClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.dialog.onClickListener != null) {
                listener.dialog.onClickListener.onSetting();
            }
        }

        // Drops the click when it follows the previous one too quickly, unless the method is marked IgnoreClick.
        private static final void onClick_aroundBody1$advice(SettingClickListener listener, View view,
                JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Scans the join point arguments for the first View. For onClick there is exactly one
            // argument, the clicked view; if none were found the click would be dropped entirely.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            View clickedView;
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
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // onClick here carries no SingleClick or IgnoreClick annotation, so the interval
            // passed is always 1000L and a fast repeat is never exempted. isFastDoubleClick is
            // called before the IgnoreClick test on every click.
            if (XClickUtil.isFastDoubleClick(clickedView,
                    method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                    && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClick_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure from the listener is rethrown unchecked with its stack trace as
                    // the message; the tracking advice then wraps it once more.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        /**
         * Links the tracking advice to the single-click advice, so tracking always runs first,
         * even for clicks that are later dropped as repeats.
         */
        private static final void onClick_aroundBody2(SettingClickListener listener, View view, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose resource name contains "event_track" before running the click.
        private static final void onClick_aroundBody3$advice(SettingClickListener listener, View view,
                JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The target is the listener itself, because onClick passes this as the join point
            // target.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    // A view without an id gets the name "-1", which never contains "event_track",
                    // so such clicks are logged but never reported.
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onClick_aroundBody2(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // The join point records this listener as both this and target, and the view as its
            // only argument; both advices read it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Click listener of the close button, wrapped by the click tracking and single click advice.
     */
    static class CloseClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final StartUpPermissionDialog dialog;

        static {
            ajc$preClinit();
        }

        public CloseClickListener(StartUpPermissionDialog dialog) {
            this.dialog = dialog;
        }

        private static void ajc$preClinit() {
            Factory factory;
            ajc$tjp_0 = (factory = new Factory("StartUpPermissionDialog.java", CloseClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.common.StartUpPermissionDialog$CloseClickListener",
                    "android.view.View", "v", "", "void"), 59);
        }

        /**
         * Forwards to onClose if a listener is set; nothing here dismisses the dialog.
         */
        private static final void onClick_aroundBody0(CloseClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.dialog.onClickListener != null) {
                listener.dialog.onClickListener.onClose();
            }
        }

        // Drops the click when it follows the previous one too quickly, unless the method is marked IgnoreClick.
        private static final void onClick_aroundBody1$advice(CloseClickListener listener, View view,
                JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // As with the settings button, this finds the clicked view among the join point
            // arguments and drops the click if there is none.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            View clickedView;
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
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // With no SingleClick annotation on this onClick, the interval defaults to 1000L, and
            // IgnoreClick never applies.
            if (XClickUtil.isFastDoubleClick(clickedView,
                    method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                    && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClick_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Wraps any failure from onClose in an unchecked exception carrying its stack
                    // trace.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        /**
         * Tracking runs before this step, so a close click that is dropped as a repeat has still
         * been logged.
         */
        private static final void onClick_aroundBody2(CloseClickListener listener, View view, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose resource name contains "event_track" before running the click.
        private static final void onClick_aroundBody3$advice(CloseClickListener listener, View view,
                JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    // A view without an id is never reported, because "-1" does not contain
                    // "event_track".
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onClick_aroundBody2(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // Each close click builds a new join point from the static part set in the static
            // block and runs the tracking advice first.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }
    }
}
