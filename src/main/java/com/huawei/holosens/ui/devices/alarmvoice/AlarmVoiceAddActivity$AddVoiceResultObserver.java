/*
 * Handles the reply to the add-voice request. It hides the loading indicator first. On code 1000
 * it toasts add_success and closes the screen, and on error code IVM.10027011 it opens the
 * duplicate-name dialog.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

class AlarmVoiceAddActivity$AddVoiceResultObserver implements Observer<ResponseData> {
    public final AlarmVoiceAddActivity activity;

    public AlarmVoiceAddActivity$AddVoiceResultObserver(AlarmVoiceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResponseData result) {
        this.activity.dismissLoading();
        if (result.getCode() == 1000) {
            ToastUtilsB.show(R.string.add_success);
            this.activity.finish();
        } else if (result.getErrorCode().equals("IVM.10027011")) {
            this.activity.initVoiceNameDuplicateDialog();
        } else {
            // The IVM error code is checked before the numeric code. If neither check matches, no
            // message is shown and only the loading indicator has been hidden.
            if (ErrorUtil.INSTANCE.checkIVMError(result.getErrorCode())) {
                ToastUtils.show(this.activity.mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(result.getErrorCode()));
            } else if (ErrorUtil.INSTANCE.checkError(result.getCode())) {
                ToastUtils.show(this.activity.mActivity, ErrorUtil.INSTANCE.getErrorMsg(result.getCode()));
            }
        }
    }
}
