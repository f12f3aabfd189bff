/*
 * Turns the response to a device reboot command into one toast, then hides the loading indicator
 * of the owning screen when that screen is a BaseActivity.
 */
package com.huawei.holosens.ui.devices;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

public class RebootResultObserver implements Observer<ResponseData<CmdResult<Object>>> {
    private Context context;

    public RebootResultObserver(Context context) {
        this.context = context;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(ResponseData<CmdResult<Object>> responseData) {
        // The reboot counts as done only when the response code is 1000 and the inner error code
        // is 1000 or 0. A code known to DevErrorUtil shows its text; anything else shows the
        // generic failure toast.
        if (responseData.getCode() == 1000) {
            CmdResult<Object> data = responseData.getData();
            // Missing data or a missing error object is treated as failure and returns early, so
            // each path dismisses loading once.
            if (data == null) {
                ToastUtils.show(this.context, R.string.dev_reboot_fail);
                dismissLoading();
                return;
            }
            com.huawei.holosens.ui.devices.list.data.model.Error error = data.getError();
            if (error == null) {
                ToastUtils.show(this.context, R.string.dev_reboot_fail);
                dismissLoading();
                return;
            }
            int errorCode = error.getErrorCode();
            if (errorCode == 1000 || errorCode == 0) {
                ToastUtils.show(this.context, R.string.dev_reboot_success);
            } else if (DevErrorUtil.INSTANCE.checkError(errorCode)) {
                ToastUtils.show(this.context, DevErrorUtil.INSTANCE.getErrorValue(errorCode));
            } else {
                ToastUtils.show(this.context, R.string.dev_reboot_fail);
            }
        } else {
            ToastUtils.show(this.context, R.string.dev_reboot_fail);
        }
        dismissLoading();
    }

    /**
     * Only a BaseActivity context has a loading indicator to hide; any other context is left as it
     * is.
     */
    private void dismissLoading() {
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).dismissLoading();
        }
    }
}
