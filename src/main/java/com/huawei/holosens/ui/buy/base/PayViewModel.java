package com.huawei.holosens.ui.buy.base;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.OrderResultBean;

import rx.Observable;

/**
 * The server side of a purchase: the order placed before the in-app payment, and the signed
 * purchase data uploaded after it, which the server checks before it delivers the package.
 */
public class PayViewModel extends BaseViewModel {

    public Observable<ResponseData<OrderResultBean>> placeOrder(String deviceId, String channelId, String shiftType,
                                                                String productId, String discountCode) {
        return ApiForCloudStorage.INSTANCE.placeOrder(deviceId, channelId, shiftType, productId, discountCode);
    }

    public Observable<ResponseData<Object>> uploadPurchaseData(String purchaseData, String dataSignature) {
        return ApiForCloudStorage.INSTANCE.uploadPurchaseData(purchaseData, dataSignature);
    }
}
