/*
 * Thin enum singleton that passes share-content requests straight to Api.Imp and returns its
 * observables unchanged. One call fetches a channel list for a parameter map and the other fetches
 * the PowerDetailBean for one device id; the enum keeps no state of its own.
 */
package com.huawei.holosens.ui.mine.share.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;

import java.util.Map;

import rx.Observable;

public enum ShareContentRepository {
    INSTANCE;

    /**
     * request channel list.
     *
     * @return observable
     */
    public Observable<ResponseData<ChannelListResult>> requestChannelList(Map<String, Object> params) {
        // The false flag is forwarded to Api.Imp as is, and the params map is not checked or
        // copied here.
        return Api.Imp.getChannelList(params, false);
    }

    /**
     * get power detail.
     */
    public Observable<ResponseData<PowerDetailBean>> requestPowerDetail(final String deviceId) {
        return Api.Imp.getPowerDetail(deviceId);
    }
}
