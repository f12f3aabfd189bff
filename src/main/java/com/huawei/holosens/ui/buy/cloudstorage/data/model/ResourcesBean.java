package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

import java.io.Serializable;

/**
 * One cloud-storage package bought for a channel. Serializable, as lists of it travel in intents.
 * resource_state: OPEN (in effect), STOP (in effect, auto pay cancelled), WAIT_EFFECT (paid, takes
 * effect when the current one ends), EXPIRED, CLOSE.
 */
public class ResourcesBean implements Serializable {
    @SerializedName("resource_id")
    private String resourceId;

    @SerializedName("product_id")
    private String productId;

    /**
     * CONSUMABLE or SUBSCRIPTION.
     */
    @SerializedName("product_type")
    private String productType;

    @SerializedName("resource_type_code")
    private String typeCode;

    @SerializedName("resource_zh_name")
    private String resourceZhName;

    @SerializedName("resource_state")
    private String resourceState;

    @SerializedName("storage_day")
    private int storageDay;

    @SerializedName("effect_time")
    private String effectTime;

    @SerializedName("expire_time")
    private String expireTime;

    @SerializedName("used_day")
    private String usedDay;

    /**
     * RESUME while the channel records to the cloud, SUSPEND while that is switched off.
     */
    @SerializedName("motion_state")
    private String motionState;

    @SerializedName("cancel_auto_pay")
    private boolean cancelAutoPay;

    public String getResourceId() {
        return resourceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getResourceZhName() {
        return resourceZhName;
    }

    public String getResourceState() {
        return resourceState;
    }

    public void setResourceState(String resourceState) {
        this.resourceState = resourceState;
    }

    public int getStorageDay() {
        return storageDay;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getUsedDay() {
        return usedDay;
    }

    public void setMotionState(String motionState) {
        this.motionState = motionState;
    }

    public boolean isCancelAutoPay() {
        return cancelAutoPay;
    }

    public boolean isCloudStorageOpen() {
        return !"SUSPEND".equals(motionState);
    }

    /**
     * Whole days from effect_time to expire_time ("yyyy-MM-dd HH:mm:ss").
     */
    public String getDurationInDayStr() {
        long effect = DateUtil.string2Millis(effectTime, "yyyy-MM-dd HH:mm:ss");
        long expire = DateUtil.string2Millis(expireTime, "yyyy-MM-dd HH:mm:ss");
        return String.valueOf((expire - effect) / (1000 * 60 * 60 * 24));
    }

    public boolean isConsumableProduct() {
        return "CONSUMABLE".equals(productType);
    }

    public boolean isSubscriptionTypeProduct() {
        return "SUBSCRIPTION".equals(productType);
    }

    public boolean isOpen() {
        return "OPEN".equals(resourceState);
    }

    /**
     * The package the channel records under now.
     */
    public boolean isInUse() {
        return "OPEN".equals(resourceState) || "STOP".equals(resourceState);
    }

    public boolean isWaitEffect() {
        return "WAIT_EFFECT".equals(resourceState);
    }
}
