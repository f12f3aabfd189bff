/*
 * Holds the face detection settings of a device task as plain ints that Gson fills from, and
 * writes back to, the JSON keys named in each @SerializedName. Every getter and setter only reads
 * or assigns its one field, so the object carries no logic, validation or derived state. Callers
 * read a response, change fields through the setters and serialize it again.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.face;

import com.google.gson.annotations.SerializedName;

/**
 * All fields are primitive ints, so any key missing from the JSON leaves its field at 0 rather
 * than null, and a value of 0 cannot be told apart from an absent key.
 */
public class FaceDetectParam {

    @SerializedName("alarmTime")
    private int mAlarmTime;

    @SerializedName("bodyKpsSensitivity")
    private int mBodyKpsSensitivity;

    @SerializedName("bodySensitivity")
    private int mBodySensitivity;

    /**
     * Kept as an int like the rest rather than as a boolean, so whatever number the JSON carries
     * is stored and sent back unchanged.
     */
    @SerializedName("enable")
    private int mEnable;

    @SerializedName("faceCapMode")
    private int mFaceCapMode;

    @SerializedName("faceCapSensitivity")
    private int mFaceCapSensitivity;

    @SerializedName("faceExposure")
    private int mFaceExposure;

    @SerializedName("faceKpsSensitivity")
    private int mFaceKpsSensitivity;

    @SerializedName("faceSensitivity")
    private int mFaceSensitivity;

    @SerializedName("fusionStrength")
    private int mFusionStrength;

    /**
     * Paired with mMinPupilDist below. The two are set independently, and nothing here keeps the
     * minimum at or below the maximum.
     */
    @SerializedName("maxPupilDist")
    private int mMaxPupilDist;

    @SerializedName("minPupilDist")
    private int mMinPupilDist;

    @SerializedName("mode")
    private int mMode;

    @SerializedName("repeatTimes")
    private int mRepeatTimes;

    @SerializedName("selectTime")
    private int mSelectTime;

    @SerializedName("sensitivityFlag")
    private int mSensitivityFlag;

    @SerializedName("timedCapture")
    private int mTimedCapture;

    public int getAlarmTime() {
        return mAlarmTime;
    }

    public int getBodyKpsSensitivity() {
        return mBodyKpsSensitivity;
    }

    public int getBodySensitivity() {
        return mBodySensitivity;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getFaceCapMode() {
        return mFaceCapMode;
    }

    public int getFaceCapSensitivity() {
        return mFaceCapSensitivity;
    }

    public int getFaceExposure() {
        return mFaceExposure;
    }

    public int getFaceKpsSensitivity() {
        return mFaceKpsSensitivity;
    }

    public int getFaceSensitivity() {
        return mFaceSensitivity;
    }

    public int getFusionStrength() {
        return mFusionStrength;
    }

    public int getMaxPupilDist() {
        return mMaxPupilDist;
    }

    public int getMinPupilDist() {
        return mMinPupilDist;
    }

    public int getMode() {
        return mMode;
    }

    public int getRepeatTimes() {
        return mRepeatTimes;
    }

    public int getSelectTime() {
        return mSelectTime;
    }

    public int getSensitivityFlag() {
        return mSensitivityFlag;
    }

    public int getTimedCapture() {
        return mTimedCapture;
    }

    /**
     * Setters store any int as given, including negatives, with no clamping to a range.
     */
    public void setAlarmTime(int alarmTime) {
        mAlarmTime = alarmTime;
    }

    public void setBodyKpsSensitivity(int bodyKpsSensitivity) {
        mBodyKpsSensitivity = bodyKpsSensitivity;
    }

    public void setBodySensitivity(int bodySensitivity) {
        mBodySensitivity = bodySensitivity;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setFaceCapMode(int faceCapMode) {
        mFaceCapMode = faceCapMode;
    }

    public void setFaceCapSensitivity(int faceCapSensitivity) {
        mFaceCapSensitivity = faceCapSensitivity;
    }

    public void setFaceExposure(int faceExposure) {
        mFaceExposure = faceExposure;
    }

    public void setFaceKpsSensitivity(int faceKpsSensitivity) {
        mFaceKpsSensitivity = faceKpsSensitivity;
    }

    public void setFaceSensitivity(int faceSensitivity) {
        mFaceSensitivity = faceSensitivity;
    }

    public void setFusionStrength(int fusionStrength) {
        mFusionStrength = fusionStrength;
    }

    public void setMaxPupilDist(int maxPupilDist) {
        mMaxPupilDist = maxPupilDist;
    }

    public void setMinPupilDist(int minPupilDist) {
        mMinPupilDist = minPupilDist;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRepeatTimes(int repeatTimes) {
        mRepeatTimes = repeatTimes;
    }

    public void setSelectTime(int selectTime) {
        mSelectTime = selectTime;
    }

    public void setSensitivityFlag(int sensitivityFlag) {
        mSensitivityFlag = sensitivityFlag;
    }

    public void setTimedCapture(int timedCapture) {
        mTimedCapture = timedCapture;
    }

}
