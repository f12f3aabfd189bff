package com.huawei.holosens.utils;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.widget.LoadingDialog;

/**
 * Carries a response into a LoadingDialog callback: once the dialog is gone, onResult handles it.
 */
public abstract class RespDialogListener<T> implements LoadingDialog.DialogListener {
    public ResponseData<T> response;

    public RespDialogListener(ResponseData<T> response) {
        this.response = response;
    }

    public ResponseData<T> getResponseData() {
        return response;
    }

    public abstract void onResult();

    @Override
    public void onDismiss() {
        onResult();
    }
}
