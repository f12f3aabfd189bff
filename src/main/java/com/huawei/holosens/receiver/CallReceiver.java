/*
 * Relays a call broadcast inside the app. For the action android.intent.action.call_action, the
 * PushMessageBean under the "push_msg" extra is posted to the "one_key_calling" LiveEventBus
 * channel. Other actions are only logged.
 */
package com.huawei.holosens.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.holosens.common.PushMessageBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.d("收到广播：%s", action);
        if ("android.intent.action.call_action".equals(action)) {
            PushMessageBean message = (PushMessageBean) intent.getSerializableExtra("push_msg");
            LiveEventBus.get("one_key_calling", PushMessageBean.class).post(message);
        }
    }
}
