/*
 * A singleton repository that builds the organisation, user and channel requests for the view
 * models in this package and returns them as RxJava Observables. Most methods follow one pattern:
 * read the current enterprise id and the token from LocalStore, put the body fields into an
 * ordered map, attach the token headers and hand the parameters to Api.Imp. The parent-id lookups
 * pass plain strings to Api.Imp instead. requestViewChannelList is the exception: it merges cached
 * database channels with network results through a ReplaySubject, so a subscriber can receive a
 * cached result, a network result or both.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserInfo;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserOrgs;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * Having a single enum constant gives one process-wide repository, and the factory hands that same
 * instance to every view model it creates.
 */
public enum OrgDeviceRepository {
    INSTANCE(OrgDeviceDataSource.newInstance());

    private final OrgDeviceDataSource dataSource;

    OrgDeviceRepository(OrgDeviceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 查询用户管理的部门／通道
     *
     * @param userOrgId 用户管理的部门ID
     * @return 用户管理的部门／通道
     */
    public Observable<ResponseData<UserOrgs>> getUserOrg(String userOrgId) {
        // The enterprise id and token are read from LocalStore on each call, so a switch of
        // enterprise or a new token affects the next request without rebuilding the repository.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestBody.put("user_org_id", userOrgId);
        // device_org_id is always sent as the fixed string "0" here, unlike getUserOrgFilter,
        // which sends a caller-supplied device_id in its place.
        requestBody.put("device_org_id", "0");
        // Body fields go in before the headers; LinkedHashMap keeps them in insertion order.
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getUserOrg(param);
    }

    /**
     * 查询用户管理的部门／通道
     *
     * @param userOrgId 用户管理的部门ID
     * @param deviceId  设备ID
     * @return 用户管理的部门／通道
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgFilter(String userOrgId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestBody.put("user_org_id", userOrgId);
        requestBody.put("device_id", deviceId);
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getUserOrgFilter(param);
    }

    /**
     * 根据设备名称或者组织名称查找通道
     *
     * @param queryName 查询关键字
     * @return 查询到全路径带有查找关键字的序列
     */
    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(String queryName) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The keyword goes to the server as query_name; any matching against the full path happens
        // on the server side.
        requestBody.put("query_name", queryName);
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryDeviceAndOrg(param);
    }

    /**
     * 网络请求用户部门路径
     *
     * @param bean 部门信息
     * @return 包含用户路径字段的
     */
    public Observable<ResponseData<WholePathBean>> queryOrgWholePath(OrgItemBean bean) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // Only the bean's user org id is read, so bean must be non-null, but its other fields do
        // not matter.
        requestBody.put("user_org_id", bean.getUserOrgId());
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryOrgWholePath(param);
    }

    /**
     * 查询用户详情
     *
     * @param userId 用户ID
     * @return 用户详情
     */
    public Observable<ResponseData<UserInfo>> queryUserDetail(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("user_id", userId);
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryUserDetail(param);
    }

    public Observable<ResponseData<List<OrgItemBean>>> queryUserOrgTree(String queryName) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The keyword is sent as user_org_name.
        requestBody.put("user_org_name", queryName);
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.queryUserOrgTree(param);
    }

    /**
     * 请求子部门
     *
     * @param deviceOrgId 父部门id
     * @return 获取到的数据
     */
    public Observable<ResponseData<DevOrgs>> requestChildOrg(String deviceOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        requestBody.put("device_org_id", deviceOrgId);
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getChildOrg(param);
    }

    /**
     * 根据parentID查询子组织结构
     *
     * @param parentId 父组织ID
     * @return 子组织结构
     */
    public Observable<ResponseData<DevOrgs>> requestOrgByParentId(String parentId) {
        // No body map or token header is built here; the enterprise id and parentId go straight to
        // Api.Imp as arguments.
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return Api.Imp.requestOrgByParentId(enterpriseId, parentId);
    }

    /**
     * 根据parentID同步查询子组织结构
     *
     * @param parentId 父组织ID
     * @return 子组织结构
     */
    public ResponseData<DevOrgs> requestOrgByParentIdSync(String parentId) {
        // Returns the ResponseData itself rather than an Observable, so the caller waits for the
        // result on its own thread.
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return Api.Imp.requestOrgByParentIdSync(enterpriseId, parentId);
    }

    /**
     * 查询用户关联的用户组
     */
    public Observable<ResponseData<List<DevOrgBean>>> requestUserOrgList() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestBody = new LinkedHashMap<>();
        requestBody.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The user id is taken from LocalStore rather than from a parameter, so this always
        // queries the groups of the stored user.
        requestBody.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        param.putAll(requestBody);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getCommonOrgs(param);
    }

    /**
     * 请求设备通道列表数据
     *
     * @param isRefresh              是否强制刷新数据（下拉刷新）
     * @param requestBody            请求携带数据
     * @param isIncludeUnallocated   是否加载未分配的通道
     * @param isEnterpriseManagement 是否本企业管理人员
     */
    public Observable<ResponseData<ChannelListResult>> requestViewChannelList(boolean isRefresh, Map<String, Object> requestBody, boolean isIncludeUnallocated, boolean isEnterpriseManagement) {
        // A ReplaySubject keeps every emitted item, so a subscriber that attaches after the
        // database or network result has arrived still receives it.
        ReplaySubject<ResponseData<ChannelListResult>> replaySubject = ReplaySubject.create();
        boolean isNetworkConnected = AppUtils.isNetworkConnected();
        ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
        // The cache is skipped only when the network is up and the cache is either empty or a
        // refresh is forced. Example: cache non-empty, isRefresh false, online gives a cached
        // result plus a network result; offline gives only the cached result, even when the cache
        // is empty.
        if ((channelDao.channelIsEmpty() || isRefresh) && isNetworkConnected) {
            // do nothing and wait network complete
        } else {
            // The database read runs on a pool thread, so the cached item and the network item can
            // arrive in either order.
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ResponseData<ChannelListResult> responseData = loadChannelsFromDB(channelDao, requestBody, isIncludeUnallocated);
                    replaySubject.onNext(responseData);
                }
            });
        }
        // When offline, no request is made, so the cached result is the only possible emission.
        if (isNetworkConnected) {
            if (isEnterpriseManagement) {
                // Enterprise management uses the global channel endpoint and forwards every
                // response, null included. The other branch drops null responses.
                Api.Imp.globalGetChannelList(requestBody, isIncludeUnallocated).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> responseData) {
                        replaySubject.onNext(responseData);
                    }
                });
            } else {
                Api.Imp.getChannelList(requestBody, isIncludeUnallocated).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> responseData) {
                        if (responseData != null) {
                            replaySubject.onNext(responseData);
                        }
                    }
                });
            }
        }
        // asObservable hides the subject, so callers can subscribe but cannot push items into it.
        return replaySubject.asObservable();
    }

    /**
     * Builds a response locally from cached rows, always with code 1000. It filters by device_id
     * when the body has one; a null body or a missing key loads every channel.
     */
    private ResponseData<ChannelListResult> loadChannelsFromDB(ChannelDao channelDao, Map<String, Object> requestBody, boolean isIncludeUnallocated) {
        List<Channel> channels;
        if (requestBody == null || !requestBody.containsKey("device_id")) {
            channels = channelDao.loadAll();
        } else {
            channels = channelDao.loadByDeviceId((String) requestBody.get("device_id"));
        }
        // Online channels are counted before any filtering, but only UNALLOCATED ones are ever
        // removed, so the online count is not changed by the filter.
        int onlineTotal = 0;
        for (int i = 0; i < channels.size(); i++) {
            String state = channels.get(i).getChannelState();
            if ("ONLINE".equalsIgnoreCase(state)) {
                onlineTotal++;
            }
            if (!isIncludeUnallocated && "UNALLOCATED".equalsIgnoreCase(state)) {
                // Removing in place relies on the DAO list supporting remove. The i-- makes the
                // next pass check the element that shifted into index i. Example: [ONLINE,
                // UNALLOCATED, OFFLINE] with isIncludeUnallocated false gives total 2, onlineTotal
                // 1.
                channels.remove(i);
                i--;
            }
        }
        ChannelListResult result = new ChannelListResult();
        result.setChannels(channels);
        // total is taken after filtering, so it counts only the channels actually returned.
        result.setTotal(channels.size());
        result.setOnlineTotal(onlineTotal);
        ResponseData<ChannelListResult> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(result);
        return responseData;
    }

    public ResponseData<ChannelListResult> requestViewChannelListSync(String deviceId) {
        // Goes straight to the network for one device's channels, without using the database
        // cache.
        return Api.Imp.getChannelsByDeviceIdSync(deviceId);
    }
}
