/*
 * Lets older screens keep their listener, whose negative method is spelled onNegtiveClick, by
 * wrapping it in the base dialog's listener and passing each of the three callbacks through.
 */
package com.huawei.holosens.view;

import android.content.Context;

/**
 * The older screens' name for the program's account-cancel dialog
 * {@link com.huawei.holosens.ui.widget.CancelDialog}.
 */
public class CancelDialog extends com.huawei.holosens.ui.widget.CancelDialog {

    public CancelDialog(Context context) {
        super(context);
    }

    /** The older screens' listener: the negative button is onNegtiveClick there. */
    public interface OnClickBottomListener {
        void getVerifyCodeClick();

        void onNegtiveClick();

        void onPositiveClick();
    }

    public CancelDialog setOnClickBottomListener(final OnClickBottomListener listener) {
        // A null listener is handed on as null instead of being wrapped, so the base dialog sees
        // no listener at all.
        super.setOnClickBottomListener(listener == null ? null
                : new com.huawei.holosens.ui.widget.CancelDialog.OnClickBottomListener() {
                    @Override
                    public void getVerifyCodeClick() {
                        listener.getVerifyCodeClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        // This is the one renamed callback: the base dialog's onNegativeClick
                        // reaches onNegtiveClick.
                        listener.onNegtiveClick();
                    }

                    @Override
                    public void onPositiveClick() {
                        listener.onPositiveClick();
                    }
                });
        return this;
    }
}
