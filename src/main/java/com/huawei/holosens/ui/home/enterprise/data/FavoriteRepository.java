package com.huawei.holosens.ui.home.enterprise.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.HttpOld;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Enum singleton for the favorite channels of the current enterprise. Like EnterpriseHomeRepository
 * it reads the enterprise and the token from LocalStore at call time.
 */
public enum FavoriteRepository {
    INSTANCE;

    /**
     * isFullQuery asks for every favorite with its full channel details; false only refreshes
     * the list.
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList(boolean isFullQuery) {
        LocalStore store = LocalStore.INSTANCE;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("full_query", isFullQuery);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/get_favorite_list", requestParam, new TypeToken<FavoriteListBean>() {
        }.getType());
    }

    /**
     * Each map holds the device_id and channel_id of one favorite to delete.
     */
    public Observable<ResponseData<DeleteFavResult>> deleteFavorites(List<Map<String, String>> favoriteList) {
        LocalStore store = LocalStore.INSTANCE;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("channels", favoriteList);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/batch_del_favorite", requestParam, new TypeToken<DeleteFavResult>() {
        }.getType());
    }
}
