/*
 * Handles the text-to-voice reply and chooses the next step from the activity's flags: play-back
 * only, upload to the cloud, or add the voice. The voice and its SHA-256 are stored on the
 * activity before the branch is taken.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;

class AlarmVoiceAddActivity$TextToVoiceResultObserver implements Observer<ResponseData<TextToVoiceResult>> {
    public final AlarmVoiceAddActivity activity;

    public AlarmVoiceAddActivity$TextToVoiceResultObserver(AlarmVoiceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResponseData<TextToVoiceResult> result) {
        // Only code 1000 enters the success path; every other code goes to the error branches
        // further down.
        if (result.getCode() == 1000) {
            if (result.getData() == null) {
                return;
            }
            if (!TextUtils.isEmpty(result.getData().getVoice())) {
                // A voice that comes without a SHA-256 is ignored, and neither value is stored.
                if (TextUtils.isEmpty(result.getData().getSHA256())) {
                    return;
                }
                this.activity.base64 = result.getData().getVoice();
                this.activity.sha256 = result.getData().getSHA256();
                // In audition mode the voice is only written to a file and the loading indicator
                // is hidden; nothing is uploaded.
                if (this.activity.mAudition) {
                    this.activity.dismissLoading();
                    this.activity.base64ToFile(result.getData().getVoice());
                    return;
                } else if (this.activity.fromCloudVoice) {
                    File file = this.activity.base64ToFile(this.activity.base64);
                    // The upload is named from the name field plus ".wav"; for example, the text
                    // Gate gives Gate.wav.
                    this.activity.cloudVoiceViewModel.addCloudVoice(this.activity.mEtAlarmVoiceName.getText() + ".wav", file);
                    return;
                } else {
                    // When neither audition nor cloud mode is set, the activity goes on with
                    // addVoice.
                    this.activity.addVoice();
                    return;
                }
            }
            return;
        }
        // The IVM error code is checked before the numeric code. Whichever branch runs, the
        // loading indicator is hidden.
        if (ErrorUtil.INSTANCE.checkIVMError(result.getErrorCode())) {
            this.activity.dismissLoading();
            ToastUtils.show(this.activity.mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(result.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.checkError(result.getCode())) {
            this.activity.dismissLoading();
            ToastUtils.show(this.activity.mActivity, ErrorUtil.INSTANCE.getErrorMsg(result.getCode()));
        } else {
            this.activity.dismissLoading();
        }
    }
}
