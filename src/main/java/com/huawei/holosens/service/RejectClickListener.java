/*
 * Rejects the call from the small prompt. It removes the prompt, stops the ringing, reports
 * REJECTED with the current time, hangs up the device and marks the alarm message read.
 */
package com.huawei.holosens.service;

import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.SingleClick;

class RejectClickListener implements View.OnClickListener {
    public final HwPushService service;
    public final View contentView;
    public final PushMessageBean bean;

    public RejectClickListener(HwPushService service, View contentView, PushMessageBean bean) {
        this.service = service;
        this.contentView = contentView;
        this.bean = bean;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (contentView.isShown()) service.mFloatWindowHelper.removeView(contentView);
        service.closeAlarmCall(null);
        service.onTouchCallUpdate(bean, "REJECTED", DateUtil.getCurrentDateAndTime(), 0);
        // hangupCalling clears the one-touch flag again; closeAlarmCall has already cleared it.
        service.hangupCalling(bean);
        service.readCallMessage(bean.getAlarmId());
    }
}
