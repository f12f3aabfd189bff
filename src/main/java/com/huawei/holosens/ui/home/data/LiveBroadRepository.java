/*
 * Enum singleton between the live and playback callers and the network and local channel database:
 * most methods forward unchanged to LiveBroadDataSource, and the rest merge record dates, load
 * cloud records page by page, and build the play list. A paged load starts in
 * getPersonalRecordsFromNet or getRecords. Each resets the shared page counter and its accumulator
 * and installs a new ReplaySubject. Its loop method then requests page after page, appending into
 * the accumulator, and emits once at the end. getPlayIndex builds mSortedChannels, which
 * getSortedChannels and updatePlayList then read and clear. release() drops all of this cached
 * state.
 */
package com.huawei.holosens.ui.home.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.record.DelCloudRecordResults;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.PinyinUtil;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Repository for live broad.
 */
public enum LiveBroadRepository {
    /**
     * The single instance is bound to LiveBroadDataSource.INSTANCE when the enum class loads, so
     * every caller shares the cached records, page counter and play list held below.
     */
    INSTANCE(LiveBroadDataSource.INSTANCE);

    /**
     * Network source that most public methods forward to unchanged; requestChannelList,
     * requestCloudVodStream and deleteCloudRecords bypass it.
     */
    private final LiveBroadDataSource dataSource;

    /**
     * personal user cloud records
     */
    private CloudPlayRecordsBean mPersonalCloudRecords;

    /**
     * enterprise user cloud records
     */
    private CloudRecordList mEnterpriseCloudRecordList;

    /**
     * record page no
     */
    private int mRecordPageNo;

    /**
     * subject of the current personal cloud record load
     */
    private ReplaySubject<ResponseData<CloudPlayRecordsBean>> mPersonalRecordsSubject;

    /**
     * subject of the current enterprise cloud record load
     */
    private ReplaySubject<ResponseData<CloudRecordList>> mEnterpriseRecordsSubject;

    /**
     * A list consisting of channels sorted according to certain rules.
     */
    private List<Channel> mSortedChannels;

    /**
     * Identifies the last current channel id
     */
    private String mDeviceChannelId;

    /**
     * Reachable only through INSTANCE, since enum constructors cannot be called from outside; the
     * page counter starts at 0 and each paged load resets it again anyway.
     */
    LiveBroadRepository(LiveBroadDataSource dataSource) {
        mRecordPageNo = 0;
        this.dataSource = dataSource;
    }

    /**
     * Merge three consecutive months of data together
     *
     * @param dataOne     First month data
     * @param dataTwo     Second month data
     * @param dataThree   Third month data
     * @return Merge result
     */
    private ResponseData<RecordDatesBean> combineData(ResponseData<RecordDatesBean> dataOne, ResponseData<RecordDatesBean> dataTwo, ResponseData<RecordDatesBean> dataThree) {
        // Responses are checked in argument order and the first failing one is returned untouched
        // with its own code, so one failed month fails the whole merge.
        if (isRequestFail(dataOne)) {
            return dataOne;
        }

        if (isRequestFail(dataTwo)) {
            return dataTwo;
        }

        if (isRequestFail(dataThree)) {
            return dataThree;
        }

        String[] oneDataArray = dataOne.getData().getRecordDates();
        String[] twoDataArray = dataTwo.getData().getRecordDates();
        String[] threeDataArray = dataThree.getData().getRecordDates();

        // Dates are concatenated without sorting or removing duplicates, in argument order: this
        // month, then the previous month, then the next month, as getCloudRecordDates passes them.
        // Example: [d1, d2], [] and [d3] become [d1, d2, d3].
        List<String> totalList = new ArrayList<>();
        Collections.addAll(totalList, oneDataArray);
        Collections.addAll(totalList, twoDataArray);
        Collections.addAll(totalList, threeDataArray);

        String[] resultArray = totalList.toArray(new String[0]);

        ResponseData<RecordDatesBean> result = new ResponseData<>();
        // The merged response is marked with 1000, the code isRequestFail accepts as success.
        result.setCode(1000);
        result.setData(new RecordDatesBean(resultArray));
        return result;
    }

    /**
     * Determine if the request fails
     *
     * @param data request data
     */
    private <T> boolean isRequestFail(ResponseData<T> data) {
        // A response with code 1000 but a null payload also counts as failed.
        return data.getCode() != 1000 || data.getData() == null;
    }

    /**
     * Get cloud video list information page by page
     */
    private void loopLoadCloudRecords(String deviceId, String channelId, String currentDay, String endDay, ReplaySubject<ResponseData<CloudPlayRecordsBean>> subject) {
        // Requests the page numbered by mRecordPageNo as it stands now; all repository state is
        // updated only inside the subscriber, after the page arrives.
        dataSource.getPersonalRecordsFromNet(deviceId, channelId, currentDay, endDay, mRecordPageNo).subscribe(new Action1<ResponseData<CloudPlayRecordsBean>>() {
            @Override
            public void call(ResponseData<CloudPlayRecordsBean> response) {
                // A later getPersonalRecordsFromNet call replaces mPersonalRecordsSubject. A page
                // that arrives for an older load is therefore dropped, and that load stops paging
                // without emitting anything.
                if (subject != mPersonalRecordsSubject) {
                    return;
                }
                if (response.getCode() == 1000) {
                    CloudPlayRecordsBean mCloudPlayRecord = response.getData();
                    List<CloudPlayRecordsBean.RecordsBean> mRecords = mCloudPlayRecord.getRecords();
                    if (mRecords != null) {
                        // The first page with a non-null record list becomes the accumulator
                        // itself, and later pages append their records into its list.
                        if (mPersonalCloudRecords == null) {
                            mPersonalCloudRecords = mCloudPlayRecord;
                        } else {
                            int dataSize = mRecords.size();
                            if (dataSize > 0) {
                                mPersonalCloudRecords.getRecords().addAll(mRecords);
                            }
                        }
                        // A page of exactly 1000 records triggers the next request; any shorter
                        // page ends the load. Example: pages of 1000, 1000 and 412 records mean
                        // requests for pages 0, 1 and 2 and one emission holding 2412 records.
                        if (mRecords.size() == 1000) {
                            mRecordPageNo++;
                            loopLoadCloudRecords(deviceId, channelId, currentDay, endDay, subject);
                        } else {
                            ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(mPersonalCloudRecords);
                            subject.onNext(data);
                        }
                    } else {
                        // A success with a null record list ends paging and emits what was
                        // gathered so far. This is null if it happened on the first page.
                        ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                        data.setCode(1000);
                        data.setData(mPersonalCloudRecords);
                        subject.onNext(data);
                    }
                } else {
                    // On an error code the records gathered so far are not sent; subscribers
                    // receive only the code, with no data.
                    ResponseData<CloudPlayRecordsBean> data = new ResponseData<>();
                    data.setCode(response.getCode());
                    subject.onNext(data);
                }
            }
        });
    }

    /**
     * Enterprise counterpart of loopLoadCloudRecords with the same paging, stale-subject and
     * emission rules, accumulating into mEnterpriseCloudRecordList through CloudRecordList.addAll.
     */
    private void loopLoadEnterPriseCloudRecords(String deviceId, String channelId, String currentDay, String endDay, ReplaySubject<ResponseData<CloudRecordList>> subject) {
        dataSource.getRecords(deviceId, channelId, currentDay, endDay, mRecordPageNo).subscribe(new Action1<ResponseData<CloudRecordList>>() {
            @Override
            public void call(ResponseData<CloudRecordList> response) {
                // Drops pages for a load that a later getRecords call has superseded.
                if (subject != mEnterpriseRecordsSubject) {
                    return;
                }
                if (response.getCode() == 1000) {
                    CloudRecordList recordList = response.getData();
                    List records = recordList.getRecords();
                    if (records != null) {
                        if (mEnterpriseCloudRecordList == null) {
                            mEnterpriseCloudRecordList = recordList;
                        } else {
                            int dataSize = records.size();
                            if (dataSize > 0) {
                                mEnterpriseCloudRecordList.addAll(records);
                            }
                        }

                        // Same 1000-record page rule as the personal load, and the counter
                        // advanced here is the same field the personal load uses.
                        if (records.size() == 1000) {
                            mRecordPageNo++;
                            loopLoadEnterPriseCloudRecords(deviceId, channelId, currentDay, endDay, subject);
                        } else {
                            ResponseData<CloudRecordList> data = new ResponseData<>();
                            data.setCode(1000);
                            data.setData(mEnterpriseCloudRecordList);
                            subject.onNext(data);
                        }

                    } else {
                        ResponseData<CloudRecordList> data = new ResponseData<>();
                        data.setCode(1000);
                        data.setData(mEnterpriseCloudRecordList);
                        subject.onNext(data);
                    }
                } else {
                    ResponseData<CloudRecordList> data = new ResponseData<>();
                    data.setCode(response.getCode());
                    subject.onNext(data);
                }
            }
        });
    }

    /**
     * delete local unShare channel.
     *
     * @param deviceChannelId id of the unShare channel need to delete
     */
    public void deleteUnShareChannel(String deviceChannelId) {
        // Only the local channel row is removed; nothing is sent to the network here.
        AppDatabase.getInstance().getChannelDao().deleteByID(deviceChannelId);
    }

    /**
     * get channel by deviceChannelId
     *
     * @param deviceChannelId id of the channel query in local database
     */
    public LiveData<Channel> getChannelById(String deviceChannelId) {
        // Returns the DAO's LiveData instead of a loaded value, so the channel reaches callers
        // through observers.
        return AppDatabase.getInstance().getChannelDao().loadChannelByDeviceChannelId(deviceChannelId);
    }

    /**
     * Fetch record dates of the given month, the previous month and the next month.
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @param playback  A playBackDate object
     * @return Merged list of record dates of the three months.
     */
    public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(String deviceId, String channelId, PlayBackDate playback) {
        // The three month ranges come from PlayBackDate's first-day and last-day strings. The
        // previous and next months are obtained by wrapping previousMonth() and nextMonth() in new
        // PlayBackDate objects.
        String firstDayOfThisMonth = playback.getFirstDayThisMonth();
        String lastDayOfThisMonth = playback.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> thisMonthData = dataSource.getCloudRecordDates(deviceId, channelId, firstDayOfThisMonth, lastDayOfThisMonth);

        PlayBackDate previousMonthDate = new PlayBackDate(playback.previousMonth());
        String firstDayOfPreviousMonth = previousMonthDate.getFirstDayThisMonth();
        String lastDayOfPreviousMonth = previousMonthDate.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> previousMonthData = dataSource.getCloudRecordDates(deviceId, channelId, firstDayOfPreviousMonth, lastDayOfPreviousMonth);

        PlayBackDate nextMonthDate = new PlayBackDate(playback.nextMonth());
        String firstDayOfNextMonth = nextMonthDate.getFirstDayThisMonth();
        String lastDayOfNextMonth = nextMonthDate.getLastDayThisMonth();
        Observable<ResponseData<RecordDatesBean>> nextMonthData = dataSource.getCloudRecordDates(deviceId, channelId, firstDayOfNextMonth, lastDayOfNextMonth);

        // zip waits for one response from each of the three requests before merging, and passes
        // them to combineData in the order this month, previous month, next month.
        return Observable.zip(thisMonthData, previousMonthData, nextMonthData, (data, data1, data2) -> combineData(data, data1, data2));
    }

    /**
     * get connect info
     */
    public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(PlayItem item) {
        return dataSource.getConnectInfo(item);
    }

    /**
     * get GB standard local play list info
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(PlayItem item,
                                                                                 String startTime,
                                                                                 String endTime, int mLocalMediaNo, int mLocalMediaSize) {
        return dataSource.getGbLocalVideos(item, startTime, endTime, mLocalMediaNo, mLocalMediaSize);
    }

    /**
     * get play p2p token.
     */
    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String channelId, String urlParams, String meta) {
        return dataSource.getP2pConnectPlayback(channelId, urlParams, meta);
    }

    /**
     * Personal user loads all cloud video records of the given period
     */
    public Observable<ResponseData<CloudPlayRecordsBean>> getPersonalRecordsFromNet(String deviceId, String channelId, String currentDay, String endDay) {
        // Reset before the first request, so pages from an earlier load are not appended to this
        // one.
        mRecordPageNo = 0;
        mPersonalCloudRecords = null;

        ReplaySubject<ResponseData<CloudPlayRecordsBean>> subject = ReplaySubject.create();
        // Publishing the new subject marks any earlier personal load as stale. Because it is a
        // ReplaySubject, a subscriber that attaches after the load finishes still receives the
        // result.
        mPersonalRecordsSubject = subject;
        loopLoadCloudRecords(deviceId, channelId, currentDay, endDay, subject);
        return subject.asObservable();
    }

    /**
     * Builds mSortedChannels as a side effect and returns the position of currentChannelId in it.
     * In the personal version the list holds every local channel, ordered by sortAllChannelList,
     * and an id that is not found also yields 0. Otherwise the list holds only whatever the single
     * lookup returns, and the index is 0.
     */
    public int getPlayIndex(String currentChannelId) {
        if (AppUtils.isPersonalVersion()) {
            mSortedChannels = AppDatabase.getInstance().getChannelDao().loadAll();
            sortAllChannelList(mSortedChannels);
            for (int idx = 0; idx < mSortedChannels.size(); idx++) {
                if (mSortedChannels.get(idx).getDeviceChannelId().equals(currentChannelId)) {
                    return idx;
                }
            }
        } else {
            // Remembered as the last current channel until release() clears it.
            mDeviceChannelId = currentChannelId;
            mSortedChannels = new ArrayList<>();
            Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(mDeviceChannelId);
            mSortedChannels.add(channel);
        }
        return 0;
    }

    /**
     * Get ptz control token
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(PlayItem item) {
        return dataSource.getPtzControlToken(item);
    }

    /**
     * Get cloud video list information
     */
    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceId, String channelId, String currentDay, String endDay) {
        // Same reset-and-replace steps as getPersonalRecordsFromNet, applied to the enterprise
        // record list and subject.
        mRecordPageNo = 0;
        mEnterpriseCloudRecordList = null;

        ReplaySubject<ResponseData<CloudRecordList>> subject = ReplaySubject.create();
        mEnterpriseRecordsSubject = subject;
        loopLoadEnterPriseCloudRecords(deviceId, channelId, currentDay, endDay, subject);

        return subject.asObservable();
    }

    /**
     * get current play list.
     */
    public List<Channel> getSortedChannels() {
        // Returns the field itself, not a copy, so callers see later changes from updatePlayList.
        // It is null before the first getPlayIndex and after release().
        return mSortedChannels;
    }

    /**
     * Get play address
     */
    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(PlayItem item) {
        return dataSource.getStreamDetail(item);
    }

    /**
     * PtzFiStart
     */
    public Observable<ResponseData<Bean>> ptzFiStart(PlayItem item, int focus, int iris) {
        return dataSource.ptzFiStart(item, focus, iris);
    }

    /**
     * PtzFiStop
     */
    public Observable<ResponseData<Bean>> ptzFiStop(PlayItem item) {
        return dataSource.ptzFiStop(item);
    }

    /**
     * PtzHeartBeat
     */
    public Observable<ResponseData<Bean>> ptzHeartBeat(PlayItem item) {
        return dataSource.ptzHeartBeat(item);
    }

    /**
     * PtzMoveStart
     */
    public Observable<ResponseData<Bean>> ptzMoveStart(PlayItem item, int horizontalSpeed, int verticalSpeed, int zoomSpeed) {
        return dataSource.ptzMoveStart(item, horizontalSpeed, verticalSpeed, zoomSpeed);
    }

    /**
     * PtzMoveStop
     */
    public Observable<ResponseData<Bean>> ptzMoveStop(PlayItem item) {
        return dataSource.ptzMoveStop(item);
    }

    /**
     * Release ptz control token
     */
    public Observable<ResponseData<Bean>> releasePtzControlToken(PlayItem item) {
        return dataSource.releasePtzControlToken(item);
    }

    /**
     * Report playDelay info
     */
    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean item) {
        return dataSource.reportPlayDelay(item);
    }

    /**
     * Request for all channel information
     */
    public Observable<ResponseData<ChannelListResult>> requestChannelList(Map<String, Object> params) {
        // Calls Api.Imp directly with a fixed false flag, not through the data source.
        return Api.Imp.getChannelList(params, false);
    }

    /**
     * switch channel privacy mask status
     */
    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String deviceId, String channelId, String status) {
        return dataSource.switchPrivacyMask(deviceId, channelId, status);
    }

    /**
     * Rebuild the play list from the given device channel ids, skipping ids not found locally.
     *
     * @param currentPartitionChannelsId device channel ids of the new play list
     */
    public void updatePlayList(String[] currentPartitionChannelsId) {
        // Clears the list in place, so references obtained from getSortedChannels see the new
        // contents. getPlayIndex must have created the list first. The ids keep their given order
        // and are not re-sorted.
        mSortedChannels.clear();
        for (String id : currentPartitionChannelsId) {
            Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(id);
            if (channel == null) {
                Timber.d("channel is null whose id is %s", id);
                continue;
            }
            mSortedChannels.add(channel);
        }
    }

    /**
     * upload disconnect event
     */
    public Observable<ResponseData<Object>> uploadDisconnectEvent(LiveConnectStatisticsInfoBean data) {
        return dataSource.uploadDisconnectEvent(data);
    }

    /**
     * Two stable Collections.sort passes, first by channel name and then by parent device name.
     * Because the second pass keeps the order of equal elements, the result is grouped by device
     * name, with channels ordered by channel name inside each group.
     */
    private void sortAllChannelList(List<Channel> allChannels) {
        // All election channels are separated by device name
        Collections.sort(allChannels, new Comparator<Channel>() {
            @Override
            public int compare(Channel l, Channel r) {
                // Null channels sort before all non-null ones.
                if (l == null && r == null) {
                    return 0;
                } else if (l == null) {
                    return -1;
                } else if (r == null) {
                    return 1;
                }
                String candidateLetterZH = l.getChannelName();
                String scanningLetterZH = r.getChannelName();

                if (TextUtils.isEmpty(candidateLetterZH) && TextUtils.isEmpty(scanningLetterZH)) {
                    return 0;
                } else if (TextUtils.isEmpty(candidateLetterZH)) {
                    return -1;
                } else if (TextUtils.isEmpty(scanningLetterZH)) {
                    return 1;
                } else if (Character.isDigit(candidateLetterZH.charAt(0)) && Character.isDigit(scanningLetterZH.charAt(0))) {
                    return candidateLetterZH.compareTo(scanningLetterZH);
                } else if (Character.isDigit(candidateLetterZH.charAt(0))) {
                    return 1;
                } else if (Character.isDigit(scanningLetterZH.charAt(0))) {
                    return -1;
                } else {
                    // 都不以数字开头，按拼音比较
                    return PinyinUtil.getPingYin(l.getChannelName()).compareTo(PinyinUtil.getPingYin(r.getChannelName()));
                }
            }
        });

        Collections.sort(allChannels, new Comparator<Channel>() {
            @Override
            public int compare(Channel l, Channel r) {
                if (l == null && r == null) {
                    return 0;
                } else if (l == null) {
                    return -1;
                } else if (r == null) {
                    return 1;
                }
                // Same ordering rules as the first pass, applied to the parent device name.
                String candidateLetterZH = l.getParentDeviceName();
                String scanningLetterZH = r.getParentDeviceName();

                if (TextUtils.isEmpty(candidateLetterZH) && TextUtils.isEmpty(scanningLetterZH)) {
                    return 0;
                } else if (TextUtils.isEmpty(candidateLetterZH)) {
                    return -1;
                } else if (TextUtils.isEmpty(scanningLetterZH)) {
                    return 1;
                } else if (Character.isDigit(candidateLetterZH.charAt(0)) && Character.isDigit(scanningLetterZH.charAt(0))) {
                    return candidateLetterZH.compareTo(scanningLetterZH);
                } else if (Character.isDigit(candidateLetterZH.charAt(0))) {
                    return 1;
                } else if (Character.isDigit(scanningLetterZH.charAt(0))) {
                    return -1;
                } else {
                    // 都不以数字开头，按拼音比较
                    return PinyinUtil.getPingYin(l.getParentDeviceName()).compareTo(PinyinUtil.getPingYin(r.getParentDeviceName()));
                }
            }
        });
    }

    /**
     * The stream address of a span of a channel's cloud recording.
     */
    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(String deviceId, String channelId,
            String startTime, String endTime) {
        // Unlike most calls, this request is built here. The body holds the enterprise id stored
        // under "current_enterprirse", the device, channel and time span, record_type 2 and
        // protocol "jvmp".
        BaseRequestParam param = new BaseRequestParam();
        // LinkedHashMap keeps the body keys in insertion order when they are copied into the
        // param.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("start_time", startTime);
        body.put("end_time", endTime);
        body.put("record_type", 2);
        body.put("protocol", "jvmp");
        param.putAll(body);
        // The header is built from the token read from LocalStore at call time, so each request
        // uses the current stored token.
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.requestCloudVodStream(param);
    }

    /**
     * Delegates to ApiForDevice.INSTANCE rather than the data source, passing recordIds through as
     * given.
     */
    public Observable<ResponseData<DelCloudRecordResults>> deleteCloudRecords(String deviceId, String channelId,
            List<String> recordIds) {
        return ApiForDevice.INSTANCE.deleteCloudRecords(deviceId, channelId, recordIds);
    }

    /**
     * Forgets what the live screens loaded: the cached cloud records, the record page, the sorted
     * channels and the last current channel.
     */
    public void release() {
        mPersonalCloudRecords = null;
        mEnterpriseCloudRecordList = null;
        mRecordPageNo = 0;
        // Until getPlayIndex runs again, getSortedChannels returns null.
        mSortedChannels = null;
        mDeviceChannelId = null;
    }
}
