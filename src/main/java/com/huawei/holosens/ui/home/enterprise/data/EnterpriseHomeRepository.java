/*
 * Builds the request for each device-organization and enterprise call and returns the Observable
 * that Api.Imp gives back, without subscribing to it. Most methods read the current enterprise id
 * from LocalStore under "current_enterprirse" and the session token under "token" at call time, so
 * a change to either store entry affects only calls made after it. Request bodies are filled in a
 * LinkedHashMap, copied into a BaseRequestParam, and given token headers from HeaderUtil.
 * getEnterpriseList reshapes the result of getEnterpriseBean, and getOrgDevicePage passes its
 * enterprise id and a plain map to Api.Imp instead of a BaseRequestParam.
 */
package com.huawei.holosens.ui.home.enterprise.data;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public enum EnterpriseHomeRepository {
    INSTANCE;

    /**
     * Unlike the token-based calls below, this attaches HeaderUtil's default headers and reads no
     * token from LocalStore.
     */
    public Observable<ResponseData<Object>> getDeviceOrgDetail(String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_org_id", deviceOrgId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getDefaultHeaders());
        return Api.Imp.getDeviceOrgDetail(requestParam);
    }

    /**
     * Both values go straight to Api.Imp; the enterprise id here comes from the caller, not from
     * LocalStore.
     */
    public Observable<ResponseData<Object>> queryOrgByName(String enterpriseId, String nameOrCode) {
        return Api.Imp.queryOrgByName(enterpriseId, nameOrCode);
    }

    /**
     * The new organization is created under deviceOrgId, which is sent as "parent_id".
     */
    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(String deviceOrgId, String name) {
        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore store= LocalStore.INSTANCE;
        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("device_org_name", name);
        params.put("parent_id", deviceOrgId);

        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));

        return Api.Imp.addDeviceOrg(requestParam);
    }

    /**
     * Asks Api.Imp.getChildOrg for the organizations that sit under deviceOrgId in the current
     * enterprise.
     */
    public Observable<ResponseData<DevOrgs>> getDevOrgs(String deviceOrgId) {
        LocalStore store = LocalStore.INSTANCE;
        String entId = store.getString("current_enterprirse");
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", entId);
        params.put("device_org_id", deviceOrgId);

        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));
        return Api.Imp.getChildOrg(requestParam);
    }

    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore store=LocalStore.INSTANCE;
        params.put("enterprise_id", store.getString("current_enterprirse"));

        param.putAll(params);
        param.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));

        return Api.Imp.requestEnterpriseInfo(param);

    }

    /**
     * The body is empty; the only input is the token header.
     */
    public Observable<ResponseData<EnterpriseBean>> getEnterpriseBean() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.requestEnterpriseList(requestParam);
    }

    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseList() {
        // The enterprise list comes inside an EnterpriseBean; only its list is handed on.
        return getEnterpriseBean().map(response -> {
            ResponseData<List<EnterpriseBean.EnterpriseListBean>> result = new ResponseData<>();
            result.setCode(response.getCode());
            result.setErrorCode(response.getErrorCode());
            result.setErrorMsg(response.getErrorMsg());
            // If the data is null, the result still carries the code and error fields, but its
            // data is left unset.
            if (response.isDataNotNull()) {
                result.setData(response.getData().getEnterpriseList());
            }
            return result;
        });
    }

    /**
     * Moves every id in the set into the organization currentDevOrgId, sent as
     * "new_device_org_id".
     */
    public Observable<ResponseData<Object>> updateDevices(Set<String> ids, String currentDevOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore store=LocalStore.INSTANCE;

        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("new_device_org_id", currentDevOrgId);
        // fastjson's JSON.toJSON turns the set into a JSON array, so the body holds a list instead
        // of a Java Set.
        params.put("device_ids", JSON.toJSON(ids));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));

        return Api.Imp.moveDevicesToOrg(requestParam);

    }
    /**
     * Fetches one page of at most 100 devices; the offsets 0, 100 and 200 give the first three
     * pages.
     */
    public Observable<ResponseData<DeviceListBean>> getOrgDevicePage(String devOrgId, int offset, Map<String, Object> filters) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 100);
        params.put("offset", offset);
        params.put("is_current_org", 1);

        // A null or empty filter map is skipped. Filters are added after the defaults, so a filter
        // keyed "limit" or "offset" replaces the value set above.
        if (filters != null && filters.size() > 0) {
            params.putAll(filters);
        }

        return Api.Imp.requestEnterpriseDeviceList(LocalStore.INSTANCE.getString("current_enterprirse"), devOrgId, params);
    }

    /**
     * jsonParam holds the organization fields to change, e.g. {"device_org_name":"Hall"}.
     */
    public Observable<ResponseData<Object>> updateOrgInfo(String deviceOrgId, String jsonParam) {
        LocalStore store = LocalStore.INSTANCE;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("device_org_id", deviceOrgId);
        // The parsed JSON keys are merged last, so a key already present, such as "device_org_id",
        // is overwritten by the value in jsonParam.
        params.putAll(JSON.parseObject(jsonParam));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));
        return Api.Imp.editDeviceOrg(requestParam);
    }

    /**
     * Deletes the organization deviceOrgId in the current enterprise.
     */
    public Observable<ResponseData<Object>> removeOrg(String deviceOrgId) {
        LocalStore store = LocalStore.INSTANCE;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", store.getString("current_enterprirse"));
        params.put("device_org_id", deviceOrgId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(store.getString("token")));
        return Api.Imp.deleteDeviceOrg(requestParam);
    }
}
