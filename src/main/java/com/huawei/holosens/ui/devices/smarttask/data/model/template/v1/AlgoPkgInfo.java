/*
 * Read-only Gson model of one entry in the igtAlthmInfo array; IgtAlthmInfo reads only its enable
 * flag and type code.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v1;

import com.google.gson.annotations.SerializedName;

public class AlgoPkgInfo {
    @SerializedName("algBinVersion")
    private String mAlgBinVersion;
    @SerializedName("althmOwner")
    private String mAlthmOwner;
    @SerializedName("althmStatus")
    private int mAlthmStatus;
    @SerializedName("althmType")
    private int mAlthmType;
    @SerializedName("althmVer")
    private String mAlthmVer;
    /**
     * IgtAlthmInfo counts an entry as enabled only when this is exactly 1; an absent key leaves
     * the int at 0.
     */
    @SerializedName("enableAlthm")
    private int mEnableAlthm;

    public String getAlgBinVersion() {
        return mAlgBinVersion;
    }

    public String getAlthmOwner() {
        return mAlthmOwner;
    }

    public int getAlthmStatus() {
        return mAlthmStatus;
    }

    public int getAlthmType() {
        return mAlthmType;
    }

    public String getAlthmVer() {
        return mAlthmVer;
    }

    public int getEnableAlthm() {
        return mEnableAlthm;
    }
}
