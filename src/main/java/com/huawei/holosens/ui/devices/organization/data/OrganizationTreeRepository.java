/*
 * Builds the requests that change and walk the device-organization tree: adding a child org,
 * fetching an org's full path, and listing the orgs under a parent. Each request method packs its
 * fields and a token header into a new BaseRequestParam and returns the Observable from Api.Imp.
 * requestOrgByParentId instead passes its ids straight through.
 */
package com.huawei.holosens.ui.devices.organization.data;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;

import rx.Observable;

/**
 * 功   能：设备组织树仓库
 */
public enum OrganizationTreeRepository {
    /**
     * A single enum constant with no fields, so the repository is a singleton that keeps no state
     * between calls.
     */
    INSTANCE;

    /**
     * 添加下级组织
     *
     * @param parentId 上级组织ID
     * @param deviceOrgName 组织名称
     * @param enterpriseId 企业ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<AddDeviceOrgBean>> requestAddDeviceOrg(String parentId, String deviceOrgName, String enterpriseId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        // The fields go in as enterprise_id, device_org_name and parent_id, and the LinkedHashMap
        // hands them to putAll in that order.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_name", deviceOrgName);
        map.put("parent_id", parentId);
        reqParam.putAll(map);
        // The token is fetched from LocalStore on each call, so the header reflects the value
        // stored at the moment the org is added.
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.addDeviceOrg(reqParam);
    }

    /**
     * 获取设备组织的完整路径
     *
     * @param enterpriseId  企业ID
     * @param devOrgId 设备组织ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<WholePathBean>> requestDevOrgWholePath(String enterpriseId,String devOrgId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", devOrgId);
        reqParam.putAll(map);
        // Sends the same enterprise_id and device_org_id pair as
        // OrganizationRepository.requestChildOrg, but to the whole-path endpoint, typed as
        // WholePathBean.
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestDevOrgWholePath(reqParam);
    }

    /**
     * 根据上级组织ID获取组织
     *
     * @param enterpriseId 企业ID
     * @param deviceOrgId 上级组织ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<DevOrgs>> requestOrgByParentId(String enterpriseId, String deviceOrgId) {
        // Identical to OrganizationRepository.requestOrgByParentId: no request parameter or header
        // is built here, and the ids pass through unchanged.
        return Api.Imp.requestOrgByParentId(enterpriseId, deviceOrgId);
    }
}
