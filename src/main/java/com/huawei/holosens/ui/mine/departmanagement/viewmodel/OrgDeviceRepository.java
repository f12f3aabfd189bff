/*
 * An enum singleton that acts as a repository for enterprise users, user organisations, devices
 * and channels. Most methods put body fields into a LinkedHashMap, copy it into a
 * BaseRequestParam, add headers built from the stored "token", and return the matching Api.Imp
 * Observable without subscribing to it. Most of them read the enterprise id from the LocalStore
 * key "current_enterprirse"; getOrgItems and getRoleUsers take it from AppUtils instead.
 * queryChannels builds a channel summary from the local Room table, and loadChannelList combines
 * that result with network results through one ReplaySubject. queryOrgsSync and fetchChannelList
 * return values directly instead of Observables.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * The single constant INSTANCE holds no fields, so each call depends only on its arguments and on
 * the stores it reads (LocalStore, AppDatabase, AppUtils, Api.Imp).
 */
public enum OrgDeviceRepository {
    INSTANCE;

    /**
     * queryChannels looks up this key in its params map, and the value is cast to String. Any
     * other type throws ClassCastException.
     */
    public static final String PARAKEY_CHANNEL_DEVICE_ID = "device_id";
    /**
     * Both placeholders are substituted in getRoleUsers before the path is passed to
     * Api.Imp.getRoleUsers.
     */
    public static final String URL_GET_ROLE_USERS = "/v1/{user_id}/enterprises/{enterprise_id}/role-users";

    /**
     * Builds a ChannelListResult from the database alone. It counts channels whose state is ONLINE
     * and, when relation is false, removes UNALLOCATED ones. Example: 5 rows, 2 ONLINE and 1
     * UNALLOCATED, relation false, gives total 4 and onlineTotal 2. With relation true, total is 5
     * and onlineTotal is still 2.
     */
    public final ResponseData<ChannelListResult> queryChannels(ChannelDao channelDao, Map<String, Object> params, boolean relation) {
        List<Channel> channels;
        // A null map, or a map without the device_id key, falls back to loading every channel.
        if (params != null && params.containsKey(PARAKEY_CHANNEL_DEVICE_ID)) {
            // A key that is present but mapped to null passes a null id to loadByDeviceId.
            String deviceId = (String) params.get(PARAKEY_CHANNEL_DEVICE_ID);
            channels = channelDao.loadByDeviceId(deviceId);
        } else {
            channels = channelDao.loadAll();
        }
        int onlineCount = 0;
        // The loop uses an index because it removes elements while it runs. After remove(i), the
        // next element shifts into slot i, so i-- makes the loop examine that slot again. When
        // relation is false, the list returned by the DAO must support remove.
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            String channelState = channel.getChannelState();
            // Keeping the literal on the left means a null state counts as neither ONLINE nor
            // UNALLOCATED, with no NullPointerException.
            if ("ONLINE".equalsIgnoreCase(channelState)) {
                onlineCount++;
            }
            // An UNALLOCATED channel is never ONLINE, so removing it cannot change onlineCount,
            // which was already updated for this element.
            if (!relation && "UNALLOCATED".equalsIgnoreCase(channelState)) {
                channels.remove(i);
                i--;
            }
        }

        ChannelListResult channelListResult = new ChannelListResult();
        channelListResult.setChannels(channels);
        // The total is taken after filtering, so it reflects only the channels actually returned.
        channelListResult.setTotal(channels.size());
        channelListResult.setOnlineTotal(onlineCount);

        ResponseData<ChannelListResult> channelResponseData = new ResponseData<>();
        // The code is set by hand so this local result has the same ResponseData shape as the
        // network responses that loadChannelList pushes through the same subject.
        channelResponseData.setCode(1000);
        channelResponseData.setData(channelListResult);
        return channelResponseData;
    }

    /**
     * Searches users and organisations by nickname within the current enterprise.
     */
    public Observable<ResponseData<QueryUserAndOrg>> searchUserAndOrg(String nickName) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("nickname", nickName);
        // Only the first page of up to 10 matches is requested. Callers of this method have no way
        // to ask for later pages.
        requestParams.put("page", 1);
        requestParams.put("size", 10);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryUserAndOrg(param);
    }

    /**
     * Asks Api.Imp for organisation info about the given device-organisation ids, passed as a
     * String array.
     */
    public Observable<ResponseData<DevOrgInfoResp>> getDevOrgInfo(List<String> orgIds) {
        if (orgIds == null) {
            orgIds = new ArrayList<>();
        }
        // A null list is sent as an empty array, so Api.Imp.queryDevicesOrgInfo never gets null.
        return Api.Imp.queryDevicesOrgInfo(orgIds.toArray(new String[]{}));
    }

    /**
     * Sends the account together with the current enterprise id to Api.Imp.isUserExist.
     */
    public Observable<ResponseData<Object>> queryAccount(String email) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("account", email);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.isUserExist(baseRequestParam);
    }

    /**
     * Uses the enterpriseId argument instead of the stored one, with no other body fields, and
     * calls Api.Imp.agreeJoinEnterpriseRequest.
     */
    public Observable<ResponseData<Object>> queryEnterprise(String enterpriseId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.agreeJoinEnterpriseRequest(baseRequestParam);
    }

    /**
     * Fetches one user's details in the current enterprise by sending user_id and enterprise_id to
     * Api.Imp.queryOrgUser.
     */
    public Observable<ResponseData<UserInfo>> getUserInfo(String currentUserId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("user_id", currentUserId);
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryOrgUser(param);
    }

    /**
     * No BaseRequestParam or headers are built here. The stored enterprise id and orgId go to
     * Api.Imp.requestOrgByParentId as plain arguments.
     */
    public Observable<ResponseData<DevOrgs>> queryOrgs(String orgId) {
        return Api.Imp.requestOrgByParentId(LocalStore.INSTANCE.getString("current_enterprirse"), orgId);
    }

    /**
     * Returns a value rather than an Observable, so whatever work Api.Imp.requestOrgByParentIdSync does runs on the
     * calling thread.
     */
    public ResponseData<DevOrgs> queryOrgsSync(String orgId) {
        return Api.Imp.requestOrgByParentIdSync(LocalStore.INSTANCE.getString("current_enterprirse"), orgId);
    }

    /**
     * queryMode is sent as the boolean need_org_power_devices, so one endpoint serves both listing
     * modes.
     */
    public Observable<ResponseData<List<DevBean>>> queryUserDevices(String userId, boolean queryMode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("user_id", userId);
        requestParams.put("need_org_power_devices", queryMode);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestUserManageDeviceList(param);
    }

    /**
     * Requests the organisations linked to userId in the current enterprise through
     * Api.Imp.getCommonOrgs.
     */
    public Observable<ResponseData<List<DevOrgBean>>> queryUserOrgs(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("user_id", userId);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getCommonOrgs(param);
    }

    /**
     * 获取通道列表：按条件先推送本地数据库统计结果，有网络时再推送接口结果
     */
    public Observable<ResponseData<ChannelListResult>> loadChannelList(boolean showOnline, Map<String, Object> queryParams, boolean relation, boolean diffAllChannelsFromLocal) {
        // A ReplaySubject buffers every value, so a result pushed from the thread pool or the
        // network before the caller subscribes is still delivered. Nothing here calls onCompleted
        // or onError on it, so subscribers get only onNext values and no terminal event.
        ReplaySubject<ResponseData<ChannelListResult>> replaySubject = ReplaySubject.create();
        // Connectivity is checked once, when the method is called. A change in connectivity
        // afterwards does not alter which branches run.
        boolean isHaveNet = AppUtils.isNetworkConnected();
        ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
        // channelIsEmpty runs on the calling thread. readCache is true when the table has no rows
        // or when showOnline is set.
        boolean readCache = (channelDao.channelIsEmpty() || showOnline);
        // The database path runs when the table has rows and showOnline is false, or whenever the
        // device is offline. For example, online with showOnline true means network only; offline
        // means database only; online with a filled table and showOnline false means both.
        if (!readCache || !isHaveNet) {
            // The database count runs on the shared pool, off the calling thread. Its emission may
            // arrive before or after the network one, so the order between them is not fixed.
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {//db统计
                    // Uses the same queryParams and relation as the network call, so both
                    // emissions describe the same query.
                    ResponseData<ChannelListResult> responseData = queryChannels(channelDao, queryParams, relation);
                    replaySubject.onNext(responseData);
                }
            });
        }
        if (isHaveNet) {
            // Chooses between two API calls. Only the getChannelList branch drops a null response. The
            // globalGetChannelList branch forwards whatever it receives.
            if (diffAllChannelsFromLocal) {
                // Subscribed with only an onNext action. An error from this call is therefore not
                // passed to the subject, and RxJava 1 raises it as OnErrorNotImplementedException
                // instead.
                Api.Imp.globalGetChannelList(queryParams, relation).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> channelListResponseData) {
                        replaySubject.onNext(channelListResponseData);
                    }
                });
            } else {//api统计
                // Same one-action subscription as above; relation is passed through so the server
                // applies its own allocation filter.
                Api.Imp.getChannelList(queryParams, relation).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> channelListResponseData) {
                        if (channelListResponseData != null) {
                            replaySubject.onNext(channelListResponseData);
                        }
                    }
                });
            }
        }
        // asObservable hides the subject, so callers can read the emissions but cannot push values
        // into it.
        return replaySubject.asObservable();
    }

    /**
     * Returns a value rather than an Observable, so whatever work Api.Imp.getChannelsByDeviceIdSync does runs on the
     * calling thread.
     */
    public ResponseData<ChannelListResult> fetchChannelList(String deviceId) {
        return Api.Imp.getChannelsByDeviceIdSync(deviceId);
    }

    /**
     * Grants one device to a user through Api.Imp.addSingleOperator, scoped to the current
     * enterprise.
     */
    public Observable<ResponseData<Object>> addUserDevice(String userId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("user_id", userId);
        requestParams.put("device_id", deviceId);
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.addSingleOperator(param);
    }

    /**
     * Creates a user in organisation orgId. roleNo is sent as the integer user_role and
     * captchaCode as captcha_code, both unchanged.
     */
    public Observable<ResponseData<Object>> addUser(String orgId, String name, String email, String post, String dept, int roleNo, String captchaCode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("user_org_id", orgId);
        linkedMap.put("nickname", name);
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        linkedMap.put("account", email);
        linkedMap.put("user_position", post);
        linkedMap.put("user_department", dept);
        linkedMap.put("user_role", roleNo);
        linkedMap.put("captcha_code", captchaCode);
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.inputUserInfo(param);
    }

    /**
     * Creates an organisation named name under parentOrgId in the current enterprise.
     */
    public Observable<ResponseData<Object>> addOrg(String name, String parentOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        linkedMap.put("user_org_name", name);
        linkedMap.put("parent_user_org_id", parentOrgId);
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.addUserOrg(param);
    }

    /**
     * Sends the operator and the device ids to Api.Imp.addUserDevices.
     */
    public Observable<ResponseData<Object>> deleteDevices(String operator, List<String> deviceIds) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("operator", operator);
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // fastjson's JSON.toJSON turns the List into a JSON array value, so device_ids is sent as
        // an array.
        linkedMap.put("device_ids", JSON.toJSON(deviceIds));
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.addUserDevices(param);
    }

    /**
     * Replaces the device organisations bound to userId with orgIds, sent as a JSON array, through
     * a batch call.
     */
    public Observable<ResponseData<Object>> bindUserDeviceOrgs(String userId, List<String> orgIds) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", userId);
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("device_org_ids", JSON.toJSON(orgIds));
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.batchModifyUserDeviceOrg(baseRequestParam);
    }

    /**
     * Sends user_id and device_org_id to Api.Imp.delDeviceOrgPower.
     */
    public Observable<ResponseData<Object>> addUserToOrg(String userId, String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("user_id", userId);
        requestParams.put("device_org_id", orgId);
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.delDeviceOrgPower(param);
    }

    /**
     * Sends the user-device pair to Api.Imp.delDevicePower. It carries the same fields as
     * addUserDevice, which calls addSingleOperator.
     */
    public Observable<ResponseData<Object>> removeUserDevice(String userId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("user_id", userId);
        requestParams.put("device_id", deviceId);
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.delDevicePower(param);
    }

    /**
     * Removes the listed users from the current enterprise. The ids are converted to a JSON array
     * the same way as in deleteDevices.
     */
    public Observable<ResponseData<Object>> deleteUsers(List<String> users) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        linkedMap.put("user_ids", JSON.toJSON(users));
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.deleteEnterpriseUser(param);
    }

    /**
     * Deletes one user organisation, identified by user_org_id within the current enterprise.
     */
    public Observable<ResponseData<Object>> deleteOrg(String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        linkedMap.put("user_org_id", orgId);
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.deleteUserOrg(param);
    }

    /**
     * Requests the child user organisations of orgId.
     */
    public Observable<ResponseData<List<OrgItemBean>>> getOrgItems(String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        // This method takes the enterprise id from AppUtils.getEnterpriseId() rather than from the LocalStore
        // key the other methods read.
        linkedMap.put("enterprise_id", AppUtils.getEnterpriseId());
        linkedMap.put("user_org_id", orgId);
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.querySubUserOrgs(param);
    }

    /**
     * Fetches enterprise info for the given id. The id is taken from the argument, not from
     * LocalStore.
     */
    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo(String enterpriseId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", enterpriseId);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestEnterpriseInfo(param);
    }

    /**
     * Sends no body fields. The user id and enterprise id travel only in the URL path built below.
     */
    public Observable<ResponseData<RoleUsersBean>> getRoleUsers() {
        BaseRequestParam param = new BaseRequestParam();
        // Unlike the other calls, this one builds its headers with HeaderUtil.tokenAndTypeHeader() rather than from
        // the stored token.
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // Fills both placeholders of URL_GET_ROLE_USERS. String.replace throws
        // NullPointerException if AppUtils.getUserId() or AppUtils.getEnterpriseId() returns null.
        String url = URL_GET_ROLE_USERS.replace("{user_id}", AppUtils.getUserId()).replace("{enterprise_id}", AppUtils.getEnterpriseId());
        return Api.Imp.getRoleUsers(param, url);
    }

    /**
     * Requests the top-level user organisation of the current enterprise. It has no id argument.
     */
    public Observable<ResponseData<OrgItemBean>> getOrgItem() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getTopUserOrg(param);
    }

    /**
     * Queries the user organisations under orgId with device_org_id fixed to "0" for every call.
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgs(String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<>();
        linkedMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        linkedMap.put("user_org_id", orgId);
        linkedMap.put("device_org_id", "0");
        param.putAll(linkedMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getUserOrgs(param);
    }

    /**
     * Sends only the given enterpriseId, with stored-token headers, to Api.Imp.rejectEnterprise.
     */
    public Observable<ResponseData<Object>> getEnterpriseDetail(String enterpriseId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", enterpriseId);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.rejectEnterprise(param);
    }

    /**
     * Updates a user's nickname and role together. Both are always sent, so a caller changing one
     * must pass the current value of the other.
     */
    public Observable<ResponseData<Object>> updateUserRole(String userId, String name, int roleNo) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("user_id", userId);
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("nickname", name);
        requestParams.put("user_role", roleNo);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.modifyUserInfo(param);
    }

    /**
     * Renames user organisation orgId to orgName within the current enterprise.
     */
    public Observable<ResponseData<Object>> updateOrgName(String orgName, String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("user_org_name", orgName);
        requestParams.put("user_org_id", orgId);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.modifyUserOrg(param);
    }

    /**
     * Moves all userIds, as a JSON array, into target_user_org_id in one request.
     */
    public Observable<ResponseData<Object>> moveUsersToOrg(List<String> userIds, String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("user_ids", JSON.toJSON(userIds));
        requestParams.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestParams.put("target_user_org_id", orgId);
        param.putAll(requestParams);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.moveUserOrg(param);
    }

    /**
     * Unlike the other list parameters, accounts is put in the map as the raw List without
     * JSON.toJSON. Its serialisation is left to the request layer.
     */
    public Observable<ResponseData<List<AccountStatusBean>>> getAccountStatuses(List<String> accounts) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("user_accounts", accounts);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryAccountStatus(param);
    }

    /**
     * Requests a captcha for the current enterprise. The result type is CaptchaCodeBean.
     */
    public Observable<ResponseData<CaptchaCodeBean>> getCaptcha() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getCaptcha(param);
    }

    /**
     * Sends account and captchaCode with the current enterprise id to Api.Imp.reinviteUser.
     */
    public Observable<ResponseData<Object>> inviteUser(String account, String captchaCode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("account", account);
        map.put("captcha_code", captchaCode);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.reinviteUser(param);
    }
}
