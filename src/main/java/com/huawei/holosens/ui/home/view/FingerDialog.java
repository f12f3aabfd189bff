/*
 * Shows a fixed-text prompt on the shared tip layout with a title, message, Cancel and Confirm.
 * Each button calls the matching method of the listener set through setOnClickBottomListener, or
 * does nothing if none is set. The listener is read when the click happens, so it may be set
 * before or after the dialog is shown.
 */
package com.huawei.holosens.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * Offers fingerprint login. The buttons only forward to the listener; the caller dismisses.
 */
public class FingerDialog extends Dialog {
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public FingerDialog(Context context) {
        super(context, R.style.FingerDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        // Only outside touches are blocked; setCancelable keeps its default, so the back key still
        // cancels.
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        TextView negative = findViewById(R.id.negative);
        TextView positive = findViewById(R.id.event_track_positive);
        // Skipped if the layout has no title view.
        if (title != null) {
            title.setText(R.string.finger_dialog_title);
        }
        message.setText(R.string.finger_dialog_message);
        negative.setText(R.string.cancel);
        positive.setText(R.string.confirm);
        positive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negative.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
    }

    /**
     * Returns this so calls chain, as in new
     * FingerDialog(context).setOnClickBottomListener(listener).show().
     */
    public FingerDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
