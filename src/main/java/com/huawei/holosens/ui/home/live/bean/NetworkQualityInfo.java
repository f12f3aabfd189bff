/*
 * Bundles a stream's network statistics with its AV stream details and reduces them to one of
 * three quality levels, BAD, MEDIUM or GOOD; reset clears both parts so the object can be reused.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.home.data.model.AVStreamBean;

import java.io.Serializable;

public class NetworkQualityInfo implements Serializable {
    public static final int BAD = 0;

    public static final int MEDIUM = 1;

    public static final int GOOD = 2;

    private StreamNetworkInfo mStreamNetworkInfo;

    private AVStreamBean mAVStreamInfo;

    public AVStreamBean getAVStreamBean() {
        return mAVStreamInfo;
    }

    public StreamNetworkInfo getStreamNetworkInfo() {
        return mStreamNetworkInfo;
    }

    /**
     * 判断网络质量
     *
     * @return 0: 差 1：一般  2：好
     */
    public int judgeNetworkQualityLevel() {
        // With no network statistics set yet, the level defaults to GOOD rather than BAD.
        if (mStreamNetworkInfo == null) {
            return GOOD;
        }
        int finalLevel = mStreamNetworkInfo.getJudgeLevel();
        // Any level outside 0 to 2 also falls back to GOOD, so a judge level of 5 or -1 reports
        // GOOD and callers only ever see the three constants.
        if (finalLevel == GOOD || finalLevel == MEDIUM || finalLevel == BAD) {
            return finalLevel;
        } else {
            return GOOD;
        }
    }

    public void reset() {
        // After this both getters return null and the quality level reads as GOOD.
        mStreamNetworkInfo = null;
        mAVStreamInfo = null;
    }

    public void setAVStreamInfo(AVStreamBean AVStreamInfo) {
        this.mAVStreamInfo = AVStreamInfo;
    }

    public void setStreamNetworkInfo(StreamNetworkInfo streamNetworkInfo) {
        this.mStreamNetworkInfo = streamNetworkInfo;
    }

    @Override
    public String toString() {
        // Because the level is always 0, 1 or 2, the final else branch covers exactly BAD.
        int networkQualityIndex = judgeNetworkQualityLevel();
        String networkQualityDescription;
        if(networkQualityIndex == MEDIUM){
            networkQualityDescription = "MEDIUM";
        } else if(networkQualityIndex == GOOD){
            networkQualityDescription = "GOOD";
        } else {
            networkQualityDescription = "BAD";
        }
        return "NetworkQualityInfo{" +
                System.lineSeparator() +
                "mStreamNetworkInfo=" +
                mStreamNetworkInfo +
                "," +
                System.lineSeparator() +
                "mAVStreamInfo=" +
                mAVStreamInfo +
                System.lineSeparator() +
                "}" +
                ", quality: " + networkQualityDescription;
    }
}
