/*
 * Handles the device's reply to the face snap enable command sent by
 * OldFaceConfigActivity.setFaceSnapEnable. A successful, valid reply triggers a smart status
 * reload, and FaceSnapSwitchCallback checks that reload against the requested state. Any other
 * reply dismisses the loading dialog and shows a toast.
 */
package com.huawei.holosens.ui.devices.smarttask.old.face;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.ToastUtils;

class FaceSnapSwitchSubscriber extends CatchErrorSubscriber<ResponseData<CmdResult<Object>>> {
    public final OldFaceConfigActivity activity;
    public final boolean enable;

    public FaceSnapSwitchSubscriber(OldFaceConfigActivity activity, boolean enable) {
        this.activity = activity;
        this.enable = enable;
    }

    @Override
    public void onNext(ResponseData<CmdResult<Object>> responseData) {
        if (responseData.isSuccess()) {
            if (OldFaceConfigActivity.checkDataInvalidBridge(activity, responseData)) {
                activity.dismissLoading();
                ToastUtils.show(OldFaceConfigActivity.getToastActivityFaceSnapSwitch(activity), activity.getString(R.string.opration_fail));
            } else {
                // The loading dialog stays up here; reloadSmartStatus dismisses it when its own
                // query answers.
                OldFaceConfigActivity.sendCommandWithCallbackBridge(activity, new FaceSnapSwitchCallback(this));
            }
        } else {
            activity.dismissLoading();
            activity.showErrorToastIfNeed(responseData);
        }
    }
}
