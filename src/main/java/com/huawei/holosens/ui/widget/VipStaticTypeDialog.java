/*
 * Shows a full-screen, bottom-anchored dialog where the user picks a static type on a non-cyclic
 * wheel of display labels, each paired by index with a value from a second string array. onCreate
 * sets up the window and wheel, setStaticType preselects an entry by its value, and the finish
 * button closes the dialog and reports both the chosen label and its value to the listener.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.wheel.StrericWheelAdapter;
import com.huawei.holosens.ui.widget.wheel.WheelView;
import com.huawei.holosens.utils.aop.SingleClick;

public class VipStaticTypeDialog extends Dialog implements View.OnClickListener {
    private WheelView mWheelView;
    private OnStaticTypeChangedListener mChangedListener;
    private String[] mArrayItem;
    private String[] mArrayValue;

    public VipStaticTypeDialog(Context context, OnStaticTypeChangedListener changedListener) {
        super(context, R.style.UpdateDialog);
        mChangedListener = changedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_static_type);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(dialogParams);
        // Touching outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        mWheelView = findViewById(R.id.wheel_view);
        findViewById(R.id.btn_finish).setOnClickListener(this);

        // Both arrays must have the same length and order: wheel position i shows label i and
        // reports value i, so a shorter value array would make onClick index past its end.
        mArrayItem = getContext().getResources().getStringArray(R.array.array_vip_static_type);
        mArrayValue = getContext().getResources().getStringArray(R.array.array_vip_static_type_value);
        mWheelView.setAdapter(new StrericWheelAdapter(mArrayItem));
        mWheelView.setInterpolator(new AnticipateOvershootInterpolator());
        mWheelView.setLabel("");
        mWheelView.setCyclic(false);
        mWheelView.setCurrentItem(0);
    }

    public void setStaticType(String type) {
        // The wheel exists only after onCreate has run, so earlier calls do nothing; an unmatched
        // value keeps the current selection, e.g. position 0.
        if (mWheelView != null && !TextUtils.isEmpty(type)) {
            for (int i = 0; i < mArrayValue.length; i++) {
                if (TextUtils.equals(type, mArrayValue[i])) {
                    mWheelView.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @SingleClick()
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            // The dialog is dismissed before the listener check, so it closes even when no
            // listener was given.
            dismiss();
            if (mChangedListener == null) {
                return;
            }
            mChangedListener.onStaticTypeChange(mWheelView.getCurrentItemValue(), mArrayValue[mWheelView.getCurrentItem()]);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnStaticTypeChangedListener {
        void onStaticTypeChange(String showType, String typeValue);
    }
}
