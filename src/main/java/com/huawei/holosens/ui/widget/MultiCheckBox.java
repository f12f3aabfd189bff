/*
 * Displays a check box whose button image shows one of three selection states, chosen by an
 * integer style rather than by the checked flag. The style comes from the XML attribute or
 * defaults to 1. setCheckBoxStatus changes it and reapplies the image at runtime.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.huawei.holosens.R;

@SuppressLint("AppCompatCustomView")
public class MultiCheckBox extends CheckBox {
    private Context mContext;

    private CheckBox mCheckBox;

    // 1 = all selected, 2 = partly selected, other = none selected
    private int mCurrentStyle = 1;

    public MultiCheckBox(Context context) {
        super(context);
        mContext = context;
        mCheckBox = this;
        setCheckBoxStyle();
    }

    public MultiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        parseAttrs(attrs);
        initView();
    }

    private void initView() {
        mCheckBox = findViewById(R.id.cb);
        setCheckBoxStyle();
    }

    private void parseAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MultiCheckBox);
        // Reads index 0 of the MultiCheckBox styleable; without the attribute the style stays 1.
        mCurrentStyle = typedArray.getInt(0, mCurrentStyle);
        typedArray.recycle();
    }

    private void setCheckBoxStyle() {
        // Clears the default background so that only the chosen button image shows. Any style
        // other than 1 or 2 gets the none-selected image.
        mCheckBox.setBackground(null);
        if (mCurrentStyle == 1) {
            mCheckBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_quanxuan);
        } else if (mCurrentStyle == 2) {
            mCheckBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_bufen);
        } else {
            mCheckBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_weixuan_normal);
        }
    }

    public void setCheckBoxStatus(int style) {
        mCurrentStyle = style;
        setCheckBoxStyle();
    }
}
