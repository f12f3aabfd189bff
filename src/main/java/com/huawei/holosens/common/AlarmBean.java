/*
 * Gson data object for one alarm message, with a nested FaceBean for face-recognition details.
 * Most fields have no annotation, so Gson fills them by exact field name, which is why they keep
 * snake_case. The few with SerializedName are read from a different JSON key. Both types are
 * Serializable, so any new nested field type must be Serializable too. Apart from getters and
 * setters, the only logic is the device-type test and the gender label.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Alarm list information
 */

public class AlarmBean implements Serializable {

    /**
     * Unannotated fields are matched by exact name, so renaming one silently stops it from being
     * filled from the response.
     */
    private String id;
    // 消息ID
    private String msg_id;
    // 消息产生时间
    private String msg_time;
    // 消息发送者
    private String sender;

    /**
     * Times are kept as the strings received; nothing in this class parses them.
     */
    private String alarm_stop_time;
    // 告警生成时间
    private String alarm_time;
    // 告警类型
    private String alarm_type;
    private String alarm_uuid;
    // 通道ID
    private int channel_id;
    // 通道名称
    private String channel_name;
    private String channel_type;
    // 告警状态
    private String alarm_status;
    // 告警上报者ID
    private String device_id;
    // 告警上报者名称
    private String device_name;
    private String device_type;
    /**
     * Stays null when the message has no face object, so getFace can return null.
     */
    private FaceBean face;
    // 读取状态
    private int read_status;
    /**
     * Key and IV are kept as received text; no method in this class reads them beyond the getters.
     */
    private String encrypt_key;
    private String encrypt_iv;
    /**
     * Filled from the JSON key alarm_pic_url, so the Java name and getter do not match the wire
     * name.
     */
    @SerializedName("alarm_pic_url")
    private String thumbnail_url;
    /**
     * Filled from alarm_uuid_pic; without the annotation, the m prefix would keep Gson from
     * matching it.
     */
    @SerializedName("alarm_uuid_pic")
    private String mAlarmUuidPic;
    /**
     * Has no annotation, so Gson also sets it from a checked key if one is present; otherwise it
     * starts false.
     */
    private boolean checked;

    private String thumbnailFilePath;
    private String thumbnailFilePathE;

    private String prev_alarm_uuid;
    private String next_alarm_uuid;

    public String getAlarmUuidPic() {
        return mAlarmUuidPic;
    }

    public void setAlarmUuidPic(String value) {
        mAlarmUuidPic = value;
    }

    public String getAlarm_status() {
        return alarm_status;
    }

    public void setAlarm_status(String alarm_status) {
        this.alarm_status = alarm_status;
    }

    public String getAlarm_stop_time() {
        return alarm_stop_time;
    }

    public void setAlarm_stop_time(String alarm_stop_time) {
        this.alarm_stop_time = alarm_stop_time;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getAlarm_uuid() {
        return alarm_uuid;
    }

    public void setAlarm_uuid(String alarm_uuid) {
        this.alarm_uuid = alarm_uuid;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public FaceBean getFace() {
        return face;
    }

    public void setFace(FaceBean face) {
        this.face = face;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getEncrypt_iv() {
        return encrypt_iv;
    }

    public void setEncrypt_iv(String encrypt_iv) {
        this.encrypt_iv = encrypt_iv;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public void setEncrypt_key(String encrypt_key) {
        this.encrypt_key = encrypt_key;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public String getThumbnailFilePathE() {
        return thumbnailFilePathE;
    }

    public void setThumbnailFilePathE(String thumbnailFilePathE) {
        this.thumbnailFilePathE = thumbnailFilePathE;
    }

    public String getPrev_alarm_uuid() {
        return prev_alarm_uuid;
    }

    public void setPrev_alarm_uuid(String prev_alarm_uuid) {
        this.prev_alarm_uuid = prev_alarm_uuid;
    }

    public String getNext_alarm_uuid() {
        return next_alarm_uuid;
    }

    public void setNext_alarm_uuid(String next_alarm_uuid) {
        this.next_alarm_uuid = next_alarm_uuid;
    }

    /**
     * Determine whether the current device is an NVR, DVR or MEDGE device.
     * @return true for such a device, false for not
     */
    public boolean isDeviceNVR() {
        // The isEmpty test guards against null, though equalsIgnoreCase with a null argument
        // already returns false. Case is ignored: nvr, Dvr and MEDGE give true, while IPC, an
        // empty string or null give false.
        return !TextUtils.isEmpty(device_type)
            && ("NVR".equalsIgnoreCase(device_type) || "DVR".equalsIgnoreCase(device_type)
                || "MEDGE".equalsIgnoreCase(device_type));
    }

    /**
     * Face-recognition details nested inside an alarm. Every field is annotated because the
     * m-prefixed Java names differ from the JSON keys.
     */
    public static class FaceBean implements Serializable {
        @SerializedName("age")
        private int mAge;
        @SerializedName("appear_cnt")
        private int mAppearCnt;
        @SerializedName("country")
        private String mCountry;
        @SerializedName("domicile")
        private String mDomicile;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("face_alarm_type")
        private String mFaceAlarmType;
        @SerializedName("face_id")
        private String mFaceId;
        @SerializedName("frequency_id")
        private String mFrequencyId;
        @SerializedName("gender")
        private String mGender;
        /**
         * Holds the image as Base64 text as received; this class does not decode it.
         */
        @SerializedName("jpegBase64")
        private String mJpegBase64;
        @SerializedName("jpg")
        private String mJpg;
        @SerializedName("name")
        private String mName;
        @SerializedName("occupation")
        private String mOccupation;
        @SerializedName("organization")
        private String mOrganization;
        @SerializedName("phone")
        private String mPhone;
        @SerializedName("remark")
        private String mRemark;
        @SerializedName("similarity")
        private String mSimilarity;
        @SerializedName("work_no")
        private String mWorkNo;
        /**
         * Unlike the outer checked field, this one is annotated, so a checked key inside the face
         * object sets it.
         */
        @SerializedName("checked")
        private boolean mChecked;

        public int getAge() {
            return mAge;
        }

        public void setAge(int value) {
            mAge = value;
        }

        public int getAppearCnt() {
            return mAppearCnt;
        }

        public void setAppearCnt(int value) {
            mAppearCnt = value;
        }

        public String getCountry() {
            return mCountry;
        }

        public void setCountry(String value) {
            mCountry = value;
        }

        public String getDomicile() {
            return mDomicile;
        }

        public void setDomicile(String value) {
            mDomicile = value;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String value) {
            mEmail = value;
        }

        public String getFaceAlarmType() {
            return mFaceAlarmType;
        }

        public void setFaceAlarmType(String value) {
            mFaceAlarmType = value;
        }

        public String getFace_id() {
            return mFaceId;
        }

        public void setFace_id(String value) {
            mFaceId = value;
        }

        public String getFrequencyId() {
            return mFrequencyId;
        }

        public void setFrequencyId(String value) {
            mFrequencyId = value;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String value) {
            mGender = value;
        }

        public String getJpegBase64() {
            return mJpegBase64;
        }

        public void setJpegBase64(String value) {
            mJpegBase64 = value;
        }

        public String getJpg() {
            return mJpg;
        }

        public void setJpg(String value) {
            mJpg = value;
        }

        public String getName() {
            return mName;
        }

        public void setName(String value) {
            mName = value;
        }

        public String getOccupation() {
            return mOccupation;
        }

        public void setOccupation(String value) {
            mOccupation = value;
        }

        public String getOrganization() {
            return mOrganization;
        }

        public void setOrganization(String value) {
            mOrganization = value;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setPhone(String value) {
            mPhone = value;
        }

        public String getRemark() {
            return mRemark;
        }

        public void setRemark(String value) {
            mRemark = value;
        }

        public String getSimilarity() {
            return mSimilarity;
        }

        public void setSimilarity(String value) {
            mSimilarity = value;
        }

        public String getWorkNo() {
            return mWorkNo;
        }

        public void setWorkNo(String value) {
            mWorkNo = value;
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setChecked(boolean value) {
            mChecked = value;
        }

        /**
         * These four fields have getters but no setters, so within this class only Gson, through
         * reflection, fills them.
         */
        @SerializedName("age_group")
        private String mAgeGroup;
        /**
         * A primitive long, so a missing group_id reads as 0.
         */
        @SerializedName("group_id")
        private long mGroupId;
        @SerializedName("mouth_mask_standard")
        private String mMouthMaskStandard;
        @SerializedName("scene_image")
        private String mSceneImage;

        public String getAgeGroup() {
            return mAgeGroup;
        }

        public long getGroupId() {
            return mGroupId;
        }

        public String getMouthMaskStandard() {
            return mMouthMaskStandard;
        }

        /**
         * The whole scene picture the face was cut from.
         */
        public String getScene_image() {
            // Returns null when scene_image was not in the response.
            return mSceneImage;
        }

        /**
         * The gender as shown: Male or Female for "male"/"female", else the value as sent.
         */
        public String getGenderStr() {
            // Needs App.getContext(), which is null before the application's onCreate runs.
            // Matching ignores case: MALE gives the male label, a value such as unknown comes back
            // unchanged, and null returns null.
            if ("male".equalsIgnoreCase(mGender)) {
                return com.huawei.holosens.App.getContext().getString(com.huawei.holosens.R.string.gender_male);
            }
            if ("female".equalsIgnoreCase(mGender)) {
                return com.huawei.holosens.App.getContext().getString(com.huawei.holosens.R.string.gender_female);
            }
            return mGender;
        }
    }

    /**
     * The alarm type's display name, when the alarm detail answer carries one.
     */
    @SerializedName("alarm_type_name")
    private String alarmTypeName;

    public String getAlarmTypeName() {
        return alarmTypeName;
    }
}
