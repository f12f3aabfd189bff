package com.huawei.holobase.view;

import android.content.Context;

/**
 * The older screens' prompt dialog: the program's TipDialog, with the older listener
 * (onPositiveClick / onNegtiveClick) and setter names, each setter returning this type so the
 * older call chains keep working.
 */
public class TipDialog extends com.huawei.holosens.ui.widget.TipDialog {

    public TipDialog(Context context) {
        super(context);
    }

    public TipDialog(Context context, boolean canCancel) {
        super(context, canCancel);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public TipDialog setOnClickBottomListener(final OnClickBottomListener listener) {
        super.setOnClickBottomListener(listener == null ? null
                : new com.huawei.holosens.ui.widget.TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        listener.onNegtiveClick();
                    }

                    @Override
                    public void onPositiveClick() {
                        listener.onPositiveClick();
                    }
                });
        return this;
    }

    public TipDialog setNegtive(String negative) {
        super.setNegative(negative);
        return this;
    }

    @Override
    public TipDialog setNegative(String negative) {
        super.setNegative(negative);
        return this;
    }

    @Override
    public TipDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public TipDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public TipDialog setSingle(boolean single) {
        super.setSingle(single);
        return this;
    }

    @Override
    public TipDialog setPositive(String positive) {
        super.setPositive(positive);
        return this;
    }

    @Override
    public TipDialog setImageResId(int resId) {
        super.setImageResId(resId);
        return this;
    }
}
