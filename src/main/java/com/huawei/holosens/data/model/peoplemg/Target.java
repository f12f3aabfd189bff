/*
 * Serializable Gson model of one face target: its id, external id, face id, profile fields and two
 * image strings, plus a checked flag that is also mapped from JSON. Age is a nullable Integer, so
 * getNotNullAge gives 0 when it is absent. getRightJpgBytes turns the jpg string into bytes
 * through AppUtils, and extractBase copies just the id and name into a TargetBase. All other
 * members are plain accessors.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.AppUtils;

import java.io.Serializable;

public class Target implements Serializable {
    /**
     * Integer rather than int, so a missing age stays null instead of becoming 0.
     */
    @SerializedName("age")
    private Integer mAge;
    /**
     * Read from JSON like the other fields, so a reply may set it; when absent it defaults to
     * false.
     */
    @SerializedName("checked")
    private boolean mChecked;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("domicile")
    private String mDomicile;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("external_target_id")
    private String mExternalTargetId;
    /**
     * Held as a String here, while SignInRecordPerson reads its face_id as an int.
     */
    @SerializedName("face_id")
    private String mFaceId;
    @SerializedName("frequency_id")
    private String mFrequencyId;
    @SerializedName("gender")
    private String mGender;
    /**
     * The two image strings come from different keys and are kept apart; only jpg is used by
     * getRightJpgBytes.
     */
    @SerializedName("jpegBase64")
    private String mJpegBase64;
    @SerializedName("jpg")
    private String mJpg;
    @SerializedName("name")
    private String mName;
    @SerializedName("nation")
    private String mNation;
    @SerializedName("native")
    private String mNative;
    @SerializedName("occupation")
    private String mOccupation;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("remark")
    private String mRemark;
    @SerializedName("target_id")
    private String mTargetId;
    @SerializedName("work_no")
    private String mWorkNo;

    public Integer getAge() {
        return mAge;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getDomicile() {
        return mDomicile;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getExternalTargetId() {
        return mExternalTargetId;
    }

    public String getFaceId() {
        return mFaceId;
    }

    public String getFrequencyId() {
        return mFrequencyId;
    }

    public String getGender() {
        return mGender;
    }

    public String getJpegBase64() {
        return mJpegBase64;
    }

    public String getJpg() {
        return mJpg;
    }

    public String getName() {
        return mName;
    }

    public String getNation() {
        return mNation;
    }

    public String getNative() {
        return mNative;
    }

    /**
     * A null age gives 0 instead of the NullPointerException that unboxing would throw, while
     * getAge still returns the null.
     */
    public int getNotNullAge() {
        return mAge == null ? 0 : mAge;
    }

    public String getOccupation() {
        return mOccupation;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getRemark() {
        return mRemark;
    }

    /**
     * Converts the jpg field, not jpegBase64, through AppUtils.getRightBytes.
     */
    public byte[] getRightJpgBytes() {
        return AppUtils.getRightBytes(mJpg);
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getWorkNo() {
        return mWorkNo;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setAge(Integer age) {
        mAge = age;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setDomicile(String domicile) {
        mDomicile = domicile;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setExternalTargetId(String externalTargetId) {
        mExternalTargetId = externalTargetId;
    }

    public void setFaceId(String faceId) {
        mFaceId = faceId;
    }

    public void setFrequencyId(String frequencyId) {
        mFrequencyId = frequencyId;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setJpegBase64(String jpegBase64) {
        mJpegBase64 = jpegBase64;
    }

    public void setJpg(String jpg) {
        mJpg = jpg;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNation(String nation) {
        mNation = nation;
    }

    public void setNative(String aNative) {
        mNative = aNative;
    }

    public void setOccupation(String occupation) {
        mOccupation = occupation;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public void setWorkNo(String workNo) {
        mWorkNo = workNo;
    }

    /**
     * The id and name of this target, as a TargetBase.
     */
    public TargetBase extractBase() {
        // A new TargetBase is built on each call, so setting fields on it does not change this
        // target; only the id and name are copied.
        TargetBase base = new TargetBase();
        base.setTargetId(getTargetId());
        base.setName(getName());
        return base;
    }
}
