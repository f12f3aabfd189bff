/*
 * The single enum constant creates its MessageDataSource once, and each method passes its
 * arguments straight through and returns that source's rx Observable unchanged. Nothing here
 * caches, switches threads or handles errors, so subscribers get exactly what the data source
 * emits.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.Observable;

/**
 * 消息仓库：单例，请求原样转给 MessageDataSource
 */
public enum MessageRepository {
    /**
     * Creation runs during enum class initialisation. If MessageDataSource.create throws, the
     * error surfaces on the first use of MessageRepository.
     */
    INSTANCE(MessageDataSource.create());

    private final MessageDataSource dataSource;

    MessageRepository(MessageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(String projectId, String resId, String alarmId) {
        return dataSource.cancelAlarm(projectId, resId, alarmId);
    }

    public Observable<ResponseData<Object>> markAlarmsRead(String projectId, List<String> alarmIds) {
        return dataSource.markAlarmsRead(projectId, alarmIds);
    }

    public Observable<ResponseData<AlarmReadStatusBean>> fetchReadStatus() {
        return dataSource.fetchReadStatus();
    }

    public Observable<ResponseData<AlarmListBean>> fetchAlarmList(String projectId, String deviceId,
                                                                  FilterCondition filterCondition,
                                                                  String sort, String cursor) {
        // The cursor continues from an earlier page. fetchAlarmListPage below takes none.
        return dataSource.fetchAlarmList(projectId, deviceId, filterCondition, sort, cursor);
    }

    public Observable<ResponseData<AlarmListBean>> fetchAlarmListPage(String projectId, String deviceId,
                                                                      FilterCondition filterCondition, String sort) {
        return dataSource.fetchAlarmListPage(projectId, deviceId, filterCondition, sort);
    }

    public Observable<ResponseData<MsgMonthCalendar>> fetchMonthCalendar(MonthSpec spec, String deviceId,
                                                                         FilterCondition filterCondition) {
        return dataSource.fetchMonthCalendar(spec, deviceId, filterCondition);
    }

    /**
     * Unlike markAlarmsRead, which takes one project, this call takes a separate eKit project id
     * together with the list of projects to mark read.
     */
    public Observable<ResponseData<Object>> markProjectsRead(String eKitProjectId, List<String> projectIds) {
        return dataSource.markProjectsRead(eKitProjectId, projectIds);
    }
}
