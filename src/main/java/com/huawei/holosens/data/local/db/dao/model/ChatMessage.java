package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;

/**
 * Title and time of the newest alarm message of a chat, as MessageDao reads it for the chat list.
 */
public class ChatMessage {

    @ColumnInfo(name = "title")
    private String mTitle;

    @ColumnInfo(name = "time")
    private String mTime;

    public ChatMessage(String mTitle, String mTime) {
        this.mTitle = mTitle;
        this.mTime = mTime;
    }

    public String getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }
}
