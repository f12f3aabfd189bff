/*
 * A single enum instance that passes device, channel and group requests to the network API
 * singletons. Each Observable is handed back to the caller unchanged.
 */
package com.huawei.holosens.ui.home.add.device.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.GroupListBean;

import java.util.List;

import rx.Observable;

public enum DevInfoRepository {
    INSTANCE;

    public Observable<ResponseData<Object>> queryDeviceInfo(String baseUrl, String devCode) {
        return Api.Imp.queryDeviceInfo(baseUrl, devCode);
    }

    /**
     * The argument order differs from the callee's: there the channels come first and the device
     * code comes last.
     */
    public Observable<ResponseData<Object>> saveChannels(String devcode, String baseUrl, List<Channel> channels) {
        return ApiForPersonalHome.INSTANCE.addChannelsToScene(channels, baseUrl, devcode);
    }

    public Observable<ResponseData<Object>> queryChannelInfo(String devicecode, String baseUrl, int id) {
        return Api.Imp.queryChannelInfo(devicecode, baseUrl, id);
    }

    /**
     * Groups are fetched through the scene call of the personal-home API.
     */
    public Observable<ResponseData<GroupListBean>> queryGroupList(String baseUrl) {
        return ApiForPersonalHome.INSTANCE.getScenes(baseUrl);
    }
}
