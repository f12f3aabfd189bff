package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the text-to-voice request: the voice file in base64 and its SHA-256.
 */
public class TextToVoiceResult {
    @SerializedName("voice")
    private String voice;
    @SerializedName("sha256")
    private String SHA256;

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSHA256() {
        return SHA256;
    }

    public void setSHA256(String SHA256) {
        this.SHA256 = SHA256;
    }
}
