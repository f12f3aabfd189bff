/*
 * Builds a labelled single-line input from four views stacked in code: a short hint, the edit
 * field, one bottom line shared by error and helper text, and a link that starts hidden. Each edit
 * of the field first puts the helper text back on the bottom line and then passes the Editable to
 * the optional TextAfterWatcher. An error set with setErrorText therefore lasts only until the
 * user types. The helper text is kept in mHelperText so it can be restored after an error, and
 * without helper text the bottom line is gone.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * A labelled input of the login screens: a short hint above the field, a long hint inside it, an
 * error text or a helper text below it, and an optional "forgot password" link.
 */
public class HoloTextInputLayout extends LinearLayout {
    private final TextView mShortHint;
    private final EditText mEditText;
    private final TextView mBottomText;
    private final TextView mForgetPassword;
    private CharSequence mHelperText;
    /**
     * Null until setTextAfterWatcher is called; the field's listener checks it on every change.
     */
    private TextAfterWatcher mWatcher;

    public interface TextAfterWatcher {
        void afterTextChanged(Editable editable);
    }

    public HoloTextInputLayout(Context context) {
        this(context, null);
    }

    public HoloTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mShortHint = new TextView(context);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mBottomText = new TextView(context);
        mBottomText.setVisibility(GONE);
        mForgetPassword = new TextView(context);
        mForgetPassword.setId(R.id.btn_forget_password);
        mForgetPassword.setText(R.string.holo_input_forget_password);
        mForgetPassword.setVisibility(GONE);
        // Added in this order, so the views stack top to bottom: short hint, field, bottom line,
        // link.
        addView(mShortHint);
        addView(mEditText);
        addView(mBottomText);
        addView(mForgetPassword);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the outside watcher, so an error on the bottom line is already
                // replaced when the watcher runs, and the watcher can call setErrorText to show a
                // new one that stays.
                showHelper();
                if (mWatcher != null) {
                    mWatcher.afterTextChanged(s);
                }
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setShortHint(String hint) {
        mShortHint.setText(hint);
    }

    public void setLongHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter the field had with this single length filter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Shows the error under the field; an empty text shows the helper text again.
     */
    public void setErrorText(String error) {
        // Null and "" both count as empty here.
        if (TextUtils.isEmpty(error)) {
            showHelper();
            return;
        }
        // Red marks an error; showHelper sets grey again when the helper text returns.
        mBottomText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        mBottomText.setText(error);
        mBottomText.setVisibility(VISIBLE);
    }

    public void setHelperText(int textRes) {
        // Read as a CharSequence, so styled text in the resource keeps its styling.
        mHelperText = getContext().getText(textRes);
        showHelper();
    }

    private void showHelper() {
        mBottomText.setTextColor(getResources().getColor(android.R.color.darker_gray));
        mBottomText.setText(mHelperText);
        // An empty or unset helper hides the line instead of leaving a blank gap.
        mBottomText.setVisibility(TextUtils.isEmpty(mHelperText) ? GONE : VISIBLE);
    }

    public void setForgetPasswordClickListener(View.OnClickListener listener) {
        // Setting a listener is what reveals the link, which starts gone.
        mForgetPassword.setVisibility(VISIBLE);
        mForgetPassword.setOnClickListener(listener);
    }

    public void setTextAfterWatcher(TextAfterWatcher watcher) {
        mWatcher = watcher;
    }
}
