/*
 * Reads and changes a channel's recording mode, guarded by a prior channel-info request. Both
 * methods first call getHoloChannelInfo and go on to the record-mode endpoint only when that call
 * succeeds, returns data and reports storage card status 0. Otherwise they build a local response
 * from the channel-info reply, copying its code and error code and, when data is present, its
 * storage card status. The two methods differ only in which endpoint the guarded branch calls.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 本地存储的仓库类.
 */
public enum LocalStorageRepository {
    INSTANCE;

    /**
     * 查询当前录像模式.查询之前会先查询存储卡状态，状态不为0时不访问接口。
     */
    public Observable<ResponseData<LocalStorageBean>> queryCurrentRecordMode(String deviceCode, String channelCode) {
        // The channel-info request always runs first; its result decides whether the record-mode
        // query is sent at all.
        Observable<ResponseData<HoloChannelInfo>> channelInfoObservable = Api.Imp.getHoloChannelInfo(deviceCode, channelCode);
        return channelInfoObservable
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<LocalStorageBean>>>() {
                    @Override
                    public Observable<ResponseData<LocalStorageBean>> call(ResponseData<HoloChannelInfo> holoChannelInfoResponseData) {
                        // All three conditions must hold before the record-mode query is sent; the
                        // null-data check comes first so that getData() is never dereferenced on
                        // an empty reply.
                        if (holoChannelInfoResponseData.isSuccess() && !holoChannelInfoResponseData.isDataNull()
                                && holoChannelInfoResponseData.getData().getStorageCardStatus() == 0) {
                            return Api.Imp.queryCurrentRecordMode(deviceCode, channelCode);
                        }
                        ResponseData<LocalStorageBean> responseData = new ResponseData<>();
                        // Example: a successful reply with card status 2 yields a LocalStorageBean
                        // holding only storageCardStatus 2 and no mode. A failed reply yields null
                        // data, so callers must check the codes before reading the bean.
                        if (holoChannelInfoResponseData.isSuccess() && !holoChannelInfoResponseData.isDataNull()) {
                            LocalStorageBean bean = new LocalStorageBean();
                            bean.setStorageCardStatus(holoChannelInfoResponseData.getData().getStorageCardStatus());
                            responseData.setData(bean);
                        }
                        // The channel-info reply's code and error code are passed through
                        // unchanged, so a non-zero card status still reports the channel call's
                        // success code.
                        responseData.setCode(holoChannelInfoResponseData.getCode());
                        responseData.setErrorCode(holoChannelInfoResponseData.getErrorCode());
                        return Observable.just(responseData);
                    }
                });
    }

    /**
     * 设置当前录像模式.设置之前会先查询存储卡状态，状态不为0时不访问设置接口。
     */
    public Observable<ResponseData<LocalStorageBean>> setCurrentRecordMode(String deviceCode, String channelCode, String mode) {
        // mode reaches the device only on the guarded branch; when the card status is non-zero or
        // the channel-info call fails, nothing is set and the caller receives the synthesized
        // response.
        Observable<ResponseData<HoloChannelInfo>> channelInfoObservable = Api.Imp.getHoloChannelInfo(deviceCode, channelCode);
        return channelInfoObservable
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<LocalStorageBean>>>() {
                    @Override
                    public Observable<ResponseData<LocalStorageBean>> call(ResponseData<HoloChannelInfo> holoChannelInfoResponseData) {
                        if (holoChannelInfoResponseData.isSuccess() && !holoChannelInfoResponseData.isDataNull()
                                && holoChannelInfoResponseData.getData().getStorageCardStatus() == 0) {
                            return Api.Imp.setCurrentRecordMode(deviceCode, channelCode, mode);
                        }
                        ResponseData<LocalStorageBean> responseData = new ResponseData<>();
                        // Same fallback as in queryCurrentRecordMode: the card status is exposed
                        // only when the channel-info call succeeded with data.
                        if (holoChannelInfoResponseData.isSuccess() && !holoChannelInfoResponseData.isDataNull()) {
                            LocalStorageBean bean = new LocalStorageBean();
                            bean.setStorageCardStatus(holoChannelInfoResponseData.getData().getStorageCardStatus());
                            responseData.setData(bean);
                        }
                        responseData.setCode(holoChannelInfoResponseData.getCode());
                        responseData.setErrorCode(holoChannelInfoResponseData.getErrorCode());
                        return Observable.just(responseData);
                    }
                });
    }
}
