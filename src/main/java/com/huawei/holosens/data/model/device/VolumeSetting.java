package com.huawei.holosens.data.model.device;

import com.google.gson.annotations.SerializedName;

/**
 * One volume entry of a channel: the sound type (ALARM, SYSTEM, TALK, REVERSE_CALL) and its level.
 */
public class VolumeSetting {
    @SerializedName("voice_type")
    private String voiceType;
    @SerializedName("voice_adjust")
    private int voiceAdjust;

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public int getVoiceAdjust() {
        return voiceAdjust;
    }

    public void setVoiceAdjust(int voiceAdjust) {
        this.voiceAdjust = voiceAdjust;
    }
}
