package com.huawei.holosens.ui.devices.smarttask.guardplan;

import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;

import java.util.List;

import rx.Observable;

/**
 * Enum singleton. Guard plan reads and writes pass straight through to the template API.
 */
public enum GuardPlanRepository {
    INSTANCE;

    /** The alarm parameters of one alarm, by its name. */
    public Observable<ResponseData<AlarmParamListBean>> queryAlarmParam(String cameraId, String streamId, String alarmName) {
        return ApiForTemplate.INS.getAlarmParamList(cameraId, streamId, alarmName, null);
    }

    /** The alarm parameters of every alarm of the channel. */
    public Observable<ResponseData<AlarmParamListBean>> queryAlarmParamList(String cameraId, String streamId) {
        return ApiForTemplate.INS.getAlarmParams2(cameraId, streamId);
    }

    /** The heat map guard times of the channel's first task. */
    public Observable<ResponseData<List<GuardTime>>> queryGuardTimes(String cameraId, String streamId) {
        return ApiForTemplate.INS.getGuardTimes(cameraId, streamId);
    }

    public Observable<ResponseData<Object>> saveAlarmParam(String cameraId, String streamId, AlarmParam alarmParam) {
        return ApiForTemplate.INS.setAlarmPaasParam(cameraId, streamId, alarmParam);
    }

    public Observable<ResponseData<Object>> saveHeatMapGuardPlan(String cameraId, String streamId,
                                                                 List<HeatMapGuardPlanBean> beans) {
        return ApiForTemplate.INS.setHeatMapGuardPlans(cameraId, streamId, beans);
    }
}
