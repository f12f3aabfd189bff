/*
 * Holds a device's audio and light-flashing alarm settings as seven string fields mapped from
 * JSON, plus an alarm parameter object kept in memory only. The audio and twinkle switch setters
 * and setData normalise switch values through parseSwitch, so only OPEN or an empty string is
 * stored. equals and hashCode cover exactly the seven JSON fields.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * 灯光声音报警信息
 */
public class AlarmVoiceLightBean implements Serializable {
    @SerializedName(value = "audio_switch")
    private String mAudioSwitch;
    @SerializedName(value = "file_name")
    private String mFileName;
    @SerializedName(value = "audio_count")
    private String mAudioCount;
    @SerializedName(value = "twinkle_switch")
    private String mTwinkleSwitch;
    @SerializedName(value = "twinkle_frequency")
    private String mTwinkleFrequency;
    @SerializedName(value = "twinkle_time")
    private String mTwinkleTime;
    @SerializedName(value = "light_type")
    private String mLightType;

    /**
     * The match is case-sensitive: OPEN stays OPEN, while anything else, including null, open or
     * CLOSE, becomes an empty string.
     */
    private String parseSwitch(String val) {
        return "OPEN".equals(val) ? "OPEN" : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlarmVoiceLightBean that = (AlarmVoiceLightBean) o;
        // Returns true only when all seven JSON fields match, with two nulls counting as equal;
        // alarmParamListBean is not compared, which keeps this consistent with hashCode.
        return !(!Objects.equals(mAudioSwitch, that.mAudioSwitch) || !Objects.equals(mFileName, that.mFileName)
                || !Objects.equals(mAudioCount, that.mAudioCount) || !Objects.equals(mTwinkleSwitch, that.mTwinkleSwitch)
                || !Objects.equals(mTwinkleFrequency, that.mTwinkleFrequency) || !Objects.equals(mLightType, that.mLightType)
                || !Objects.equals(mTwinkleTime, that.mTwinkleTime));
    }

    public String getAudioCount() {
        return mAudioCount;
    }

    public String getAudioSwitch() {
        return mAudioSwitch;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getLightType() {
        return mLightType;
    }

    public String getTwinkleFre() {
        return mTwinkleFrequency;
    }

    public String getTwinkleSwitch() {
        return mTwinkleSwitch;
    }

    public String getTwinkleTime() {
        return mTwinkleTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAudioSwitch, mFileName, mAudioCount, mTwinkleSwitch, mTwinkleFrequency, mTwinkleTime, mLightType);
    }

    public void setAudioCount(String audioCount) {
        mAudioCount = audioCount;
    }

    public void setAudioSwitch(String audioSwitch) {
        mAudioSwitch = parseSwitch(audioSwitch);
    }

    /**
     * Copies everything except mLightType and alarmParamListBean from bean, which must not be
     * null. A null switch in bean keeps this object's current switch instead of clearing it, while
     * file name, count, frequency and time are copied even when null; for example, a source with a
     * null audio switch and twinkle switch open leaves the audio switch as it was and sets the
     * twinkle switch to an empty string.
     */
    public void setData(AlarmVoiceLightBean bean) {
        if (bean.getAudioSwitch() != null) {
            this.mAudioSwitch = parseSwitch(bean.getAudioSwitch());
        }
        this.mFileName = bean.getFileName();
        this.mAudioCount = bean.getAudioCount();
        if (bean.getTwinkleSwitch() != null) {
            this.mTwinkleSwitch = parseSwitch(bean.getTwinkleSwitch());
        }
        this.mTwinkleFrequency = bean.getTwinkleFre();
        this.mTwinkleTime = bean.getTwinkleTime();
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setLightType(String lightType) {
        mLightType = lightType;
    }

    public void setTwinkleSwitch(String twinkleSwitch) {
        mTwinkleSwitch = parseSwitch(twinkleSwitch);
    }

    public void setTwinkleTime(String twinkleTime) {
        mTwinkleTime = twinkleTime;
    }

    public void setTwinkle_fre(String twinkleFrequency) {
        mTwinkleFrequency = twinkleFrequency;
    }

    /**
     * The device's alarm parameters this setting was read with; kept in memory only.
     */
    private transient AlarmParamListBean alarmParamListBean;

    /**
     * This value is left out of equals and hashCode and is not copied by setData, so it has to be
     * set separately on each instance.
     */
    public AlarmParamListBean getAlarmParamListBean() {
        return alarmParamListBean;
    }

    public void setAlarmParamListBean(AlarmParamListBean alarmParamListBean) {
        this.alarmParamListBean = alarmParamListBean;
    }
}
