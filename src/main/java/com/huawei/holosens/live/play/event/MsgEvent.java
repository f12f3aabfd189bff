package com.huawei.holosens.live.play.event;

import java.util.List;

/**
 * EventBus message of the older screens: a numeric tag says what happened, the attachment carries
 * a JSON text and the list carries beans (e.g. tag 10105 with the devices just added).
 */
public class MsgEvent<T> {
    private int msgTag;
    private String attachment;
    private List<T> list;

    public int getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(int msgTag) {
        this.msgTag = msgTag;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
