package com.huawei.holosens.ui.home.add.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 二维码列表, sent as "qr_codes" to get the verification codes back.
 */
public class QRCodeListBean implements Serializable {
    @SerializedName("qr_codes")
    private List<String> mList;

    public List<String> getList() {
        return mList;
    }

    public void setList(List<String> list) {
        mList = list;
    }
}
