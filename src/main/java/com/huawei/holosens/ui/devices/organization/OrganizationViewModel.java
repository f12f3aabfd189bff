/*
 * Loads the top of the device-group tree for the current enterprise and handles enterprise
 * lookups, invitations and device search, publishing each repository result to its own LiveData.
 * Loading the tree takes two requests chained with flatMap. First the children of parent "0" are
 * fetched, the first org found becomes the root, and its name goes to rootDevOrgName; then the
 * root's own children are fetched, so only one response reaches organization. The admin and user
 * variants differ in their first request and in how a missing root is reported. A result code of
 * 1000 is treated as success throughout.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.OrganizationRepository;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 设备组——树形控件 列表数据的ViewModel
 */
public class OrganizationViewModel extends BaseViewModel {
    /**
     * Every request method goes through this repository, which is set once in the constructor.
     */
    private OrganizationRepository repo;
    /**
     * 请求树形数据返回值
     */
    private MutableLiveData<ResponseData<DevOrgs>> organization = new MutableLiveData<>();
    /**
     * 查询企业信息返回值
     */
    private MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfo = new MutableLiveData<>();
    /**
     * 查询企业列表返回值
     */
    private MutableLiveData<ResponseData<EnterpriseBean>> enterpriseBean = new MutableLiveData<>();
    /**
     * 查询邀请加入企业的邀请列表返回值
     */
    private MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>
            enterpriseInvitationBean = new MutableLiveData<>();
    /**
     * 加入企业的返回值
     */
    private MutableLiveData<ResponseData<Object>> joinEnterpriseBean = new MutableLiveData<>();
    /**
     * 用户端按设备名、编码查询的返回值
     */
    private MutableLiveData<ResponseData<DevOrgQuery>> queryDevAndOrgResult = new MutableLiveData<>();
    /**
     * 树的根节点的设备组名称
     */
    private MutableLiveData<String> rootDevOrgName = new MutableLiveData<>();

    public OrganizationViewModel(OrganizationRepository repo) {
        this.repo = repo;
    }

    /**
     * 处理设备数量
     * @param data 数据
     */
    private void processDeviceCount(ResponseData<DevOrgs> data) {
        // Only a code-1000 response with data is touched. Each device gets the size of the device
        // list as its channel count, so with two devices both get 2. The response object is
        // changed in place before it is published.
        if ((data.getCode() == 1000) && (data.getData() != null)) {
            DevOrgs devOrgs = data.getData();
            List<DevBean> deviceList = devOrgs.getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    DevBean devBean = deviceList.get(i);
                    devBean.setChannelCount(deviceList.size());
                }
            }
        }
    }

    /**
     * 同意加入企业
     * @param inviteId 邀请列表的id
     */
    public void agreeJoinEnterpriseRequest(String inviteId) {
        // The response is published whatever its code, so observers of agreeJoinEnterpriseResponse
        // must decide success themselves.
        repo.agreeJoinEnterpriseRequest(inviteId)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        joinEnterpriseBean.setValue(objectResponseData);
                    }
                });
    }

    /**
     * 同意加入企业的返回值
     * @return 是否成功
     */
    public MutableLiveData<ResponseData<Object>> agreeJoinEnterpriseResponse() {
        return joinEnterpriseBean;
    }

    /**
     * 获取企业信息的返回值
     * @return 企业信息数据
     */
    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        return enterpriseInfo;
    }

    /**
     * 获取邀请加入企业的邀请列表
     * @return 列表数据
     */
    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>
        getEnterpriseInvitationList() {
        return enterpriseInvitationBean;
    }

    /**
     * 获取企业列表
     * @return 返回企业列表
     */
    public MutableLiveData<ResponseData<EnterpriseBean>> getEnterpriseList() {
        return enterpriseBean;
    }

    /**
     * 获取树形数据
     * @return 树形数据
     */
    public MutableLiveData<ResponseData<DevOrgs>> getOrganization() {
        return organization;
    }

    /**
     * 通过名字、编码查询设备列表的返回结果
     * @return 查询结果
     */
    public MutableLiveData<ResponseData<DevOrgQuery>> getQueryDevAndOrgResult() {
        return queryDevAndOrgResult;
    }

    /**
     * 获取根目录名字
     * @return 根目录名字
     */
    public MutableLiveData<String> getRootDevOrgName() {
        return rootDevOrgName;
    }

    /**
     * 根据设备名和设备编码查询设备
     * @param key 关键字
     */
    public void queryDeviceAndOrg(String key) {
        // As with joining, every search response is published, failures included.
        repo.queryDeviceAndOrg(key)
                .subscribe(new Action1<ResponseData<DevOrgQuery>>() {
                    @Override
                    public void call(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
                        queryDevAndOrgResult.setValue(devOrgQueryResponseData);
                    }
                });
    }

    /**
     * 请求树形控件的数据（管理员版）
     */
    public void requestAdminOrgDevList() {
        // 取出当前企业ID
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // 第一次请求根组织的数据，取第一条作为根节点
        repo.requestOrgByParentId(enterprise, "0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(
                        ResponseData<DevOrgs> devOrgsResponseData) {
                        // Returning an Observable lets the second request's response replace the
                        // first one in the stream. A failed first response is passed on unchanged
                        // in the else branch, so observers see the server's own code.
                        if (devOrgsResponseData.getCode() == 1000) {
                            DevOrgs devOrgs = devOrgsResponseData.getData();
                            List<DevOrgBean> orgList = devOrgs == null ? null : devOrgs.getOrgList();
                            // The root is the first org of the top level. Null data, a null or
                            // empty list, or a null first entry all count as having no root.
                            if (orgList != null && orgList.size() > 0 && orgList.get(0) != null) {
                                DevOrgBean devOrgBean = orgList.get(0);
                                // The root name is posted before its children are requested, so
                                // the header name does not depend on the second request
                                // succeeding.
                                rootDevOrgName.postValue(devOrgBean.getDeviceOrgName());
                                return repo.requestOrgByParentId(enterprise,
                                        devOrgBean.getDeviceOrgId());
                            }
                            else {
                                // 没有根组织时，返回一个成功的空结果
                                ResponseData<DevOrgs> responseData = new ResponseData<>();
                                // The empty result has code 1000 and null data, so observers treat
                                // it as success, and processDeviceCount leaves it untouched.
                                responseData.setCode(1000);
                                return Observable.just(responseData);
                            }
                        }
                        else {
                            return Observable.just(devOrgsResponseData);
                        }
                    }
                })
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                        // 对下级设备数量做处理
                        processDeviceCount(devOrgsResponseData);
                        organization.setValue(devOrgsResponseData);
                    }
                });
    }

    /**
     * 查询企业信息
     * @param enterpriseId 企业ID
     */
    public void requestEnterpriseInfo(String enterpriseId) {
        repo.requestEnterpriseInfo(enterpriseId)
                .subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
                    @Override
                    public void call(ResponseData<EnterpriseInfo> enterpriseInfoResponseData) {
                        // Only successful responses are published. On failure the previous value
                        // stays and observers are not notified.
                        if (enterpriseInfoResponseData.getCode() == 1000) {
                            enterpriseInfo.setValue(enterpriseInfoResponseData);
                        }
                    }
                });
    }

    /**
     * 查询企业列表
     */
    public void requestEnterpriseList() {
        repo.requestEnterpriseList()
                .subscribe(new Action1<ResponseData<EnterpriseBean>>() {
                    @Override
                    public void call(ResponseData<EnterpriseBean> enterpriseBeanResponseData) {
                        // The same rule as for enterprise info applies: a failed list request
                        // leaves the last published list in place.
                        if (enterpriseBeanResponseData.getCode() == 1000) {
                            enterpriseBean.setValue(enterpriseBeanResponseData);
                        }
                    }
                });
    }

    /**
     * 查询邀请加入的邀请列表
     */
    public void requestInvitationEnterpriseList() {
        repo.requestInvitationEnterpriseList()
                .subscribe(new Action1<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
                    @Override
                    public void call(
                        ResponseData<List<EnterpriseBean.EnterpriseListBean>>
                            listResponseData) {
                        // Unlike the enterprise list, invitations are published whatever their
                        // code.
                        enterpriseInvitationBean.setValue(listResponseData);
                    }
                });
    }

    /**
     * 请求树形控件的数据（用户版）
     */
    public void requestUserOrgDevList() {
        // 取出当前企业ID
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // 第一次请求根组织的数据，取第一条作为根节点
        repo.requestChildOrg(enterprise, "0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(
                        ResponseData<DevOrgs> devOrgsResponseData) {
                        // The user variant asks requestChildOrg for the top level, but it still
                        // fetches the root's children with requestOrgByParentId.
                        if (devOrgsResponseData.getCode() == 1000) {
                            DevOrgs devOrgs = devOrgsResponseData.getData();
                            if (devOrgs != null && devOrgs.getOrgList() != null &&
                                    devOrgs.getOrgList().size() != 0 && devOrgs.getOrgList().get(0)
                                    != null) {
                                DevOrgBean devOrgBean = devOrgs.getOrgList().get(0);
                                rootDevOrgName.postValue(devOrgBean.getDeviceOrgName());
                                return repo.requestOrgByParentId(enterprise,
                                        devOrgBean.getDeviceOrgId());
                            }
                            // The admin variant reports a missing root as an empty success. Here,
                            // the same response is instead rewritten to code 501 and passed on
                            // with its original data, and processDeviceCount then skips it because
                            // it checks for 1000.
                            devOrgsResponseData.setCode(501);
                        }
                        // This is reached for a failed first response, passed on unchanged, and
                        // for the 501 case above.
                        return Observable.just(devOrgsResponseData);
                    }
                })
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                        // 对下级设备数量做处理
                        processDeviceCount(devOrgsResponseData);
                        organization.setValue(devOrgsResponseData);
                    }
                });
    }
}
