/*
 * Holds the LiveData streams for an organization user detail screen and fills them from
 * OrgDeviceRepository calls. Each public load or action method subscribes to one repository
 * Observable, or zips two, and writes the resulting ResponseData into its own LiveData, which the
 * matching getter exposes for observing. The two zipped loads merge paired responses into one
 * result, passing on the first code other than 1000 with no data; the other methods forward the
 * response unchanged. Nothing ties the calls together, so they may run in any order, and each
 * LiveData keeps only the latest value set.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OrgUserDetailViewModel extends BaseViewModel {
    private OrgDeviceRepository repository;
    /**
     * Filled only by loadUserOrgs; loadOrgsAndDevices also queries the user orgs but writes its
     * merged result to devOrgsLiveData instead.
     */
    private MutableLiveData<ResponseData<List<DevOrgBean>>> orgListLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<DevOrgs>> devOrgsLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<UserInfo>> userInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> removeUsersLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> updateUserLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> moveUsersLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> addUsersLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<RoleUsersBean>> roleUsersLiveData = new MutableLiveData<>();

    public OrgUserDetailViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<RoleUsersBean>> getRoleUsersData() {
        return roleUsersLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgDevicesData() {
        return devOrgsLiveData;
    }

    public MutableLiveData<ResponseData<List<DevOrgBean>>> getUserOrgsData() {
        return orgListLiveData;
    }

    public MutableLiveData<ResponseData<UserInfo>> getUserInfoData() {
        return userInfoLiveData;
    }

    /**
     * The result goes through setValue, which LiveData requires on the main thread and which
     * notifies active observers at once; the thread onNext runs on depends on the repository
     * Observable.
     */
    public void updateUser(String deptCode, String userId, int roleType) {
        repository.updateUserRole(deptCode, userId, roleType)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> or) {
                        updateUserLiveData.setValue(or);
                    }
                });
    }

    // Combines the sub-organizations and devices into one result; the first failing code wins.
    public void loadOrgsAndDevices(String orgId) {
        Observable<ResponseData<List<DevOrgBean>>> orgObservable = repository.queryUserOrgs(orgId);
        Observable<ResponseData<List<DevBean>>> devObservable = repository.queryUserDevices(orgId, false);
        // zip waits until both requests have emitted and pairs their first items; if either source
        // errors, the lambda never runs and devOrgsLiveData receives nothing.
        Observable.zip(orgObservable, devObservable,
                (orgResponse, devResponse) -> {
                    ResponseData<DevOrgs> timeRangeResponse = new ResponseData<>();
                    // Order matters: the org code is checked before the device code, so with org
                    // code 1000 and device code 2001 the result carries 2001 and null data, and if
                    // both fail the org code is the one reported.
                    if (orgResponse.getCode() != 1000) {
                        timeRangeResponse.setCode(orgResponse.getCode());
                        return timeRangeResponse;
                    }
                    if (devResponse.getCode() != 1000) {
                        timeRangeResponse.setCode(devResponse.getCode());
                        return timeRangeResponse;
                    }
                    // When a response carries null data its setter is skipped, so that list keeps
                    // whatever a new DevOrgs starts with even though the code is set to 1000.
                    DevOrgs devOrgs = new DevOrgs();
                    if (orgResponse.isDataNotNull()) {
                        devOrgs.setOrgList(fillCameraCounts(orgResponse.getData()));
                    }
                    if (devResponse.isDataNotNull()) {
                        devOrgs.setDeviceList(devResponse.getData());
                    }
                    timeRangeResponse.setData(devOrgs);
                    timeRangeResponse.setCode(1000);
                    return timeRangeResponse;
                }).subscribe(new CatchErrorSubscriber<ResponseData<DevOrgs>>() {
            @Override
            public void onNext(ResponseData<DevOrgs> res) {
                // postValue rather than setValue, so this can be reached from any thread; LiveData
                // delivers it later on the main thread and keeps only the last of several quick
                // posts.
                devOrgsLiveData.postValue(res);
            }
        });
    }

    public void loadUserOrgs(String orgId) {
        repository.queryUserOrgs(orgId).subscribe(new CatchErrorSubscriber<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onNext(ResponseData<List<DevOrgBean>> res) {
                orgListLiveData.setValue(res);
            }
        });
    }

    // Combines the user info with the root organization; the first failing code wins.
    public void loadUserInfo(String deptCode) {
        Observable<ResponseData<UserInfo>> userObservable = repository.getUserInfo(deptCode);
        Observable<ResponseData<OrgItemBean>> orgObservable = repository.getOrgItem();
        Observable.zip(userObservable, orgObservable,
                (userInfoResponse, orgResponse) -> {
                    ResponseData<UserInfo> timeRangeResponse = new ResponseData<>();
                    if (userInfoResponse.getCode() != 1000) {
                        timeRangeResponse.setCode(userInfoResponse.getCode());
                        return timeRangeResponse;
                    }
                    if (orgResponse.getCode() != 1000) {
                        timeRangeResponse.setCode(orgResponse.getCode());
                        return timeRangeResponse;
                    }
                    // The placeholder gives setOrgName a target when the user data is null;
                    // otherwise it is replaced by the response's own object, which is then changed
                    // in place with the org name.
                    UserInfo userInfo = new UserInfo();
                    if (userInfoResponse.isDataNotNull()) {
                        userInfo = userInfoResponse.getData();
                    }
                    if (orgResponse.isDataNotNull()) {
                        // Copies only the name from the OrgItemBean returned by getOrgItem, which
                        // takes no deptCode, into the user info.
                        userInfo.setOrgName(orgResponse.getData().getOrgName());
                    }
                    timeRangeResponse.setData(userInfo);
                    timeRangeResponse.setCode(1000);
                    return timeRangeResponse;
                }).subscribe(new CatchErrorSubscriber<ResponseData<UserInfo>>() {
            @Override
            public void onNext(ResponseData<UserInfo> res) {
                userInfoLiveData.postValue(res);
            }
        });
    }

    /**
     * Copies each org's total camera and online counts into the plain count fields, changing the
     * beans in place and returning the same list; when ArrayUtil.isEmpty reports the input empty,
     * a new empty ArrayList is returned instead.
     */
    private List<DevOrgBean> fillCameraCounts(List<DevOrgBean> devOrgSubs) {
        if (ArrayUtil.isEmpty(devOrgSubs)) {
            return new ArrayList<>();
        }
        for (DevOrgBean dev : devOrgSubs) {
            dev.setCameraCount(dev.getCameraTotalCount());
            dev.setCameraOnlineCount(dev.getCameraOnlineTotalCount());
        }
        return devOrgSubs;
    }

    public void addUsers(String deptCode, String userIds) {
        repository.addUserToOrg(deptCode, userIds)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> or) {
                        addUsersLiveData.setValue(or);
                    }
                });
    }

    /**
     * Sends both keys to repository.removeUserDevice and reports the response on
     * moveUsersLiveData; what the move does is decided by that repository call.
     */
    public void moveUsers(String orgKey, String deptKey) {
        repository.removeUserDevice(orgKey, deptKey)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> or) {
                        moveUsersLiveData.setValue(or);
                    }
                });
    }

    /**
     * orgKeys are passed to deleteUsers as given, and the response lands in removeUsersLiveData
     * via setValue.
     */
    public void removeUsers(List<String> orgKeys) {
        repository.deleteUsers(orgKeys)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> or) {
                        removeUsersLiveData.setValue(or);
                    }
                });
    }

    public MutableLiveData<ResponseData<Object>> getAddUsersData() {
        return addUsersLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getMoveUsersData() {
        return moveUsersLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getRemoveUsersData() {
        return removeUsersLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getUpdateUserData() {
        return updateUserLiveData;
    }

    /**
     * Takes no arguments; the whole RoleUsersBean response is forwarded to roleUsersLiveData.
     */
    public void loadRoleUsers() {
        repository.getRoleUsers()
                .subscribe(new CatchErrorSubscriber<ResponseData<RoleUsersBean>>() {
                    @Override
                    public void onNext(ResponseData<RoleUsersBean> res) {
                        roleUsersLiveData.setValue(res);
                    }
                });
    }
}
