/*
 * Serializable value object that Gson maps from the JSON keys appName, name, type, desc and time.
 * The constructor sets only name and appName. Type and time stay 0 and desc stays null until
 * setters or deserialization fill them.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SourceParam implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -6684141769806567229L;
    @SerializedName("appName")
    private String mAppName;
    @SerializedName("name")
    private String mName;
    @SerializedName("type")
    private int mType;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("time")
    private int mTime;

    public SourceParam(String name, String appName) {
        this.mName = name;
        this.mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getName() {
        return mName;
    }

    public int getTime() {
        return mTime;
    }

    public int getType() {
        return mType;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
