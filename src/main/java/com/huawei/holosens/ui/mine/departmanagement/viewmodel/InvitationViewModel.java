/*
 * Loads an enterprise's info and sends accept and cancel requests for an invitation, each through
 * the repository. Every response is published in its own LiveData, which the getters expose. Each
 * method subscribes once per call and stores the response with setValue, so onNext must be
 * delivered on the main thread.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;

import rx.Observable;

public class InvitationViewModel extends BaseViewModel {
    private MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> acceptResult = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> cancelResult = new MutableLiveData<>();

    private OrgDeviceRepository repository;

    public InvitationViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * Each call issues a new request, and a later response overwrites an earlier one in
     * enterpriseInfo.
     */
    public void loadEnterpriseInfo(String enterpriseId) {
        Observable<ResponseData<EnterpriseInfo>> request = repository.getEnterpriseInfo(enterpriseId);

        request.subscribe(new CatchErrorSubscriber<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onNext(ResponseData<EnterpriseInfo> data) {
                enterpriseInfo.setValue(data);
            }
        });
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        return enterpriseInfo;
    }

    public MutableLiveData<ResponseData<Object>> getAcceptResult() {
        return acceptResult;
    }

    public MutableLiveData<ResponseData<Object>> getCancelResult() {
        return cancelResult;
    }

    /**
     * Passes invitationId to repository.queryEnterprise and stores the response in acceptResult.
     */
    public void acceptInvitation(String invitationId) {
        Observable<ResponseData<Object>> request = repository.queryEnterprise(invitationId);

        request.subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                acceptResult.setValue(data);
            }
        });
    }

    /**
     * Passes invitationId to repository.getEnterpriseDetail and stores the response in
     * cancelResult.
     */
    public void cancelInvitation(String invitationId) {
        Observable<ResponseData<Object>> request = repository.getEnterpriseDetail(invitationId);

        request.subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                cancelResult.setValue(data);

            }
        });
    }
}
