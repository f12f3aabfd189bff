/*
 * Shows a full-width two-button dialog with a title, a message, a verification-code field and a
 * button to request a code, and reports presses to an OnClickBottomListener. setTitle and
 * setMessage store their text, and initView applies it when onCreate builds the layout, so those
 * two work before or after creation. The confirm button starts disabled, and a text watcher
 * enables it only while the field holds exactly six characters. Each click first passes a tracking
 * step that logs the view's resource name, then a repeat-click filter, and only then reaches the
 * listener. Other methods that touch views need onCreate to have run first.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

/**
 * Common Dialog box of Double Buttons
 */
public class CancelDialog extends Dialog {

    /**
     * View references stay null until initView runs from onCreate, so setters that use them
     * directly throw NullPointerException if called before the dialog is created.
     */
    private TextView mTitle;
    private TextView mMessage;
    private TextView negtiveBn;
    private TextView positiveBn;
    private TextView mVerifyCodeBtn;
    private EditText mVerifyCode;
    /**
     * Text kept so setTitle and setMessage work before the views exist; initView copies it in only
     * when it is non-empty, so null or "" leaves the layout's own text.
     */
    private String titleStr;
    private String msgStr;
    /**
     * Package-private so the static nested click listeners can reach it through their dialog
     * field; when it is null, a click that passes the filters does nothing.
     */
    OnClickBottomListener onClickBottomListener;

    public CancelDialog(Context context) {
        // Only the window style is set here; the content layout is applied later in onCreate.
        super(context, R.style.UpdateDialog);
    }

    /**
     * Attaches the three click listeners and the text watcher; it must run after initView, because
     * it dereferences the views found there.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new PositiveClickListener(this));
        negtiveBn.setOnClickListener(new NegativeClickListener(this));
        mVerifyCodeBtn.setOnClickListener(new VerifyCodeClickListener(this));
        mVerifyCode.addTextChangedListener(new TextWatcher() {
            // Static description of onTextChanged, used to build a join point on every call.
            private JoinPoint.StaticPart ajc$tjp_0;

            {
                // Runs for each watcher instance, so the description exists before onTextChanged
                // can fire.
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("CancelDialog.java", getClass());
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged",
                        "com.huawei.holosens.ui.widget.CancelDialog$1", "java.lang.CharSequence:int:int:int",
                        "s:start:before:count", "", "void"), 91);
            }

            // Body of onTextChanged, which does nothing; the call exists only so the timing step
            // around it runs.
            private void onTextChanged_aroundBody0(CharSequence s, int start, int before, int count,
                    JoinPoint joinPoint) {
            }

            // Records the current time in the load-tracking aspect, then runs the empty body; any
            // throwable is rethrown as an IllegalStateException carrying the stack trace text.
            private void onTextChanged_aroundBody1$advice(CharSequence s, int start, int before, int count,
                    JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
                TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect,
                        System.currentTimeMillis());
                try {
                    onTextChanged_aroundBody0(s, start, before, count, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }

            // Nothing is needed before a change; the length check happens after it.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Boxes the int arguments into a join point and routes the call through the
            // load-tracking step.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                        new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
                onTextChanged_aroundBody1$advice(s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }

            // Reads the field's whole text instead of the change range, so pasting or deleting
            // several characters at once still sets the right state: five characters disable the
            // button, a sixth enables it, and a seventh, if the field allows one, disables it
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is only usable once a six-character code has been entered
                if (mVerifyCode.getText().length() == 6) {
                    positiveBn.setEnabled(true);
                    // The text colour follows the enabled state, so a disabled button looks
                    // greyed.
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.black_1));
                } else {
                    positiveBn.setEnabled(false);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
                }
            }
        });
    }

    /**
     * Binds views from the layout set in onCreate and applies any title and message stored before
     * creation.
     */
    private void initView() {
        negtiveBn = (TextView) findViewById(R.id.btn_negative);
        positiveBn = (TextView) findViewById(R.id.btn_positive);
        // Starts disabled, so confirming needs a six-character code; from here on only the text
        // watcher changes this.
        positiveBn.setEnabled(false);
        mTitle = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }
        mMessage = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(msgStr)) {
            mMessage.setText(msgStr);

        }
        mVerifyCodeBtn = findViewById(R.id.btn_verify_code);
        mVerifyCode = findViewById(R.id.edittext);

        // The cancel button gets its colour in code and keeps it whatever is entered.
        negtiveBn.setTextColor(getContext().getResources().getColor(R.color.blue_4));
    }

    /**
     * Setting empty text fires the watcher, so the confirm button is disabled again because the
     * length becomes zero.
     */
    public void clearVerifyCode() {
        mVerifyCode.setText("");
    }

    /**
     * No length or format check happens here; the six-character rule is enforced only by when the
     * confirm button is enabled.
     */
    public String getVerifyCode() {
        return mVerifyCode.getText().toString();
    }

    /**
     * Order matters: the content view must be set before initView looks views up, and initView
     * must run before initEvent attaches listeners to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The attributes are fetched, changed and written back, so the window takes full width and
        // only the height its content needs.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // A tap outside the window no longer dismisses the dialog; the back key is left as the
        // base class handles it.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    /**
     * Puts back the cancel_content string but leaves msgStr as it was; it needs onCreate to have
     * run, since mMessage is null before that.
     */
    public void resetMessage() {
        mMessage.setText(R.string.cancel_content);
    }

    /**
     * Returns this for chaining; it stores the text for initView and also updates the view when
     * the view already exists.
     */
    public CancelDialog setMessage(String msg) {
        msgStr = msg;
        if (mMessage != null) {
            mMessage.setText(msg);
        }
        return this;
    }

    /**
     * Unlike setTitle, the text is not stored, so this works only after onCreate; before that
     * negtiveBn is null.
     */
    public void setNegtiveBnText(String text) {
        negtiveBn.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null makes all three buttons do nothing once their
     * filters pass.
     */
    public CancelDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Needs onCreate to have run, for the same reason as setNegtiveBnText.
     */
    public void setPositiveBnText(String text) {
        positiveBn.setText(text);
    }

    /**
     * Chainable like setMessage and safe to call before creation.
     */
    public CancelDialog setTitle(String title) {
        titleStr = title;
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    /**
     * Affects only the request-code button; the confirm button stays under the text watcher's
     * control.
     */
    public void setVerifyCodeEnable(boolean enable) {
        mVerifyCodeBtn.setEnabled(enable);
    }

    public void setVerifyColor(int color) {
        mVerifyCodeBtn.setTextColor(color);
    }

    public void setVerifyText(String text) {
        mVerifyCodeBtn.setText(text);
    }

    /**
     * Only delegates; the first show is what triggers onCreate and so the view binding.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Callbacks for the three buttons, each called only after a click passes the repeat-click
     * filter.
     */
    public interface OnClickBottomListener {

        void getVerifyCodeClick();

        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Public and overridable, so a subclass may supply another layout; that layout must contain
     * every id initView looks up, because the lookups are not null-checked.
     */
    public int getLayoutId() {
        return R.layout.dialog_cancel;
    }

    /**
     * Holds the dialog in an explicit field; a click runs tracking, then the repeat-click filter,
     * then onPositiveClick.
     */
    static class PositiveClickListener implements View.OnClickListener {

        public final CancelDialog dialog;

        public PositiveClickListener(CancelDialog cancelDialog) {
            dialog = cancelDialog;
        }

        /**
         * Wraps the view in a join point and starts the chain at the tracking step.
         */
        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
        /**
         * Static description of onClick, shared by all instances and built once in the static
         * initializer.
         */
        private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CancelDialog.java", PositiveClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.CancelDialog$PositiveClickListener", "android.view.View", "v", "", "void"), 60);
        }

        /**
         * Innermost step: calls onPositiveClick only if a listener is set.
         */
        private static final void onClick_aroundBody0(PositiveClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.dialog.onClickBottomListener != null) {
                listener.dialog.onClickBottomListener.onPositiveClick();
            }
        }

        /**
         * Repeat-click filter: finds the first View argument, uses the SingleClick value from the
         * method when present (1000 otherwise), and drops the click when
         * XClickUtil.isFastDoubleClick reports a repeat, unless the method carries IgnoreClick.
         */
        private static final void onClick_aroundBody1$advice(PositiveClickListener listener, View v, JoinPoint point, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
            View view;
            Object[] args = joinPoint.getArgs();
            int len = args.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    view = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
                i++;
            }
            // A null v ends the click here, since null is not an instance of View.
            if (view == null) {
                return;
            }
            // The annotations are read from the reflected onClick method, so they must sit on
            // onClick to change the window or allow the bypass.
            org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
            Method method = signature.getMethod();
            long singleClickTime = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                singleClickTime = singleClick.value();
            }
            // isFastDoubleClick is evaluated before the IgnoreClick test, so it is called on every
            // click that gets this far.
            if (XClickUtil.isFastDoubleClick(view, singleClickTime) && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            // Any failure in the listener is rethrown unchecked, with its stack trace as the
            // message.
            try {
                onClick_aroundBody0(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        /**
         * Links the tracking step to the filter by fetching the filter aspect's instance.
         */
        private static final void onClick_aroundBody2(PositiveClickListener listener, View v, JoinPoint joinPoint) {
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            onClick_aroundBody1$advice(listener, v, joinPoint, aspectOf, (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking step: logs the target class and the clicked view's resource entry name, using
         * "-1" when the view has no id, and passes them to the tracking aspect only when the name
         * contains event_track; in every case the click then continues to the filter.
         */
        private static final void onClick_aroundBody3$advice(PositiveClickListener listener, View v, JoinPoint point, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
            String className = AspectUtils.getClassName(joinPoint.getTarget());
            MethodSignature signature = ((MethodSignature) joinPoint.getSignature());
            Method method = signature.getMethod();
            Object[] args = joinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View view = (View) args[0];
                int id = view.getId();
                String name = "-1";
                if (id != View.NO_ID) {
                    // getResourceEntryName needs the id to be a resource id; an id set at runtime
                    // that is not one would make it throw.
                    name = view.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, name);
                if (name.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, name, view, method);
                }
            }
            try {
                onClick_aroundBody2(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Same chain as PositiveClickListener (tracking, repeat-click filter, listener) but ends in
     * onNegativeClick.
     */
    static class NegativeClickListener implements View.OnClickListener {

        public final CancelDialog dialog;

        public NegativeClickListener(CancelDialog cancelDialog) {
            dialog = cancelDialog;
        }

        @Override
        public void onClick(View v) {
            // Builds the join point from this class's own static description and starts at the
            // tracking step.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
        private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CancelDialog.java", NegativeClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.CancelDialog$NegativeClickListener", "android.view.View", "v", "", "void"), 70);
        }

        /**
         * Calls onNegativeClick only when a listener is set; it does not dismiss the dialog
         * itself.
         */
        private static final void onClick_aroundBody0(NegativeClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.dialog.onClickBottomListener != null) {
                listener.dialog.onClickBottomListener.onNegativeClick();
            }
        }

        /**
         * Same filter as the positive button: a click is dropped when no View argument is found or
         * when isFastDoubleClick reports a repeat without IgnoreClick.
         */
        private static final void onClick_aroundBody1$advice(NegativeClickListener listener, View v, JoinPoint point, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
            View view;
            Object[] args = joinPoint.getArgs();
            int len = args.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    view = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
                i++;
            }
            if (view == null) {
                return;
            }
            org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
            Method method = signature.getMethod();
            long singleClickTime = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                singleClickTime = singleClick.value();
            }
            if (XClickUtil.isFastDoubleClick(view, singleClickTime) && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                onClick_aroundBody0(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        private static final void onClick_aroundBody2(NegativeClickListener listener, View v, JoinPoint joinPoint) {
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            onClick_aroundBody1$advice(listener, v, joinPoint, aspectOf, (ProceedingJoinPoint) joinPoint);
        }

        private static final void onClick_aroundBody3$advice(NegativeClickListener listener, View v, JoinPoint point, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
            String className = AspectUtils.getClassName(joinPoint.getTarget());
            MethodSignature signature = ((MethodSignature) joinPoint.getSignature());
            Method method = signature.getMethod();
            Object[] args = joinPoint.getArgs();
            // Only the first argument is checked here, unlike the filter, which scans every
            // argument for a View.
            if (args.length >= 1 && args[0] instanceof View) {
                View view = (View) args[0];
                int id = view.getId();
                String name = "-1";
                if (id != View.NO_ID) {
                    name = view.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, name);
                // Only views whose entry name contains event_track reach the tracking aspect's
                // filter.
                if (name.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, name, view, method);
                }
            }
            try {
                onClick_aroundBody2(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Same chain again, ending in getVerifyCodeClick on the request-code button.
     */
    static class VerifyCodeClickListener implements View.OnClickListener {

        public final CancelDialog dialog;

        public VerifyCodeClickListener(CancelDialog cancelDialog) {
            dialog = cancelDialog;
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
        private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CancelDialog.java", VerifyCodeClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.CancelDialog$VerifyCodeClickListener", "android.view.View", "v", "", "void"), 80);
        }

        /**
         * Calls getVerifyCodeClick when a listener is set; enabling or relabelling the button
         * afterwards is up to the caller through setVerifyCodeEnable and setVerifyText.
         */
        private static final void onClick_aroundBody0(VerifyCodeClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.dialog.onClickBottomListener != null) {
                listener.dialog.onClickBottomListener.getVerifyCodeClick();
            }
        }

        /**
         * Repeat-click filter for the request-code button, with the same default window of 1000
         * and the same SingleClick and IgnoreClick handling.
         */
        private static final void onClick_aroundBody1$advice(VerifyCodeClickListener listener, View v, JoinPoint point, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
            View view;
            Object[] args = joinPoint.getArgs();
            int len = args.length;
            int i = 0;
            while (true) {
                if (i >= len) {
                    view = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
                i++;
            }
            if (view == null) {
                return;
            }
            org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
            Method method = signature.getMethod();
            long singleClickTime = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                singleClickTime = singleClick.value();
            }
            if (XClickUtil.isFastDoubleClick(view, singleClickTime) && !method.isAnnotationPresent(IgnoreClick.class)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                onClick_aroundBody0(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        private static final void onClick_aroundBody2(VerifyCodeClickListener listener, View v, JoinPoint joinPoint) {
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            onClick_aroundBody1$advice(listener, v, joinPoint, aspectOf, (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking step for the request-code button, logging and filtering by resource entry name
         * like the other two.
         */
        private static final void onClick_aroundBody3$advice(VerifyCodeClickListener listener, View v, JoinPoint point, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
            String className = AspectUtils.getClassName(joinPoint.getTarget());
            MethodSignature signature = ((MethodSignature) joinPoint.getSignature());
            Method method = signature.getMethod();
            Object[] args = joinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View view = (View) args[0];
                int id = view.getId();
                String name = "-1";
                if (id != View.NO_ID) {
                    name = view.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, name);
                if (name.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, name, view, method);
                }
            }
            try {
                onClick_aroundBody2(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
