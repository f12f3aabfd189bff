/*
 * Forwards the channel-level and user-level alarm switch reads and writes unchanged to the one
 * DoNotDisturbDataSource built with its INSTANCE constant, which every caller shares.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import rx.Observable;

/**
 * 免打扰仓库.
 */
public enum DoNotDisturbRepo {
    INSTANCE(DoNotDisturbDataSource.newInstance());

    private final DoNotDisturbDataSource dataSource;

    DoNotDisturbRepo(DoNotDisturbDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AlarmSwitch>> requestChannelAlarmSwitch(String channelId) {
        return dataSource.requestChannelAlarmSwitch(channelId);
    }

    public Observable<ResponseData<AlarmSwitch>> requestUserAlarmSwitch() {
        return dataSource.requestUserAlarmSwitch();
    }

    public Observable<ResponseData<Object>> setChannelAlarmSwitch(AlarmSwitch alarmSwitch, String channelId) {
        // The switch comes before the channel id, matching the data source, which reorders them
        // for Api.Imp.
        return dataSource.setChannelAlarmSwitch(alarmSwitch, channelId);
    }

    public Observable<ResponseData<Object>> setUserAlarmSwitch(AlarmSwitch alarmSwitch) {
        return dataSource.setUserAlarmSwitch(alarmSwitch);
    }
}
