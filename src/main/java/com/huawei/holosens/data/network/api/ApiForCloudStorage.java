/*
 * Builds the cloud storage package requests for the signed-in user: listing orders and products,
 * placing an order, reporting a finished in-app purchase, cancelling auto-renewal and switching
 * motion recording. Every call except addDevice follows the same steps. It creates a fresh
 * BaseRequestParam and copies in the common headers from HeaderUtil. It then writes its fields
 * into the map returned by build(), puts the current user id into the {user_id} part of the path,
 * and returns the Observable from HttpApig.ops. No state is kept between calls, so they can be
 * made in any order.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProductList;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.OrderResultBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.mine.order.data.model.OrderList;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.Map;

import rx.Observable;

public enum ApiForCloudStorage {
    INSTANCE;

    /**
     * offset and limit are sent as integer parameters exactly as given, with no range check, so
     * zero or negative values reach the server unchanged.
     */
    public Observable<ResponseData<OrderList>> getOrderList(int offset, int limit) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        params.put("limit", limit);
        params.put("offset", offset);
        // Same path as placeOrder; a GET here lists the orders, while the POST there creates one.
        String url = "/v1/{user_id}/individual/product/order".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.get(url, requestParam, OrderList.class);
    }

    /**
     * Only forwards to Api.Imp.getDeviceCloudInfo (the channel's cloud resources) and adds no headers or params of its own.
     */
    public Observable<ResponseData<AddDeviceBean>> addDevice(String deviceId, String path) {
        return Api.Imp.getDeviceCloudInfo(deviceId, path);
    }

    /**
     * Lists the packages offered for one device model, sent as device_model in a GET.
     */
    public Observable<ResponseData<CloudStorageProductList>> getCloudStorageProducts(String deviceModel) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        params.put("device_model", deviceModel);
        String url = "/v1/{user_id}/individual/product".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.get(url, requestParam, CloudStorageProductList.class);
    }

    /**
     * 取消云存储套餐的自动续费
     */
    public Observable<ResponseData<Object>> cancelAutoPay(String productId, String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        // The package and the channel it applies to are both sent, so all three ids must refer to
        // the same purchase.
        params.put("product_id", productId);
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        String url = "/v1/{user_id}/individual/product/cancel-auto-pay".replace("{user_id}", AppUtils.getUserId());
        // The result type is Object, so any body is not mapped to a model class and callers rely
        // on the response code.
        return HttpApig.ops.post(url, requestParam, Object.class);
    }

    /**
     * 打开或关闭云存储录像（资源的移动侦测录像状态）
     */
    public Observable<ResponseData<Object>> setMotionState(String resourceId, String motionState) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        params.put("motion_state", motionState);
        String url = "/v1/{user_id}/resources/{resource_id}/motion-state".replace("{user_id}", AppUtils.getUserId())
                .replace("{resource_id}", String.valueOf(resourceId));
        // A PUT on the resource path; motionState is passed as given, with no check on its value.
        return HttpApig.ops.put(url, requestParam, Object.class);
    }

    /**
     * Places the order for one package on one channel before it is paid. shiftType NOW or NEXT
     * says when a package bought over another one takes effect; null leaves it to the server.
     */
    public Observable<ResponseData<OrderResultBean>> placeOrder(String deviceId, String channelId, String shiftType,
                                                                String productId, String discountCode) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("shift_type", shiftType);
        params.put("product_id", productId);
        // Every key is put on each call, so an order without a discount still sends discount_code
        // with whatever value was passed.
        params.put("discount_code", discountCode);
        String url = "/v1/{user_id}/individual/product/order".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.post(url, requestParam, OrderResultBean.class);
    }

    /**
     * Hands the in-app purchase data and its signature to the server, which delivers the package.
     */
    public Observable<ResponseData<Object>> uploadPurchaseData(String purchaseData, String dataSignature) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        Map<String, Object> params = requestParam.build();
        params.put("purchase_data", purchaseData);
        // Both strings are forwarded unchanged as purchase_data and data_signature.
        params.put("data_signature", dataSignature);
        String url = "/v1/{user_id}/individual/product/purchase".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.post(url, requestParam, Object.class);
    }
}
