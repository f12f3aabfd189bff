package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The heat map guard plan of a task, one entry per weekday.
 */
public class HeatMapListBean {
    @SerializedName("heatMapGuardPlan")
    private List<HeatMapGuardPlanBean> mHeatMapGuardPlanBeans;

    public List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans() {
        return mHeatMapGuardPlanBeans;
    }

    public void setHeatMapGuardPlanBeans(List<HeatMapGuardPlanBean> beans) {
        this.mHeatMapGuardPlanBeans = beans;
    }
}
