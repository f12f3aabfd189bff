/*
 * Network layer for alarm subscriptions: request fetches the current per-type states, and submit
 * sends new ones. Each method returns the Observable from Api.Imp unchanged, so subscribing,
 * threading and error handling are left to the caller.
 */
package com.huawei.holosens.ui.home.subscription.data;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.message.data.model.ChannelItem;

import java.util.List;

import rx.Observable;

public class AlarmSubscriptionDatasource {
    /**
     * Each call returns a new instance; the repository creates the one it keeps.
     */
    public static AlarmSubscriptionDatasource newInstance() {
        return new AlarmSubscriptionDatasource();
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> request(@Nullable String project, @Nullable String classifications) {
        return Api.Imp.getAlarmSubscription(project, classifications);
    }

    public Observable<ResponseData<Object>> submit(List<ChannelItem> channelItems, List<String> types, List<String> states) {
        return Api.Imp.setAlarmSubscription(channelItems, types, states);
    }
}
