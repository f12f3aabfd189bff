/*
 * Supplies the alarm detail screen's network data as RxJava Observables, picking a personal or an
 * enterprise endpoint on each call. Alarm info and cloud records each branch on an AppUtils check.
 * Device recordings go through LiveBroadRepository, and the frequency calls go straight to
 * Api.Imp. The class keeps no state, so every newInstance call gives an interchangeable object;
 * AlarmDetailRepository holds the one it uses.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * 告警详情的数据源.
 */
public class AlarmDetailDataSource {
    /**
     * AlarmDetailDataSource.:实例获取方法。
     *
     * @return AlarmDetailDataSource
     */
    public static AlarmDetailDataSource newInstance() {
        return new AlarmDetailDataSource();
    }

    /**
     * 获取告警详情信息.
     */
    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String channelId, String pictureUrl) {
        // Branches on AppUtils.isPersonal, while getRecords below branches on isPersonalVersion;
        // both endpoints take the same channel id and picture URL.
        if (AppUtils.isPersonal()) {
            return Api.Imp.getPersonalAlarmInfo(channelId, pictureUrl);
        } else {
            return Api.Imp.getAlarmInfo(channelId, pictureUrl);
        }
    }

    /**
     * 获取设备录像数据.
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(
            PlayItem selectedChannel, String channelId, String startTime, int fromIndex, int toIndex) {
        // Every argument, including the fromIndex/toIndex range, passes through unchanged, so any
        // paging rule is the one LiveBroadRepository applies.
        return LiveBroadRepository.INSTANCE.getGbLocalVideos(selectedChannel, channelId, startTime, fromIndex, toIndex);
    }

    /**
     * 获取云录像列表.
     */
    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceId, String channelId, String startTime, String endTime) {
        if (AppUtils.isPersonalVersion()) {
            // Personal accounts receive a CloudPlayRecordsBean, which is turned here into the same
            // CloudRecordList shape the enterprise branch returns, so callers handle a single
            // result type.
            return LiveBroadRepository.INSTANCE.getPersonalRecordsFromNet(deviceId, channelId, startTime, endTime)
                    .flatMap(new Func1<ResponseData<CloudPlayRecordsBean>, Observable<ResponseData<CloudRecordList>>>() {
                        @Override
                        public Observable<ResponseData<CloudRecordList>> call(
                                ResponseData<CloudPlayRecordsBean> responseData) {
                            ResponseData<CloudRecordList> responseData1 = new ResponseData<>();
                            // With no data, a fresh ResponseData is emitted whose code and data
                            // are never set here, so it lacks the 1000 code that the filled branch
                            // sets.
                            if (responseData.getData() == null) {
                                return Observable.just(responseData1);
                            }
                            CloudRecordList cloudRecordList = new CloudRecordList();
                            cloudRecordList.setRecords(responseData.getData().toRecords());
                            cloudRecordList.setTotal(responseData.getData().getTotal());
                            cloudRecordList.setDeviceId(responseData.getData().getDevice_id());
                            cloudRecordList.setChannelId(responseData.getData().getChannel_id());
                            responseData1.setData(cloudRecordList);
                            // The code is fixed at 1000 rather than copied from the personal
                            // response; only the records from toRecords, the total, the device id
                            // and the channel id carry over. For example, a response with total 3
                            // becomes a CloudRecordList holding those converted records, total 3,
                            // with code 1000.
                            responseData1.setCode(1000);
                            return Observable.just(responseData1);
                        }
                    });
        } else {
            return LiveBroadRepository.INSTANCE.getRecords(deviceId, channelId, startTime, endTime);
        }
    }

    /**
     * 设置告警频率.
     */
    public Observable<ResponseData<Object>> setAlarmFrequency(String channelId, String token, int frequency) {
        return Api.Imp.setFrequency(channelId, token, frequency);
    }

    /**
     * 请求告警频率.
     */
    public Observable<ResponseData<TimeBean>> requestAlarmInterval(String deviceId, String channelId) {
        return Api.Imp.getFrequency(deviceId, channelId);
    }
}
