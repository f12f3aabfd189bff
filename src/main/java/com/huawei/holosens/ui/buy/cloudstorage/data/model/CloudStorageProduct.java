/*
 * Gson model of one package from the product list answer. It also carries a client-only selection
 * flag that the UI sets.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A package on sale for a channel model. type_code MOTION keeps the clips of motion events,
 * NORMAL records all day; product_type SUBSCRIPTION renews each period, CONSUMABLE is bought once.
 */
public class CloudStorageProduct {
    @SerializedName("product_id")
    private String productId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_type")
    private String productType;

    @SerializedName("type_code")
    private String typeCode;

    @SerializedName("price")
    private String price;

    @SerializedName("discount_code")
    private String discountCode;

    @SerializedName("storage_day")
    private int storageDay;

    @SerializedName("period_day")
    private int periodDay;

    /**
     * Gson skips transient fields, so this is false after parsing and is never serialized. Only
     * setSelected changes it.
     */
    private transient boolean selected;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public int getStorageDay() {
        return storageDay;
    }

    public int getPeriodDay() {
        return periodDay;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Putting the constant first means a null productType gives false instead of throwing. A
     * CONSUMABLE product, or any other value, also gives false.
     */
    public boolean isSubscriptionProduct() {
        return "SUBSCRIPTION".equals(productType);
    }

    /**
     * If typeCode is null or is neither MOTION nor NORMAL, both this method and isNormalStorage
     * return false. A product is therefore not guaranteed to be one of the two kinds.
     */
    public boolean isMotionStorage() {
        return "MOTION".equals(typeCode);
    }

    public boolean isNormalStorage() {
        return "NORMAL".equals(typeCode);
    }
}
