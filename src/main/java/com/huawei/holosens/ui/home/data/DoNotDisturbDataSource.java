/*
 * Reads and writes alarm notification switches at two levels, a single channel or the whole user;
 * each method is one Api.Imp call, and no state is kept.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import rx.Observable;

/**
 * 免打扰数据源.
 */
public class DoNotDisturbDataSource {
    public static DoNotDisturbDataSource newInstance() {
        return new DoNotDisturbDataSource();
    }

    public Observable<ResponseData<AlarmSwitch>> requestChannelAlarmSwitch(String channelId) {
        return Api.Imp.getChannelNotification(channelId);
    }

    public Observable<ResponseData<AlarmSwitch>> requestUserAlarmSwitch() {
        return Api.Imp.getUserNotification();
    }

    /**
     * The argument order differs from Api.Imp, which takes the channel id first.
     */
    public Observable<ResponseData<Object>> setChannelAlarmSwitch(AlarmSwitch alarmSwitch, String channelId) {
        return Api.Imp.setChannelNotification(channelId, alarmSwitch);
    }

    public Observable<ResponseData<Object>> setUserAlarmSwitch(AlarmSwitch alarmSwitch) {
        return Api.Imp.setUserNotification(alarmSwitch);
    }
}
