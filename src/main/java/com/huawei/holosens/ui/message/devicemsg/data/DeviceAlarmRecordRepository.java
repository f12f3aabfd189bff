/*
 * A single enum instance holds one DeviceAlarmRecordDataSource and passes alarm record and alarm
 * type requests to it unchanged.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.util.List;

import rx.Observable;

/**
 * 数据源仓库
 */
public enum DeviceAlarmRecordRepository {
    INSTANCE(DeviceAlarmRecordDataSource.create());
    public final DeviceAlarmRecordDataSource dataSource;

    DeviceAlarmRecordRepository(DeviceAlarmRecordDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Arguments are forwarded by position, so the data source receives fullMatchParam and seqParam
     * in its groupId and deviceId slots.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmRecords(String sceneId, String fullMatchParam, String seqParam, int pageNo, int pageSize) {
        return dataSource.fetchAlarmRecords(sceneId, fullMatchParam, seqParam, pageNo, pageSize);
    }

    public Observable<List<AlarmTypeBean>> fetchAlarmTypes(String spaceType, int limit, int orientation) {
        return dataSource.observeAlarmTypes(spaceType, limit, orientation);
    }
}
