package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import java.util.List;

/**
 * The subscription packages, shown together as the first item of the package list.
 */
public class SubscriptionProductList {
    private final List<CloudStorageProduct> products;

    public SubscriptionProductList(List<CloudStorageProduct> products) {
        this.products = products;
    }

    public List<CloudStorageProduct> getProducts() {
        return products;
    }
}
