/*
 * A stateless singleton enum that passes alarm plan fetch and save calls straight to Api.Imp and
 * returns its rx Observables unchanged, leaving subscription and threading to the view model.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;

import java.util.List;

import rx.Observable;

public enum AlarmPlanConfigRepository {
    INSTANCE;

    public Observable<ResponseData<AlarmPlanListBean>> fetchAlarmPlanList(String deviceId, String channelId) {
        return Api.Imp.getAlarmPlanList(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> saveAlarmPlanList(List<DefenceTimeBean> periods, String deviceId, String channelId) {
        return Api.Imp.saveAlarmPlanList(periods, deviceId, channelId);
    }
}
