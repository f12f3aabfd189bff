/*
 * Stateless enum singleton that passes a QR code list to Api.Imp.getVerificationCodes. It returns
 * the Observable for ResetDevicePasswordViewModel to subscribe to.
 */
package com.huawei.holosens.ui.home.add.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;

import rx.Observable;

/**
 * 操作仓库
 */
public enum DevicePasswordRepository {
    INSTANCE;

    public Observable<ResponseData<VerificationCodeListBean>> getVerificationCodes(QRCodeListBean qrCodeList) {
        return Api.Imp.getVerificationCodes(qrCodeList);
    }
}
