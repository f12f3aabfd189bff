/*
 * Handles a tap on the body of the small call prompt: it opens the call screen for the pushed
 * message, removes the prompt if it is still shown, stops the ringing and leaves a one-touch call
 * marked as active.
 */
package com.huawei.holosens.service;

import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.aop.SingleClick;

class CallContentClickListener implements View.OnClickListener {
    public final HwPushService service;
    public final PushMessageBean bean;
    public final View contentView;

    public CallContentClickListener(HwPushService service, PushMessageBean bean, View contentView) {
        this.service = service;
        this.bean = bean;
        this.contentView = contentView;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        CallActivity.startAction(service, bean, false);
        if (contentView.isShown()) service.mFloatWindowHelper.removeView(contentView);
        service.closeAlarmCall(null);
        // This must come after closeAlarmCall, which clears the flag. In the reverse order the
        // flag would stay false while the call screen is open, so a second call push would not be
        // hung up.
        CallUtils.sIsOneTouchCalling = true;
    }
}
