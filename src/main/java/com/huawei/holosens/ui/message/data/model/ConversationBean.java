/*
 * Immutable holder of one conversation's display and setting values: type, id, picture, name,
 * pinned and do-not-disturb flags with expiry and reset time, and member channels as both an id
 * string and a Channel list. No accessors are declared here.
 */
package com.huawei.holosens.ui.message.data.model;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * 会话：通道（type 0）或频道组（type 1）
 */
public class ConversationBean {
    private final int type;
    private final String id;
    private final String picUrl;
    private final String name;
    private final boolean isTop;
    private final boolean isDoNotDisturb;
    private final String doNotDisturbExpiration;
    private final String resetTime;
    private final String channelIds;
    private final List<Channel> channels;

    public ConversationBean(int type, String id, String picUrl, String name, boolean isTop, boolean isDoNotDisturb,
                            String doNotDisturbExpiration, String resetTime, String channelIds, List<Channel> channels) {
        this.type = type;
        this.id = id;
        this.picUrl = picUrl;
        this.name = name;
        this.isTop = isTop;
        this.isDoNotDisturb = isDoNotDisturb;
        this.doNotDisturbExpiration = doNotDisturbExpiration;
        this.resetTime = resetTime;
        this.channelIds = channelIds;
        // The list is stored as passed, so later changes made through the caller's reference show
        // here too.
        this.channels = channels;
    }
}
