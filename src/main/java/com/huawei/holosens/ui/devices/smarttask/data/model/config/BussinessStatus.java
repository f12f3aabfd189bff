/*
 * Gson-bound holder for one int status read from the "electroMobileInvadeElevator" key, passed
 * through a plain getter and setter.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

public class BussinessStatus {
    @SerializedName("electroMobileInvadeElevator")
    private int mElectroMobileInvadeElevator;

    public int getElectroMobileInvadeElevator() {
        return mElectroMobileInvadeElevator;
    }

    public void setElectroMobileInvadeElevator(int electroMobileInvadeElevator) {
        mElectroMobileInvadeElevator = electroMobileInvadeElevator;
    }
}
