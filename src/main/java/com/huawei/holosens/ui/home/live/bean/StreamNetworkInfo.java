/*
 * Parses a JSON network-statistics string with fastjson into app-side and device-side delay,
 * jitter and discard figures, and grades the link by the worse value of each pair. getJudgeLevel
 * checks the good limits first, then the medium limits, and otherwise reports bad.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class StreamNetworkInfo {
    @JSONField(name = "app_delay")
    private long appDelay;
    @JSONField(name = "app_discard")
    private int appDiscard;
    @JSONField(name = "app_jitter")
    private long appJitter;
    private String ip;
    @JSONField(name = "dev_delay")
    private long devDelay;
    @JSONField(name = "dev_jitter")
    private long devJitter;
    @JSONField(name = "dev_discard")
    private int devDiscard;

    private int type;

    private int port;

    public static StreamNetworkInfo parse(String json) {
        // A null or empty string yields null rather than an object, so callers must check before
        // grading.
        if (json == null || json.equals("")) {
            return null;
        }
        return JSON.parseObject(json, StreamNetworkInfo.class);
    }

    public boolean isGood() {
        long maxDelay = getMaxDelay();
        long maxJitter = getMaxJitter();
        long maxDiscard = getMaxDiscard();

        // Every limit must hold; for example, app delay 200 and device delay 300 give a max of
        // 300, above 250, so the link is not good but can still be medium.
        return maxDelay <= 250 && maxJitter <= 150 && maxDiscard <= 2;
    }

    public boolean isMedium() {
        long maxDelay = getMaxDelay();
        long maxJitter = getMaxJitter();
        long maxDiscard = getMaxDiscard();

        // These limits are looser than isGood's, so any good reading also passes here.
        return maxDelay <= 500 && maxJitter <= 500 && maxDiscard <= 10;
    }

    public long getMaxDelay() {
        // On a tie the device value is returned, which is the same number.
        return appDelay > devDelay ? appDelay : devDelay;
    }

    public long getMaxDiscard() {
        return appDiscard > devDiscard ? appDiscard : devDiscard;
    }

    public long getMaxJitter() {
        return appJitter > devJitter ? appJitter : devJitter;
    }

    public void setAppDelay(long appDelay) {
        this.appDelay = appDelay;
    }

    public void setAppDiscard(int appDiscard) {
        this.appDiscard = appDiscard;
    }

    public void setAppJitter(long appJitter) {
        this.appJitter = appJitter;
    }

    public void setDevDelay(long devDelay) {
        this.devDelay = devDelay;
    }

    public void setDevDiscard(int devDiscard) {
        this.devDiscard = devDiscard;
    }

    public void setDevJitter(long devJitter) {
        this.devJitter = devJitter;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 2 good, 1 medium, 0 bad (NetworkQualityInfo's levels).
     */
    public int getJudgeLevel() {
        // Good is tested first because a good reading also satisfies isMedium; reversing the order
        // would never return GOOD.
        if (isGood()) {
            return NetworkQualityInfo.GOOD;
        }
        return isMedium() ? NetworkQualityInfo.MEDIUM : NetworkQualityInfo.BAD;
    }
}
