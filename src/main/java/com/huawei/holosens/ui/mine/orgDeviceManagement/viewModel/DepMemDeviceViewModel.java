/*
 * Exposes organization, device query and channel results to the UI through LiveData. Each holder
 * is filled by subscribing to an OrgDeviceRepository call and pushing the ResponseData when it
 * arrives. The async methods return nothing and deliver only through their LiveData, while the
 * Sync variants return the data directly, or null on failure. setNodeParentChecked keeps tri-state
 * tree checkboxes consistent by rebuilding a node's status from its children and then walking up
 * to the root.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.live.adapter.Node;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DepMemDeviceViewModel extends BaseViewModel {

    private OrgDeviceRepository orgDeviceRepository;
    /**
     * Shared by requestAdminOrgDevList and requestUserOrgDevList, so observers cannot tell which
     * request produced the latest value.
     */
    private MutableLiveData<ResponseData<DevOrgs>> organization = new MutableLiveData<>();
    private MutableLiveData<ResponseData<DevOrgQuery>> mQueryOrgDevice = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ChannelListResult>> viewChannelBeans = new MutableLiveData<>();

    public DepMemDeviceViewModel(OrgDeviceRepository orgDeviceRepository) {
        this.orgDeviceRepository = orgDeviceRepository;
    }

    public LiveData<ResponseData<ChannelListResult>> getAllViewChannels() {
        return viewChannelBeans;
    }

    public MutableLiveData<ResponseData<DevOrgQuery>> getDeviceOrgTree() {
        return mQueryOrgDevice;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrganization() {
        return organization;
    }

    public void queryDeviceOrgTree(String keyword) {
        orgDeviceRepository.queryDeviceAndOrg(keyword).subscribe(new Action1<ResponseData<DevOrgQuery>>() {
            @Override
            public void call(ResponseData<DevOrgQuery> deviceResponseData) {
                // setValue is only allowed on the main thread, so the repository observable has to
                // emit there. Channel lists use postValue instead.
                mQueryOrgDevice.setValue(deviceResponseData);
            }
        });
    }

    /**
     * 先请求根组织，再请求第一个根组织下的子组织；
     * 没有根组织时返回code为501的空结果
     */
    public void requestAdminOrgDevList() {
        orgDeviceRepository.requestOrgByParentId("0").flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
            @Override
            public Observable<ResponseData<DevOrgs>> call(ResponseData<DevOrgs> devOrgsResponseData) {
                // 1000 is the success code. Any other code skips the second request, and the first
                // response is passed on unchanged.
                if (devOrgsResponseData.getCode() == 1000) {
                    List<DevOrgBean> orgList = devOrgsResponseData.getData().getOrgList();
                    // Only the first root is followed. For example, roots [A, B] load A's children
                    // and ignore B.
                    if (orgList != null && orgList.size() > 0 && orgList.get(0) != null) {
                        DevOrgBean devOrgBean = orgList.get(0);
                        return orgDeviceRepository.requestOrgByParentId(devOrgBean.getDeviceOrgId());
                    }
                    ResponseData<DevOrgs> responseData = new ResponseData<>();
                    // 501 marks the no-root case, and it carries an empty DevOrgs instead of null
                    // data.
                    responseData.setCode(501);
                    responseData.setData(new DevOrgs());
                    return Observable.just(responseData);
                }

                return Observable.just(devOrgsResponseData);
            }
        }).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                organization.setValue(devOrgsResponseData);
            }
        });
    }


    public void requestUserOrgDevList(String parentId) {
        orgDeviceRepository.requestOrgByParentId(parentId).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                organization.setValue(devOrgsResponseData);
            }
        });
    }

    public DevOrgs requestUserOrgDevListSync(String parentId) {
        ResponseData<DevOrgs> data = orgDeviceRepository.requestOrgByParentIdSync(parentId);
        // Returns null on any failure and drops the error code, so callers must null-check and
        // cannot tell failure kinds apart.
        if (data.isSuccess()) {
            return data.getData();
        }

        return null;

    }


    public void requestViewChannelList(boolean isAdmin, Map<String, Object> requestTagChannelMap, boolean isFavorites, boolean needStorageInfo) {
        orgDeviceRepository.requestViewChannelList(isAdmin, requestTagChannelMap, isFavorites, needStorageInfo).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                // postValue may be called from any thread. If several values are posted before the
                // main thread runs, only the last one is delivered.
                viewChannelBeans.postValue(channelListResultResponseData);
            }
        });
    }

    public ChannelListResult requestViewChannelListSync(String orgId) {
        ResponseData<ChannelListResult> data = orgDeviceRepository.requestViewChannelListSync(orgId);
        // Same contract as requestUserOrgDevListSync: the data on success, null otherwise.
        if (data.isSuccess()) {
            return data.getData();
        }

        return null;

    }


    /**
     * 逆推导
     *
     * @param self
     */
    public void setNodeParentChecked(Node self) {
        // Despite the name, the pass starts at self: its own status is rebuilt from its children
        // before moving on to its parent.
        Node parent = self;
        //子节点的选中状态判断是否属于半选、项目选中、项目取消选中
        boolean hasChecked = false;
        boolean hasUnChecked = false;
        List<Node> children = parent.getChildren();
        // Statuses are 0 unchecked, 1 checked and 2 half, and children must be non-null. A
        // half-checked child makes the parent half at once, so the loop stops early. Values other
        // than 0, 1 and 2 set neither flag.
        for (Node node : children) {

            if (node.getCheckStatus() == 1) {
                hasChecked = true;
            } else if (node.getCheckStatus() == 0) {
                hasUnChecked = true;
            } else if (node.getCheckStatus() == 2) {
                hasChecked = true;
                hasUnChecked = true;
                break;
            }
        }
        //处理父亲选择状态
        if (hasChecked && hasUnChecked) {//半选
            // For example, children [1, 0] give 2, [1, 1] give 1, and [0, 0] or an empty list give
            // 0.
            parent.setCheckStatus(2);
        } else if (hasChecked) {//全选
            parent.setCheckStatus(1);
        } else {//全不选
            parent.setCheckStatus(0);
        }

        if (parent.getParent() != null) {
            // Recursing upward re-derives each ancestor, so one leaf change reaches the root. The
            // recursion depth equals the node's depth in the tree.
            this.setNodeParentChecked(parent.getParent());
        }

    }


}
