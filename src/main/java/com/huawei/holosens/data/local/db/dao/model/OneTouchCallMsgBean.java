/*
 * Carries the result of a one-touch call message: the message id, the conversation state, the
 * arrival time and the call length in seconds. The field names are snake_case, matching the keys
 * listed in the field comment. isConversationConnected reduces the state to yes or no, and
 * getConversationStatusString maps that to the string resource shown for the outcome.
 */
package com.huawei.holosens.data.local.db.dao.model;

import com.huawei.holosens.R;

public class OneTouchCallMsgBean {
    /**
     * msg_id : 消息id
     * conversation_state : 消息状态
     * operate_time : 消息到达设备的时间
     * call_duration : 通话时长,单位:秒
     */
    private String msg_id;
    private String conversation_state;
    private String operate_time;
    private int call_duration;

    public int getCall_duration() {
        return call_duration;
    }

    public String getConversation_state() {
        return conversation_state;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setCall_duration(int call_duration) {
        this.call_duration = call_duration;
    }

    public void setConversation_state(String conversation_state) {
        this.conversation_state = conversation_state;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    /**
     * Debug text that includes all four fields.
     */
    @Override
    public String toString() {
        return "OneTouchCallMsgBean{" +
                "msg_id='" + msg_id + '\'' +
                ", conversation_state='" + conversation_state + '\'' +
                ", operate_time='" + operate_time + '\'' +
                ", call_duration=" + call_duration +
                '}';
    }

    public boolean isConversationConnected() {
        // This is an exact, case-sensitive match, so a null state, a lower-case "connected" or any
        // other value counts as not connected.
        return "CONNECTED".equals(conversation_state);
    }

    /**
     * The text of the call's outcome: connected, or not connected.
     */
    public int getConversationStatusString() {
        // Returns a resource id, not text, so the caller has to resolve it through a Context.
        return isConversationConnected() ? R.string.alarm_one_touch_call_succeed : R.string.one_touch_call_not_connect;
    }
}
