/*
 * Routes the protocol dialog's actions for OldFaceConfigActivity: title opens the usage protocol
 * page in a web view, negative closes the dialog and positive sends the agreement. Other strings
 * are ignored. The activity field must be assigned before call runs.
 */
package com.huawei.holosens.ui.devices.smarttask.old.face;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.WebViewActivity;

import rx.functions.Action1;

class ProtocolDialogAction implements Action1<String> {
    public OldFaceConfigActivity activity;

    @Override
    public void call(String action) {
        if (action.equals("title")) {
            WebViewActivity.launch(activity, "https://download.vendor.example/app/facial_recognition_protocol.html", activity.getString(R.string.target_identify_use_protocol));
        } else if (action.equals("negative")) {
            OldFaceConfigActivity.getProtocolDialog(activity).dismiss();
        } else if (action.equals("positive")) {
            OldFaceConfigActivity.requestAuthorization(activity);
        }
    }
}
