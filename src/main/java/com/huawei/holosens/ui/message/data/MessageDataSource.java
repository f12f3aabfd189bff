/*
 * Forwards each message request to the ApiForMessage singleton and returns its Observable
 * unsubscribed, so the caller decides when the request runs. Only the two alarm-list methods do
 * work of their own. They derive a categories string from the sort and the filter's alarm types,
 * then map their arguments onto the shared getAlarmList call.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.MessageUtil;

import java.util.List;

import rx.Observable;

/**
 * 消息仓库，负责消息接口请求
 */
public class MessageDataSource {
    /**
     * Each call makes a new instance, and an instance holds no fields, so any instance serves any
     * request.
     */
    public static MessageDataSource create() {
        return new MessageDataSource();
    }

    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(String projectId, String resId, String alarmId) {
        return ApiForMessage.INSTANCE.cancelAlarm(projectId, resId, alarmId);
    }

    public Observable<ResponseData<Object>> markAlarmsRead(String projectId, List<String> alarmIds) {
        return ApiForMessage.INSTANCE.markAlarmsRead(projectId, alarmIds);
    }

    public Observable<ResponseData<AlarmReadStatusBean>> fetchReadStatus() {
        return ApiForMessage.INSTANCE.getReadStatus();
    }

    /**
     * filterCondition must not be null, because its alarm types are read before any request is
     * built.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmList(String projectId, String deviceId,
                                                                  FilterCondition filterCondition,
                                                                  String sort, String cursor) {
        String alarmType = filterCondition.getAlarmTypes();
        String categories = MessageUtil.buildCategories(sort, filterCondition.getAlarmTypes());
        String cameraId = null;
        String queryProjectId = null;
        String alarmCursor = null;
        String deviceAlarmCursor = null;
        // 设备告警只按游标查询，不带项目与设备
        if ("device_alarm".equals(sort)) {
            deviceAlarmCursor = cursor;
        } else {
            // Any sort other than "device_alarm" sends project, device and cursor, and leaves the
            // device-alarm cursor null. Example: sort "device_alarm" with cursor "c" sends null
            // project, null camera, null alarm cursor and "c" as the device-alarm cursor.
            queryProjectId = projectId;
            cameraId = deviceId;
            alarmCursor = cursor;
        }
        // Both alarm-list methods pass 50 in the same position. This one passes -1 as the last
        // argument, where fetchAlarmListPage passes 0.
        return ApiForMessage.INSTANCE.getAlarmList(
                sort,
                queryProjectId,
                cameraId,
                alarmType,
                categories,
                alarmCursor,
                deviceAlarmCursor,
                50,
                -1
        );
    }

    /**
     * Unlike fetchAlarmList, this passes project and device for every sort, "device_alarm"
     * included, and sends both cursors as null.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmListPage(
            String projectId, String deviceId, FilterCondition filterCondition, String sort
    ) {
        String alarmType = filterCondition.getAlarmTypes();
        String categories = MessageUtil.buildCategories(sort, filterCondition.getAlarmTypes());
        return ApiForMessage.INSTANCE.getAlarmList(
                sort, projectId, deviceId, alarmType, categories, null, null, 50, 0
        );
    }

    public Observable<ResponseData<MsgMonthCalendar>> fetchMonthCalendar(
            MonthSpec spec, String deviceId, FilterCondition filterCondition) {
        return ApiForMessage.INSTANCE.getMonthCalendar(spec, deviceId, filterCondition);
    }

    public Observable<ResponseData<Object>> markProjectsRead(String eKitProjectId, List<String> projectIds) {
        return ApiForMessage.INSTANCE.markProjectsRead(eKitProjectId, projectIds);
    }
}
