/*
 * Checks the result of a face snap switch change after the smart status has been queried again,
 * given a flag that says whether that second query succeeded.
 */
package com.huawei.holosens.ui.devices.smarttask.old.face;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class FaceSnapSwitchCallback implements Action1<Boolean> {
    public final FaceSnapSwitchSubscriber subscriber;

    public FaceSnapSwitchCallback(FaceSnapSwitchSubscriber subscriber) { this.subscriber = subscriber; }

    @Override
    public void call(Boolean reloaded) {
        // On TRUE the reload has already set the switch from the device, so a state other than the
        // requested one means the change did not take; on FALSE or null the requested state is
        // shown.
        if (Boolean.TRUE.equals(reloaded)) {
            if (OldFaceConfigActivity.getFaceSnapSwitch(subscriber.activity).isSelected() != subscriber.enable) {
                ToastUtils.show(OldFaceConfigActivity.getToastActivityFaceSnapReload(subscriber.activity), subscriber.activity.getString(R.string.opration_fail));
            }
        } else {
            OldFaceConfigActivity.getFaceSnapSwitch(subscriber.activity).setSelected(subscriber.enable);
        }
    }
}
