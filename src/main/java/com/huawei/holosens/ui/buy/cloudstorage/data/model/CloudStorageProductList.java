/*
 * Gson wrapper for the product list answer. getProducts returns null when the answer has no
 * products field.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudStorageProductList {
    @SerializedName("products")
    private List<CloudStorageProduct> products;

    public List<CloudStorageProduct> getProducts() {
        return products;
    }
}
