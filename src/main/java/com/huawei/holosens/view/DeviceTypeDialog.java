/*
 * Shows NVR, IPC and cancel rows and forwards each device-type tap to the listener. The type rows
 * leave the dialog open for the caller to dismiss; only cancel closes it.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

/**
 * Asks which kind of device is added: an NVR or an IPC.
 */
public class DeviceTypeDialog extends Dialog {
    /**
     * May stay null, in which case the type rows do nothing when tapped.
     */
    private OnClickBottomListener onClickBottomListener;

    public DeviceTypeDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    public interface OnClickBottomListener {
        void onNvrClick();

        void onIpcClick();
    }

    public DeviceTypeDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        // The labels are literal strings rather than resources, so they read the same in every
        // language.
        SelectRows.add(layout, "NVR", v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNvrClick();
            }
        });
        SelectRows.add(layout, "IPC", v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onIpcClick();
            }
        });
        SelectRows.add(layout, getContext().getString(R.string.cancel), v -> dismiss());
        setContentView(layout);
        SelectRows.toBottom(getWindow());
    }
}
