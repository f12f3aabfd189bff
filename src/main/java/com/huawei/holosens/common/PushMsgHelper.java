/*
 * Wraps a push message and supplies the notification title, text and small icon; title and icon
 * come from PushMsgDisplayUtils, which receives this helper. The factory picks a subclass by alarm
 * type: one-touch call, device sharing create or cancel, project transfer, or ordinary. Only the
 * call variant changes the content text; the other subclasses add no behaviour of their own.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.Locale;

import unnamed.PushMsgDisplayUtils;

public class PushMsgHelper implements DisplayPushMsg {

    private final PushMessageBean mPushMsg;

    /**
     * Resolved once, when the class is initialised, and compared against incoming alarm types in
     * the factory.
     */
    public static final String ONE_TOUCH_CALL = ResUtils.getString(R.string.alarm_one_touch_call_alarm);

    private PushMsgHelper(PushMessageBean pushMsg) {
        this.mPushMsg = pushMsg;
    }

    @Override
    public String getContentTitle() {
        return PushMsgDisplayUtils.getContentTitle(this);
    }

    @Override
    public String getContentText() {
        // A null message and a null content both give an empty string.
        return mPushMsg == null ? "" : (mPushMsg.getContent() != null ? mPushMsg.getContent() : "");
    }

    @Override
    public int getSmallIconResId() {
        return PushMsgDisplayUtils.getSmallIconResId(this);
    }

    public static PushMsgHelper createPushMsgHelper(@NonNull PushMessageBean pushMsg) {
        // Checks run in order and the first match wins; anything unmatched becomes an
        // OrdinaryPushMsgHelper.
        String alarmType = pushMsg.getAlarmType();
        // 一键呼叫报警消息，需要定制PushMsgHelper
        if (TextUtils.equals(alarmType, ONE_TOUCH_CALL)) {
            return new CallPushMsgHelper(pushMsg);
        }
        // 设备共享创建和取消
        if (TextUtils.equals(alarmType, ResUtils.getString(R.string.alarm_en_device_sharing_create)) || TextUtils.equals(alarmType, ResUtils.getString(R.string.alarm_en_device_sharing_cancel))
        ) {
            return new SharePushMsgHelper(pushMsg);
        }
        if ("ekit_project_transfer".equals(alarmType)) {
            return new TransferPushMsgHelper(pushMsg);
        }
        return new OrdinaryPushMsgHelper(pushMsg);
    }

    public PushMessageBean getPushMessage() {
        return mPushMsg;
    }

    /**
     * 自定义PushMsgHelper，替换内容显示，用于一键呼叫
     */
    public static class CallPushMsgHelper extends PushMsgHelper {
        public CallPushMsgHelper(PushMessageBean pushMsg) {
            super(pushMsg);
        }

        @Override
        public String getContentText() {
            PushMessageBean pushMsg = getPushMessage();
            if (pushMsg == null) {
                return "";
            }
            // Parses the alarm time as an ISO-8601 timestamp with a colon offset and reformats it
            // without the offset.
            String timeStr = DateUtil.convertDateFormat(pushMsg.getAlarmTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd HH:mm:ss");
            // The template takes device name, formatted time and computed title, in that order.
            return String.format(Locale.ROOT, AppUtils.getString(R.string.alarm_notification), pushMsg.getDeviceName(), timeStr, pushMsg.computeTitle());
        }
    }

    public static class OrdinaryPushMsgHelper extends PushMsgHelper {

        /**
         * Private constructors leave createPushMsgHelper as the only way outside this class to
         * build these three subclasses; CallPushMsgHelper stays public.
         */
        private OrdinaryPushMsgHelper(PushMessageBean pushMsg) {
            super(pushMsg);
        }
    }

    public static class SharePushMsgHelper extends PushMsgHelper {

        private SharePushMsgHelper(PushMessageBean pushMsg) {
            super(pushMsg);
        }
    }

    public static class TransferPushMsgHelper extends PushMsgHelper {
        private TransferPushMsgHelper(PushMessageBean pushMsg) {
            super(pushMsg);
        }
    }
}
