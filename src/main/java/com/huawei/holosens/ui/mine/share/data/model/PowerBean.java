package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One share power. Ids 1 to 3 are the basic powers (view live, view playback, ...), 4 and 5 the
 * intelligent applications and 7 to 28 the intelligent alarm notifications, as
 * ShareManagerViewModel adds them.
 */
public class PowerBean {
    @SerializedName("power_id")
    private int powerId;

    @SerializedName("power_name_cn")
    private String powerNameCn;

    @SerializedName("function_type")
    private String functionType;

    public int getPowerId() {
        return powerId;
    }

    public void setPowerId(int powerId) {
        this.powerId = powerId;
    }

    public String getPowerNameCn() {
        return powerNameCn;
    }

    public void setPowerNameCn(String powerNameCn) {
        this.powerNameCn = powerNameCn;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public boolean isBasicPower() {
        return powerId >= 1 && powerId <= 3;
    }

    public boolean isAlarmPower() {
        return powerId >= 7 && powerId <= 28;
    }
}
