package com.huawei.holosens.ui.home.search.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.HttpOld;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * Network side of the searches. Enterprise queries carry the current enterprise and the token,
 * read from LocalStore at call time.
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
        return Api.Imp.getChannelList(params, false);
    }

    /**
     * Devices whose name or id matches query_name, one page of "limit" after the cursor
     * (last_id, last_device_type) when one is given.
     */
    public Observable<ResponseData<DeviceListBean>> queryDevices(Map<String, Object> params) {
        return HttpOld.ops.post("/v2/eudms/devices/search_devices", enterpriseParam(params), new TypeToken<DeviceListBean>() {
        }.getType());
    }

    public Observable<ResponseData<DMSDeviceInfo>> queryDevicesInfo(Set<String> deviceIds) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_ids", new ArrayList<>(deviceIds));
        return HttpOld.ops.post("/v2/eudms/devices/get_devices_info", enterpriseParam(params), new TypeToken<DMSDeviceInfo>() {
        }.getType());
    }

    /**
     * Organizations whose name matches, each with its path of sub-organizations and its devices.
     */
    public Observable<ResponseData<List<SearchOrgTree>>> queryOrgTree(String name, boolean excludeUnregistered) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("query_name", name);
        params.put("exclude_unregistered", excludeUnregistered);
        return HttpOld.ops.post("/v2/eudms/devices/search_org_tree", enterpriseParam(params), new TypeToken<List<SearchOrgTree>>() {
        }.getType());
    }

    private BaseRequestParam enterpriseParam(Map<String, Object> params) {
        LocalStore store = LocalStore.INSTANCE;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", store.getString("current_enterprirse"));
        body.putAll(params);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.createHeader(store.getString("token")));
        return requestParam;
    }
}
