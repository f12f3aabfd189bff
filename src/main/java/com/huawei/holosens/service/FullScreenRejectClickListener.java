/*
 * Rejects the call from the full-screen prompt. It removes the prompt, stops its animation and
 * ringing, then reports the rejection to the server, hangs up the device and marks the alarm
 * message read.
 */
package com.huawei.holosens.service;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.SingleClick;

class FullScreenRejectClickListener implements View.OnClickListener {
    public final HwPushService service;
    public final View contentView;
    public final AnimationDrawable bg;
    public final PushMessageBean bean;

    public FullScreenRejectClickListener(HwPushService service, View contentView, AnimationDrawable bg, PushMessageBean bean) {
        this.service = service;
        this.contentView = contentView;
        this.bg = bg;
        this.bean = bean;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (contentView.isShown()) {
            service.mFloatWindowHelper.removeView(contentView);
        }
        service.closeAlarmCall(bg);

        // The rejection is recorded with the current time and a storm mode of 0.
        service.onTouchCallUpdate(bean, "REJECTED", DateUtil.getCurrentDateAndTime(), 0);
        // hangupCalling clears the one-touch flag again; closeAlarmCall has already cleared it.
        service.hangupCalling(bean);
        service.readCallMessage(bean.getAlarmId());
    }
}
