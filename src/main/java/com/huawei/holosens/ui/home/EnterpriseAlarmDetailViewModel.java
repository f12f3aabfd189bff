/*
 * Drives the alarm-detail screen: it takes an alarm Message, searches for cloud or device
 * recordings around the alarm time, and publishes the playback position or an error through
 * LiveData fields the screen observes. searchCloudRecords asks the repository for the whole day's
 * cloud records; if none match, playFromMessage builds a PlayItem from the local channel table or
 * the message and hands it to playChannel. playChannel takes one of two paths: GB28181 channels
 * page through device-side records in loadLocalRecords, and other channels open a P2P playback
 * connection and call PlayUtil. The current Message in messageLiveData is shared state read by
 * most of these steps, so setMessage must be called before any search. Channel lookups go through
 * handleChannelList, which also rewrites the message's channel id once a channel is resolved.
 */
package com.huawei.holosens.ui.home;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.AlarmDetailRepository;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

import timber.log.Timber;

public class EnterpriseAlarmDetailViewModel extends BaseViewModel {
    /**
     * Source of every network call; each call returns an Observable that is subscribed to here
     * with a CatchErrorSubscriber.
     */
    private final AlarmDetailRepository repository;
    private final MutableLiveData<Message> messageLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmInfoBean>> alarmInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Channel>> channelLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> cmdResultLiveData = new MutableLiveData<>();
    /**
     * Stays null unless organization support is on; observers must null-check the getter result.
     */
    private MutableLiveData<ResponseData<OrganizationPath>> organizationPathLiveData;
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<AlarmDetail> alarmDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    /**
     * Zero-based page number for the paged GB28181 record search; resetSearchState sets it back to
     * 0 before each new search.
     */
    private int pageIndex = 0;
    /**
     * Records collected across pages by loadLocalRecords; null means no page has arrived yet for
     * the current search.
     */
    private ArrayList<Record> records;

    public EnterpriseAlarmDetailViewModel(AlarmDetailRepository repository) {
        this.repository = repository;
        // organizationPathLiveData is created only when AppUtils.isOrganizationSupported() is true. Otherwise its getter
        // returns null and loadOrganizationPath must not be called.
        if (AppUtils.isOrganizationSupported()) {
            organizationPathLiveData = new MutableLiveData<>();
        }
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getCmdResultLiveData() {
        return cmdResultLiveData;
    }

    public MutableLiveData<Message> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    /**
     * Does nothing when any of the three strings is empty, and a response whose code is not 1000
     * is dropped without any error being published.
     */
    public void sendCommand(String deviceId, String channelId, String cmdType, long value) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(cmdType)) {
            repository.readFace(deviceId, channelId, cmdType, value)
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                        if (cmdResultResponseData.getCode() == 1000) {
                            cmdResultLiveData.postValue(cmdResultResponseData);
                        }
                    }
                });
        }
    }

    /**
     * 搜索回放录像
     */
    private void loadLocalRecords(final PlayItem item, String start, String end, final int timeInSeconds) {
        // Requests one page of up to 100 entries at the current pageIndex; the callback calls this
        // method again for the next page, so fields records and pageIndex carry state between
        // calls.
        repository.getGbLocalVideos(item, start, end, pageIndex, 100)
            .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<LocalRecordBean>>>() {
                @Override
                public void onNext(ResponseData<CmdResult<LocalRecordBean>> cmdResultResponseData) {
                    if (cmdResultResponseData.getCode() == 1000) {
                        if (cmdResultResponseData.getData().isSuccess()) {
                            final LocalRecordBean localRecordBean = cmdResultResponseData.getData().getResult();
                            // A total of zero ends the search at once with the not-found message,
                            // before any list is allocated.
                            if (localRecordBean.getTotalCount() == 0) {
                                errorMessageLiveData.setValue(
                                    ResUtils.getString(R.string.alarm_playback_not_found));
                                return;
                            }
                            List<LocalRecordListBean> records = localRecordBean.getFileList();
                            // The list is created on the first page only, sized to the reported
                            // total, so later pages append to the same list.
                            if (EnterpriseAlarmDetailViewModel.this.records == null) {
                                EnterpriseAlarmDetailViewModel.this.records = new ArrayList<>(localRecordBean.getTotalCount());
                            }
                            for (LocalRecordListBean bean : records) {
                                EnterpriseAlarmDetailViewModel.this.records.add(bean.toRecord());
                            }
                            //loop尾递归调用
                            if (EnterpriseAlarmDetailViewModel.this.records.size() < localRecordBean.getTotalCount()) {
                                // Stops once the collected size reaches the reported total; for
                                // example a total of 250 takes pages 0, 1 and 2 (100, 100 and 50
                                // entries).
                                pageIndex++;
                                loadLocalRecords(item, start, end, timeInSeconds);
                            } else {
                                // A missing message leaves the search ended with nothing
                                // published, because findRecord reads the alarm date from it.
                                Message message = messageLiveData.getValue();
                                if (message == null) {
                                    return;
                                }
                                // findRecord returns {index, matched seconds}; the matched second
                                // becomes the playback position, shown as a time string.
                                int[] it = findRecord(EnterpriseAlarmDetailViewModel.this.records, timeInSeconds);
                                int index = it[0];
                                if (index != -1) {
                                    String[] dateAndTime = message.getDateAndTime();
                                    // The false flag marks the result as a device-side recording,
                                    // while searchCloudRecords passes true.
                                    alarmDetailLiveData.setValue(
                                        new AlarmDetail(dateAndTime[0], DateUtil.second2Time(it[1]),
                                            false));
                                } else {
                                    errorMessageLiveData.setValue(
                                        ResUtils.getString(R.string.alarm_playback_not_found));
                                }
                            }
                        } else {
                            // The request reached the device but failed there: offline devices get
                            // a fixed message, other failures show the error text from the result.
                            if (cmdResultResponseData.getData().isOffline()) {
                                errorMessageLiveData.setValue(
                                    ResUtils.getString(R.string.device_offline));
                            } else {
                                errorMessageLiveData.setValue(
                                    cmdResultResponseData.getData().errorMessage());
                            }
                        }
                    } else {
                        // Error text is chosen in order: an IVM error code first, then a known
                        // numeric code, then a generic search failure.
                        if (ErrorUtil.INSTANCE.checkIVMError(cmdResultResponseData.getErrorCode())) {
                            errorMessageLiveData.setValue(ErrorUtil.INSTANCE.getIVMErrorMsg(
                                cmdResultResponseData.getErrorCode()));
                        } else if (ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
                            errorMessageLiveData.setValue(ErrorUtil.INSTANCE.getErrorMsg(
                                cmdResultResponseData.getCode()));
                        } else {
                            errorMessageLiveData.setValue(ResUtils.getString(R.string.search_fail));
                        }
                    }
                }
            });
    }

    public void loadChannelAndFirmware(final String deviceId, final String channelId) {
        // zip emits only after both the channel info and the channel list have arrived, pairing
        // the two responses into one call.
        Observable.zip(repository.getHoloChannelInfo(deviceId, channelId), repository.getChannelList(deviceId),
                new Func2<ResponseData<HoloChannelInfo>, ResponseData<ChannelListResult>, Object>() {
                    @Override
                    public Object call(ResponseData<HoloChannelInfo> channelInfo,
                        ResponseData<ChannelListResult> channelList) {
                        // Firmware comes from the channel-info response and is stamped onto
                        // whichever channel handleChannelList picks.
                        handleChannelList(channelList, channelId, channelInfo.getData().getFirmware());
                        return null;
                    }
                })
            .subscribe(new CatchErrorSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // The combiner returns null and does its work as a side effect, so this
                    // emission only logs.
                    Timber.d("zip channelinfo and channel detail finish");
                }
            });
    }

    private void playChannel(PlayItem item, String start, String end, final int alarmSeconds) {
        // GB28181 channels search device-side records page by page; all other channels go through
        // a P2P playback connection.
        if (item.getChannel().isGB28181()) {
            // Clears pageIndex and records so pages from an earlier search are not mixed into this
            // one.
            resetSearchState();
            loadLocalRecords(item, start, end, alarmSeconds);
        } else {
            String deviceId = item.getChannel().getParentDeviceId();
            String channelId = item.getChannel().getChannelId();
            repository.getP2pConnectPlayback(deviceId, channelId, "PRIMARY_STREAM")
                .subscribe(new CatchErrorSubscriber<ResponseData<P2PResp>>() {
                    @Override
                    public void onNext(ResponseData<P2PResp> p2PRespResponseData) {
                        if (p2PRespResponseData.getCode() == 1000) {
                            // Only the first P2P connection in the response is checked; its device
                            // state must equal "ONLINE" exactly.
                            if (p2PRespResponseData.getData()
                                .getP2p_connections()
                                .get(0)
                                .getDevice_state()
                                .equals("ONLINE")) {
                                // Hands the whole P2P response as JSON, together with the channel
                                // number and time window, to the native player; nothing is
                                // published to LiveData on this branch.
                                PlayUtil.getPlaybackRecordList(
                                    JSON.toJSONString(p2PRespResponseData.getData()),
                                    item.getChannelNum(), 0, start, end, "AlarmDetailActivity");
                            } else {
                                // For a device that is not online, the result code of the first
                                // connection decides the message: an IVM code maps to its text,
                                // anything else gets the abnormal-status message.
                                String code = p2PRespResponseData.getData()
                                    .getP2p_connections()
                                    .get(0)
                                    .getResult()
                                    .getCode();
                                if (ErrorUtil.INSTANCE.checkIVMError(code)) {
                                    errorMessageLiveData.setValue(ErrorUtil.INSTANCE.getIVMErrorMsg(code));
                                } else {
                                    Timber.w("unhandled error response %s",
                                        p2PRespResponseData.toString());
                                    errorMessageLiveData.setValue(
                                        ResUtils.getString(R.string.device_status_is_abnormal));
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.checkIVMError(p2PRespResponseData.getErrorCode())) {
                                errorMessageLiveData.setValue(ErrorUtil.INSTANCE.getIVMErrorMsg(
                                    p2PRespResponseData.getErrorCode()));
                            } else if (ErrorUtil.INSTANCE.checkError(p2PRespResponseData.getCode())) {
                                errorMessageLiveData.setValue(ErrorUtil.INSTANCE.getErrorMsg(
                                    p2PRespResponseData.getCode()));
                            } else {
                                errorMessageLiveData.setValue(ResUtils.getString(R.string.search_fail));
                            }
                        }
                    }
                });
        }
    }

    public MutableLiveData<ResponseData<OrganizationPath>> getOrganizationPathLiveData() {
        return organizationPathLiveData;
    }

    /**
     * 将00:00:00格式的时间转换成秒数
     *
     * @param time 时分秒格式的时间
     * @return 秒数，时间为空或格式不对时返回0
     */
    private int parseTimeToSeconds(String time) {
        // Empty input gives 0, which the search treats as midnight.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] timeArray = time.split(":");
        if (timeArray.length != 3) {
            return 0;
        }
        // For example "08:30:15" gives 8*3600 + 30*60 + 15 = 30615; a part that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(timeArray[0]) * 3600 + Integer.parseInt(timeArray[1]) * 60
            + Integer.parseInt(timeArray[2]);
    }

    public void handleChannelList(ResponseData<ChannelListResult> list, String channelId,
        String firmware) {
        // The status fields are copied first so every branch below posts a response that carries
        // the list's code and error details.
        ResponseData<Channel> res = new ResponseData<>();
        res.setCode(list.getCode());
        res.setMsg(list.getMsg());
        res.setErrorCode(list.getErrorCode());
        res.setErrorMsg(list.getErrorMsg());
        // Posts with postValue throughout, so this method can be run on the thread of the zip
        // combiner as well as from a subscriber.
        if (!list.hasError() && !list.isDataNull() && list.getData().getChannels() != null) {
            List<Channel> data = list.getData().getChannels();
            if (data == null || data.isEmpty()) { //当前节点无数据
                res.setErrorCode("");
                channelLiveData.postValue(res);
                return;
            }
            // For a GB28181 IPC the first channel in the list is used whatever channelId was
            // passed, and its own id is written back to the message.
            Channel parent = data.get(0);
            parent.setFirmware(firmware);
            if (parent.isGB28181() && DeviceType.isIpc(parent.getParentDeviceType())) {
                res.setData(parent);
                if (TextUtils.isEmpty(parent.getChannelType())) {
                    // An empty channel type falls back to the parent device type.
                    parent.setChannelType(parent.getParentDeviceType());
                }
                channelLiveData.postValue(res);
                updateChannelId(parent.getChannelId());
                return;
            }
            // An empty channelId is looked up as channel "0".
            channelId = TextUtils.isEmpty(channelId) ? "0" : channelId;
            for (Channel c : data) {
                if (TextUtils.equals(c.getChannelId(), channelId)) {
                    // The matched channel is passed to SqlUtil.saveChannels as a one-element list before its
                    // firmware is set.
                    SqlUtil.saveChannels(Collections.singletonList(c));
                    c.setFirmware(firmware);
                    if (TextUtils.isEmpty(c.getChannelType())
                        && DeviceType.isIpc(c.getParentDeviceType())) {
                        c.setChannelType(c.getParentDeviceType());
                    }
                    res.setData(c);
                    channelLiveData.postValue(res);
                    updateChannelId(channelId);
                    return;
                }
            }
            // No channel matched: the response is posted with no data and its error code set to an
            // empty string.
            res.setErrorCode("");
            channelLiveData.postValue(res);
        } else {
            channelLiveData.postValue(res);
        }
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    private boolean handleErrorCode(ResponseData<?> info) {
        // Two code pairs get their own text; true tells the caller the response is already handled
        // and must not be processed further.
        if (info.getCode() == 21041 || "IVM.10000007".equals(info.getErrorCode())) {
            errorMessageLiveData.postValue(
                ResUtils.getString(R.string.error_EUMS_10000017));
            return true;
        }
        if (info.getCode() == 22001 || "IVM.10022042".equals(info.getErrorCode())) {
            errorMessageLiveData.postValue(
                ResUtils.getString(R.string.error_IVM_10022042));
            return true;
        }
        return false;
    }

    public void loadChannel(final String deviceId, final String channelId, boolean pareCacheable) {
        // pareCacheable is passed through to the repository; no firmware is known on this path, so
        // an empty string is stamped onto the chosen channel.
        repository.getChannelList(deviceId, pareCacheable)
            .subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
                @Override
                public void onNext(ResponseData<ChannelListResult> channelListResultResponseData) {
                    handleChannelList(channelListResultResponseData, channelId, "");
                }
            });
    }

    public void loadOrganizationPath(String deviceId) {
        repository.getDeviceOrgPath(deviceId)
            .subscribe(new CatchErrorSubscriber<ResponseData<OrganizationPath>>() {
                @Override
                public void onNext(ResponseData<OrganizationPath> organizationPathResponseData) {
                    // Requires organization support, because organizationPathLiveData is null
                    // otherwise and this line would throw.
                    organizationPathLiveData.postValue(organizationPathResponseData);
                }
            });
    }

    public void loadAlarmInfo(String deviceId, String alarmId) {
        repository.getAlarmInfo(deviceId, alarmId)
            .subscribe(new CatchErrorSubscriber<ResponseData<AlarmInfoBean>>() {
                @Override
                public void onNext(ResponseData<AlarmInfoBean> alarmInfoBeanResponseData) {
                    // setValue only works on the main thread, so the repository observable is
                    // expected to deliver there.
                    alarmInfoLiveData.setValue(alarmInfoBeanResponseData);
                }
            });
    }

    /**
     * 搜索云录像
     */
    public void searchCloudRecords() {
        // Each early exit shows a toast rather than posting to errorMessageLiveData, and loading
        // is not set to true yet.
        Message message = messageLiveData.getValue();
        if (message == null) {
            ToastUtils.show(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        String messageTime = message.getTime();
        Timber.d("messageTime %s", messageTime);
        if (TextUtils.isEmpty(messageTime)) {
            ToastUtils.show(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        String[] dateAndTime = message.getDateAndTime();
        if (dateAndTime == null || dateAndTime.length != 2) {
            ToastUtils.show(App.getContext(), R.string.alarm_playback_not_found);
            return;
        }
        // Only set to true here; none of the paths below set it back.
        loadingLiveData.setValue(true);
        final String date = dateAndTime[0];
        String time = dateAndTime[1];
        // The cloud search covers the whole calendar day of the alarm; the alarm time of day is
        // then matched inside that list.
        final String start = date + " 00:00:00";
        final String end = date + " 23:59:59";
        final int timeInSeconds = parseTimeToSeconds(time);
        repository.getRecords(message.getDeviceId(), message.getChannelIdStrSafe(), start, end)
            .subscribe(new CatchErrorSubscriber<ResponseData<CloudRecordList>>() {
                @Override
                public void onNext(ResponseData<CloudRecordList> cloudRecordListResponseData) {
                    // The two special error codes stop here without falling back to device
                    // playback.
                    if (handleErrorCode(cloudRecordListResponseData)) {
                        return;
                    }
                    if (cloudRecordListResponseData.getCode() == 1000) {
                        CloudRecordList cloudRecordList = cloudRecordListResponseData.getData();
                        // An empty or missing cloud list falls back to device-side playback built
                        // from the message.
                        if (cloudRecordList == null
                            || ArrayUtil.isEmpty(cloudRecordList.getRecords())) {
                            playFromMessage();
                            return;
                        }
                        // A match within the search window publishes the cloud position with the
                        // cloud flag set to true.
                        int[] it = findRecord(cloudRecordList.getRecords(), timeInSeconds);
                        int index = it[0];
                        if (index != -1) {
                            alarmDetailLiveData.setValue(
                                new AlarmDetail(date, DateUtil.second2Time(it[1]), true));
                        } else {
                            playFromMessage();
                        }
                    } else {
                        // Any other non-1000 code also falls back to device playback instead of
                        // showing an error.
                        playFromMessage();
                    }
                }
            });
    }

    /**
     * 搜云录像无结果时，利用message字段播放
     */
    private void playFromMessage() {
        final Message message = messageLiveData.getValue();
        if (message == null) {
            return;
        }
        // Looks up the channel in the local database by the message's device-channel id; a miss
        // gives a fresh Channel filled from the message below.
        Channel tmp = AppDatabase.getInstance()
            .getChannelDao()
            .loadByDeviceChannelId(message.getDeviceChannelId());
        final PlayItem item = new PlayItem();
        if (tmp == null) {
            tmp = new Channel();
        }
        // When the stored channel has no parent device, its device id and channel id are both
        // taken from the message; without a channel id there is nothing to play.
        if (TextUtils.isEmpty(tmp.getParentDeviceId())) {
            tmp.setParentDeviceId(message.getDeviceId());
            if (StringUtils.isEmpty(message.getChannelIdStr())) {
                errorMessageLiveData.setValue(ResUtils.getString(R.string.device_not_found));
                return;
            }
            tmp.setChannelId(message.getChannelIdStr());
        }
        item.setChannel(tmp);
        String[] dateAndTime = message.getDateAndTime();
        // Expects exactly a date part and a time part; any other shape ends with the not-found
        // message.
        if (dateAndTime.length != 2) {
            errorMessageLiveData.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
            return;
        }
        String date = dateAndTime[0];
        String time = dateAndTime[1];
        // Unlike the cloud search, this window uses an ISO-style timestamp with a fixed +08:00
        // offset and milliseconds.
        String start = date + "T00:00:00.000+08:00";
        String end = date + "T23:59:59.999+08:00";
        playChannel(item, start, end, parseTimeToSeconds(time));
    }

    private void resetSearchState() {
        // Dropping the list lets loadLocalRecords create a new one sized to the next search's
        // total.
        pageIndex = 0;
        records = null;
    }

    public void setMessage(Message message) {
        messageLiveData.setValue(message);
    }

    /**
     * 在录像列表中定位报警时间
     *
     * @param time 报警时间
     * @param records 录像列表
     */
    public void locateAlarmInRecords(String time, ArrayList<Record> records) {
        String[] parts;
        String dateTime;
        // The timestamp's "T" is replaced with a space and everything from the first "+" is cut
        // off; for example "<date>T08:30:15+08:00" becomes "<date> 08:30:15", which splits into a
        // date and a time of day.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(
            dateTime = StringUtils.getSplitPart(time.replace("T", " "), "\\+",
                0))) {
            parts = null;
        } else {
            parts = dateTime.split(" ");
        }
        if (parts == null || parts.length != 2) {
            errorMessageLiveData.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
            return;
        }
        String date = parts[0];
        String timeOfDay = parts[1];
        int timeInSeconds = parseTimeToSeconds(timeOfDay);
        int[] index = findRecord(records, timeInSeconds);
        // findRecord reads the alarm date from the current message, so a message must already be
        // set when this method is called.
        if (records.size() == 0 || index[0] == -1) {
            errorMessageLiveData.setValue(ResUtils.getString(R.string.alarm_playback_not_found));
        } else {
            alarmDetailLiveData.setValue(new AlarmDetail(date, DateUtil.second2Time(index[1]), false));
        }
    }

    private void updateChannelId(String channelId) {
        // Does nothing before setMessage; otherwise it changes the shared Message object in place,
        // which later searches read.
        if (messageLiveData.getValue() != null) {
            Message message = messageLiveData.getValue();
            message.setChannelIdStr(channelId);
            // Builds the combined id as device id, "/", channel id, the same key playFromMessage
            // uses to look up the local channel.
            message.setDeviceChannelId(message.getDeviceId() + "/" + channelId);
        }
    }

    public MutableLiveData<AlarmDetail> getAlarmDetailLiveData() {
        return alarmDetailLiveData;
    }

    public MutableLiveData<ResponseData<AlarmInfoBean>> getAlarmInfoLiveData() {
        return alarmInfoLiveData;
    }

    public MutableLiveData<ResponseData<Channel>> getChannelLiveData() {
        return channelLiveData;
    }

    /**
     * 尝试匹配一次
     *
     * @param playStartSeconds 播放开始时间
     * @param size 录像列表长度
     * @param records 录像列表
     * @return {索引，时间秒数}，未找到返回{-1，0}
     */
    private int[] matchRecordAt(int playStartSeconds, int size,
        List<Record> records) {
        // Returns the first record in list order whose start-to-end range, both ends inclusive,
        // contains the given second.
        for (int i = 0; i < size; i++) {
            Record item = records.get(i);
            if (item.getStartTimeInSeconds() <= playStartSeconds
                && playStartSeconds <= item.getEndTimeInSeconds()) {
                return new int[] { i, playStartSeconds };
            }
        }
        return new int[] { -1, 0 };
    }

    /**
     * 找到报警最近的一个录像片段，在报警时间前后5秒范围内查找
     *
     * @param records 录像列表
     * @param seconds 报警时间转换成距离0点的秒数
     * @return 录像时间列表的索引和匹配到的时间秒数
     */
    private int[] findRecord(ArrayList<Record> records, int seconds) {
        Timber.d("findRecord");
        // Record.clean is given the records and the alarm date before matching, and the size is
        // read only after that call.
        Record.clean(records, messageLiveData.getValue().getDateAndTime()[0]);
        int recordSize = records.size();
        int[] it = new int[] { -1, 0 };
        int spreadRange = 5;
        // Keeps the window inside the day: for seconds = 3 the lower offset is -3 instead of -5,
        // and near 86400 the upper offset shrinks the same way.
        int min = seconds - spreadRange < 0 ? -seconds : -spreadRange;
        int max = seconds + spreadRange > 86400 ? 86400 - seconds : spreadRange;
        //按优先级查找，范围内的最优先
        for (int i = min; i < max; i++) {
            it = matchRecordAt(seconds + i, recordSize, records);
            if (it[0] != -1) {
                return it;
            }
        }
        return it;
    }
}
