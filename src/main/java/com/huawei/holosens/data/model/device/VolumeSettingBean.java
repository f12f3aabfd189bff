package com.huawei.holosens.data.model.device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The volume settings of a channel, under the same "voice_list" key the set request sends.
 */
public class VolumeSettingBean {
    @SerializedName("voice_list")
    private List<VolumeSetting> voiceList;

    public List<VolumeSetting> getVoiceList() {
        return voiceList;
    }
}
