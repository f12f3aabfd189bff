/*
 * Gives the search screens one object for their network queries: each method calls the matching
 * Api.Imp method and returns its Rx Observable unchanged, so the caller chooses threads and
 * subscribes. It keeps no fields, so newInstance can be called as often as needed and any instance
 * behaves the same.
 */
package com.huawei.holosens.ui.home.search.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * Stateless pass-through to Api.Imp for the searches.
 */
public class SearchDataSource {
    public static SearchDataSource newInstance() {
        return new SearchDataSource();
    }

    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(BaseRequestParam requestParam) {
        return Api.Imp.queryDeviceAndOrg(requestParam);
    }

    public Observable<ResponseData<AllDeviceBean>> queryPersonalDeviceList(BaseRequestParam requestParam) {
        return Api.Imp.queryPersonalDeviceList(requestParam);
    }

    public Observable<ResponseData<ChannelListResult>> queryChannels(Map<String, Object> params) {
        // Always passes false as the second argument of getChannelList.
        return Api.Imp.getChannelList(params, false);
    }

    public Observable<ResponseData<DeviceListBean>> queryDevices(Map<String, Object> params) {
        return Api.Imp.searchDevices(params);
    }

    public Observable<ResponseData<DMSDeviceInfo>> queryDevicesInfo(Set<String> deviceIds) {
        // Copies the id set into a new ArrayList for the API; the ids are distinct because they
        // come from a Set, and their order is the set's iteration order.
        return Api.Imp.getDevicesInfo(new ArrayList<>(deviceIds));
    }

    public Observable<ResponseData<List<SearchOrgTree>>> queryOrgTree(String name, boolean excludeUnregistered) {
        // Both arguments are forwarded unchanged.
        return Api.Imp.searchOrgTree(name, excludeUnregistered);
    }
}
