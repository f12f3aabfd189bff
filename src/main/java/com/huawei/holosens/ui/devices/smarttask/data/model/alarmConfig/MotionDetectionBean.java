/*
 * Carries a channel's motion detection settings: switch strings, an int sensitivity and an
 * optional rectangle. Being Serializable, it can travel in an Intent or Bundle.
 * MotionDetectionRegion must be Serializable too, because serializing this bean also writes its
 * region field.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Motion detection config of a channel. Switches are the strings "OPEN" or "CLOSE": enable for
 * motion detection, smd for human-shape filtering, motion_track for motion tracking. The region is
 * in a 640x480 frame.
 */
public class MotionDetectionBean implements Serializable {
    /**
     * Held fixed so that a serialized copy still reads back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;
    private String enable;
    /**
     * Stored as given, with no range enforced here.
     */
    private int sensibility;
    private String smd;
    /**
     * The only field with an explicit JSON key; Gson reads the others under their Java names.
     */
    @SerializedName("motion_track")
    private String motionTrack;
    private MotionDetectionRegion region;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public int getSensibility() {
        return sensibility;
    }

    public void setSensibility(int sensibility) {
        this.sensibility = sensibility;
    }

    public String getSmd() {
        return smd;
    }

    public void setSmd(String smd) {
        this.smd = smd;
    }

    public String getMotionRrack() {
        return motionTrack;
    }

    public void setMotionRrack(String motionTrack) {
        this.motionTrack = motionTrack;
    }

    /** Whether motion tracking is on. */
    public boolean isOpen() {
        // equalsIgnoreCase accepts "open" in any case, while null, "CLOSE" or any other text gives
        // false; only motionTrack is read, not enable.
        return "OPEN".equalsIgnoreCase(motionTrack);
    }

    public MotionDetectionRegion getRegion() {
        return region;
    }

    public void setRegion(MotionDetectionRegion region) {
        this.region = region;
    }

    /** The detection rectangle in a 640x480 frame. */
    public static class MotionDetectionRegion implements Serializable {
        /**
         * Kept at 1L for the same reason as the outer class.
         */
        private static final long serialVersionUID = 1L;
        private int x;
        private int y;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
