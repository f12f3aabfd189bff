/*
 * Sends a list of accounts to the shared organization repository and publishes the server's answer
 * through one LiveData that the screen observes.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;

import java.util.List;

/**
 * Asks, for the phone contacts, which numbers already have an account or are in the enterprise.
 */
public class AddOrgUserSelectViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<List<AccountStatusBean>>> accountStatusResult = new MutableLiveData<>();
    private final OrgDeviceRepository repository;

    public AddOrgUserSelectViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<List<AccountStatusBean>>> getAccountStatusResult() {
        return accountStatusResult;
    }

    /**
     * Each call opens a new subscription, and only onNext writes the value. If two queries
     * overlap, whichever answers last replaces the other, and an observer that attaches later
     * still receives the latest answer.
     */
    public void queryAccountStatus(List<String> accounts) {
        repository.getAccountStatuses(accounts).subscribe(new CatchErrorSubscriber<ResponseData<List<AccountStatusBean>>>() {
            @Override
            public void onNext(ResponseData<List<AccountStatusBean>> data) {
                accountStatusResult.setValue(data);
            }
        });
    }
}
