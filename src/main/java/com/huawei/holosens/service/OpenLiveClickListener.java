/*
 * Handles the open icon on the small call prompt. It starts the live call screen in a new task
 * with the pushed message under push_msg, removes the prompt if it is still shown and stops the
 * ringing.
 */
package com.huawei.holosens.service;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
import com.huawei.holosens.utils.aop.SingleClick;

class OpenLiveClickListener implements View.OnClickListener {
    public final HwPushService service;
    public final PushMessageBean bean;
    public final View contentView;

    public OpenLiveClickListener(HwPushService service, PushMessageBean bean, View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(service, CallLiveActivity.class);
        // A new task is required because the activity is started from the service rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg", bean);
        service.startActivity(intent);
        if (contentView.isShown()) service.mFloatWindowHelper.removeView(contentView);
        // Unlike a tap on the prompt body, this leaves the one-touch flag cleared after the live
        // screen starts.
        service.closeAlarmCall(null);
    }
}
