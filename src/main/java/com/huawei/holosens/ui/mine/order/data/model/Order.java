/*
 * Models one purchase order as Gson maps it from JSON fields such as order_id and
 * device_bind_state, and lets it travel between Android components as a Parcelable. Every field is
 * a public String. Most getters return fields as stored, but the device name falls back to a
 * localized placeholder and the price goes through StringUtils.formatPrice. Two flags are derived
 * by comparing the bind and order state strings with fixed values. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.huawei.holosens.ui.mine.order.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

public class Order implements Parcelable {
    @SerializedName("product_id")
    public String productId;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("product_desc")
    public String productDesc;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("purchase_time")
    public String purchaseTime;

    @SerializedName("price")
    public String price;

    @SerializedName("original_price")
    public String originalPrice;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_bind_state")
    public String deviceBindState;

    @SerializedName("order_state")
    public String orderState;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so reordering either side would move every later value into the wrong field.
     */
    public Order(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        orderId = in.readString();
        purchaseTime = in.readString();
        price = in.readString();
        originalPrice = in.readString();
        channelName = in.readString();
        deviceName = in.readString();
        channelId = in.readString();
        deviceType = in.readString();
        deviceId = in.readString();
        deviceBindState = in.readString();
        orderState = in.readString();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        // A null or empty name returns the no_name resource text instead, so callers never get a
        // blank device name.
        return TextUtils.isEmpty(deviceName) ? ResUtils.getString(R.string.no_name) : deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the flattened content holds only strings and no file descriptors.
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        // Only the returned value is formatted; the field keeps the raw server value, and that raw
        // value is what writeToParcel writes.
        return StringUtils.formatPrice(price);
    }

    public String getProductName() {
        return productName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isUnbind() {
        // The constant comes first so a null deviceBindState yields false instead of throwing.
        return "UNBIND".equals(deviceBindState);
    }

    public boolean isOrderDeleted() {
        // Same constant-first comparison as isUnbind: a null orderState means not deleted.
        return "ORDER_DELETE".equals(orderState);
    }

    @NonNull
    @Override
    public String toString() {
        // Includes only the product name, channel name and device name, under m-prefixed labels;
        // deviceName is printed as mParentDeviceName.
        return "Order{" + "mProductName='" + productName + '\'' + ", mChannelName='" + channelName + '\'' + ", mParentDeviceName='" + deviceName + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fourteen fields in constructor order; flags are not used.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(orderId);
        dest.writeString(purchaseTime);
        dest.writeString(price);
        dest.writeString(originalPrice);
        dest.writeString(channelName);
        dest.writeString(deviceName);
        dest.writeString(channelId);
        dest.writeString(deviceType);
        dest.writeString(deviceId);
        dest.writeString(deviceBindState);
        dest.writeString(orderState);
    }

    /**
     * Android finds this field by name when unparcelling and uses it to rebuild an Order through
     * the Parcel constructor or to allocate a typed array.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
