package com.huawei.holosens.ui.home.enterprise.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Enum singleton for the favorite channels of the current enterprise. Like EnterpriseHomeRepository
 * the enterprise and the token are read from LocalStore at call time.
 */
public enum FavoriteRepository {
    INSTANCE;

    /**
     * isFullQuery asks for every favorite with its full channel details; false only refreshes
     * the list.
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList(boolean isFullQuery) {
        return Api.Imp.getFavoriteList(isFullQuery);
    }

    /**
     * Each map holds the device_id and channel_id of one favorite to delete.
     */
    public Observable<ResponseData<DeleteFavResult>> deleteFavorites(List<Map<String, String>> favoriteList) {
        return Api.Imp.deleteFavorites(favoriteList);
    }
}
