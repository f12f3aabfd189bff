package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's order for a purchase; its reserved information goes into the purchase intent.
 */
public class OrderResultBean {
    @SerializedName("order_id")
    private String orderId;

    @SerializedName("reserved_information")
    private String reservedInformation;

    public String getOrderId() {
        return orderId;
    }

    public String getReservedInformation() {
        return reservedInformation;
    }
}
