/*
 * Pairs a Message with a Boolean selection flag and exposes them as a Map.Entry, with the message
 * as the key and the flag as the value.
 */
package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.data.local.db.dao.Message;

import java.util.Map;

public class ToggleMessage implements Map.Entry<Message, Boolean> {

    public Message bean;

    public Boolean selected;

    public ToggleMessage(Message bean, Boolean selected) {
        this.bean = bean;
        this.selected = selected;
    }

    @Override
    public Message getKey() {
        return bean;
    }

    @Override
    public Boolean getValue() {
        return selected;
    }

    @Override
    public Boolean setValue(Boolean value) {
        // Returns the value just stored, not the previous one.
        selected = value;
        return value;
    }
}
