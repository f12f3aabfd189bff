/*
 * Provides search queries as Rx Observables from a single enum instance. The
 * device-and-organization query and the personal-device query build their requests here and go
 * straight to Api.Imp. Both read the token from LocalStore on each call, and the
 * device-and-organization query also reads the current enterprise id. Channel, device, device-info
 * and organization-tree queries are handed to the SearchDataSource that is created when the enum
 * initializes.
 */
package com.huawei.holosens.ui.home.search.data;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * <h1>搜索仓库</h1>
 */
public enum SearchRepository {
    /**
     * The data source is created once, when the enum class initializes, and every caller shares
     * it.
     */
    INSTANCE(SearchDataSource.newInstance());

    private final SearchDataSource dataSource;

    SearchRepository(SearchDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(String name) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        // Read at call time, so a switched enterprise or a refreshed token applies to the next
        // query without rebuilding anything.
        param.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.put("query_name", name);
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryDeviceAndOrg(requestParam);
    }

    // 查询设备列表
    public Observable<ResponseData<AllDeviceBean>> queryDeviceList() {
        // Sends no body parameters; only the token header is attached.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryPersonalDeviceList(requestParam);
    }

    public Observable<ResponseData<ChannelListResult>> queryChannels(Map<String, Object> params) {
        return dataSource.queryChannels(params);
    }

    public Observable<ResponseData<DeviceListBean>> queryDevices(Map<String, Object> params) {
        return dataSource.queryDevices(params);
    }

    /**
     * The Set carries no duplicate device ids into the request.
     */
    public Observable<ResponseData<DMSDeviceInfo>> queryDevicesInfo(Set<String> deviceIds) {
        return dataSource.queryDevicesInfo(deviceIds);
    }

    public Observable<ResponseData<List<SearchOrgTree>>> queryOrgTree(String name, boolean excludeUnregistered) {
        return dataSource.queryOrgTree(name, excludeUnregistered);
    }
}
