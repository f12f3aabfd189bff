/*
 * Handles the reply to the add-cloud-voice request. It hides the loading indicator first in every
 * case. On code 1000 it toasts add_success and finishes the activity, on error code IVM.10020053
 * it opens the duplicate-name dialog, and otherwise it toasts the IVM message for the returned
 * error code.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

class AlarmVoiceAddActivity$AddCloudVoiceResultObserver implements Observer<ResponseData> {
    public final AlarmVoiceAddActivity activity;

    public AlarmVoiceAddActivity$AddCloudVoiceResultObserver(AlarmVoiceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResponseData result) {
        this.activity.dismissLoading();
        if (result.getCode() == 1000) {
            ToastUtils.show(this.activity.mActivity, R.string.add_success);
            this.activity.finish();
        } else if ("IVM.10020053".equals(result.getErrorCode())) {
            this.activity.initVoiceNameDuplicateDialog();
        } else {
            ToastUtils.show(this.activity.mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(result.getErrorCode()));
        }
    }
}
