/*
 * A view model for a user detail screen that loads the user's details and the organisation groups
 * linked to the stored user, and publishes each result into its own LiveData. Each load method
 * subscribes to a repository Observable and copies every response into LiveData with setValue.
 * Observers see only the latest response for each kind.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserInfo;

import java.util.List;

import rx.functions.Action1;

public class OrgUserDetailViewModel extends BaseViewModel {
    /**
     * Despite its name, this holds the user detail from queryUserDetail, not an organisation
     * result.
     */
    private final MutableLiveData<ResponseData<UserInfo>> userOrgResult;
    private final MutableLiveData<ResponseData<List<DevOrgBean>>> userOrgTreeResult;

    private OrgDeviceRepository orgDeviceRepository;

    public OrgUserDetailViewModel(OrgDeviceRepository orgDeviceRepository) {
        this.userOrgResult = new MutableLiveData<>();
        this.userOrgTreeResult = new MutableLiveData<>();
        this.orgDeviceRepository = orgDeviceRepository;
    }


    /**
     * Fetches the details of the user with userId and stores them in userOrgResult.
     */
    public void getUserOrg(String userId) {
        orgDeviceRepository.queryUserDetail(userId).subscribe(new Action1<ResponseData<UserInfo>>() {
            @Override
            public void call(ResponseData<UserInfo> result) {
                userOrgResult.setValue(result);
            }
        });
    }

    /**
     * Takes no user id: the repository reads the stored user id from LocalStore, so this loads the
     * groups of that user regardless of which user's details are shown.
     */
    public void getUserOrgDevice() {
        orgDeviceRepository.requestUserOrgList().subscribe(new Action1<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void call(ResponseData<List<DevOrgBean>> result) {
                // setValue must be called on the main thread, so this relies on the repository
                // Observable delivering there.
                userOrgTreeResult.setValue(result);
            }
        });
    }

    /**
     * 返回用户关联的组织数据
     */
    public MutableLiveData<ResponseData<List<DevOrgBean>>> getUserOrgDeviceResult() {
        return userOrgTreeResult;
    }

    /**
     * 返回用户详情数据
     */
    public MutableLiveData<ResponseData<UserInfo>> getUserOrgResult() {
        return userOrgResult;
    }
}
