/*
 * Process-wide singleton, held as the only enum constant, that forwards subscription reads and
 * writes to one datasource. The datasource is created when the enum class initializes, and callers
 * reach it through INSTANCE.
 */
package com.huawei.holosens.ui.home.subscription.data;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.message.data.model.ChannelItem;

import java.util.List;

import rx.Observable;

public enum AlarmSubscriptionRepository {
    INSTANCE(AlarmSubscriptionDatasource.newInstance());
    private final AlarmSubscriptionDatasource dataSource;

    AlarmSubscriptionRepository(AlarmSubscriptionDatasource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> request(@Nullable String project, @Nullable String classifications) {
        return dataSource.request(project, classifications);
    }

    /**
     * The three lists are passed through as given; this method does not check or combine them.
     */
    public Observable<ResponseData<Object>> submit(List<ChannelItem> channelItems, List<String> types, List<String> states) {
        return dataSource.submit(channelItems, types, states);
    }
}
