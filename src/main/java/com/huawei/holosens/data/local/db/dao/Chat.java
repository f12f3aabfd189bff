/*
 * Room entity for one conversation in the unread-message list. It is keyed by the pair itemId and
 * type, and it carries the display fields of the latest message plus flags for pinning and
 * do-not-disturb. When Room reads rows, it builds them through the twelve-argument constructor and
 * fills the generated id with setId; the two shorter constructors give a chat with only a key, or
 * a key and a title. Callers change a loaded chat through the setters, the positional refresh
 * overloads, or the map form of refresh, which touches only the keys it receives; reset clears
 * title and time alone.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Map;

/**
 * 未读消息聊天框
 */
@Entity(indices = {@Index(value = {"itemId", "type"}, unique = true)})
public class Chat {
    // Generated by the database on insert; objects built by the constructors keep 0 until Room or
    // setId fills it, and Room treats 0 as "assign a new id".
    @PrimaryKey(autoGenerate = true)
    private int id;
    // Together with type this forms the unique index of the table, so one itemId can have one chat
    // per type but never two chats with the same type.
    private String itemId; // 所属设备通道id
    private int type; // 0: 设备通道 1：设备集群聊天框
    private String title; // 聊天框标题
    @ColumnInfo(name = "img_url")
    private String imgUrl; // 头像location
    private String time; // 最新一条消息的时间
    private String subtitle; // 最新一条消息的描述
    @ColumnInfo(defaultValue = "0", name = "unread_amount")
    private int unreadAmount; // 未读消息数
    // Room stores this and donotDisturb as INTEGER 0 or 1, which is what the column default of "0"
    // refers to.
    @ColumnInfo(defaultValue = "0", name = "is_top")
    private boolean isTop; // 是否置顶, 0 表示不置顶，1 表示置顶
    @ColumnInfo(defaultValue = "0", name = "is_do_not_disturb")
    private boolean donotDisturb; // 消息免打扰 0表示不开启免打扰，1表示开启免打扰
    // None of the refresh overloads or reset change this field; only the full constructor and
    // setSystemMsgType do.
    @ColumnInfo(defaultValue = "-1", name = "system_msg_type")
    private int systemMsgType;// 0: 消息配置 1:报警配置 -1:默认
    @ColumnInfo(defaultValue = "0", name = "channel_amount")
    private int channelAmount; // 集群的总通道数量
    @ColumnInfo(defaultValue = "", name = "device_title")
    private String mDeviceTitle; // 设备的名称

    // Every other field keeps its Java default: null strings, zero counts, false flags, and
    // systemMsgType 0 rather than the column default -1.
    @Ignore
    public Chat(String itemId, int type) {
        this.itemId = itemId;
        this.type = type;
    }

    @Ignore
    public Chat(String itemId, int type, String title) {
        this.itemId = itemId;
        this.type = type;
        this.title = title;
    }

    // This is the only constructor without @Ignore, so Room uses it to build rows. Since id is not
    // a parameter, Room sets it afterwards through setId.
    public Chat(String itemId, int type, String imgUrl, String title, String time, String subtitle, int unreadAmount, boolean isTop, boolean donotDisturb, int systemMsgType, int channelAmount, String mDeviceTitle) {
        this.itemId = itemId;
        this.type = type;
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.subtitle = subtitle;
        this.unreadAmount = unreadAmount;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.systemMsgType = systemMsgType;
        this.channelAmount = channelAmount;
        this.mDeviceTitle = mDeviceTitle;
    }

    public int getChannelAmount() {
        return channelAmount;
    }

    public String getDeviceTitle() {
        return mDeviceTitle;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUnreadAmount() {
        return unreadAmount;
    }

    public boolean isDonotDisturb() {
        return donotDisturb;
    }

    public boolean isTop() {
        return isTop;
    }

    // Only entries whose key is present are applied, and other fields stay untouched; for example
    // {"title": "Hall", "unread_amount": 3} changes title and unreadAmount and nothing else. A
    // null value clears a String field. A present key mapped to null for unread_amount,
    // channel_amount, is_top or do_not_disturb throws NullPointerException on unboxing. A value of
    // another type throws ClassCastException.
    public void refresh(Map<String, Object> refreshMap) {
        if (refreshMap.containsKey("img_url")) {
            imgUrl = (String) refreshMap.get("img_url");
        }
        if (refreshMap.containsKey("title")) {
            title = (String) refreshMap.get("title");
        }

        if (refreshMap.containsKey("device_title")) {
            mDeviceTitle = (String) refreshMap.get("device_title");
        }

        if (refreshMap.containsKey("time")) {
            time = (String) refreshMap.get("time");
        }

        if (refreshMap.containsKey("subtitle")) {
            subtitle = (String) refreshMap.get("subtitle");
        }

        if (refreshMap.containsKey("unread_amount")) {
            unreadAmount = (int) refreshMap.get("unread_amount");
        }

        if (refreshMap.containsKey("is_top")) {
            isTop = (boolean) refreshMap.get("is_top");
        }

        if (refreshMap.containsKey("do_not_disturb")) {
            donotDisturb = (boolean) refreshMap.get("do_not_disturb");
        }

        if (refreshMap.containsKey("channel_amount")) {
            channelAmount = (int) refreshMap.get("channel_amount");
        }

    }

    // Overwrites the display fields including unreadAmount, while itemId, type, systemMsgType and
    // the device title stay as they are.
    public void refresh(String imgUrl, String title, String time, String subtitle, int unreadAmount, boolean isTop, boolean donotDisturb,
                        int channelAmount) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.subtitle = subtitle;
        this.unreadAmount = unreadAmount;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.channelAmount = channelAmount;
    }

    // Same as the overload above except that unreadAmount is not a parameter, so the current
    // unread count survives the update.
    public void refresh(String imgUrl, String title, String time, String subtitle, boolean isTop, boolean donotDisturb,
                        int channelAmount) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.subtitle = subtitle;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.channelAmount = channelAmount;
    }

    // Like the seven-argument refresh, but it also sets the device title; unreadAmount is left
    // unchanged.
    public void refreshChannelChat(String img, String title, String deviceTitle, String time, String subtitle, boolean isTop, boolean donotDisturb,
                                   int channelAmount) {
        this.imgUrl = img;
        this.title = title;
        this.mDeviceTitle = deviceTitle;
        this.time = time;
        this.subtitle = subtitle;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.channelAmount = channelAmount;
    }

    // Counts, flags, image, subtitle and device title are kept; only the title and time of the
    // latest message are cleared to null.
    public void reset() {
        title = null;
        time = null;
    }

    public void setChannelAmount(int channelAmount) {
        this.channelAmount = channelAmount;
    }

    public void setDeviceTitle(String deviceTitle) {
        this.mDeviceTitle = deviceTitle;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        this.donotDisturb = donotDisturb;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadAmount(int unreadAmount) {
        this.unreadAmount = unreadAmount;
    }
}
