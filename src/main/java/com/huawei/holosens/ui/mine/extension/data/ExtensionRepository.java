/*
 * Supplies the promotion contact information for a shop by handing the shop number straight to
 * Api.Imp and returning its Observable, through the single INSTANCE of this enum.
 */
package com.huawei.holosens.ui.mine.extension.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

import rx.Observable;

/**
 * 推广管理
 *
 */
public enum ExtensionRepository {
    /**
     * 单例
     */
    INSTANCE(ExtensionDataSource.newInstance());

    /**
     * 全局数据源
     */
    private final ExtensionDataSource dataSource;

    ExtensionRepository(ExtensionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 查询管理员推广联系方式信息
     *
     * @param shopId 商店编号
     * @return ShopDataBean
     */
    public Observable<ResponseData<ShopDataBean>> getShopUrls(String shopId) {
        return Api.Imp.getShopUrls(shopId);
    }
}
