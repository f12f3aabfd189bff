/*
 * Asks for the verification codes that match a list of scanned QR codes and publishes the answer
 * as LiveData. A caller passes the QR list to setVerificationCodeList, and the repository request
 * runs. Its response then lands in the field that getVerificationCodeList exposes.
 */
package com.huawei.holosens.ui.home.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.data.DevicePasswordRepository;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;

/**
 * 重置摄像头密码
 */
public class ResetDevicePasswordViewModel extends BaseViewModel {
    private MutableLiveData<ResponseData<VerificationCodeListBean>> mVerificationCodeList = new MutableLiveData<>();

    private DevicePasswordRepository mDevicePasswordRepository;

    public ResetDevicePasswordViewModel(DevicePasswordRepository repository) {
        // 仓库
        mDevicePasswordRepository = repository;
    }

    public LiveData<ResponseData<VerificationCodeListBean>> getVerificationCodeList() {
        return mVerificationCodeList;
    }

    /**
     * It does not keep the argument. It starts the request, and each response replaces the
     * previous value through setValue on the main thread.
     */
    public void setVerificationCodeList(QRCodeListBean qrCodeList) {
        mDevicePasswordRepository.getVerificationCodes(qrCodeList)
                .subscribe(response -> mVerificationCodeList.setValue(response));
    }
}
