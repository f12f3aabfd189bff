/*
 * Describes one entry of a chat list: display text, image, time, unread count, pinned and
 * do-not-disturb flags, a type and identifiers. Two constructors fill the fields and differ only
 * in whether they take a channel amount or a chat id. The bean is Parcelable, but only part of its
 * state travels through the parcel. channelAmount, systemMsgType and the attached alarm Message
 * are not written, so after a round trip they come back as 0, 0 and null.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.data.local.db.dao.Message;

public class ChatBean implements Parcelable {

    /**
     * Creator used by Parcel readers; it delegates to the Parcel constructor.
     */
    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel in) {
            return new ChatBean(in);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };
    /**
     * Filled by the first constructor or its setter and left out of the parcel.
     */
    private int channelAmount;
    private boolean donotDisturb;
    /**
     * Filled only by setAlarm and not parceled, so it is null on a bean rebuilt from a Parcel.
     */
    private Message alarm;
    private String id;
    private String imgUrl;
    private String msg;
    private int systemMsgType;
    private String time;
    private String title;
    private int type;
    private int unread;
    private boolean isTop;
    /**
     * Beans from the first constructor keep this initial value, because that constructor never
     * assigns chatId.
     */
    private String chatId = "";

    /**
     * Sets channelAmount, leaves chatId at its initial value and leaves systemMsgType at 0.
     */
    public ChatBean(String imgUrl, String title, String time, String msg, int unread, boolean isTop, boolean donotDisturb
            , int type, String id, int channelAmount) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.msg = msg;
        this.unread = unread;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.type = type;
        this.id = id;
        this.channelAmount = channelAmount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either method
     * without the other hands values to the wrong fields.
     */
    public ChatBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        imgUrl = in.readString();
        title = in.readString();
        time = in.readString();
        msg = in.readString();
        unread = in.readInt();
        isTop = in.readByte() != 0;
        donotDisturb = in.readByte() != 0;
        chatId = in.readString();
    }

    /**
     * Same as the first constructor except that it sets chatId and leaves channelAmount at 0.
     */
    public ChatBean(String imgUrl, String title, String time, String msg, int unread, boolean isTop, boolean donotDisturb
            , int type, String id, String chatId) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.msg = msg;
        this.unread = unread;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.type = type;
        this.id = id;
        this.chatId = chatId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Message getAlarm() {
        return alarm;
    }

    public int getChannelAmount() {
        return channelAmount;
    }

    public String getChatId() {
        return chatId;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMsg() {
        return msg;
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

    public int getUnread() {
        return unread;
    }

    public boolean isDonotDisturb() {
        return donotDisturb;
    }

    /**
     * Writes id, type, imgUrl, title, time, msg, unread, isTop, donotDisturb and chatId in that
     * order, which must stay aligned with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(msg);
        dest.writeInt(unread);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeInt(donotDisturb ? 1 : 0);
        dest.writeString(chatId);
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAlarm(Message alarm) {
        this.alarm = alarm;
    }

    public void setChannelAmount(int channelAmount) {
        this.channelAmount = channelAmount;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        this.donotDisturb = donotDisturb;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
