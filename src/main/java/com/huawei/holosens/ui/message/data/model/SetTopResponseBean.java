/*
 * Gson-mapped pin-state reply whose one string can be read and overwritten; it is stored as
 * received, with no check against ON or OFF.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 置顶应答，set_top 为 "ON" 或 "OFF"
 */
public class SetTopResponseBean {

    @SerializedName(value = "set_top")
    private String setTop;

    public String getSetTop() {
        return setTop;
    }

    public void setSetTop(String setTop) {
        this.setTop = setTop;
    }
}
