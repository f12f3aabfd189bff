/*
 * Shows a single-field dialog for naming something and checks the text as it is typed. Callers set
 * it up with fluent setters before showing it: onCreate reads the title, hint and input background
 * once, while the pattern, length limit and warning texts are read on every edit. A TextWatcher
 * checks the trimmed text for being empty, too long, not matching inputPattern, or unchanged, and
 * shows a warning or greys out the confirm button. Confirming passes the trimmed text to
 * confirmCallback and leaves the dialog open, so the callback must dismiss it; cancelling, or
 * confirming with no callback, dismisses it. Dismissing clears the field.
 */
package com.huawei.holosens.ui.home.enterprise.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.regex.Pattern;

import rx.functions.Action1;

public class RenameDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private ClearEditText editText;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView warningText;
    private LinearLayout warningLayout;

    private String title;
    private String hint;
    private String inputPattern;
    private String emptyWarning;
    private String patternWarning;
    /**
     * The limit applies to the trimmed text, so surrounding spaces never push a name over it.
     */
    private int maxLength = 1024;
    private String maxLengthWarning;
    private String initialText;
    private int enabledColor;
    private int disabledColor;
    private Action1<String> confirmCallback;
    private int inputBackground;
    private Context context;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    public void setConfirmCallback(Action1<String> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * Confirming is blocked through setClickable and the grey colour, not setEnabled, so the
     * view's enabled state never changes.
     */
    private void updatePositiveButton(boolean enable) {
        positiveButton.setClickable(enable);
        positiveButton.setTextColor(enable ? enabledColor : disabledColor);
    }

    public RenameDialog setInputPattern(String inputPattern) {
        this.inputPattern = inputPattern;
        return this;
    }

    public RenameDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    private void showWarningMessage(String warningMessage) {
        warningLayout.setVisibility(View.VISIBLE);
        warningText.setText(warningMessage);
        updatePositiveButton(false);
    }

    private void hideWarningMessage() {
        warningLayout.setVisibility(View.INVISIBLE);
        warningText.setText("");
        updatePositiveButton(true);
    }

    /**
     * Returns the same trimmed text that confirming would pass on, or "" before onCreate has found
     * the views.
     */
    public String getInputText() {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // With a callback set, the dialog does not dismiss itself here.
        if (view.getId() == R.id.btn_positive) {
            if (confirmCallback != null) {
                confirmCallback.call(editText.getText().toString().trim());
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dev_org_rename);
        enabledColor = context.getColor(R.color.blue_2);
        disabledColor = context.getColor(R.color.black_25);
        initViews();
        bindListeners();
        // Touches outside the dialog do not close it, so only the two buttons or a back press end
        // it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * onStart runs on every show. setText fires the watcher, and since the text equals
     * initialText, confirming starts disabled without a warning; for example, initialText "Hall"
     * shows "Hall" with a grey confirm button.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
            // Places the cursor after the seeded text.
            editText.setSelection(initialText.length());
        } else {
            // Empty input: confirm starts disabled without showing a warning.
            updatePositiveButton(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run in order: empty, then too long, then pattern, then unchanged. With
                // maxLength 20, a 25-character name shows maxLengthWarning even if it would also
                // fail the pattern.
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text) && text.trim().length() != 0) {
                    if (text.length() > maxLength) {
                        showWarningMessage(maxLengthWarning);
                    } else {
                        if (Pattern.matches(inputPattern, text)) {
                            // The comparison uses trimmed text, so "Hall " with initialText "Hall"
                            // counts as unchanged.
                            if (TextUtils.isEmpty(initialText) || !initialText.equals(text)) {
                                hideWarningMessage();
                            } else {
                                // Name unchanged: no warning, but confirming stays disabled
                                warningLayout.setVisibility(View.INVISIBLE);
                                warningText.setText("");
                                updatePositiveButton(false);
                            }
                        } else {
                            showWarningMessage(patternWarning);
                        }
                    }
                } else {
                    showWarningMessage(emptyWarning);
                }
            }
        });
        // Clearing the text fires the watcher, which shows emptyWarning; hideWarningMessage then
        // hides it again and re-enables confirming. The next onStart disables it again when there
        // is no initial text.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editText.setText("");
                hideWarningMessage();
            }
        });

        // On each show the field takes focus and the window is asked to keep the soft keyboard
        // visible.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                Window window = getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    /**
     * The title, hint and background are applied only when they are non-empty or non-zero;
     * otherwise the layout's own values stay, and later changes to them have no effect once
     * onCreate has run.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        editText = findViewById(R.id.edittext);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        warningText = findViewById(R.id.warning_text);
        warningLayout = findViewById(R.id.warning_layout);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (inputBackground != 0) {
            editText.setBackgroundResource(inputBackground);
        }
    }

    public RenameDialog setEmptyWarning(String emptyWarning) {
        this.emptyWarning = emptyWarning;
        return this;
    }

    public RenameDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public RenameDialog setPatternWarning(String patternWarning) {
        this.patternWarning = patternWarning;
        return this;
    }

    public RenameDialog setMaxLengthWarning(String maxLengthWarning) {
        this.maxLengthWarning = maxLengthWarning;
        return this;
    }

    public RenameDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public RenameDialog setInputBackground(int inputBackground) {
        this.inputBackground = inputBackground;
        return this;
    }
}
