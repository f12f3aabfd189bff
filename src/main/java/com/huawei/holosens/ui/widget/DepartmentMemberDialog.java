/*
 * Shows a dialog with a title, a hint, an optional positive-button label and a name input whose
 * accepted length is 1 to 50 characters. Callers chain the setters and then call show. On the
 * first show, super.show creates the views through onCreate, and applyContent then copies the
 * stored strings into them. A text watcher enables the positive button only for an accepted length
 * and shows a tip above it. Both buttons pass their clicks through a debounce step and then hand
 * the callback the literal "positive" or "negative", so the typed name has to be read separately
 * with getInputText.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;
import timber.log.Timber;

/**
 * 部门成员名称输入对话框，名称长度不超过50个字符
 */
public class DepartmentMemberDialog extends Dialog {
    public TextView positiveButton;

    public TextView negativeButton;

    public TextView titleView;

    public ClearEditText nameInput;

    public TextView tipView;

    /**
     * Both call sites pass only the word "positive" or "negative", never the input text, and a
     * null callback turns the buttons into no-ops.
     */
    public Action1<String> callback;

    /**
     * Fetched once from the constructor's context and used only by focusNameInput to toggle the
     * soft keyboard.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Copied to the button by applyContent only when non-empty; otherwise the layout's own label
     * stays.
     */
    public String positiveText;

    /**
     * Like the other stored strings, reaches the views only in applyContent, so a setter called
     * while the dialog is showing takes effect on the next show.
     */
    public String titleText;

    public String initialText;

    public String hintText;

    /**
     * One-shot flag set by applyContent just before it loads initialText. The watcher treats that
     * change as a reset, so the positive button starts disabled even when the initial text is a
     * valid name, until the user edits it.
     */
    public boolean settingText;

    public DepartmentMemberDialog(Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Static accessor that the nested listeners read at click time, so a callback set after
     * bindListeners still takes effect.
     */
    public static Action1<String> getCallback(DepartmentMemberDialog dialog) {
        return dialog.callback;
    }

    public DepartmentMemberDialog setDialogTitle(String title) {
        this.titleText = title;
        return this;
    }

    /**
     * Needs nameInput to exist, so it works only after onCreate has run, that is, after the first
     * show.
     */
    public String getInputText() {
        return nameInput.getText().toString();
    }

    /**
     * Run from onCreate after initViews, because it dereferences the buttons and the input found
     * there.
     */
    public void bindListeners() {
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        // Clearing the text fires the watcher, which takes the empty branch and leaves the
        // positive button disabled for the next show.
        setOnDismissListener(dialog -> {
            nameInput.setText("");
        });
        // The focus work is posted with a 100 ms delay, so by the time it runs, applyContent has
        // already placed initialText, and selectAll then selects it.
        setOnShowListener(dialog -> {
            focusNameInput();
        });
    }

    /**
     * Looks up children of dialog_org_user, so it must follow setContentView.
     */
    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        negativeButton = (TextView) findViewById(R.id.btn_share_by_password_negative);
        positiveButton = (TextView) findViewById(R.id.btn_share_by_password_positive);
        nameInput = (ClearEditText) findViewById(R.id.share_by_password_view_name);
        tipView = (TextView) this.findViewById(R.id.tv_share_by_password_tip);
        // The tip holds the 50-character limit message and stays hidden until the input grows past
        // that limit.
        tipView.setText(R.string.cannot_exceed_50_chars);
        tipView.setVisibility(View.GONE);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Branches are checked in this order. Right after applyContent: disabled at any
                // length. "abc" (3 chars): enabled, tip hidden. "": disabled, tip hidden. 51
                // chars: disabled, tip shown.
                if (settingText) {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.GONE);
                    // Cleared here so that only the change made by applyContent is treated as a
                    // reset and the next edit goes through the length checks.
                    settingText = false;
                } else if (s.toString().length() > 0 && s.toString().length() <= 50) {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(getContext().getColor(R.color.customer_blue_1));
                    tipView.setVisibility(View.GONE);
                } else if (s.toString().length() == 0) {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.GONE);
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        });
        // No length filter is set, so over-length text can still be typed, and the watcher handles
        // it instead.
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Called by show after super.show, so the views already exist.
     */
    public void applyContent() {
        // Must be set before setText below, because setText fires the watcher right away.
        settingText = true;
        titleView.setText(titleText);
        nameInput.setHint(hintText);
        nameInput.setText(initialText);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
    }

    public DepartmentMemberDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public DepartmentMemberDialog setInitialText(String initialText) {
        this.initialText = initialText;
        return this;
    }

    public DepartmentMemberDialog setCallback(Action1<String> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must exist before initViews looks up its children, and bindListeners needs
        // those views, so these calls keep this order.
        setContentView(R.layout.dialog_org_user);
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    public DepartmentMemberDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show and creates the views that applyContent
        // writes to; calling applyContent first would hit null views.
        super.show();
        applyContent();
    }

    /**
     * Makes the input focusable, focuses it, toggles the soft keyboard and selects all the text,
     * so typing replaces the preset name.
     */
    public final void focusNameInput() {
        nameInput.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      nameInput.setFocusable(true);
                                      nameInput.setFocusableInTouchMode(true);
                                      nameInput.requestFocus();
                                      inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                      nameInput.selectAll();
                                  }
                              }
                , 100L);
    }

    /**
     * Alias of setDialogTitle; setInputText, setHint, setOnActionListener and getNameText below
     * likewise only delegate.
     */
    public DepartmentMemberDialog setTitleText(String title) {
        return setDialogTitle(title);
    }

    public DepartmentMemberDialog setInputText(String text) {
        return setInitialText(text);
    }

    public DepartmentMemberDialog setHint(String hint) {
        return setHintText(hint);
    }

    public DepartmentMemberDialog setOnActionListener(Action1<String> callback) {
        return setCallback(callback);
    }

    public String getNameText() {
        return getInputText();
    }

    /**
     * onClick builds a join point that holds the clicked view, onClickAround decides whether the
     * click is a fast repeat, and onClickBody hands the callback "positive".
     */
    static class PositiveClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart staticPart;

        public final DepartmentMemberDialog dialog;

        static {
            // Runs once when the class loads, so staticPart is set before any onClick builds a
            // join point from it.
            initStaticPart();
        }

        public PositiveClickListener(DepartmentMemberDialog dialog) {
            this.dialog = dialog;
        }

        public static void initStaticPart() {
            Factory factory = new Factory("DepartmentMemberDialog.java", PositiveClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.DepartmentMemberDialog$PositiveClickListener",
                            "android.view.View", "view", "", "void"), 109);
        }

        public static final void onClickBody(PositiveClickListener listener, View view, JoinPoint joinPoint) {
            // The callback is read again at click time, and a null callback makes the click do
            // nothing.
            if (null != DepartmentMemberDialog.getCallback(listener.dialog)) {
                DepartmentMemberDialog.getCallback(listener.dialog).call("positive");
            }
        }

        /**
         * 点击防抖：间隔时间内的重复点击被忽略
         */
        public static final void onClickAround(PositiveClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // onClick passes the clicked view as the only join point argument, so this loop finds
            // it.
            View clickedView = null;
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // With no view there is nothing to debounce against, so the click is dropped without
            // running the body.
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default debounce window of 1000 ms, replaced by the @SingleClick value when onClick
            // carries that annotation.
            long interval = 1000L;
            Class declaringClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        // The declaring class goes to isFastDoubleClick only when isForwardAllowed
                        // is set; otherwise it gets null.
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }
            // The body runs when the method is null, is marked @IgnoreClick, or isFastDoubleClick
            // reports no quick repeat; otherwise the click is only logged.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure in the body is rethrown unchecked, with its full stack trace
                    // text as the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Same flow as the positive listener, but the callback receives "negative".
     */
    static class NegativeClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart staticPart;

        public final DepartmentMemberDialog dialog;

        static {
            // Runs once on class load, so staticPart exists before the first click.
            initStaticPart();
        }

        public NegativeClickListener(DepartmentMemberDialog dialog) {
            this.dialog = dialog;
        }

        public static void initStaticPart() {
            Factory factory = new Factory("DepartmentMemberDialog.java", NegativeClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.DepartmentMemberDialog$NegativeClickListener",
                            "android.view.View", "view", "", "void"), 118);
        }

        public static final void onClickBody(NegativeClickListener listener, View view, JoinPoint joinPoint) {
            if (null != DepartmentMemberDialog.getCallback(listener.dialog)) {
                DepartmentMemberDialog.getCallback(listener.dialog).call("negative");
            }
        }

        /**
         * 点击防抖：间隔时间内的重复点击被忽略
         */
        public static final void onClickAround(NegativeClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // onClick passes the view as the only argument; without one, the click is dropped.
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
            // 1000 ms unless onClick carries @SingleClick, whose declaring class is forwarded only
            // when isForwardAllowed is set.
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
            // A null method, @IgnoreClick, or a click that is not a quick repeat lets the body
            // run; otherwise the click is only logged.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Wraps any failure unchecked, with the stack trace text as the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
