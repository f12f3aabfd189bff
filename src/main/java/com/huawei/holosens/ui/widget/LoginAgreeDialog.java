/*
 * Shows a bottom-anchored, full-width dialog that asks the user to accept the user and privacy
 * agreements. onCreate inflates the layout, builds the message with two bold, colored tappable
 * phrases that open the matching agreement page in WebViewActivity, and binds the two buttons. It
 * also requests the current protocol list to refresh the agreement URLs and stored versions. Both
 * buttons dismiss the dialog and report "positive" or "negative" through the callback, but only
 * the positive path records acceptance in LocalStore. Taps on the negative button and on the
 * phrases pass through a SingleClickAspect repeat-tap check first, while the positive button's
 * lambda calls onPositiveClicked directly.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginAgreeDialog extends Dialog {
    public Button positiveButton;

    public Button negativeButton;

    /**
     * Receives "positive" or "negative" after the dialog is dismissed. It may stay null, in which
     * case a button only dismisses the dialog, and the positive one still stores acceptance.
     */
    public Action1<String> callback;

    public LoginAgreeDialog(Context context) {
        super(context, R.style.FingerDialog);
    }

    /**
     * Static accessor so the negative-button listener in NegativeClickListener can reach the
     * callback. The result may be null.
     */
    public static Action1 getCallback(LoginAgreeDialog dialog) {
        return dialog.callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_agree_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        // Outside taps are ignored, so the user has to choose a button. The back key is not
        // blocked here, and cancelling that way dismisses without invoking the callback.
        setCanceledOnTouchOutside(false);
        // initViews must run before bindClickListeners because it assigns positiveButton and
        // negativeButton; in the other order setOnClickListener would be called on null.
        initViews();
        bindClickListeners();
        // The protocol request is not awaited. onNext runs on an io thread and only updates Url
        // and LocalStore, so each link reads whichever URL is current at the moment it is tapped.
        // onError is not overridden here and is left to CatchErrorSubscriber.
        Api.Imp.getPrivacyProtocol().observeOn(Schedulers.io()).subscribe(new CatchErrorSubscriber<ResponseData<ProtocolBean>>() {
            @Override
            public void onNext(ResponseData<ProtocolBean> responseData) {
                // A failed response, or one with no data, leaves the previous URLs and stored
                // versions untouched.
                if (responseData.isFailed() || responseData.isDataNull()) {
                    return;
                }
                for (PrivacyBean privacyBean : responseData.getData().getProtocols()) {
                    // urlType 1 and 2 set the user and privacy agreement URLs plus their stored
                    // version numbers, type 3 sets only the FAQ URL, and any other type is
                    // skipped. If two entries share a type, the later one overwrites the earlier.
                    if (privacyBean.getUrlType() == 1) {
                        Url.setUserAgreement(privacyBean.getUrl());
                        LocalStore.INSTANCE.putInt("user_agreement_version", privacyBean.getVersionValue());
                    } else if (privacyBean.getUrlType() == 2) {
                        Url.setPrivacyAgreement(privacyBean.getUrl());
                        LocalStore.INSTANCE.putInt("privacy_agreement_version", privacyBean.getVersionValue());
                    } else if (privacyBean.getUrlType() == 3) {
                        Url.setMenuLeftFaq(privacyBean.getUrl());
                    }
                }
            }

        });
        // MATCH_PARENT width with WRAP_CONTENT height makes the bottom-gravity window span the
        // full screen width while staying only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the tappable message by looking up both agreement phrases inside the tip text. Each
     * phrase resource must therefore occur literally within login_agree_tip for the current
     * locale.
     */
    public final void initViews() {
        positiveButton = findViewById(R.id.positive);
        negativeButton = findViewById(R.id.negative);
        TextView message = findViewById(R.id.message);
        String text = getContext().getString(R.string.login_agree_tip);
        SpannableString pro = new SpannableString(text);

        // 应用隐私协议样式
        applyClickableSpan(pro, text, getContext().getString(R.string.cloudsee_privacy_protocol_1),
                getContext().getResources().getColor(R.color.blue_minor_btn, getContext().getTheme()),
                new Action0() {
                    @Override
                    public void call() {
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running WebViewActivity
                        // forward instead of stacking another. The URL is read from Url at tap
                        // time, so it reflects any result of the protocol request.
                        WebViewActivity.start(getContext(), Url.getPrivacyAgreement(), getContext().getString(R.string.privacy_statement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                });

        // Same styling as the privacy phrase, but tapping opens the user agreement URL under the
        // user_agreement title.
        applyClickableSpan(pro, text, getContext().getString(R.string.cloudsee_user_protocol_1),
                getContext().getResources().getColor(R.color.blue_minor_btn, getContext().getTheme()),
                new Action0() {
                    @Override
                    public void call() {
                        WebViewActivity.start(getContext(), Url.getUserAgreement(), getContext().getString(R.string.user_agreement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                });
        message.setText(pro);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // phrases would be styled but would not respond.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background colour LinkMovementMethod draws over a
        // pressed span.
        message.setHighlightColor(getContext().getColor(android.R.color.transparent));
    }

    public void setCallback(Action1<String> callback) {
        this.callback = callback;
    }

    /**
     * Alias of setCallback. The dialog keeps only one callback, so either call replaces any
     * earlier one.
     */
    public void setOnActionListener(Action1<String> callback) {
        setCallback(callback);
    }

    /**
     * Applies bold, an optional ActionClickSpan and a foreground colour over the first occurrence
     * of clickText only. Example: text "Read Terms now" with clickText "Terms" gives start 5 and
     * end 10, covering exactly "Terms". clickText must occur in text, because otherwise indexOf
     * returns -1 and setSpan rejects the negative start.
     */
    public final void applyClickableSpan(SpannableString spannable, String text, String clickText, @ColorInt int textColor,
                                    Action0 action) {
        int start = text.indexOf(clickText);
        int end = start + clickText.length();
        //设置粗体
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (action != null) {
            // With a null action the phrase is still bold and coloured but is not tappable.
            spannable.setSpan(new ActionClickSpan(this, action), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文字颜色
        spannable.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Dismisses first, then records acceptance: first_show_permission_dialog becomes false and
     * protocol_agree_time stores the current epoch milliseconds. Both writes are issued before the
     * callback is invoked.
     */
    private void onPositiveClicked(View v) {
        dismiss();
        LocalStore.INSTANCE.putBoolean("first_show_permission_dialog", false);
        LocalStore.INSTANCE.putLong("protocol_agree_time", System.currentTimeMillis());
        // The log shows only the day, while the stored value keeps the full millisecond timestamp.
        Timber.d("protocol track agree date: %s", DateUtil.getCurrentDate("yyyy-MM-dd"));
        if (callback != null) {
            callback.call("positive");
        }
    }

    public final void bindClickListeners() {
        // Only the negative button goes through NegativeClickListener and its repeat-tap check;
        // the positive lambda runs onPositiveClicked on every tap.
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        positiveButton.setOnClickListener(this::onPositiveClicked);
    }

    /**
     * Clickable span for one agreement phrase. It keeps NoLineClickSpan's link-coloured,
     * underline-free drawing but overrides the click path so that, after the repeat-tap check, it
     * runs its own action.
     */
    static class ActionClickSpan extends NoLineClickSpan {

        /**
         * Static join-point description shared by all instances. The static initializer fills it
         * when the class loads, so it is set before any span can be clicked.
         */
        public static JoinPoint.StaticPart clickPointcut;

        public final LoginAgreeDialog dialog;

        public final Action0 action;

        public ActionClickSpan(LoginAgreeDialog dialog, Action0 action) {
            this.dialog = dialog;
            this.action = action;
        }

        /**
         * Runs the phrase's action; the view and join point are not used here.
         */
        public static final void onClickBody(ActionClickSpan span, View view, JoinPoint point) {
            span.action.call();
        }

        /**
         * The interval starts at 1000 ms. A SingleClick annotation on the signature's method
         * replaces it, and when forwarding is allowed the method's declaring class is also passed
         * to isFastDoubleClick. If the method is null, the check is skipped and the action always
         * runs.
         */
        public static final void onClickAround(ActionClickSpan span, View view, JoinPoint point, SingleClickAspect aspect,
                ProceedingJoinPoint proceedingPoint) {
            // find the clicked view among the arguments; nothing to do without one
            View clickedView = null;
            for (Object arg : proceedingPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
            long interval = 1000L;
            Class<?> declaringClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                if (annotation != null) {
                    interval = annotation.value();
                    if (annotation.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }
            // drop repeated fast clicks unless the method is marked with IgnoreClick
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                // Any Throwable from the action, checked or not, is rethrown as an unchecked
                // IllegalStateException whose message is the stack trace text.
                try {
                    onClickBody(span, view, proceedingPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The join point carries the span as both this and target, with v as its single
            // argument. If v is null, the argument scan finds no View and the tap is dropped.
            JoinPoint point = Factory.makeJP(clickPointcut, this, this, v);
            onClickAround(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        /**
         * clickPointcut must be set before any onClick, so this runs from the static initializer.
         */
        public static void initPointcut() {
            Factory factory = new Factory("LoginAgreeDialog.java", ActionClickSpan.class);
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.LoginAgreeDialog$ActionClickSpan", "android.view.View", "widget", "", "void"), 130);
        }

        static {
            initPointcut();
        }
    }

    /**
     * Listener for the negative button: after the same repeat-tap check used by the spans, it
     * dismisses the dialog and reports "negative".
     */
    static class NegativeClickListener implements View.OnClickListener {

        public static JoinPoint.StaticPart clickPointcut;

        public final LoginAgreeDialog dialog;

        public NegativeClickListener(LoginAgreeDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Dismisses before notifying, and reads the callback through getCallback each time, so a
         * null callback just dismisses.
         */
        public static final void onClickBody(NegativeClickListener listener, View v, JoinPoint joinPoint) {
            listener.dialog.dismiss();
            if (LoginAgreeDialog.getCallback(listener.dialog) != null) {
                LoginAgreeDialog.getCallback(listener.dialog).call("negative");
            }

        }

        public static final void onClickAround(NegativeClickListener listener, View view, JoinPoint point, SingleClickAspect aspect,
                ProceedingJoinPoint proceedingPoint) {
            // find the clicked view among the arguments; nothing to do without one
            View clickedView = null;
            for (Object arg : proceedingPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
            long interval = 1000L;
            Class<?> declaringClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                if (annotation != null) {
                    interval = annotation.value();
                    if (annotation.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }
            // drop repeated fast clicks unless the method is marked with IgnoreClick
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // As in ActionClickSpan.onClick, v is the join point's only argument, so a null v
            // means the tap is ignored.
            JoinPoint point = Factory.makeJP(clickPointcut, this, this, v);
            onClickAround(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        /**
         * Has to run before the first click; the static block below calls it when the class loads.
         */
        public static void initPointcut() {
            Factory factory = new Factory("LoginAgreeDialog.java", NegativeClickListener.class);
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.LoginAgreeDialog$NegativeClickListener", "android.view.View", "v", "", "void"), 144);
        }

        static {
            initPointcut();
        }
    }
}
