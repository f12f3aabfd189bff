/*
 * Wraps the login-device repository calls for the login device screen and passes each result to
 * its own LiveData. The list, rename and delete calls each subscribe to the repository's stream
 * and post every emitted response unchanged, error codes included, for observers to interpret.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.LoginDeviceRepository;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;

import java.util.List;

public class LoginDeviceViewModel extends BaseViewModel {

    /**
     * Holds the latest device-list response. A new request overwrites it, so observers only ever
     * see the newest result.
     */
    private final MutableLiveData<ResponseData<List<LoginDeviceBean>>> loginDeviceData = new MutableLiveData<>();

    private MutableLiveData<ResponseData<Object>> modifyClientName = new MutableLiveData<>();

    private MutableLiveData<ResponseData<Object>> deleteClient = new MutableLiveData<>();

    private final LoginDeviceRepository mLoginRepo;

    public LoginDeviceViewModel(LoginDeviceRepository deviceRepository) {
        this.mLoginRepo = deviceRepository;
    }

    public LiveData<ResponseData<List<LoginDeviceBean>>> loginDeviceResult() {
        return this.loginDeviceData;
    }

    public LiveData<ResponseData<Object>> getModifyClientNameResponse() {
        return modifyClientName;
    }

    public LiveData<ResponseData<Object>> getDeleteClientResponse() {
        return deleteClient;
    }

    public void modifyClientName(String clientName, String clientId) {
        // The repository takes the id first and the name second, the reverse of this method's
        // parameters.
        mLoginRepo.modifyClientName(clientId, clientName)
                .subscribe(res -> {
                    // postValue allows the result to arrive on any thread; LiveData delivers it on
                    // the main thread.
                    modifyClientName.postValue(res);
                });
    }

    /**
     * clientIds is passed to the repository as one string, unchanged.
     */
    public void deleteClient(String clientIds) {
        mLoginRepo.deleteClient(clientIds)
                .subscribe(res -> {
                    deleteClient.postValue(res);
                });
    }

    public void getLoginDeviceList(String userId) {
        mLoginRepo.getLoginDeviceList(userId)
                .subscribe(res -> {
                    loginDeviceData.postValue(res);
                });
    }
}
