/*
 * Shows a three-step progress bar by inflating a fixed layout and activating exactly one of its
 * step views. The step is read once from the XML attribute during construction, and this class
 * offers no way to change it later.
 */
package com.huawei.holosens.ui.devices.ap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

public class ApStepIndicator extends RelativeLayout {
    private final int STEP_1 = 0x1;
    private final int STEP_2 = 0x2;
    private final int STEP_3 = 0x3;
    private Context mContext;
    private int mCurrentStep = STEP_1;

    public ApStepIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ApStepIndicator(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApStepIndicator(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // parseAttr must run before initView, because initView picks the step to activate from
        // mCurrentStep.
        parseAttr(attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_ap_step_indicator, this, true);

        View step1 = this.findViewById(R.id.step_1);
        View step2 = this.findViewById(R.id.step_2);
        View step3 = this.findViewById(R.id.step_3);

        // Any value other than 2 or 3 activates step 1, including the default used when no
        // attribute is given.
        if (mCurrentStep == STEP_2) {
            step2.setActivated(true);
        } else if (mCurrentStep == STEP_3) {
            step3.setActivated(true);
        } else {
            step1.setActivated(true);
        }
    }

    private void parseAttr(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ApStepIndicator);
        // Index 0 is the first attribute of the ApStepIndicator styleable. recycle returns the
        // array to the system pool, so the array must not be read afterwards.
        mCurrentStep = typedArray.getInt(0, STEP_1);
        typedArray.recycle();
    }
}
