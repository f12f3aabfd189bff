/*
 * Wraps single repository calls: each public action subscribes once to its repository stream and
 * writes the response into a LiveData kept for that action, which the screen reads through the
 * matching getter. No state is kept between calls besides these LiveData values, so actions can be
 * started in any order. The captcha code given to addUser and inviteUser is passed through
 * untouched, and requestCaptcha is the only call here that fetches a captcha.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;

import java.util.List;

/**
 * Adding a member to an organization and inviting a member again, both behind an image captcha;
 * also the manager quota and a member's device organizations. Each result, failures included,
 * goes to its own LiveData.
 */
public class AddOrgUserViewModel extends BaseViewModel {
    /**
     * Each field is handed out as the same MutableLiveData for the whole life of the ViewModel.
     * Since LiveData keeps its last value, an observer attached again, such as after a rotation,
     * is delivered the previous result at once.
     */
    private final MutableLiveData<ResponseData<Object>> addMemberResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> inviteResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<RoleUsersBean>> roleUsersResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CaptchaCodeBean>> captchaResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<DevOrgBean>>> userDeviceOrgsResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> removeUserResult = new MutableLiveData<>();
    private final OrgDeviceRepository repository;

    public AddOrgUserViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<Object>> getAddMemberResult() {
        return addMemberResult;
    }

    public MutableLiveData<ResponseData<Object>> getInviteResult() {
        return inviteResult;
    }

    public MutableLiveData<ResponseData<RoleUsersBean>> getRoleUsersResult() {
        return roleUsersResult;
    }

    public MutableLiveData<ResponseData<CaptchaCodeBean>> getCaptchaResult() {
        return captchaResult;
    }

    public MutableLiveData<ResponseData<List<DevOrgBean>>> getUserDeviceOrgsResult() {
        return userDeviceOrgsResult;
    }

    /**
     * All seven arguments go to the repository as given; no check for empty strings or for the
     * role's range is made here.
     */
    public void addUser(String orgId, String name, String account, String post, String dept, int role, String captchaCode) {
        repository.addUser(orgId, name, account, post, dept, role, captchaCode)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> data) {
                        addMemberResult.setValue(data);
                    }
                });
    }

    public void inviteUser(String account, String captchaCode) {
        repository.inviteUser(account, captchaCode).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                inviteResult.setValue(data);
            }
        });
    }

    public void queryRoleUsers() {
        repository.getRoleUsers().subscribe(new CatchErrorSubscriber<ResponseData<RoleUsersBean>>() {
            @Override
            public void onNext(ResponseData<RoleUsersBean> data) {
                roleUsersResult.setValue(data);
            }
        });
    }

    /**
     * Only requests a captcha: the answer lands in captchaResult, and the caller must pass the
     * code typed for it to addUser or inviteUser.
     */
    public void requestCaptcha() {
        repository.getCaptcha().subscribe(new CatchErrorSubscriber<ResponseData<CaptchaCodeBean>>() {
            @Override
            public void onNext(ResponseData<CaptchaCodeBean> data) {
                captchaResult.setValue(data);
            }
        });
    }

    /**
     * Results for different userIds share one LiveData, so when queries overlap an observer cannot
     * tell which member an answer is for.
     */
    public void queryUserDeviceOrgs(String userId) {
        repository.queryUserOrgs(userId).subscribe(new CatchErrorSubscriber<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onNext(ResponseData<List<DevOrgBean>> data) {
                userDeviceOrgsResult.setValue(data);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getRemoveUserResult() {
        return removeUserResult;
    }

    /**
     * Takes the device from the member.
     */
    public void removeUserFromDevice(String userId, String deviceId) {
        // The answer goes to removeUserResult, which is kept apart from addMemberResult even
        // though both carry ResponseData<Object>.
        repository.removeUserDevice(userId, deviceId).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                removeUserResult.setValue(data);
            }
        });
    }
}
