package com.huawei.holosens.ui.home.questionnaire.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The campaigns (activities) the server offers the user.
 */
public class CampaignInfoBean {
    @SerializedName("activitys")
    private List<CampaignInfo> mCampaigns;

    public List<CampaignInfo> getCampaigns() {
        return mCampaigns;
    }
}
