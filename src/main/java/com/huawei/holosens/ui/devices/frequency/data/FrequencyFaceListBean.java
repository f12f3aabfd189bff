/*
 * Wraps one page of frequency results: the "customers" array as FrequencyFaceBean objects plus the
 * "total" count. The total is read as sent, is not derived from the list, and stays 0 if absent.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FrequencyFaceListBean implements Serializable {
    @SerializedName(value = "customers")
    private List<FrequencyFaceBean> mCustomers;

    @SerializedName(value = "total")
    private int mTotal;

    public List<FrequencyFaceBean> getCustomers() {
        return mCustomers;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setCustomers(List<FrequencyFaceBean> customers) {
        mCustomers = customers;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
