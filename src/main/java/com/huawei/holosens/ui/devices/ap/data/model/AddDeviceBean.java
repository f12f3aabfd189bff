/*
 * Holds the server's reply for binding a device, with Gson mapping each JSON key named in a
 * SerializedName annotation onto its field. The outer object carries flags about the bind and the
 * subscription, plus a list of resource entries. The nested ResourcesBean and its AttrsBean
 * describe one package: its times, state and numeric attributes. Every class is Serializable, so
 * instances can be passed whole, and totalDays is the only method that computes anything.
 */
package com.huawei.holosens.ui.devices.ap.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddDeviceBean implements Serializable {
    @SerializedName("first_bind")
    private boolean mFirstBind;

    /**
     * The list element type is the ResourcesBean from the cloud storage package, so callers get
     * instances of that class rather than of the nested ResourcesBean declared in this file.
     */
    @SerializedName("resources")
    private ArrayList<com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean> mResources;

    /**
     * Like purchase_limited, this flag has no setter here, so its value comes from the JSON; a
     * missing key leaves it false.
     */
    @SerializedName("cancel_auto_pay")
    private boolean mAutoPayCanceled;

    @SerializedName("purchase_limited")
    private boolean mPurchaseLimited;

    public ArrayList<com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean> getResources() {
        return mResources;
    }

    /**
     * The channel's subscription no longer renews itself.
     */
    public boolean isAutoPayCanceled() {
        return mAutoPayCanceled;
    }

    /**
     * The server refuses more packages for this channel.
     */
    public boolean isPurchaseLimited() {
        return mPurchaseLimited;
    }

    public boolean isFirstBind() {
        return mFirstBind;
    }

    public void setFirstBind(boolean mFirstBind) {
        this.mFirstBind = mFirstBind;
    }

    public void setResources(ArrayList<com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean> mResources) {
        this.mResources = mResources;
    }

    /**
     * One package as the server reports it. Every value, including times and day counts, stays the
     * string that was received, and totalDays is the only conversion.
     */
    public static class ResourcesBean implements Serializable {
        @SerializedName("attrs")
        private List<AttrsBean> mAttrs;

        @SerializedName("duration")
        private String mDuration;

        /**
         * Both effect_time and expire_time must be in the yyyy-MM-dd HH:mm:ss form, because that
         * is the pattern totalDays parses.
         */
        @SerializedName("effect_time")
        private String mEffectTime;

        @SerializedName("expire_time")
        private String mExpireTime;

        @SerializedName("mode")
        private String mMode;

        @SerializedName("resource_en_name")
        private String mResourceEnName;

        @SerializedName("resource_id")
        private String mResourceId;

        @SerializedName("resource_state")
        private String mResourceState;

        @SerializedName("resource_type_code")
        private String mResourceTypeCode;

        @SerializedName("resource_zh_name")
        private String mResourceZhName;

        @SerializedName("used_day")
        private String mUsedDay;

        public List<AttrsBean> getAttrs() {
            return mAttrs;
        }

        public String getDuration() {
            return mDuration;
        }

        public String getEffectTime() {
            return mEffectTime;
        }

        public String getExpireTime() {
            return mExpireTime;
        }

        public String getMode() {
            return mMode;
        }

        public String getResourceEnName() {
            return mResourceEnName;
        }

        public String getResourceId() {
            return mResourceId;
        }

        public String getResourceState() {
            return mResourceState;
        }

        public String getResourceTypeCode() {
            return mResourceTypeCode;
        }

        public String getResourceZhName() {
            return mResourceZhName;
        }

        public String getUsedDay() {
            return mUsedDay;
        }

        public void setAttrs(List<AttrsBean> mAttrs) {
            this.mAttrs = mAttrs;
        }

        public void setDuration(String mDuration) {
            this.mDuration = mDuration;
        }

        public void setEffectTime(String mEffectTime) {
            this.mEffectTime = mEffectTime;
        }

        public void setExpireTime(String mExpireTime) {
            this.mExpireTime = mExpireTime;
        }

        public void setMode(String mMode) {
            this.mMode = mMode;
        }

        public void setResourceEnName(String mResourceEnName) {
            this.mResourceEnName = mResourceEnName;
        }

        public void setResourceId(String mResourceId) {
            this.mResourceId = mResourceId;
        }

        public void setResourceState(String mResourceState) {
            this.mResourceState = mResourceState;
        }

        public void setResourceTypeCode(String mResourceTypeCode) {
            this.mResourceTypeCode = mResourceTypeCode;
        }

        public void setResourceZhName(String mResourceZhName) {
            this.mResourceZhName = mResourceZhName;
        }

        public void setUsedDay(String mUsedDay) {
            this.mUsedDay = mUsedDay;
        }

        /**
         * Parses both times with the same pattern, subtracts them, divides by 86,400,000 ms per
         * day and casts the result to int. Integer division truncates, so times 36 hours apart
         * give 129,600,000 / 86,400,000 = 1, not 2. An expiry earlier than the effect time gives a
         * negative count.
         */
        public int totalDays() {
            long effect = DateUtil.string2Millis(mEffectTime, "yyyy-MM-dd HH:mm:ss");
            long expire = DateUtil.string2Millis(mExpireTime, "yyyy-MM-dd HH:mm:ss");
            return (int) ((expire - effect) / (1000 * 60 * 60 * 24));
        }

        /**
         * A code/value pair attached to a package. attr_value is a boxed Integer, so it stays null
         * when the key is absent, and callers must check it before unboxing.
         */
        public static class AttrsBean implements Serializable {
            @SerializedName("attr_value")
            private Integer mAattrValue;

            @SerializedName("attr_code")
            private String mAttrCode;

            public Integer getAattrValue() {
                return mAattrValue;
            }

            public String getAttrCode() {
                return mAttrCode;
            }

            public void setAattrValue(Integer mAattrValue) {
                this.mAattrValue = mAattrValue;
            }

            public void setAttrCode(String mAttrCode) {
                this.mAttrCode = mAttrCode;
            }
        }
    }
}
