/*
 * Backs the alarm detail screen with LiveData for alarm info, alarm frequency, face data, contacts
 * and the playback position. Each value is filled from an AlarmDetailRepository subscription or
 * from the local AppDatabase. The playback search starts at requestCloudVideo, which reads the
 * Message set through setCurMessage and fetches that day's cloud records. It then uses findRecord
 * to look for a record covering the alarm time within a few seconds, and falls back to
 * requestLocalVideos when there is none. The local search either pages GB28181 records into
 * mGbLocalRecords until the total count is reached, or opens a P2P connection and hands the lookup
 * to PlayUtil. Results reach the view as an AlarmDetail on mAlarmPlayBackDetail or as text on
 * mErrorToast.
 */
package com.huawei.holosens.ui.home;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.AlarmDetailRepository;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

public class AlarmDetailViewModel extends BaseViewModel {
    /**
     * Posted only for responses with code 1000; a failed query leaves the previous value and sends
     * no error.
     */
    private MutableLiveData<ResponseData<TimeBean>> mFrequency = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> mSetFrequencyResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData<AlarmInfoBean>> mAlarmInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Message>> mAlarm = new MutableLiveData<>();
    private MutableLiveData<ResponseData<CmdResult<Object>>> mCmdResult = new MutableLiveData<>();
    private MutableLiveData<Map<String, Contact>> mContactMap = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    /**
     * Receives every frequency-detail response, failures included, so observers must check the
     * code.
     */
    private MutableLiveData<ResponseData<FrequencyDetailBean>> mDetailResult = new MutableLiveData<>();
    private MutableLiveData<ResponseData<AlarmInfoBean>> mAlarmDetailResult = new MutableLiveData<>();

    private AlarmDetailRepository mAlarmDetailRepository;
    /**
     * Collects GB28181 local records across pages; null marks a fresh search, and resetGbLocalInfo
     * restores that state.
     */
    private ArrayList<Record> mGbLocalRecords;
    /**
     * Zero-based page index for the GB28181 listing, advanced once per page received; each request
     * asks for mPageSize (100) records.
     */
    private int mPage = 0;
    private int mPageSize = 100;

    private MutableLiveData<AlarmDetail> mAlarmPlayBackDetail = new MutableLiveData<>();
    private MutableLiveData<String> mErrorToast = new MutableLiveData<>();
    /**
     * The alarm being viewed; the playback, task and findRecord methods all read it, so it must be
     * set first.
     */
    private MutableLiveData<Message> mCurMessage = new MutableLiveData<>();

    public AlarmDetailViewModel(AlarmDetailRepository alarmDetailRepository) {
        this.mAlarmDetailRepository = alarmDetailRepository;
    }

    /**
     * Scans the first size records in order for one whose start and end seconds both enclose
     * startTime, ends included. It returns {index, startTime} for the first such record, or {-1,
     * 0} when none does. Example: a record spanning 3600–3700 and startTime 3650 give {0, 3650}.
     */
    private int[] find(int startTime, int size, ArrayList<Record> records) {
        for (int i = 0; i < size; i++) {
            Record record = records.get(i);
            int start = record.getStartTimeInSeconds();
            int end = record.getEndTimeInSeconds();
            if (start <= startTime && startTime <= end) {
                return new int[] {i, startTime};
            }
        }
        return new int[] {-1, 0};
    }

    /**
     * Requests page mPage. The callback comes back here through onGbLocalVideos until every page
     * has arrived, so the pages are fetched one after another and never in parallel.
     */
    private void getGbLocalVideos(PlayItem playItem, String startTimeForLocal, String endTimeForLocal,
                                  int alarmTimeInSeconds, String date) {
        mAlarmDetailRepository.getGbLocalVideos(playItem, startTimeForLocal, endTimeForLocal, mPage, mPageSize)
                .subscribe(localRecordBeanResponseData ->
                        onGbLocalVideos(playItem, startTimeForLocal, endTimeForLocal,
                                alarmTimeInSeconds, date, localRecordBeanResponseData));
    }

    private void getLocalVideos(PlayItem playItem, String startTimeForLocal, String endTimeForLocal,
                                int alarmTimeInSeconds, String date) {
        // GB28181 channels are listed through the repository with paging. The paging state is
        // reset first so that pages and the page number from an earlier search are not mixed in.
        if (playItem.getChannel().isGB28181()) {
            resetGbLocalInfo();
            getGbLocalVideos(playItem, startTimeForLocal, endTimeForLocal, alarmTimeInSeconds, date);
        } else {
            String deviceId = playItem.getChannel().getParentDeviceId();
            String channelId = playItem.getChannel().getChannelId();
            // Other channels first ask for P2P connection data on the primary stream.
            mAlarmDetailRepository.getP2pConnectPlayback(deviceId, channelId, "PRIMARY_STREAM")
                    .subscribe(new Action1<ResponseData<P2PResp>>() {
                        @Override
                        public void call(ResponseData<P2PResp> p2pRespResponseData) {
                            // 1000 is the success code in every response check in this class.
                            if (p2pRespResponseData.getCode() == 1000) {
                                // Only the first connection's device_state is checked. When it is
                                // "ONLINE", the P2P data goes to PlayUtil as JSON along with the
                                // channel number and the day range, and nothing is published here
                                // on that path.
                                if (p2pRespResponseData.getData().getP2p_connections().get(0)
                                        .getDevice_state().equals("ONLINE")) {
                                    PlayUtil.getPlaybackRecordList(JSON.toJSONString(p2pRespResponseData.getData()), playItem.getChannelNum(), 0,
                                            startTimeForLocal, endTimeForLocal, "AlarmDetailActivity");
                                } else {
                                    mErrorToast.setValue(ResUtils.getString(R.string.device_offline));
                                }
                            } else if (ErrorUtil.INSTANCE.checkError(p2pRespResponseData.getCode())) {
                                mErrorToast.setValue(ErrorUtil.INSTANCE.getErrorMsg(p2pRespResponseData.getCode()));
                            }
                        }
                    });
        }
    }

    /**
     * Handles one page of the GB28181 listing. It either asks for the next page, or searches the
     * collected records once all have arrived.
     */
    private void onGbLocalVideos(PlayItem playItem, String startTimeForLocal, String endTimeForLocal,
                                 int alarmTimeInSeconds, String date,
                                 ResponseData<CmdResult<LocalRecordBean>> localRecordBeanResponseData) {
        if (localRecordBeanResponseData.getCode() == 1000) {
            if (localRecordBeanResponseData.getData().isSuccess()) {
                LocalRecordBean localRecord = localRecordBeanResponseData.getData().getResult();
                // A total of zero ends the search at once with the not-found toast and no further
                // paging.
                if (localRecord.getTotalCount() == 0) {
                    mErrorToast.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
                    return;
                }

                List<LocalRecordListBean> fileList = localRecord.getFileList();
                if (mGbLocalRecords == null) {
                    // The list is created on the first page only, sized to the reported total.
                    mGbLocalRecords = new ArrayList<>(localRecord.getTotalCount());
                }
                for (LocalRecordListBean localVideoBean : fileList) {
                    mGbLocalRecords.add(localVideoBean.toRecord());
                }
                // Keep paging until every record has been collected
                if (mGbLocalRecords.size() < localRecord.getTotalCount()) {
                    // Example: with a total of 250 and pages of 100, the list holds 100 after page
                    // 0 and 200 after page 1, then 250 after page 2, where paging stops.
                    mPage++;
                    getGbLocalVideos(playItem, startTimeForLocal, endTimeForLocal, alarmTimeInSeconds, date);
                } else {
                    Message curMessage = mCurMessage.getValue();
                    // If the current message was cleared while the pages loaded, the result is
                    // dropped.
                    if (curMessage == null) {
                        return;
                    }
                    int[] result = findRecord(mGbLocalRecords, alarmTimeInSeconds);
                    if (result[0] != -1) {
                        String[] startDateAndTime = curMessage.getDateAndTime();
                        // The date comes from the message and the time from the matched second.
                        // The flag is false here, where the cloud path passes true.
                        mAlarmPlayBackDetail.setValue(new AlarmDetail(startDateAndTime[0],
                                DateUtil.second2Time(result[1]), false));
                    } else {
                        mErrorToast.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
                    }
                }
            } else {
                // A response with code 1000 that still failed shows the offline text when the
                // device is offline, and otherwise the result's own error message.
                if (localRecordBeanResponseData.getData().isOffline()) {
                    mErrorToast.setValue(ResUtils.getString(R.string.device_offline));
                } else {
                    mErrorToast.setValue(localRecordBeanResponseData.getData().errorMessage());
                }
            }
        } else if (ErrorUtil.INSTANCE.checkError(localRecordBeanResponseData.getCode())) {
            mErrorToast.setValue(ErrorUtil.INSTANCE.getErrorMsg(localRecordBeanResponseData.getCode()));
        }
    }

    /**
     * Builds a PlayItem from the channel stored for the message's device channel id. A missing
     * channel, or one without a parent device id, takes its device and channel ids from the
     * message.
     */
    private void requestLocalVideos() {
        Message message = mCurMessage.getValue();
        if (message == null) {
            return;
        }
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(message.getDeviceChannelId());
        PlayItem playItem = new PlayItem();
        if (channel == null) {
            channel = new Channel();
        }
        if (TextUtils.isEmpty(channel.getParentDeviceId())) {
            channel.setParentDeviceId(message.getDeviceId());
            channel.setChannelId(String.valueOf(message.getChannelId()));
        }
        playItem.setChannel(channel);
        String[] dateAndTime = message.getDateAndTime();
        String date = dateAndTime[0], time = dateAndTime[1];
        // The local search covers the whole alarm day with a fixed +08:00 offset: for a date D,
        // the range is DT00:00:00.000+08:00 through DT23:59:59.999+08:00.
        String startTimeForLocal = date + "T00:00:00.000+08:00";
        String endTimeForLocal = date + "T23:59:59.999+08:00";
        int alarmTimeInSeconds = getTimeInSeconds(time);
        getLocalVideos(playItem, startTimeForLocal, endTimeForLocal, alarmTimeInSeconds, date);
    }

    private void resetGbLocalInfo() {
        mPage = 0;
        mGbLocalRecords = null;
    }

    /**
     * Clears the task state to 0 and the task flag on the current message, which must be set, and
     * stores it. It then sets the message again so that observers of mCurMessage see the change.
     */
    public void cancelTask() {
        Message message = getCurMessage().getValue();
        message.setTaskState(0);
        message.setTask(false);
        AppDatabase.getInstance().getMessageDao().insert(message);
        setCurMessage(message);
    }

    /**
     * Passes the records and the current message's date to Record.clean, then probes each second
     * from five before the alarm up to four after, clamped to the day. The earliest second that
     * falls inside a record wins. Example: an alarm at 100 and one record spanning 103–200 miss on
     * 95 through 102 and hit on 103, giving {0, 103}.
     */
    public int[] findRecord(ArrayList<Record> records, int alarmTimeInSeconds) {
        Timber.d("findRecord");
        Record.clean(records, mCurMessage.getValue().getDateAndTime()[0]);
        int size = records.size();
        int startTime = alarmTimeInSeconds;
        int[] result = new int[] {-1, 0};

        // Look a few seconds around the alarm time, kept within the day
        int fix = 5;
        int backwardFix;
        // Near midnight the window is clamped. An alarm at second 3 starts probing at 0, and an
        // alarm at 86398 gets forwardFix 2, so the last second probed is 86399.
        if (startTime < fix) {
            backwardFix = -startTime;
        } else {
            backwardFix = -5;
        }
        int forwardFix = 5;
        if (startTime + forwardFix > 86400) {
            forwardFix = 86400 - startTime;
        }
        for (int i = backwardFix; i < forwardFix; i++) {
            result = find(startTime + i, size, records);
            if (result[0] != -1) {
                break;
            }
        }

        return result;
    }

    public MutableLiveData<ResponseData<Message>> getAlarm() {
        return mAlarm;
    }

    public MutableLiveData<ResponseData<AlarmInfoBean>> getAlarmDetailResult() {
        return mAlarmDetailResult;
    }

    public void getAlarmFrequency(String deviceId, String channelId) {
        mAlarmDetailRepository.requestAlarmFrequency(deviceId, channelId).subscribe(new Action1<ResponseData<TimeBean>>() {
            @Override
            public void call(ResponseData<TimeBean> timeBeanResponseData) {
                if (timeBeanResponseData.getCode() == 1000) {
                    mFrequency.postValue(timeBeanResponseData);
                }
            }
        });
    }

    public MutableLiveData<ResponseData<AlarmInfoBean>> getAlarmInfo() {
        return mAlarmInfo;
    }

    public MutableLiveData<AlarmDetail> getAlarmPlayBackDetail() {
        return mAlarmPlayBackDetail;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getCmdResult() {
        return mCmdResult;
    }

    /**
     * Returns the phone number of the selected contact for the category, or "" when there is none.
     * It needs getContacts to have delivered the map first: postValue applies later on the main
     * thread, so getValue may still be null right after that call.
     */
    public String getContact(String category) {
        Contact contact = mContactMap.getValue().get(category);
        if (contact == null) {
            return "";
        }
        return contact.getTelNumber();
    }

    public MutableLiveData<Map<String, Contact>> getContactMap() {
        return mContactMap;
    }

    public void getContacts() {
        List<Contact> contacts = AppDatabase.getInstance().getContactDao().loadSelectedContact();
        Map<String, Contact> contactMap = new HashMap<>();
        // Contacts are keyed by category, so when two share a category the later one in the list
        // replaces the earlier.
        for (Contact contact : contacts) {
            contactMap.put(contact.getCategory(), contact);
        }
        mContactMap.postValue(contactMap);
    }

    public MutableLiveData<Message> getCurMessage() {
        return mCurMessage;
    }

    public MutableLiveData<String> getErrorToast() {
        return mErrorToast;
    }

    /**
     * Only successful face-data responses are posted; failures leave mCmdResult as it was.
     */
    public void getFaceData(String deviceId, String seq, String version) {
        mAlarmDetailRepository.getFaceData(deviceId, seq, version).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                if (cmdResultResponseData.getCode() == 1000) {
                    mCmdResult.postValue(cmdResultResponseData);
                }
            }
        });
    }

    public MutableLiveData<ResponseData<TimeBean>> getFrequency() {
        return mFrequency;
    }

    public MutableLiveData<ResponseData<FrequencyDetailBean>> getFrequencyDetailResult() {
        return mDetailResult;
    }

    public MutableLiveData<ResponseData<Object>> getSetFrequencyResp() {
        return mSetFrequencyResp;
    }

    /**
     * Expects "HH:mm:ss". Example: "13:05:20" gives 13*3600 + 5*60 + 20 = 47120. Fewer than three
     * parts or non-numeric parts throw.
     */
    public int getTimeInSeconds(String time) {
        String[] replace = time.split(":");
        return Integer.parseInt(replace[0]) * 3600 +
                Integer.parseInt(replace[1]) * 60 +
                Integer.parseInt(replace[2]);
    }

    public MutableLiveData<Boolean> isLoading() {
        return isLoading;
    }

    /**
     * Forwards every response with setValue, failures included.
     */
    public void queryAlarmDetail(String alarmId, BaseRequestParam param) {
        mAlarmDetailRepository.queryAlarmDetail(alarmId, param).subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
                mAlarmDetailResult.setValue(alarmInfoBeanResponseData);
            }
        });
    }

    public void queryFrequencyDetail(String alarmId, BaseRequestParam param) {
        mAlarmDetailRepository.queryFrequencyDetail(alarmId, param).subscribe(new Action1<ResponseData<FrequencyDetailBean>>() {
            @Override
            public void call(ResponseData<FrequencyDetailBean> frequencyDetailBeanResponseData) {
                mDetailResult.setValue(frequencyDetailBeanResponseData);
            }
        });
    }

    /**
     * Each guard below shows the not-found toast and returns before the loading flag is raised: no
     * message, an empty time, or a date-time that does not split into exactly two parts.
     */
    public void requestCloudVideo() {
        Message message = mCurMessage.getValue();
        if (message == null) {
            Timber.e("hi");
            ToastUtilsB.show(R.string.alarm_playback_not_found);
            return;
        }
        String messageTime = message.getTime();
        Timber.d("messageTime %s", messageTime);
        if (TextUtils.isEmpty(messageTime)) {
            Timber.e("hello");
            ToastUtilsB.show(R.string.alarm_playback_not_found);
            return;
        }
        String[] dateAndTime = message.getDateAndTime();
        if (dateAndTime == null || dateAndTime.length != 2) {
            ToastUtilsB.show(R.string.alarm_playback_not_found);
            return;
        }

        isLoading.setValue(true);
        String date = dateAndTime[0], time = dateAndTime[1];
        // The cloud query uses a space-separated day range, "D 00:00:00" through "D 23:59:59",
        // unlike the ISO form used for local records.
        String startTime = date + " 00:00:00";
        String endTime = date + " 23:59:59";
        int alarmTimeInSeconds = getTimeInSeconds(time);
        mAlarmDetailRepository.getRecords(message.getDeviceId(), String.valueOf(message.getChannelId()), startTime, endTime)
                .subscribe(new Action1<ResponseData<CloudRecordList>>() {
                    @Override
                    public void call(ResponseData<CloudRecordList> responseData) {
                        // Fall back to local recordings whenever the cloud has nothing usable
                        if (responseData.getCode() == 1000) {
                            CloudRecordList recordList = responseData.getData();
                            if (recordList == null) {
                                requestLocalVideos();
                                return;
                            }
                            ArrayList<Record> records = recordList.getRecords();
                            if (records == null) {
                                requestLocalVideos();
                                return;
                            }
                            // A match publishes a cloud AlarmDetail at the matched second, which
                            // can be up to five seconds away from the alarm time.
                            int[] result = findRecord(records, alarmTimeInSeconds);
                            if (result[0] != -1) {
                                mAlarmPlayBackDetail.setValue(new AlarmDetail(date,
                                        DateUtil.second2Time(result[1]), true));
                            } else {
                                requestLocalVideos();
                            }
                        } else {
                            requestLocalVideos();
                        }
                    }
                });
    }

    /**
     * Posts every response, including failures.
     */
    public void setAlarmInterval(String deviceId, String ruleId, int timeInterval) {
        mAlarmDetailRepository.setAlarmFrequency(deviceId, ruleId, timeInterval).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                mSetFrequencyResp.postValue(objectResponseData);
            }
        });
    }

    public void setCurMessage(Message curMessage) {
        mCurMessage.setValue(curMessage);
    }

    /**
     * Stores the new task state. Unlike cancelTask, it does not set mCurMessage again, so
     * observers are not notified.
     */
    public void setTaskState(int taskState) {
        Message message = getCurMessage().getValue();
        message.setTaskState(taskState);
        AppDatabase.getInstance().getMessageDao().insert(message);
    }

    /**
     * For a push, it also wraps the returned alarm as a Message on mAlarm: code 1000 when the
     * alarm is present, and code 4000 with null data when the data or the alarm is missing.
     * mAlarmInfo always receives the raw response afterwards.
     */
    public void getAlarmInfo(String systemId, String alarmId, boolean isPush) {
        mAlarmDetailRepository.getAlarmInfo(systemId, alarmId).subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
                if (isPush) {
                    ResponseData<Message> responseData = new ResponseData<>();
                    Message msg = alarmInfoBeanResponseData.getData() == null ? null :
                            (alarmInfoBeanResponseData.getData().getAlarm() == null ? null :
                                    new Message.Builder(alarmInfoBeanResponseData.getData().getAlarm()).build());
                    responseData.setData(msg);
                    if (msg == null) {
                        responseData.setCode(4000);
                    } else {
                        responseData.setCode(1000);
                    }
                    mAlarm.postValue(responseData);
                }
                mAlarmInfo.postValue(alarmInfoBeanResponseData);
            }
        });
    }

    /**
     * The cloud recordings of a channel on one day (params: device_id, channel_id, date_time as
     * "yyyy-MM-dd"); a failed query keeps its code and carries no list.
     */
    public MutableLiveData<ResponseData<List<Record>>> getAlarmPlayBacks(Map<String, String> params) {
        // Each call gets a new LiveData, so a caller observes only its own query; it stays empty
        // until the response is posted.
        MutableLiveData<ResponseData<List<Record>>> playBacks = new MutableLiveData<>();
        String date = params.get("date_time");
        mAlarmDetailRepository.getRecords(params.get("device_id"), params.get("channel_id"), date + " 00:00:00",
            date + " 23:59:59").subscribe(new Action1<ResponseData<CloudRecordList>>() {
                @Override
                public void call(ResponseData<CloudRecordList> response) {
                    ResponseData<List<Record>> records = new ResponseData<>();
                    // The code is always copied. The list is set only for code 1000 with data
                    // present, and is still null if the record list itself is null.
                    records.setCode(response.getCode());
                    if (response.getCode() == 1000 && response.getData() != null) {
                        records.setData(response.getData().getRecords());
                    }
                    playBacks.postValue(records);
                }
            });
        return playBacks;
    }
}
