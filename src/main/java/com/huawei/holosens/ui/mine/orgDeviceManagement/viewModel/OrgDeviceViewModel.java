/*
 * A view model that runs the repository's user-organisation, org-tree and org-path queries and
 * publishes each result into its own LiveData for the screen to observe. Each request method
 * subscribes to a repository Observable and copies every response into the matching LiveData. A
 * newer response replaces the previous value, and observers see only the latest one.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserOrgs;

import java.util.List;

import rx.functions.Action1;

public class OrgDeviceViewModel extends BaseViewModel {
    /**
     * Filled by getUserOrg and exposed through getUserOrgResult.
     */
    private final MutableLiveData<ResponseData<UserOrgs>> userOrgResult;
    private final MutableLiveData<ResponseData<List<OrgItemBean>>> queryOrgTreeResult;
    private final MutableLiveData<ResponseData<WholePathBean>> queryWholePathResult;

    private OrgDeviceRepository orgDeviceRepository;

    /**
     * The repository is injected, and the factory passes the shared singleton.
     */
    public OrgDeviceViewModel(OrgDeviceRepository orgDeviceRepository) {
        this.userOrgResult = new MutableLiveData<>();
        this.queryOrgTreeResult = new MutableLiveData<>();
        this.queryWholePathResult = new MutableLiveData<>();
        this.orgDeviceRepository = orgDeviceRepository;
    }

    /**
     * 返回组织路径结果数据
     */
    public MutableLiveData<ResponseData<WholePathBean>> getOrgWholePathResult() {
        return queryWholePathResult;
    }

    /**
     * userOrgId is passed through unchanged; the repository pairs it with the fixed device org id
     * "0".
     */
    public void getUserOrg(String userOrgId) {
        orgDeviceRepository.getUserOrg(userOrgId).subscribe(new Action1<ResponseData<UserOrgs>>() {
            @Override
            public void call(ResponseData<UserOrgs> result) {
                // LiveData.setValue must run on the main thread, so this depends on the Observable
                // delivering there.
                userOrgResult.setValue(result);
            }
        });
    }

    /**
     * 返回管理的部门／通道数据
     */
    public MutableLiveData<ResponseData<UserOrgs>> getUserOrgResult() {
        return userOrgResult;
    }

    public MutableLiveData<ResponseData<List<OrgItemBean>>> getUserOrgTreeResult() {
        return queryOrgTreeResult;
    }

    /**
     * 请求用户部门路径信息
     *
     * @param bean 部门信息
     */
    public void queryOrgWholePath(OrgItemBean bean) {
        orgDeviceRepository.queryOrgWholePath(bean).subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> result) {
                // Each response overwrites the last path result, so if calls overlap, the one that
                // answers last wins.
                queryWholePathResult.setValue(result);
            }
        });
    }

    /**
     * 查询用户管理部门的树状结构
     *
     * @param queryName 查询关键词
     */
    public void queryUserOrgTree(String queryName) {
        // queryName is sent to the server as the user org name filter.
        orgDeviceRepository.queryUserOrgTree(queryName).subscribe(new Action1<ResponseData<List<OrgItemBean>>>() {
            @Override
            public void call(ResponseData<List<OrgItemBean>> result) {
                queryOrgTreeResult.setValue(result);
            }
        });
    }
}
