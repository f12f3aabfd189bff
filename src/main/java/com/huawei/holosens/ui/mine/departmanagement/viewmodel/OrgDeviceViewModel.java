/*
 * Loads a user's organizations and members and runs organization edits through the repository,
 * publishing each outcome into its own LiveData for the screen to observe. loadUserOrgs zips two
 * repository calls, merges them into one UserOrgs and narrows the full org list to the user's orgs
 * through filterOrgsByIds. Each edit method subscribes once to its repository observable and
 * pushes the response into a field that a getter returns. For example, createOrg feeds
 * deleteResultLiveData, which is read through getCreateOrgResult.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class OrgDeviceViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<UserOrgs>> userOrgsLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<WholePathBean>> wholePathLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> deleteResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> updateResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> unbindResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> removeResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> moveResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> bindResultLiveData = new MutableLiveData<>();

    public OrgDeviceRepository repository;

    public OrgDeviceViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<WholePathBean>> getWholePathLiveData() {
        return wholePathLiveData;
    }

    public void loadUserOrgs(String userId) {
        // Observable.zip emits only after both repository calls have emitted, so the merged result
        // waits for the slower request.
        Observable.zip(repository.getUserOrgs(userId),
                repository.getOrgItems(userId),
                new Func2<ResponseData<UserOrgs>, ResponseData<List<OrgItemBean>>, ResponseData<UserOrgs>>() {
                    @Override
                    public ResponseData<UserOrgs> call(ResponseData<UserOrgs> response,
                                                       ResponseData<List<OrgItemBean>> orgItemsResponse) {
                        ResponseData<UserOrgs> responseData = new ResponseData<>();
                        // The first response's failure is checked first, so if both fail its code
                        // is the one reported, and no data is set.
                        if (response.isFailed()) {
                            responseData.setCode(response.getCode());
                            return responseData;
                        }
                        if (orgItemsResponse.isFailed()) {
                            responseData.setCode(orgItemsResponse.getCode());
                            return responseData;
                        }
                        UserOrgs orgs = new UserOrgs();
                        // An empty org list is replaced with a new empty list, so the filtering
                        // below always works on a list.
                        if (ArrayUtil.isEmpty(orgItemsResponse.getData())) {
                            orgs.setOrgs(new ArrayList<OrgItemBean>());
                        } else {
                            orgs.setOrgs(orgItemsResponse.getData());
                        }
                        if (response.isDataNotNull()) {
                            // The user's own org entries only supply ids and roles. The full items
                            // come from the second call and are filtered down to those ids.
                            orgs.setOrgs(filterOrgsByIds(orgs, response.getData().getOrgs()));
                            if (ArrayUtil.isEmpty(response.getData().getUsers())) {
                                orgs.setUsers(new ArrayList<>());
                            } else {
                                orgs.setUsers(response.getData().getUsers());
                            }
                        } else {
                            // Without user data no filtering happens, so every loaded org is kept
                            // and the user list is empty.
                            orgs.setUsers(new ArrayList<>());
                        }
                        responseData.setData(orgs);
                        // The merged response carries the fixed code 1000 once both calls have
                        // passed their failure checks.
                        responseData.setCode(1000);
                        return responseData;
                    }
                }).subscribe(new Action1<ResponseData<UserOrgs>>() {
            @Override
            public void call(ResponseData<UserOrgs> userOrgsResponseData) {
                // postValue allows this callback to run off the main thread, and observers still
                // receive the value on the main thread.
                userOrgsLiveData.postValue(userOrgsResponseData);
            }
        });
    }

    /**
     * Keeps the entries of orgs.getOrgs() whose orgId matches one in idOrgs, in the order of the
     * full list, and copies the matched role onto that entry, which changes the shared bean.
     * Example: the full list A, B, C with idOrgs [C role 2, A role 1] gives [A role 1, C role 2].
     * A duplicate id in idOrgs adds the same bean twice, and the bean keeps the last role.
     */
    public final List<OrgItemBean> filterOrgsByIds(UserOrgs orgs, List<OrgItemBean> idOrgs) {
        if (ArrayUtil.isEmpty(idOrgs)) {
            // Return all orgs if hasn't org user belongs to.
            return orgs.getOrgs();
        }
        List<OrgItemBean> allOrgs = orgs.getOrgs();
        List<OrgItemBean> userOrgs = new ArrayList<>();
        for (OrgItemBean bean : allOrgs) {
            for (OrgItemBean idOrg : idOrgs) {
                // TextUtils.equals treats two null ids as equal.
                if (TextUtils.equals(bean.getOrgId(), idOrg.getOrgId())) {
                    bean.setRole(idOrg.getRole());
                    userOrgs.add(bean);
                }
            }
        }
        return userOrgs;
    }

    public MutableLiveData<ResponseData<UserOrgs>> getUserOrgsResult() {
        return userOrgsLiveData;
    }

    public void renameOrg(String orgCode, String name) {
        repository.updateOrgName(orgCode, name).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                // setValue must run on the main thread, so this relies on the repository
                // observable delivering there.
                updateResultLiveData.setValue(response);
            }
        });
    }

    public void moveUsers(List<String> removeOrgCodes, String moveOrgCode) {
        // Each call subscribes anew, so the results of overlapping calls reach moveResultLiveData
        // in the order the repository emits them.
        repository.moveUsersToOrg(removeOrgCodes, moveOrgCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                moveResultLiveData.setValue(responseData);
            }
        });
    }

    public void addUser(String orgCode, String deviceCode) {
        repository.addUserDevice(orgCode, deviceCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                bindResultLiveData.setValue(response);
            }
        });
    }

    public void createOrg(String orgCode, String userId) {
        repository.addOrg(orgCode, userId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                // The create outcome is published through deleteResultLiveData, which
                // getCreateOrgResult returns.
                deleteResultLiveData.setValue(response);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getAddUserResult() {
        return bindResultLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getCreateOrgResult() {
        return deleteResultLiveData;
    }

    public void deleteOrg(String orgCode) {
        repository.deleteOrg(orgCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                // The delete outcome is published through unbindResultLiveData, the field that
                // getDeleteOrgResult returns.
                unbindResultLiveData.setValue(response);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getDeleteOrgResult() {
        return unbindResultLiveData;
    }

    public void deleteUsers(List<String> orgs) {
        repository.deleteUsers(orgs).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                // The outcome is published through removeResultLiveData, which getDeleteUserResult
                // returns.
                removeResultLiveData.setValue(response);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getDeleteUserResult() {
        return removeResultLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getRenameOrgResult() {
        return updateResultLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getMoveResult() {
        return moveResultLiveData;
    }
}
