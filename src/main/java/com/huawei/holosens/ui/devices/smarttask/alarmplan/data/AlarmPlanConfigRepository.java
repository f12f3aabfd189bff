package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;

import java.util.List;

import rx.Observable;

/**
 * Enum singleton; each method passes its arguments straight to Api.Imp and returns the Observable
 * without subscribing.
 */
public enum AlarmPlanConfigRepository {
    INSTANCE;

    public Observable<ResponseData<AlarmPlanListBean>> fetchAlarmPlanList(String str, String str2) {
        return Api.Imp.getAlarmPlanList(str, str2);
    }

    public Observable<ResponseData<Object>> saveAlarmPlanList(List<DefenceTimeBean> list, String str, String str2) {
        return Api.Imp.saveAlarmPlanList(list, str, str2);
    }
}
