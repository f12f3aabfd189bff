package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

import rx.functions.Action0;

/**
 * Tip dialog with its own layout and an extra clickable row that runs the callback.
 */
public class DeviceUnregisteredDialog extends TipDialog {
    public LinearLayout sipLayout;
    public Action0 callback;

    public DeviceUnregisteredDialog(Context context) {
        super(context);
    }

    public static Action0 getCallback(DeviceUnregisteredDialog dialog) {
        return dialog.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_device_unregistered_dialog;
    }

    @Override
    public void initViews() {
        // The base views must be bound before sipLayout is looked up.
        super.initViews();
        sipLayout = (LinearLayout) findViewById(R.id.ll_sip);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The callback is read on each click, so setCallback may come after show.
        sipLayout.setOnClickListener(new DeviceUnregisteredDialog$1(this));
    }

    public DeviceUnregisteredDialog setCallback(Action0 action0) {
        this.callback = action0;
        return this;
    }
}
