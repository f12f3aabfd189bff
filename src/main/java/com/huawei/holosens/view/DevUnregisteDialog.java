package com.huawei.holosens.view;

import android.content.Context;

import com.huawei.holosens.ui.widget.DeviceUnregisteredDialog;

/**
 * The older screens' name for the program's unregistered-device dialog
 * {@link DeviceUnregisteredDialog}: its SIP row calls {@link OnClickSIPBottomListener#onSipClick()}.
 */
public class DevUnregisteDialog extends DeviceUnregisteredDialog {

    public DevUnregisteDialog(Context context) {
        super(context);
    }

    public void setOnClickBottomListener(OnClickSIPBottomListener listener) {
        setCallback(listener::onSipClick);
    }

    public interface OnClickSIPBottomListener {
        void onSipClick();
    }
}
