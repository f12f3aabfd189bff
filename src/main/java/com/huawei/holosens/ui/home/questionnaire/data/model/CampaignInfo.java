package com.huawei.holosens.ui.home.questionnaire.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One campaign (activity) offered to the user: its id, the kind of resource it leads to
 * (0 is a questionnaire), the resource's picture or page, its description (paragraphs split by
 * "##") and whether this user already filled its questionnaire.
 */
public class CampaignInfo implements Serializable {
    @SerializedName("activity_id")
    private long mId;
    @SerializedName("resource_type")
    private int mResourceType;
    @SerializedName("resource_url")
    private String mResourceUrl;
    @SerializedName("activity_desc")
    private String mActivityDesc;
    @SerializedName("questionnaire_filled")
    private boolean mQuestionnaireFilled;

    public long getId() {
        return mId;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public String getActivityDesc() {
        return mActivityDesc;
    }

    public boolean isQuestionnaireFilled() {
        return mQuestionnaireFilled;
    }
}
