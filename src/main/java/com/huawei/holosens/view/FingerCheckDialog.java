package com.huawei.holosens.view;

import android.content.Context;

/**
 * The older screens' name for the program's fingerprint check dialog
 * {@link com.huawei.holosens.ui.widget.FingerCheckDialog}, with their two-button listener.
 */
public class FingerCheckDialog extends com.huawei.holosens.ui.widget.FingerCheckDialog {

    public FingerCheckDialog(Context context) {
        super(context);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public FingerCheckDialog setOnClickBottomListener(OnClickBottomListener listener) {
        super.setOnClickBottomListener(new com.huawei.holosens.ui.widget.FingerCheckDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                listener.onPositiveClick();
            }

            @Override
            public void onNegativeClick() {
                listener.onNegtiveClick();
            }

            @Override
            public void onImageViewClick() {
            }
        });
        return this;
    }

    /**
     * After a rejected finger: asks for the finger again.
     */
    public void retry() {
        resetView();
    }
}
