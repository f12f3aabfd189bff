package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

import java.util.List;

/**
 * The outcome of cancelling shares: one result per share detail id and the number that failed.
 */
public class DeleteShareResultBean {
    @SerializedName("failed_num")
    private int failedNum;

    @SerializedName("share_details")
    private List<ShareDetailResult> shareDetails;

    public int getFailedNum() {
        return failedNum;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public List<ShareDetailResult> getShareDetails() {
        return shareDetails;
    }

    public void setShareDetails(List<ShareDetailResult> shareDetails) {
        this.shareDetails = shareDetails;
    }

    /**
     * The result of one cancelled share detail.
     */
    public static class ShareDetailResult {
        @SerializedName("share_detail_id")
        private String shareDetailId;

        @SerializedName("result")
        private Result result;

        public String getShareDetailId() {
            return shareDetailId;
        }

        public Result getResult() {
            return result;
        }
    }
}
