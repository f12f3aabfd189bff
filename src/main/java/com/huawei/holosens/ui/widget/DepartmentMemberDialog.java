package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * 部门成员名称输入对话框，名称长度不超过50个字符
 */
public class DepartmentMemberDialog extends Dialog {
    public TextView positiveButton;

    public TextView negativeButton;

    public TextView titleView;

    public ClearEditText nameInput;

    public TextView tipView;

    public Action1<String> callback;

    public InputMethodManager inputMethodManager;

    public String positiveText;

    public String titleText;

    public String initialText;

    public String hintText;

    /**
     * Set by applyContent just before the programmatic setText, so the watcher can tell that
     * change apart from user typing. The watcher clears it on the next change.
     */
    public boolean settingText;

    public DepartmentMemberDialog(Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Static accessor the click listener classes use to read the callback at click time.
     */
    public static Action1<String> getCallback(DepartmentMemberDialog dialog) {
        return dialog.callback;
    }

    public DepartmentMemberDialog setDialogTitle(String title) {
        this.titleText = title;
        return this;
    }

    /**
     * The callback only receives "positive" or "negative", never the name; callers read the typed
     * text here.
     */
    public String getInputText() {
        return nameInput.getText().toString();
    }

    public void bindListeners() {
        positiveButton.setOnClickListener(new DepartmentMemberDialog$2(this));
        negativeButton.setOnClickListener(new DepartmentMemberDialog$3(this));
        // Emptying the field on dismiss runs through the watcher as a zero-length change, which
        // disables the confirm button.
        setOnDismissListener(dialog -> {
            nameInput.setText("");
        });
        setOnShowListener(dialog -> {
            focusNameInput();
        });
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        negativeButton = (TextView) findViewById(R.id.btn_share_by_password_negative);
        positiveButton = (TextView) findViewById(R.id.btn_share_by_password_positive);
        nameInput = (ClearEditText) findViewById(R.id.share_by_password_view_name);
        tipView = (TextView) this.findViewById(R.id.tv_share_by_password_tip);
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
                // The first change after applyContent always leaves confirm disabled and the tip
                // hidden, even when initialText is not empty. Enabling waits for the next edit.
                if (settingText) {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.GONE);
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
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * settingText must be set before setText, because setText calls the watcher immediately.
     */
    public void applyContent() {
        settingText = true;
        titleView.setText(titleText);
        nameInput.setHint(hintText);
        nameInput.setText(initialText);
        // An empty or null positiveText keeps the label from the layout.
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
        setContentView(R.layout.dialog_org_user);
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
        // super.show() runs onCreate on the first show, so the views exist only after it;
        // applyContent has to come second.
        super.show();
        applyContent();
    }

    public final void focusNameInput() {
        // Runs 100 ms after the show. selectAll makes typing replace the prefilled name.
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
}
