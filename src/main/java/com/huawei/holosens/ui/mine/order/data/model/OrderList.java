/*
 * Gson fills the order list and the total count from the JSON keys "orders" and "total". toString
 * prints only the total, under the label mTotal.
 */
package com.huawei.holosens.ui.mine.order.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {
    @SerializedName("orders")
    public List<Order> orders;

    @SerializedName("total")
    public int total;

    public List<Order> getOrders() {
        return orders;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "OrderList{" +
                "mTotal=" + total +
                '}';
    }
}
