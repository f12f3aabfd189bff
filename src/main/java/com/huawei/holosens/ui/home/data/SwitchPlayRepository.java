/*
 * Serves the switch-play screen as one enum instance that passes stream-address, channel-list and
 * privacy-mask queries on to SwitchPlayViewDataSource or Api.Imp, and pages through cloud
 * recordings itself. fetchRecordPage asks the data source for the page in pageIndex and merges
 * each returned page into the shared cloudRecordList field. It calls itself again while pages come
 * back full, then pushes one combined result into the caller's ReplaySubject. pageIndex and
 * cloudRecordList are state shared by every user of INSTANCE, and nothing here resets them.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * 切换播放页面数据源
 */
public enum SwitchPlayRepository {
    /**
     * The single instance is wired to the shared network data source, and building it also runs
     * the constructor's database read.
     */
    INSTANCE(SwitchPlayViewDataSource.INSTANCE);

    /**
     * 云存储录像列表
     */
    public CloudRecordList cloudRecordList;

    /**
     * 查询第几页
     */
    public int pageIndex = 0;

    /**
     * 网络数据源
     */
    public final SwitchPlayViewDataSource dataSource;

    /**
     * 数据库获取通道信息
     */
    public ChannelDao channelDao;

    /**
     * 通道列表
     */
    public List<Channel> channels;

    /**
     * Runs once, when the enum is first initialized, so the channel table is read synchronously on
     * whichever thread first touches INSTANCE, and channels holds the table only as it was at that
     * moment.
     */
    SwitchPlayRepository(SwitchPlayViewDataSource dataSource) {
        this.dataSource = dataSource;

        AppDatabase instance = AppDatabase.getInstance();
        channelDao = instance.channelDao();

        this.channels = channelDao.loadAll();
    }

    /**
     * 查询播流地址
     *
     * @param switchPlayItem 设备信息
     * @return 流地址
     */
    public Observable<ResponseData<MtsJvmpListBean>> getMtsJvmpList(SwitchPlayItem switchPlayItem) {
        return dataSource.queryPlayStreams(switchPlayItem);
    }

    /**
     * 查询第几页云存储录像列表数据
     *
     * @param deviceId      设备id
     * @param channelId     通道id
     * @param beginTime     开始时间
     * @param endTime       结束时间
     * @param onlineRecords 历史录像列表
     */
    public final void fetchRecordPage(String deviceId, String channelId, String beginTime, String endTime, ReplaySubject<ResponseData<CloudRecordList>> onlineRecords) {
        // The page number sent is the shared pageIndex field, which this method only ever
        // increments.
        dataSource.queryCloudRecords(deviceId, channelId, beginTime, endTime, pageIndex).subscribe(new Action1<ResponseData<CloudRecordList>>() {
            @Override
            public void call(ResponseData<CloudRecordList> listResponse) {
                // Code 1000 is the only code treated as success; any other code is forwarded alone
                // with no data, while records gathered from earlier pages stay in the field.
                if (listResponse.getCode() == 1000) {
                    CloudRecordList cloudRecordList = listResponse.getData();
                    // A missing data body still ends the chain with a success response carrying
                    // whatever was accumulated, or an empty list.
                    if (cloudRecordList == null) {
                        onlineRecords.onNext(buildResponse());
                        return;
                    }
                    List<Record> records = cloudRecordList.getRecords();

                    if (!records.isEmpty()) {
                        // The first non-empty page adopts the returned list object itself, and
                        // later pages are appended to it.
                        if (SwitchPlayRepository.this.cloudRecordList == null) {
                            SwitchPlayRepository.this.cloudRecordList = cloudRecordList;
                        } else {
                            SwitchPlayRepository.this.cloudRecordList.addAll(records);
                        }

                        // 满页时继续查询下一页
                        if (records.size() == 1000) {
                            // A page of exactly 1000 records matches the request limit, so more
                            // may follow: pages of 1000 then 300 raise pageIndex from 0 to 1,
                            // recurse once and emit a single response holding 1300 records.
                            pageIndex++;
                            fetchRecordPage(deviceId, channelId, beginTime, endTime, onlineRecords);
                        } else {
                            // Each branch that ends the chain emits exactly one item to
                            // onlineRecords, and the recursive branch leaves emitting to the next
                            // call.
                            onlineRecords.onNext(buildResponse());
                        }
                    } else {
                        onlineRecords.onNext(buildResponse());
                    }
                } else {
                    ResponseData<CloudRecordList> responseData = new ResponseData<>();
                    responseData.setCode(listResponse.getCode());
                    onlineRecords.onNext(responseData);
                }
            }

            /**
             * 构建返回结果
             *
             * @return 返回结果
             */
            public final ResponseData<CloudRecordList> buildResponse() {
                // Always reports code 1000 and never null data, so subscribers can read the list
                // without a null check.
                ResponseData<CloudRecordList> responseData = new ResponseData<>();
                responseData.setCode(1000);

                if (SwitchPlayRepository.this.cloudRecordList != null) {
                    responseData.setData(SwitchPlayRepository.this.cloudRecordList);
                } else {
                    responseData.setData(new CloudRecordList());
                }

                return responseData;
            }
        });
    }

    /**
     * 根据设备id查询所有通道信息
     *
     * @param deviceId 设备id
     * @return 该设备id下的所有通道信息
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        // The channel query sends only device_id.
        return Api.Imp.getChannelList(params, false);
    }

    /**
     * The channels of a device with their index numbers, as the multi-view pane lays them out; the
     * same query as getChannelList.
     */
    public Observable<ResponseData<ChannelListResult>> getChannelIndexList(String deviceId) {
        // Issues exactly the same request as getChannelList.
        return getChannelList(deviceId);
    }

    /**
     * 根据场景id查询所有通道信息
     *
     * @param sceneId 场景id
     * @return 通道信息
     */
    public Observable<ResponseData<ChannelListResult>> queryChannelsByScene(String sceneId) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene_id", sceneId);
        // Scene queries are scoped to the root group id from AppUtils, sent alongside the scene
        // id.
        params.put("group_id", AppUtils.getRootGroupId());
        return Api.Imp.getChannelList(params, false);
    }

    /**
     * 查询隐私遮罩数据
     *
     * @param deviceId   设备id
     * @param channelId  通道id
     * @param parameters 查询参数
     * @return 隐私遮罩信息
     */
    public Observable<ResponseData<PrivacyMaskBean>> setPrivacyMask(String deviceId, String channelId, String parameters) {
        // Passes the three arguments unchanged to the data source's privacy-mask query.
        return dataSource.queryPrivacyMask(deviceId, channelId, parameters);
    }
}
