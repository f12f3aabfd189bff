/*
 * Answers the call from the full-screen prompt. It stops the prompt's animation and ringing,
 * starts the live call screen with the pushed message, then removes the prompt if it is still
 * shown.
 */
package com.huawei.holosens.service;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
import com.huawei.holosens.utils.aop.SingleClick;

class FullScreenOpenClickListener implements View.OnClickListener {
    public final HwPushService service;
    public final AnimationDrawable bg;
    public final PushMessageBean bean;
    public final View contentView;

    public FullScreenOpenClickListener(HwPushService service, AnimationDrawable bg, PushMessageBean bean, View contentView) {
        this.service = service;
        this.bg = bg;
        this.bean = bean;
        this.contentView = contentView;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        service.closeAlarmCall(bg);

        Intent intent = new Intent(service, CallLiveActivity.class);
        // The service is a non-activity context, so Android requires a new task to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is the same push_msg key that the small prompt's open button and the broadcast in
        // HwPushService use to pass the message.
        intent.putExtra("push_msg", bean);
        service.startActivity(intent);
        if (contentView.isShown()) service.mFloatWindowHelper.removeView(contentView);
    }
}
