package com.huawei.holosens.data.model.login;

/**
 * A Huawei ID access token ("at") issued for the signed-in account.
 */
public class HwATBean {
    private String at;

    public String getAt() {
        return at;
    }
}
