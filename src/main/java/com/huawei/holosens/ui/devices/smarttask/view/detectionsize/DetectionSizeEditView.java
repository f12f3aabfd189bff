package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade.TargetSize;
import com.huawei.holosens.utils.StringUtils;

/**
 * Input of one detection target size (the side of the target square, in picture units). The
 * value must stay within the limits set through setLimit; an empty or unparsable input reads as -1.
 */
public class DetectionSizeEditView extends LinearLayout {
    private static final int MIN_SIZE = 150;
    private static final int MAX_SIZE = 1000;

    private final EditText mEditText;
    private int mLowerLimit = MIN_SIZE;
    private int mUpperLimit = MAX_SIZE;

    public DetectionSizeEditView(Context context) {
        this(context, null);
    }

    public DetectionSizeEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setSingleLine();
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    /** The listener receives the inner EditText. */
    public void setOnSizeFocusChangeListener(View.OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    /** Shows a target size; the square side is the larger of the two. */
    public void setSize(int width, int height) {
        mEditText.setText(String.valueOf(Math.max(width, height)));
        mEditText.setSelected(false);
    }

    /**
     * The size typed in, or -1 when there is none. isUpper tells which bound of the range the
     * caller compares with; both read the same value.
     */
    public int getSize(boolean isUpper) {
        String text = mEditText.getText().toString();
        return TextUtils.isEmpty(text) ? -1 : StringUtils.parseInt(text, -1);
    }

    /** Sets the upper (isUpper) or lower bound that adjustSize keeps the value within. */
    public void setLimit(boolean isUpper, int limit) {
        if (limit < 0) {
            return;
        }
        if (isUpper) {
            mUpperLimit = Math.min(limit, MAX_SIZE);
        } else {
            mLowerLimit = Math.max(limit, MIN_SIZE);
        }
    }

    /** A value above MAX_SIZE becomes MAX_SIZE; -1 (no value) stays -1. */
    public int adjustSize(int size) {
        if (size < 0) {
            return size;
        }
        return Math.min(size, MAX_SIZE);
    }

    /** Valid when a value is present and within the bounds. */
    public boolean isInputValid() {
        int size = getSize(false);
        return size >= mLowerLimit && size <= mUpperLimit && !mEditText.isSelected();
    }

    /** The size as a square target, or null when the input is not valid. */
    public TargetSize getValidTargetSize() {
        int size = getSize(false);
        if (!isInputValid()) {
            return null;
        }
        return new TargetSize(size, size);
    }

    /** Whether a screen point (raw coordinates) falls on this input. */
    public boolean isTouchInside(int rawX, int rawY) {
        Rect rect = new Rect();
        mEditText.getGlobalVisibleRect(rect);
        return rect.contains(rawX, rawY);
    }
}
