// Small replacement for VerificationCodeInputView (com.wynsbin.vciv, not served): a digit field
// for a code of a fixed length (app:vciv_et_number in the layout, 6 by default) that reports
// each input and the complete code. g() is its minified name as called: clear the code.
package com.wynsbin.vciv;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationCodeInputView extends EditText {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final int number;
    private OnInputListener listener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = attrs == null ? 6 : attrs.getAttributeIntValue(RES_AUTO, "vciv_et_number", 6);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null || s.length() == 0) {
                    return;
                }
                if (s.length() >= number) {
                    listener.onComplete(s.toString());
                } else {
                    listener.onInput();
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    /** Clears the code. */
    public void g() {
        setText("");
    }

    public interface OnInputListener {

        void onComplete(String code);

        void onInput();
    }
}
