package com.huawei.holosens.utils;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.widget.LoadingDialog;

/**
 * Carries a response into a LoadingDialog callback. Subclasses supply the listener methods.
 */
public abstract class RespDialogListener<T> implements LoadingDialog.DialogListener {
    public ResponseData<T> response;

    public RespDialogListener(ResponseData<T> response) {
        this.response = response;
    }

    public ResponseData<T> getResponse() {
        return response;
    }
}
