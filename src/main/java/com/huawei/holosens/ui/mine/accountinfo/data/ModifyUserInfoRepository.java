package com.huawei.holosens.ui.mine.accountinfo.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 *
 * repository
 *
 */
public enum ModifyUserInfoRepository {
    // single instance
    INSTANCE(ModifyUserInfoDataSource.newInstance());

    /**
     * Set once when INSTANCE is built, so every caller shares this data source.
     */
    private final ModifyUserInfoDataSource dataSource;

    /**
     * Enum constructor runs only once, for INSTANCE.
     */
    ModifyUserInfoRepository(ModifyUserInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Modify the head portrait
     *
     * @param headImage Avatar
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> modifyHeadImage(String headImage) {
        return dataSource.modifyHeadImage(headImage);
    }

    /**
     * Modify nickname
     *
     * @param nickName nickname
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> modifyNickName(String nickName) {
        return dataSource.modifyNickName(nickName);
    }

}
