/*
 * Gson model whose single field holds the integer values of a heat-map time table under the JSON
 * key hotMapTable.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeTable implements Serializable {
    private static final long serialVersionUID = -8692383804413424457L;

    @SerializedName("hotMapTable")
    private List<Integer> mData;

    public List<Integer> getData() {
        return mData;
    }

    public void setData(List<Integer> data) {
        mData = data;
    }
}
