/*
 * Builds the requests for the enterprise and device-organization calls and hands each one to
 * Api.Imp, returning its rx Observable without changing it. Most methods follow one pattern. They
 * create a fresh BaseRequestParam, copy body fields in from a LinkedHashMap, then add headers made
 * by HeaderUtil from the token in LocalStore. The token is read again on every call, so a changed
 * token applies to the next request. requestOrgByParentId is the exception and passes its two ids
 * straight to Api.Imp. The enum holds no fields, so the calls need no set-up and can come in any
 * order.
 */
package com.huawei.holosens.ui.devices.organization.data;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

/**
 * 功   能：组织相关业务处理仓库
 */
public enum OrganizationRepository {
    /**
     * The single enum constant makes the repository a process-wide singleton, created by the JVM
     * with no constructor arguments or fields to initialise.
     */
    INSTANCE;

    /**
     * 同意加入企业
     *
     * @param enterpriseId 企业ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<Object>> agreeJoinEnterpriseRequest(String enterpriseId) {
        // Each call builds its own request object, so no request parameters are shared between
        // calls.
        BaseRequestParam reqParam = new BaseRequestParam();
        // A LinkedHashMap hands the fields to putAll in the order they were put, here just
        // enterprise_id.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        reqParam.putAll(map);
        // The token is read from LocalStore at call time rather than cached, so the header carries
        // the value stored when the request is built.
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.agreeJoinEnterpriseRequest(reqParam);
    }

    /**
     * 当前企业设备和组织搜索
     * @param queryName  查询名称
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(String queryName) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        // Unlike the other methods, the enterprise is not a parameter. It comes from the
        // current_enterprirse entry in LocalStore, so the search covers whichever enterprise is
        // stored when the call is made.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("query_name", queryName);
        reqParam.putAll(map);
        // store and LocalStore.INSTANCE are the same enum constant, so the token and the
        // enterprise id come from the same store.
        reqParam.putAllHeader(HeaderUtil.createHeader(store.getString("token")));
        return Api.Imp.queryDeviceAndOrg(reqParam);
    }

    /**
     * 获取子级组织
     *
     * @param enterpriseId  企业ID
     * @param deviceOrgId 组织ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<DevOrgs>> requestChildOrg(String enterpriseId, String deviceOrgId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", deviceOrgId);
        reqParam.putAll(map);
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getChildOrg(reqParam);
    }

    /**
     * 企业信息查询
     *
     * @param enterpriseId 企业ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<EnterpriseInfo>> requestEnterpriseInfo(String enterpriseId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        reqParam.putAll(map);
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestEnterpriseInfo(reqParam);
    }

    /**
     * 企业列表
     *
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<EnterpriseBean>> requestEnterpriseList() {
        // The enterprise list takes no body fields; the request carries only the token header.
        BaseRequestParam reqParam = new BaseRequestParam();
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestEnterpriseList(reqParam);
    }

    /**
     * 查询邀请加入企业列表
     *
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> requestInvitationEnterpriseList() {
        // As with requestEnterpriseList, only headers are set; the result is typed as a bare list
        // of EnterpriseBean.EnterpriseListBean rather than the EnterpriseBean wrapper.
        BaseRequestParam reqParam = new BaseRequestParam();
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));

        return Api.Imp.requestInvitationEnterpriseList(reqParam);
    }

    /**
     * 根据上级组织ID获取组织
     *
     * @param enterpriseId 企业ID
     * @param deviceOrgId 上级组织ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<DevOrgs>> requestOrgByParentId(String enterpriseId, String deviceOrgId) {
        // No BaseRequestParam or header is built here. The two ids go to Api.Imp as plain
        // arguments, so any token handling for this call is left to that method.
        // OrganizationTreeRepository.requestOrgByParentId makes the same call.
        return Api.Imp.requestOrgByParentId(enterpriseId, deviceOrgId);
    }

    /**
     * 获取用户相关设备
     *
     * @param userId       用户ID
     * @param enterpriseId 企业ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<List<DevBean>>> requestUserDeviceList(String userId, String enterpriseId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("user_id", userId);
        reqParam.putAll(map);
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Sends the same enterprise_id and user_id fields as requestUserOrgList; only the endpoint
        // and the result type differ, a list of DevBean instead of DevOrgBean.
        return Api.Imp.requestUserManageDeviceList(reqParam);
    }

    /**
     * 获取用户相关组织
     *
     * @param userId       用户ID
     * @param enterpriseId 企业ID
     * @return {@link ResponseData}
     */
    public Observable<ResponseData<List<DevOrgBean>>> requestUserOrgList(String userId, String enterpriseId) {
        BaseRequestParam reqParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("user_id", userId);
        reqParam.putAll(map);
        reqParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The org list comes back as plain DevOrgBean entries, not wrapped in a DevOrgs.
        return Api.Imp.getCommonOrgs(reqParam);
    }
}
