package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of the heatmap_time device command: one heat value per time slot of the period.
 */
public class CMDHeatMapTimeRes implements Serializable {
    @SerializedName("hotMapTable")
    private ArrayList<Integer> mData;

    public ArrayList<Integer> getData() {
        return mData;
    }
}
