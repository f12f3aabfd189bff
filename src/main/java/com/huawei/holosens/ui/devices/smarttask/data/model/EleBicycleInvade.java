/*
 * Gson-mapped settings of one electric-bicycle intrusion task, covering sensitivities, alarm
 * options, target size limits, a recognition mode and a single guard area. getGeneralConfiguration
 * flattens part of these settings into an ordered list of key/value maps and writes the guard
 * area's points as a JSON string. The send-picture option has three states: a null value means the
 * field was absent, and only in that case is it left out of the list. The two size getters create
 * a zero size on first access, so they never return null.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EleBicycleInvade {
    /**
     * 通道ID
     */
    @SerializedName("channalId")
    private int mChannelId;

    /**
     * 使能开关
     */
    @SerializedName("enable")
    private int mEnable;

    /**
     * 唯一ID
     */
    @SerializedName("uuid")
    private String mUuid;

    /**
     * 移动检测灵敏度
     */
    @SerializedName("motionSensitivity")
    private int mMotionSensitivity;

    /**
     * 移动追踪灵敏度
     */
    @SerializedName("trackingSensitivity")
    private int mTrackingSensitivity;

    /**
     * 过滤灵敏度
     */
    @SerializedName("filterSensitivity")
    private int mFilterSensitivity;

    /**
     * 告警灵敏度
     */
    @SerializedName("alarmSensitivity")
    private int mAlarmSensitivity;

    /**
     * 告警OSD使能
     */
    @SerializedName("alarmOsdEnable")
    private int mAlarmOsdEnable;

    /**
     * 是否发图片
     */
    @SerializedName("isSendPic")
    private Integer mIsSendPic;

    /**
     * 报警抑制时间
     */
    @SerializedName("alarmSuppress")
    private int mAlarmSuppress;

    /**
     * 最小目标
     */
    @SerializedName("minSize")
    private TargetSize mMinSize;

    /**
     * 最大目标
     */
    @SerializedName("maxSize")
    private TargetSize mMaxSize;

    /**
     * 目标识别模式
     */
    @SerializedName("targetRecMode")
    private int mTargetRecMode;

    /**
     * 布防区域
     */
    @SerializedName("guardArea")
    private GuardArea mGuardArea;

    public int getAlarmOsdEnable() {
        return mAlarmOsdEnable;
    }

    public int getAlarmSensitivity() {
        return mAlarmSensitivity;
    }

    public int getAlarmSuppress() {
        return mAlarmSuppress;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getFilterSensitivity() {
        return mFilterSensitivity;
    }

    /**
     * 获取通用配置参数
     *
     * @return 通用配置参数
     */
    @NonNull
    public List<Map<String, Object>> getGeneralConfiguration() {
        // Builds a new list on every call; each entry is a LinkedHashMap, so "key" iterates before
        // "value", and the entries keep the order in which they are added below.
        List<Map<String, Object>> params = new ArrayList<>();

        Map<String, Object> alarmSensitivityMap = new LinkedHashMap<>();
        alarmSensitivityMap.put("key", "alarm_sensitivity");
        alarmSensitivityMap.put("value", getAlarmSensitivity());

        Map<String, Object> filterSensitivityMap = new LinkedHashMap<>();
        filterSensitivityMap.put("key", "filter_sensitivity");
        filterSensitivityMap.put("value", getFilterSensitivity());

        // Both this entry and the area name entry dereference getGuardArea(), so a guard area must
        // be set before this is called.
        Map<String, Object> detectAreaMap = new LinkedHashMap<>();
        detectAreaMap.put("key", "point");
        // The points are sent as JSON text rather than as a list, e.g. one point (3,4) becomes
        // [{"x":3,"y":4}], and a null list becomes the text null.
        detectAreaMap.put("value", new Gson().toJson(getGuardArea().getPoint()));

        Map<String, Object> areaNameMap = new LinkedHashMap<>();
        areaNameMap.put("key", "area_name");
        areaNameMap.put("value", getGuardArea().getAreaName());

        Map<String, Object> alarmOSDEnableMap = new LinkedHashMap<>();
        alarmOSDEnableMap.put("key", "alarm_osd_enable");
        alarmOSDEnableMap.put("value", getAlarmOsdEnable());

        Map<String, Object> alarmSuppressMap = new LinkedHashMap<>();
        alarmSuppressMap.put("key", "alarm_suppress");
        alarmSuppressMap.put("value", getAlarmSuppress());

        params.add(alarmSensitivityMap);
        params.add(filterSensitivityMap);
        params.add(detectAreaMap);
        params.add(areaNameMap);
        params.add(alarmOSDEnableMap);
        params.add(alarmSuppressMap);
        // is_send_pic is added last, and only when the field is present, so its absence in the
        // parsed data carries through to this list.
        if (isSendPicSupported()) {
            Map<String, Object> isSendPicMap = new LinkedHashMap<>();
            isSendPicMap.put("key", "is_send_pic");
            // The raw Integer is sent, which is 1 or 0 once setSendPic has been called.
            isSendPicMap.put("value", getSendPic());
            params.add(isSendPicMap);
        }

        return params;
    }

    public GuardArea getGuardArea() {
        return mGuardArea;
    }

    public TargetSize getMaxSize() {
        // Replaces a missing size with 0 by 0 and keeps that object, so callers can edit the
        // returned size in place and later reads see the edits.
        if (mMaxSize == null) {
            mMaxSize = new TargetSize(0, 0);
        }

        return mMaxSize;
    }

    public TargetSize getMinSize() {
        // Same lazy zero default as getMaxSize, applied to the minimum size.
        if (mMinSize == null) {
            mMinSize = new TargetSize(0, 0);
        }

        return mMinSize;
    }

    public int getMotionSensitivity() {
        return mMotionSensitivity;
    }

    public Integer getSendPic() {
        return mIsSendPic;
    }

    public int getTargetRecMode() {
        return mTargetRecMode;
    }

    public int getTrackingSensitivity() {
        return mTrackingSensitivity;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * 是否支持是否发图片参数
     *
     * @return true：支持；false：不支持
     */
    public boolean isSendPicSupported() {
        // True whenever mIsSendPic is non-null, that is when parsing supplied it or setSendPic was
        // called; its value (0 or 1) does not matter.
        return mIsSendPic != null;
    }

    public void setAlarmOsdEnable(int alarmOSDEnable) {
        mAlarmOsdEnable = alarmOSDEnable;
    }

    public void setAlarmSensitivity(int alarmSensitivity) {
        mAlarmSensitivity = alarmSensitivity;
    }

    public void setAlarmSuppress(int alarmSuppress) {
        mAlarmSuppress = alarmSuppress;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setFilterSensitivity(int filterSensitivity) {
        mFilterSensitivity = filterSensitivity;
    }

    public void setGuardArea(GuardArea guardArea) {
        mGuardArea = guardArea;
    }

    public void setMaxSize(TargetSize maxSize) {
        mMaxSize = maxSize;
    }

    public void setMinSize(TargetSize minSize) {
        mMinSize = minSize;
    }

    public void setMotionSensitivity(int motionSensitivity) {
        mMotionSensitivity = motionSensitivity;
    }

    /**
     * Stores 1 or 0 instead of a boolean, which also makes isSendPicSupported true from then on.
     */
    public void setSendPic(boolean sendPic) {
        mIsSendPic = sendPic ? 1 : 0;
    }

    public void setTargetRecMode(int targetRecMode) {
        mTargetRecMode = targetRecMode;
    }

    public void setTrackingSensitivity(int trackingSensitivity) {
        mTrackingSensitivity = trackingSensitivity;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * One guard area made of a name, an index that defaults to 0 and its outline points, each
     * mapped by Gson from its given key.
     */
    public static class GuardArea {
        /**
         * 区域名称
         */
        @SerializedName("areaName")
        private String mAreaName;
        /**
         * 索引
         */
        @SerializedName("index")
        private int mIndex = 0;
        /**
         * 区域
         */
        @SerializedName("point")
        private List<Point> mPoint;

        public GuardArea() {
        }

        public String getAreaName() {
            return mAreaName;
        }

        public int getIndex() {
            return mIndex;
        }

        public List<Point> getPoint() {
            return mPoint;
        }

        public void setAreaName(String areaName) {
            mAreaName = areaName;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public void setPoint(List<Point> point) {
            mPoint = point;
        }

        /**
         * Arguments come in the order index, points, name, which differs from the field order; the
         * list is stored without copying.
         */
        public GuardArea(int index, List<Point> point, String areaName) {
            this.mIndex = index;
            this.mPoint = point;
            this.mAreaName = areaName;
        }
    }

    /**
     * Width and height of a target size limit; both are 0 when the no-argument constructor or the
     * size getters' fallback creates it.
     */
    public static class TargetSize {
        /**
         * 高度
         */
        @SerializedName("height")
        private int mHeight;

        /**
         * 宽度
         */
        @SerializedName("width")
        private int mWidth;

        public TargetSize() {
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        /**
         * Takes width before height, so new TargetSize(40, 80) is 40 wide and 80 high.
         */
        public TargetSize(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }
    }
}
