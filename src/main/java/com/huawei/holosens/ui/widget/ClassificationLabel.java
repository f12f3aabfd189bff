/*
 * A compound label that inflates its own layout and shows either a smart-config layout or a
 * divider, as chosen by a styled attribute, with its text taken from another attribute. The two
 * show methods set the visibility of both views in opposite ways, so the mode can also be switched
 * after inflation.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class ClassificationLabel extends RelativeLayout {
    public View singleClassificationDivider;
    public RelativeLayout smartConfigLayout;
    public TextView labelText;

    public ClassificationLabel(Context context) {
        this(context, null);
    }

    public ClassificationLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's children are added to this view before the lookups
        // below.
        View v = LayoutInflater.from(context).inflate(R.layout.classification_label, this, true);
        smartConfigLayout = v.findViewById(R.id.rl_smart_config_label);
        labelText = v.findViewById(R.id.tv_label);
        singleClassificationDivider = v.findViewById(R.id.single_classification_divider);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClassificationLabel);
        String text = typedArray.getString(1);
        int labelType = typedArray.getInt(0, 0);
        // The type defaults to 0 when the attribute is absent, which selects smart-config mode;
        // any nonzero value selects the divider.
        if (labelType == 0) {
            showSmartConfigLabel();
        } else {
            showSingleClassification();
        }
        labelText.setText(text);
        // Recycled only after both reads are done; the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    public void showSmartConfigLabel() {
        smartConfigLayout.setVisibility(View.VISIBLE);
        singleClassificationDivider.setVisibility(View.GONE);
    }

    public void showSingleClassification() {
        smartConfigLayout.setVisibility(View.GONE);
        singleClassificationDivider.setVisibility(View.VISIBLE);
    }
}
