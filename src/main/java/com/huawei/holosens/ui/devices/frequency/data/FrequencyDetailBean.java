/*
 * Holds one frequency-detail response that Gson fills from JSON. The "visit_date" and
 * "visit_records" arrays each become a list of FrequencyDetailItemBean, and a list stays null when
 * its key is absent from the JSON.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FrequencyDetailBean implements Serializable {
    @SerializedName(value = "visit_date")
    private List<FrequencyDetailItemBean> mVisitDate;

    @SerializedName(value = "visit_records")
    private List<FrequencyDetailItemBean> mVisitRecords;

    public List<FrequencyDetailItemBean> getVisitDate() {
        return mVisitDate;
    }

    public List<FrequencyDetailItemBean> getVisitRecords() {
        return mVisitRecords;
    }

    public void setVisitDate(List<FrequencyDetailItemBean> visitDate) {
        mVisitDate = visitDate;
    }

    public void setVisitRecords(List<FrequencyDetailItemBean> visitRecords) {
        mVisitRecords = visitRecords;
    }
}
