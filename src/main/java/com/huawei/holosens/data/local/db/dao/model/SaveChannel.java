/*
 * Holds per-channel settings in Room columns: pinned, do-not-disturb, stream type, the tlv switch
 * and whether alarms are displayed. Two more version strings have no ColumnInfo name and are not
 * taken by the constructor, so only their setters fill them.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;

public class SaveChannel {

    /**
     * 是否vas免打扰
     */
    @ColumnInfo(name = "do_not_disturb")
    private boolean mDoNotDisturb;

    /**
     * 超分模式
     */
    @ColumnInfo(name = "stream_type")
    @SerializedName("stream_type")
    private String mStreamType;

    /**
     * 是否置顶
     */
    @ColumnInfo(name = "is_top")
    private boolean mIsTop;

    /**
     * 是否tlv开关打开
     */
    @ColumnInfo(name = "is_tlv_switch_on")
    private boolean mIsTlvSwitchOn;

    @ColumnInfo(name = "is_display_alarm")
    private boolean mIsDisplayAlarm;

    /**
     * The arguments run isTop, doNotDisturb, streamType, isTlvSwitchOn, isDisplayAlarm. The two
     * leading booleans are easy to swap without any compile error.
     */
    public SaveChannel(boolean isTop, boolean doNotDisturb, String streamType, boolean isTlvSwitchOn, boolean isDisplayAlarm) {
        this.mIsTop = isTop;
        this.mDoNotDisturb = doNotDisturb;
        this.mStreamType = streamType;
        this.mIsTlvSwitchOn = isTlvSwitchOn;
        this.mIsDisplayAlarm = isDisplayAlarm;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public boolean isDisplayAlarm() {
        return mIsDisplayAlarm;
    }

    public boolean isDoNotDisturb() {
        return mDoNotDisturb;
    }

    public boolean isTlvSwitchOn() {
        return mIsTlvSwitchOn;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setDisplayAlarm(boolean displayAlarm) {
        mIsDisplayAlarm = displayAlarm;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        mDoNotDisturb = doNotDisturb;
    }

    /**
     * The stream type is a free string, and no value is checked here.
     */
    public void setStreamType(String streamType) {
        mStreamType = streamType;
    }

    public void setTlvSwitchOn(boolean tlvSwitchOn) {
        mIsTlvSwitchOn = tlvSwitchOn;
    }

    public void setTop(boolean top) {
        mIsTop = top;
    }

    /**
     * Not set by the constructor, so it stays null until setCheckedVersionList is called.
     */
    private String checkedVersionList;

    /**
     * Likewise null until its setter runs.
     */
    private String uncheckedUpgradeableVersion;

    public String getCheckedVersionList() {
        return checkedVersionList;
    }

    public void setCheckedVersionList(String checkedVersionList) {
        this.checkedVersionList = checkedVersionList;
    }

    public String getUncheckedUpgradeableVersion() {
        return uncheckedUpgradeableVersion;
    }

    public void setUncheckedUpgradeableVersion(String uncheckedUpgradeableVersion) {
        this.uncheckedUpgradeableVersion = uncheckedUpgradeableVersion;
    }
}
