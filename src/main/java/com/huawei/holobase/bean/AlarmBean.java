/*
 * Holds one alarm message: the device, channel and sender it came from, its time and type, its
 * read state, an optional face-recognition block, encryption strings and thumbnail references.
 * Most fields can only be read. Setters exist for the checked flag, read status, alarm time and
 * uuid, and the two thumbnail file paths, so those are the parts code can change on an instance.
 * isDeviceNVR is the one value derived from the fields.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * One alarm of the older message list; fields carry the server's JSON keys.
 */
public class AlarmBean implements Serializable {
    private String alarm_time;
    private String alarm_type;
    private String alarm_uuid;
    private String channel_id;
    private String channel_name;
    /**
     * checked is the only boolean stored here, and it has a setter, so code can toggle it on an
     * instance.
     */
    private boolean checked;
    private String device_id;
    private String device_name;
    private String device_type;
    /**
     * The iv and key are plain strings returned as received; this class does not use them itself.
     */
    private String encrypt_iv;
    private String encrypt_key;
    private FaceBean face;
    private String id;
    private String msg_id;
    private String msg_time;
    /**
     * These two ids are only stored and returned; no method here follows them to another
     * AlarmBean.
     */
    private String next_alarm_uuid;
    private String prev_alarm_uuid;
    /**
     * read_status is an int with a setter; this class gives its values no meaning and does no
     * check on them.
     */
    private int read_status;
    private String sender;
    /**
     * Unlike the snake-case fields, these two paths use camel-case names, and each has a setter,
     * so they can be filled in code.
     */
    private String thumbnailFilePath;
    private String thumbnailFilePathE;
    private String thumbnail_url;

    public String getAlarm_time() {
        return alarm_time;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public String getAlarm_uuid() {
        return alarm_uuid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getEncrypt_iv() {
        return encrypt_iv;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public FaceBean getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getNext_alarm_uuid() {
        return next_alarm_uuid;
    }

    public String getPrev_alarm_uuid() {
        return prev_alarm_uuid;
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

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    /** Face recognition details of a face alarm. */
    public static class FaceBean implements Serializable {
        private String face_id;
        private String face;
        private String name;
        private String gender;
        private int age;
        /**
         * Age is an int, but similarity is kept as a string, so no number parsing happens here and
         * the value passes on unchanged.
         */
        private String similarity;
        private String organization;
        private String face_alarm_type;

        public String getFace_id() {
            return face_id;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getSimilarity() {
            return similarity;
        }

        public String getOrganization() {
            return organization;
        }

        public String getFace_alarm_type() {
            return face_alarm_type;
        }
    }

    /**
     * Alarm time and uuid are the only identifying fields with setters, so code can assign them
     * directly on an instance.
     */
    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public void setAlarm_uuid(String alarm_uuid) {
        this.alarm_uuid = alarm_uuid;
    }

    /**
     * The literal is the receiver, so a null device_type gives false instead of throwing. The
     * match ignores case, so "nvr" and "NVR" both give true.
     */
    public boolean isDeviceNVR() {
        return "NVR".equalsIgnoreCase(device_type);
    }
}
