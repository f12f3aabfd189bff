package com.huawei.holosens.ui.mine.accountinfo.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 *
 * data source
 *
 */
public class ModifyUserInfoDataSource {

    /**
     * Each call builds a new data source; the repository keeps the one it gets.
     */
    public static ModifyUserInfoDataSource newInstance() {
        return new ModifyUserInfoDataSource();
    }

    /**
     * Modify the head portrait
     *
     * @param headImage Avatar
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> modifyHeadImage(String headImage) {
        // Returns the Api.Imp observable unchanged; nothing is checked or cached here.
        return Api.Imp.modifyHeadImage(headImage);
    }

    /**
     * Modify nickname
     *
     * @param nickName nickname
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> modifyNickName(String nickName) {
        return Api.Imp.modifyNickName(nickName);
    }

}
