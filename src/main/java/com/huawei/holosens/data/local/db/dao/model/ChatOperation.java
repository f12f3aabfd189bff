/*
 * Holds one operation entry of a chat: a title, detail text, the tlv type number it belongs to and
 * a timestamp kept as a string, each mapped to a Room column. It has no logic, and the getters and
 * setters read and write the fields directly.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;

public class ChatOperation {

    /**
     * 操作名称
     */
    @ColumnInfo(name = "title")
    private String mTitle;
    /**
     * 操作详情
     */
    @ColumnInfo(name = "ops_detail")
    private String opsDetail;

    /**
     * operation 所属的tlv类型
     */
    @ColumnInfo(name = "ops_type")
    private int opsType;

    /**
     * 操作时间戳
     */
    @ColumnInfo(name = "time")
    private String mTime;

    /**
     * Mind the argument order: time first, then title, type and detail.
     */
    public ChatOperation(String mTime, String mTitle, int opsType, String opsDetail) {
        this.mTime = mTime;
        this.mTitle = mTitle;
        this.opsType = opsType;
        this.opsDetail = opsDetail;
    }

    public String getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getopsDetail() {
        return opsDetail;
    }

    public int getopsType() {
        return opsType;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setopsDetail(String opsDetail) {
        this.opsDetail = opsDetail;
    }

    public void setopsType(int opsType) {
        this.opsType = opsType;
    }
}
