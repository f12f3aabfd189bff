package com.huawei.holosens.ui.mine.extension.data.model;

import java.util.List;

public class ShopDataBean {
    /**
     * Named as the server's JSON key.
     */
    private List<ShopBean> shop_urls;

    public List<ShopBean> getShop_urls() {
        return shop_urls;
    }
}
