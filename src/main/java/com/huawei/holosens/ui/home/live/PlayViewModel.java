/*
 * Backs a camera player screen: one PlayData page per sorted channel sits in mPlayDataList, the
 * active page is published through mCurPlayData, and nearly every action reads that page's current
 * PlayItem, so parse or reconstructMultiScreenData must have set it first. Playback records come
 * from the cloud or from the device (paged GB28181 queries, or a player-library request answered
 * later through setLocalRecords), as mIsCloudRequest selects, and all of them pass through
 * setRecords, which drops replies for another device or source. Alarm messages from the local
 * database are matched onto records for filtering, and calendar month data is cached per source.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.discovery.data.model.StreamDefinition;
import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.HoloLocalCalendar;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.data.model.Resolution;
import com.huawei.holosens.ui.home.data.model.ResolutionList;
import com.huawei.holosens.ui.home.data.model.StreamInfoBean;
import com.huawei.holosens.ui.home.download.DownloadActivity;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.PlaySpeed;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.CountDownTimer;
import com.huawei.holosens.ui.home.live.player.LiveStatus;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.home.live.view.dialog.EventFilterDialog;
import com.huawei.holosens.ui.home.live.view.dialog.PlaybackSpeedSelectDialog;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ThreadUtil;
import com.dratelor.jvplay.PlayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class PlayViewModel extends BaseViewModel {
    /**
     * Supplies the sorted channel list, the play index and every network call; all record, PTZ,
     * call and mask requests go through it.
     */
    private final LiveBroadRepository mRepo;
    /**
     * Holds one PlayData per channel, in the order of mRepo.getSortedChannels(), so a page's
     * pageNo is also its index in this list.
     */
    public MutableLiveData<PlayDataList> mPlayDataList;
    /**
     * The active page. Most methods call getValue().getCurrentPlayItem() without a null check, so
     * this must be set before they run.
     */
    private MutableLiveData<PlayData> mCurPlayData;
    public MutableLiveData<MaskResultBean> mSwitchMask = new MutableLiveData<>();
    /**
     * True while a privacy-mask request is in flight; the reply sets it back to false whatever the
     * result.
     */
    public MutableLiveData<Boolean> mIsSwitching = new MutableLiveData<>();
    private MutableLiveData<String> mLoadingText;
    /**
     * Record loaders publish a LoadingStatus built with 0 when a request starts, 1 once records
     * were set, and 2 with a retry method reference when the request fails.
     */
    public MutableLiveData<LoadingStatus> mShowLoading;
    private MutableLiveData<String> mToastText;
    public MutableLiveData<ArrayList<StreamInfoBean>> mStreamInfos = new MutableLiveData<>();
    public MutableLiveData<String> mNextAction = new MutableLiveData<>();
    public MutableLiveData<ResolutionList> mResolutionLevels = new MutableLiveData<>();
    /**
     * Records shown on the timeline: built with the alarm start time on the first load after an
     * alarm entry, and replaced by a filtered copy when event types are picked.
     */
    public MutableLiveData<RecordData> mCurRecordData = new MutableLiveData<>();
    /**
     * Unfiltered records for the current playback date; the event filter and the alarm-message
     * matching both read from here.
     */
    public MutableLiveData<RecordData> mAllRecordData = new MutableLiveData<>();
    public MutableLiveData<LiveStatus> mCurStatus = new MutableLiveData<>();
    public MutableLiveData<Boolean> mVideoPause = new MutableLiveData<>();
    /**
     * The playback date in effect; record requests, calendar lookups and the time prefix in
     * switchPlayBack all read it.
     */
    public MutableLiveData<PlayBackDate> mCurPlayBackDate;
    public MutableLiveData<Boolean> mShowSeeking = new MutableLiveData<>();
    public MutableLiveData<Boolean> mOperateBtnEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> mShowEventFilterDialog;
    public MutableLiveData<Boolean> mShowEventRecordView;
    public MutableLiveData<Boolean> mShowCantCancelLoading;
    public MutableLiveData<Boolean> mTLVClosed = new MutableLiveData<>();
    public MutableLiveData<RecordData> mPbScrollToTop = new MutableLiveData<>();
    public MutableLiveData<Boolean> mRefreshThumbView = new MutableLiveData<>();
    /**
     * Starts as false so isMultiScreenMode can unbox it before the first switch.
     */
    public MutableLiveData<Boolean> mInMultiScreenMode = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> mHasNextDateRecord;
    /**
     * Text of the form "page/total"; for example page 2 of 5 pages gives "3/5", since pageNo
     * starts at 0.
     */
    public MutableLiveData<String> mPlayIndexHint;
    public MutableLiveData<String> mSelectedAlarmTypes = new MutableLiveData<>();
    private MutableLiveData<String> mAlarmInfo;
    public MutableLiveData<String> mShowGlobalLoading = new MutableLiveData<>();
    public MutableLiveData<Boolean> mIsListening = new MutableLiveData<>();
    public MutableLiveData<Boolean> mHasPreDateRecord;
    /**
     * Last playback event that passed the checks in setPlayBackEvent; skipBackTenSeconds computes
     * its seek target from it.
     */
    private PlayEvent mPlayBackEvent;
    public MutableLiveData<PlayItem> mRemovePlayItemLiveDataObserver = new MutableLiveData<>();
    public MutableLiveData<Integer> mTimePos = new MutableLiveData<>();
    /**
     * Last item passed to removePrePlayItemObserver, kept so its LiveData observer can be removed
     * once another item replaces it.
     */
    private PlayItem mPrePlayItem;
    private AlarmDetail mAlarmDetail;
    private String mDeviceChannelId;
    private MutableLiveData<Boolean> mNoFilterTypeDialog;
    private PbCalendarData mPbCalendarData;
    /**
     * Alarm types offered by the event filter, with their checked flags; null until first built,
     * and reset to null by setRecords so a new record set rebuilds it.
     */
    private ArrayList<AlarmEventViewBean> mAllAlarmEvents;
    /**
     * Page cursor for the GB28181 local record query; resetGbLocalInfo sets it back to 0 before
     * each new search.
     */
    private int page = 0;
    private int pageSize = 100;
    /**
     * Speed choices with their checked flags, fed to the speed dialog; switchToLiveBroad replaces
     * them with the initial list.
     */
    private ArrayList<PlaySpeed> mPlaySpeeds = PlaySpeed.getInitSpeeds();
    /**
     * Accumulates GB28181 records across pages until the device's total count is reached; null
     * means a new search.
     */
    private ArrayList<Record> mGbLocalRecords;
    /**
     * Set from switchRecord's recordDelay argument and read back through isBackPressClick.
     */
    private boolean mIsBackPressClick = true;
    private boolean mSwitchRecordByHand = true;
    /**
     * Starts as true; isCloudRequest also treats a null value as cloud.
     */
    public MutableLiveData<Boolean> mIsCloudRequest = new MutableLiveData<>(true);
    /**
     * Pending alarm-message fetch from searchDBForAlarmEvents, kept so cancelLoading can
     * unsubscribe it.
     */
    private Subscription mMessageObserver;
    /**
     * Pending personal-version cloud record request; a new request unsubscribes it so only the
     * latest reply is handled.
     */
    private Subscription mPersonalCloudRecordsObserver;
    /**
     * Timer started for a seek in switchPlayBack and stopped when the seek lands or the date
     * changes.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set by showLocalLoading when a local record fetch was put off; getRecordsIfNeeded fetches
     * only while it is true, and setRecords clears it.
     */
    private boolean mRecordDataDirty = false;
    public MutableLiveData<Boolean> mRecordsDatesChange = new MutableLiveData<>();
    public MutableLiveData<Boolean> mDialogShow = new MutableLiveData<>();
    /**
     * Collects the three month queries sent by getHoloCalendars; a newer search marks the older
     * collector deprecated so late replies are ignored.
     */
    private HoloLocalCalendar mHoloLocalCalendar;
    /**
     * Last time_pos handled by setPlayBackEvent; an event that repeats it is skipped.
     */
    private String preTimePos;
    /**
     * Position and time of the last alarm found, passed back into Record.findAlarmPosition; -1
     * means none cached.
     */
    private int mRecordPosition = -1;
    private long mRecordTimePos = -1;
    /**
     * Listening state saved when a call starts, so closeCall can restore it.
     */
    private boolean isAudioEnable = false;

    {
        // Instance initializers run before the constructor body, so mPlayIndexHint exists when the
        // constructor starts.
        mPlayIndexHint = new MutableLiveData<>();
    }

    /**
     * Only the repository is injected; the rest of the LiveData holders are created empty here and
     * filled by parse and the load methods.
     */
    public PlayViewModel(LiveBroadRepository repository) {
        mRepo = repository;

        mPlayDataList = new MutableLiveData<>();
        mCurPlayData = new MutableLiveData<>();

        mLoadingText = new MutableLiveData<>();
        mShowLoading = new MutableLiveData<>();

        mToastText = new MutableLiveData<>();

        // Month cache keyed by source: cloud dates are stored and checked under 0 and device-local
        // dates under 1, matching the source flag given to CalendarPickDialog.
        mPbCalendarData = new PbCalendarData();
        mCurPlayBackDate = new MutableLiveData<>();
        mShowEventFilterDialog = new MutableLiveData<>();
        mShowEventRecordView = new MutableLiveData<>();
        mShowCantCancelLoading = new MutableLiveData<>();
        mAlarmInfo = new MutableLiveData<>();
        // Both arrow flags start false so the date arrows have a defined state before any date is
        // chosen.
        mHasPreDateRecord = new MutableLiveData<>(false);
        mHasNextDateRecord = new MutableLiveData<>(false);
        mNoFilterTypeDialog = new MutableLiveData<>();
    }

    public void cleanRecords() {
        // Replaces both holders with new empty ones, so getValue on either returns null until
        // setRecords runs again.
        mAllRecordData = new MutableLiveData<>();
        mCurRecordData = new MutableLiveData<>();
    }

    public void initCurPlayBackDate() {
        // An alarm entry opens on the alarm's date marked as switched by hand; otherwise today,
        // not by hand. In the personal version, onPlaybackDateChange does not fetch at once for a
        // date that was not switched by hand on a non-IpcE channel.
        if (mAlarmDetail == null) {
            mCurPlayBackDate.setValue(new PlayBackDate(CalendarDay.today(), false));
        } else {
            mCurPlayBackDate.setValue(new PlayBackDate(mAlarmDetail.getDate(), true));
        }
    }

    public void initLiveStatus() {
        // Must run before the status-driven methods; pauseOrResumeVideo, switchToLiveBroad and the
        // dialogs return early while mCurStatus is null.
        mCurStatus.setValue(new LiveStatus());
    }

    /**
     * 把单画面模式泡点数据修改为这个数据！
     */
    private void updatePlayData() {
        // Builds a fresh live item (type 1, stream 0, not listening) for the same channel and
        // page, and puts it in slot 0 of the current page, dropping any playback state the old
        // item held.
        PlayData playData = mCurPlayData.getValue();
        PlayItem curPlayItem = playData.getCurrentPlayItem();
        if (curPlayItem == null) {
            return;
        }
        Timber.d("new PlayItem in Update PlayItem");
        PlayItem newPlayItem = new PlayItem();
        newPlayItem.setMultiScreenMode(false);
        newPlayItem.setStream(0);
        newPlayItem.setCurrent(true);
        newPlayItem.setType(1);
        newPlayItem.setChannel(curPlayItem.getChannel());
        newPlayItem.setPageNo(curPlayItem.getPageNo());
        newPlayItem.setListening(false);

        // Checked after the new item is built; with no page list nothing is replaced and the old
        // item stays.
        PlayDataList playDataList = mPlayDataList.getValue();
        if (playDataList == null) {
            return;
        }

        playData.getPlayItemList().set(0, newPlayItem);
        // Publishes the page before the list, then sets the live status flags and refreshes the
        // page hint.
        setCurrentPlayData(playData);
        mPlayDataList.setValue(playDataList);
        switchToLiveBroadState();
        updateIndexHint();
    }

    public void updateChannel(String deviceId, String oldChannelId, Channel newChannel) {
    }

    /**
     * 得到用于创建屏幕的数据
     *
     * @param needOpenIndex -1：打开最后一个屏幕
     *                      >= 0: 打开该下标的屏幕
     * @return 屏幕列表
     */
    public List<PlayData> createPlayDataListFromChannel(int needOpenIndex) {
        // Example: with three channels and needOpenIndex -1, pos is 2 and page 2 becomes active,
        // but the current page is not set here; reconstructMultiScreenData does that. With
        // needOpenIndex 1, page 1 is active and is also published as current.
        List<PlayData> playDataList = new ArrayList<>();

        List<Channel> channelList = mRepo.getSortedChannels();
        int pos = -1;
        if (needOpenIndex == -1) {
            pos = channelList.size() - 1;
        } else {
            pos = needOpenIndex;
        }
        // Every page gets one single-screen item for its channel; only the selected page can pick
        // up the alarm settings below.
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            PlayData playData = new PlayData();
            List<PlayItem> playItemList = new ArrayList<>(1);
            PlayItem playItem = new PlayItem();
            playItem.setType(1);
            playItem.setMultiScreenMode(false);
            playItem.setStream(0);
            playItem.setPageNo(0);
            playItem.setCurrent(true);
            playItem.setChannel(channel);

            boolean isSelect = false;
            if (i == pos) {
                isSelect = true;
                // An alarm entry turns the selected item into type 3 with player id -1, carrying
                // the alarm's date and whether it came from the cloud.
                if (mAlarmDetail != null) {
                    playItem.setType(3);
                    playItem.setPlayerId(-1);
                    playItem.setDateAndSource(mAlarmDetail.getDate(), mAlarmDetail.isFromCloud());
                }
                // In the personal version a non-IpcE channel reads device-local records, which
                // overrides the value parse set from the alarm.
                if (AppUtils.isPersonalVersion() && !DeviceType.isIpcE(channelList.get(i).getChannelModel())) {
                    mIsCloudRequest.setValue(false);
                }
            }

            playItemList.add(playItem);
            playData.setMultiScreenMode(false);
            playData.setCurChildIndex(0);
            playData.setPageNo(i);
            playData.setActive(isSelect);
            playData.setPlayItemList(playItemList);

            if (needOpenIndex != -1 && playData.isActive()) {
                setCurrentPlayData(playData);
            }

            playDataList.add(playData);
        }

        return playDataList;
    }

    public boolean adjustScreen() {
        // Toggles the fill flag and republishes the page directly, so mIsListening and the
        // display-alarm step of setCurrentPlayData are skipped; returns false only when there is
        // no current item.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return false;
        }
        boolean isFilled = playItem.isFilled();
        playItem.setFilled(!isFilled);
        mCurPlayData.setValue(playData);
        return true;
    }

    /**
     * 隐私遮蔽点击时，执行隐私遮蔽切换
     */
    public void switchCurrentPrivacyMask() {
        // A blank mask mode means the channel does not report one, so only a tip is shown and no
        // request is sent.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        Channel channel = playItem.getChannel();
        String deviceId = channel.getParentDeviceId();
        if (StringUtils.isEmpty(channel.getMaskMode())) {
            mToastText.setValue(ResUtils.getString(R.string.privacy_mask_tip));
            return;
        }
        // Any value other than "OPEN" counts as closed and is switched to "OPEN"; isOpen is
        // captured here because the reply handler needs the state from before the request.
        boolean isOpen = "OPEN".equals(channel.getMaskMode());
        String targetState = isOpen ? "CLOSE" : "OPEN";
        mIsSwitching.setValue(true);
        mRepo.switchPrivacyMask(deviceId, channel.getChannelId(), targetState).subscribe(it -> {
            mIsSwitching.setValue(false);
            // On code 1000 the in-memory channel, the mask result for the page, the toast and the
            // stored mask mode are all updated; any other code shows a message only when
            // checkIVMError accepts it, otherwise nothing is shown.
            if (it.getCode() == 1000) {
                String msg;
                if (isOpen) {
                    playItem.getChannel().setMaskMode("CLOSE");
                    msg = ResUtils.getString(R.string.close_success);
                } else {
                    playItem.getChannel().setMaskMode("OPEN");
                    msg = ResUtils.getString(R.string.open_success);
                }
                mSwitchMask.postValue(MaskResultBean.from(!isOpen, playItem.getPageNo()));
                mToastText.setValue(msg);
                // The database key is "deviceId/channelId", the same key readStreamType and
                // recordStreamType use.
                AppDatabase.getInstance().getChannelDao().updateMaskMode(deviceId + "/" + channel.getChannelId(), channel.getMaskMode());
            } else if (ErrorUtil.INSTANCE.checkIVMError(it.getErrorCode())) {
                mToastText.setValue(ErrorUtil.INSTANCE.getIVMErrorMsg(it.getErrorCode()));
            }
        });
    }

    public void gotoDownloadPage(Context context) {
        // Returns without opening anything when the page has no item.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // Only GB28181 channels pass their channel id; other channels pass null and are identified
        // by device id and channel number.
        String channelId = playItem.getChannel().isGB28181() ? playItem.getChannel().getChannelId() : null;
        DownloadActivity.startAction(context, playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelName(), playItem.getChannelNum(), channelId, playItem.getStream());
    }

    public void gotoDeviceOrChannelDetail(Activity activity, int requestCode) {
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }
        PlayItem playItem = playData.getCurrentPlayItem();
        Channel channel = playItem.getChannel();
        // Directly bound IPCs in the personal version open the device page for a result, converted
        // to a device bean; every other channel opens its channel detail page.
        if (AppUtils.isPersonalVersion() && DeviceType.isIpc(channel.getParentDeviceType())) {
            DeviceDetailActivity.startActionForResult(activity, BeanTransformUtil.transformDirectIpcChannelToDevBean(channel), requestCode, false);
        } else {
            ChannelDetailActivity.startAction(activity, channel);
        }
    }

    public void gotoChannelDetail(Context context) {
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }
        PlayItem playItem = playData.getCurrentPlayItem();
        Channel channel = playItem.getChannel();
        ChannelDetailActivity.startAction(context, channel);
    }

    public String capture() {
        // Returns an empty string when there is no item, when no I-frame has arrived yet, or while
        // a seek keeps the begin time fixed; otherwise returns what PlayUtil.capture returns.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return "";
        }
        if (!playItem.isIFrameReceive() || playItem.isFixBeginTime()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return "";
        }
        return PlayUtil.capture(playItem.getPlayerId(), playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelName());
    }

    public LiveData<String> getAlarmInfo() {
        return mAlarmInfo;
    }

    public boolean hasMultiPlayItem() {
        // True only when more than one channel is in the sorted list, which is also the number of
        // pages.
        return mRepo.getSortedChannels().size() > 1;
    }

    public void removePrePlayItemObserver(PlayItem playItem) {
        // The first call only remembers the item; a later call with a different item publishes the
        // previous one for removal and then remembers the new one; the same item again does
        // nothing.
        if (mPrePlayItem == null) {
            mPrePlayItem = playItem;
        } else {
            if (playItem != mPrePlayItem) {
                mRemovePlayItemLiveDataObserver.setValue(mPrePlayItem);
                mPrePlayItem = playItem;
            }
        }
    }

    public LiveData<String> getLoadingText() {
        return mLoadingText;
    }

    public LiveData<String> getToastText() {
        return mToastText;
    }

    public void cancelLoading() {
        // Drops only the pending alarm-message request; mShowCantCancelLoading is left as it is.
        if (mMessageObserver != null && !mMessageObserver.isUnsubscribed()) {
            mMessageObserver.unsubscribe();
        }
    }

    public void deleteUnShareChannel(String channelId) {
        mRepo.deleteUnShareChannel(channelId);
    }

    public void showEventView() {
        // Posts false for cloud records, true when alarm types are already matched or there are no
        // alarm records, and otherwise leaves the answer to the database lookup, which posts true
        // once the records are tagged.
        RecordData recordData = mAllRecordData.getValue();
        if (recordData == null) {
            return;
        }

        if (isCloudRequest()) {
            // 云录像不需要判本地数据库
            mShowEventRecordView.postValue(false);
            return;
        }

        if (recordData.isAlarmTypeLoaded()) {
            mShowEventRecordView.postValue(true);
            return;
        }

        if (!recordData.hasAlarmRecord()) {
            mShowEventRecordView.postValue(true);
        } else {
            searchDBForAlarmEvents(mShowEventRecordView, false);
        }
    }

    public void searchDBForAlarmEvents(MutableLiveData<Boolean> observer, boolean cantCancelLoading) {
        // Returns without posting anything when there is no item or the records are empty, so the
        // observer gets no answer in those cases.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        RecordData allRecordData = mAllRecordData.getValue();
        if (allRecordData == null) {
            return;
        }

        List<Record> records = allRecordData.getCleanRecords();

        if (records == null || records.isEmpty()) {
            return;
        }
        // Messages are keyed by "deviceId/channelNumber", using the channel number rather than the
        // channel id used for stream and mask keys.
        String deviceChannel = playItem.getChannel().getParentDeviceId() + "/" + playItem.getChannelNum();
        List<Message> messages = loadFromDB(deviceChannel, allRecordData);

        // The network is asked when the database has nothing for the date or when the date is
        // today, since today's messages may still be arriving.
        if (messages.isEmpty() || allRecordData.isToday()) {
            if (cantCancelLoading) {
                mShowCantCancelLoading.postValue(true);
            }
            String startTime;
            // For today with cached messages, the fetch starts from the time of the first message
            // loadFromDB returned instead of the start of the day.
            if (allRecordData.isToday() && !messages.isEmpty()) {
                startTime = messages.get(0).getTimeOnly();
                Timber.d("startTime : %s", startTime);
            } else {
                startTime = allRecordData.getDate().getBeginTimeInHms();
            }
            String endTime = allRecordData.getDate().getEndTimeInHms();
            // The subscription is kept so cancelLoading can drop it, and cleared in the callback;
            // the database is read again afterwards so network results that were stored are picked
            // up.
            mMessageObserver = ApiForMessage.INSTANCE.newFetch(startTime, endTime, deviceChannel).subscribe(it -> {
                mMessageObserver = null;
                if (cantCancelLoading) {
                    mShowCantCancelLoading.postValue(false);
                }
                if (it.getCode() == 1000) {
                    List<Message> messageList = loadFromDB(deviceChannel, allRecordData);
                    setToRecords(messageList, allRecordData);
                    if (observer != null) {
                        observer.postValue(true);
                    }
                } else {
                    // On failure the observer is not notified, so the dialog or view it would open
                    // stays closed.
                    mToastText.postValue(ResUtils.getString(R.string.exception_from_alarm_type_request));
                }
            });
            return;
        }

        setToRecords(messages, allRecordData);
        if (observer != null) {
            observer.postValue(true);
        }
    }

    private List<Message> loadFromDB(String deviceChannel, RecordData recordData) {
        // The window covers the whole record date in RFC 3339 form, and only the system alarm
        // types are loaded.
        String beginTime = recordData.getDate().getBeginTimeInRFC3339Format();
        String endTime = recordData.getDate().getEndTimeInRFC3339Format();
        return AppDatabase.getInstance().getMessageDao().loadAllByTimeRange(deviceChannel, beginTime, endTime, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
    }

    public void onPlaybackDateChange(PlayBackDate playBackDate) {
        //在改变的情况下，直接停止上一次的seek，不论结果如何
        stopPlayBackSkipLoading();
        updatePreOrNextArrow();
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }
        // Only the isSwitchByHand flag of the argument is used; getRecords reads the date from
        // mCurPlayBackDate. In the personal version, a date not picked by hand on a non-IpcE
        // channel only shows the local loading, and the fetch waits for getRecordsIfNeeded.
        if (AppUtils.isPersonalVersion() && !playBackDate.isSwitchByHand()) {
            if (!DeviceType.isIpcE(playData.getCurrentPlayItem().getChannel().getChannelModel())) {
                showLocalLoading();
            } else {
                getRecords();
            }
        } else {
            getRecords();
        }
    }

    private ArrayList<AlarmEventViewBean> constructAllAlarmEvents() {
        // Returns an empty list, never null, when no records are loaded, so showEventFilterDialog
        // can test isEmpty.
        RecordData recordData = mAllRecordData.getValue();
        if (recordData == null) {
            return new ArrayList<>();
        }

        List<Record> records = recordData.getCleanRecords();
        // The set is ordered by name, so duplicates collapse: records typed motion, motion and
        // unknown yield one motion entry, since "unknown" ones are skipped.
        TreeSet<AlarmEventViewBean> sets = new TreeSet<>((o1, o2) -> o1.getName().compareTo(o2.getName()));

        for (Record record : records) {
            if (record.getRecordType() == 1 && !"unknown".equals(record.getAlarmType())) {
                AlarmEventViewBean alarmEventViewBean = AlarmEventViewBean.of(AlarmTypeSource.INSTANCE.getAlarmType(record.getAlarmType()));
                sets.add(alarmEventViewBean);
            }
        }

        return new ArrayList<>(sets);
    }

    public boolean needSwitchToSingleFirst(String todoFunc) {
        // Returns true after storing the action and leaving multi-screen mode, so the caller must
        // not run it now; execTodoFuncIfExist emits it once single mode is shown. A null value
        // counts as single mode.
        Boolean isMultiMode = mInMultiScreenMode.getValue();
        if (isMultiMode != null && isMultiMode) {
            mCurPlayData.getValue().getCurrentPlayItem().setTodoFunc(todoFunc);
            switchMultiScreenMode();
            return true;
        }
        return false;
    }

    public void execTodoFuncIfExist() {
        // 只有单画面模式才需要执行
        if (isMultiScreenMode()) {
            return;
        }

        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }

        PlayItem playItem = playData.getCurrentPlayItem();
        playItem.setConnectStatus(35);

        String todoFunc = playItem.getTodoFunc();

        if (TextUtils.isEmpty(todoFunc)) {
            return;
        }

        // Published and then cleared, so each stored action runs at most once.
        mNextAction.setValue(todoFunc);
        playItem.setTodoFunc(null);
    }

    public MutableLiveData<Boolean> getNoFilterableEventTypeDialog() {
        return mNoFilterTypeDialog;
    }

    /**
     * Called before setSpeed, so getSpeed() is still the old speed. Going from normal to a speed
     * mutes a listening item and remembers it; going back to 0 restores audio; changing between
     * two non-zero speeds changes nothing.
     */
    private void dealWithAudioChange(PlayItem playItem, int nextSpeed) {
        // 当前是倍速
        if (playItem.getSpeed() != 0) {
            //而且传入的速度0，并且需要开启音频的情况下就开启
            if (nextSpeed == 0 && playItem.isPreListening()) {
                playItem.setIsPreListening(false);
                playItem.setListening(true);
                PlayUtil.switchAudio(playItem.getPlayerId(), true);
            }
        } else {
            if (playItem.isListening()) {
                // 切到倍速前记住正在监听，并关闭音频
                playItem.setIsPreListening(true);
                playItem.setListening(false);
                PlayUtil.switchAudio(playItem.getPlayerId(), false);
            }
        }
    }

    // 生成所有的录像数据
    public void getRecords() {
        // Cloud sources also ask for the month's record dates; device sources use paged GB28181
        // queries or, for other channels, the P2P request whose result arrives through
        // setLocalRecords.
        if (isCloudRequest()) {
            getRecordsFromNet();

            getCloudRecordDates(null);
        } else {
            PlayData playData = mCurPlayData.getValue();
            PlayItem playItem = playData.getCurrentPlayItem();
            if (playItem == null) {
                return;
            }
            if (playItem.getChannel().isGB28181()) {
                getGbLocalRecords();
            } else {
                getHoloLocalRecords();
            }
        }
    }

    public void getRecordsFromNet() {
        // Personal and enterprise versions call different cloud endpoints with different time
        // formats.
        if (AppUtils.isPersonalVersion()) {
            getPersonalRecordsFromNet();
        } else {
            getEnterPriseRecordsFromNet();
        }
    }

    private void getGbLocalRecords() {
        // Paging state is reset first, because requestGbLocalRecords keeps adding to
        // mGbLocalRecords and page across calls.
        resetGbLocalInfo();
        requestGbLocalRecords(true);
    }

    private void requestGbLocalRecords(boolean shouldShowLoading) {
        // Calls itself once per page. Example: a total of 250 with pageSize 100 gives pages 0, 1
        // and 2 (100, 200, then 250 records) before setRecords runs. Only the first page shows the
        // loading, with a 20000 ms value and getGbLocalRecords as retry, which restarts from page
        // 0.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            return;
        }
        if (shouldShowLoading) {
            mShowLoading.setValue(new LoadingStatus(0, 20 * 1000L, this::getGbLocalRecords));
        }
        String beginTime = playBackDate.getBeginTimeInRFC3339Format();
        String endTime = playBackDate.getEndTimeInRFC3339Format();
        // The reply handler uses the item captured when the request was sent; setRecords drops the
        // result if the current item now belongs to another device.
        mRepo.getGbLocalVideos(playItem, beginTime, endTime, page, pageSize).subscribe(response -> {
            if (response.getCode() == 1000) {
                if (response.getData().isSuccess()) {
                    LocalRecordBean localRecordBean = response.getData().getResult();
                    // A total of zero ends the search at once with an empty record set.
                    if (localRecordBean.getTotalCount() == 0) {
                        mShowLoading.setValue(new LoadingStatus(1));
                        setRecords(new ArrayList<>(/*size*/0), false, playItem.getChannel().getParentDeviceId());
                    } else {
                        List<LocalRecordListBean> fileList = localRecordBean.getFileList();
                        if (mGbLocalRecords == null) {
                            // The list is sized to the reported total the first time a page
                            // arrives.
                            mGbLocalRecords = new ArrayList<>(/*size*/localRecordBean.getTotalCount());
                        }
                        for (LocalRecordListBean localRecordList : fileList) {
                            mGbLocalRecords.add(localRecordList.toRecord());
                        }
                        if (mGbLocalRecords.size() < localRecordBean.getTotalCount()) {
                            page++;
                            requestGbLocalRecords(false);
                        } else {
                            mShowLoading.setValue(new LoadingStatus(1));
                            setRecords(mGbLocalRecords, false, playItem.getChannel().getParentDeviceId());
                        }
                    }
                } else if (response.getData().isOffline()) {
                    mShowLoading.setValue(new LoadingStatus(1));
                    setRecords(new ArrayList<>(/*size*/0), false, playItem.getChannel().getParentDeviceId());
                } else {
                    // Other device errors show a retry state carrying the device's error message.
                    LoadingStatus loadingStatus = new LoadingStatus(2, this::getGbLocalRecords);
                    mShowLoading.setValue(loadingStatus.setMsg(response.getData().errorMessage()));
                }
            } else {
                mShowLoading.setValue(new LoadingStatus(2, this::getGbLocalRecords));
            }
        });
    }

    private void resetGbLocalInfo() {
        page = 0;
        mGbLocalRecords = null;
    }

    private void getEnterPriseRecordsFromNet() {
        Timber.d("getEnterPriseRecordsFromNet");
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            return;
        }
        // The retry in the loading state calls this same method again.
        mShowLoading.setValue(new LoadingStatus(0, this::getEnterPriseRecordsFromNet));
        String parentDeviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        // The window runs from the start of the chosen day to the start of the next day, in HMS
        // format.
        mRepo.getRecords(parentDeviceId, channelId, playBackDate.getBeginTimeInHms(), playBackDate.getNextDayBeginTimeInHms()).subscribe(new RequestAction<ResponseData<CloudRecordList>>(playData, playBackDate) {
            @Override
            public void call(ResponseData<CloudRecordList> responseData) {
                // 由于是网络请求，需要判一下前置条件
                PlayData curPlayData = mCurPlayData.getValue();
                // The RequestAction was built with the page and date in effect when the request
                // was sent; the reply is dropped unless its equals check accepts the current page
                // and date.
                if (!equals(curPlayData, mCurPlayBackDate.getValue())) {
                    return;
                }
                PlayItem curPlayItem = curPlayData.getCurrentPlayItem();
                if (responseData.getCode() == 1000) {
                    mShowLoading.setValue(new LoadingStatus(1));
                    CloudRecordList cloudRecords = responseData.getData();
                    setRecords(cloudRecords.getRecords(), true, curPlayItem.getChannel().getParentDeviceId());
                } else if (responseData.getCode() == 22068 || responseData.getCode() == 22067) {
                    // 22068、22067 按没有录像处理
                    mShowLoading.setValue(new LoadingStatus(1));
                    setRecords(new ArrayList<>(0), true, curPlayItem.getChannel().getParentDeviceId());
                } else {
                    // Any other code shows the retry state; codes 22068 and 22067 take the
                    // empty-record branch above.
                    mShowLoading.setValue(new LoadingStatus(2, PlayViewModel.this::getEnterPriseRecordsFromNet));
                }
            }
        });
    }

    private void getPersonalRecordsFromNet() {
        Timber.d("getPersonalRecordsFromNet");
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            return;
        }
        // The personal endpoint takes the day as a text range from 00:00:00 to 23:59:59.
        String beginTime = playBackDate.getCurrentDay() + " 00:00:00";
        String endTime = playBackDate.getCurrentDay() + " 23:59:59";
        mShowLoading.setValue(new LoadingStatus(0, this::getPersonalRecordsFromNet));

        // An earlier request still running is unsubscribed, so a quick change of date cannot let
        // an older reply arrive last.
        if (mPersonalCloudRecordsObserver != null && !mPersonalCloudRecordsObserver.isUnsubscribed()) {
            mPersonalCloudRecordsObserver.unsubscribe();
        }

        String parentDeviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        mPersonalCloudRecordsObserver = mRepo.getPersonalRecordsFromNet(parentDeviceId, channelId, beginTime, endTime).subscribe(new RequestAction<ResponseData<CloudPlayRecordsBean>>(playData, playBackDate) {
            @Override
            public void call(ResponseData<CloudPlayRecordsBean> responseData) {
                // 由于是网络请求，需要判一下前置条件
                PlayData curPlayData = mCurPlayData.getValue();
                if (!equals(curPlayData, mCurPlayBackDate.getValue())) {
                    return;
                }
                PlayItem curPlayItem = curPlayData.getCurrentPlayItem();
                if (responseData.getCode() == 1000) {
                    mShowLoading.setValue(new LoadingStatus(1));
                    CloudPlayRecordsBean cloudRecords = responseData.getData();
                    setRecords(cloudRecords.toRecords(), true, curPlayItem.getChannel().getParentDeviceId());
                } else if (responseData.getCode() == 22068 || responseData.getCode() == 22067) {
                    // 22068、22067 按没有录像处理
                    mShowLoading.setValue(new LoadingStatus(1));
                    setRecords(new ArrayList<>(0), true, curPlayItem.getChannel().getParentDeviceId());
                } else {
                    mShowLoading.setValue(new LoadingStatus(2, PlayViewModel.this::getPersonalRecordsFromNet));
                }
            }
        });
    }

    public void setAlarmRecord() {
        // Clears the cached position and time passed to Record.findAlarmPosition, so the next
        // lookup has no previous position to start from.
        mRecordPosition = -1;
        mRecordTimePos = -1;
    }

    private void showTimePosAlarmType(long timeInSeconds) {
        // Returns with mAlarmInfo unchanged when no records are loaded.
        RecordData curRecordData = mAllRecordData.getValue();
        if (curRecordData == null || curRecordData.getCleanRecords().isEmpty()) {
            return;
        }
        List<Record> records = curRecordData.getCleanRecords();
        // A hit is cached for the next lookup and shows the type's display name; a miss publishes
        // an empty string.
        int position = Record.findAlarmPosition(timeInSeconds, mRecordPosition, mRecordTimePos, records);
        if (position != -1) {
            mRecordPosition = position;
            mRecordTimePos = timeInSeconds;
            mAlarmInfo.setValue(AlarmTypeSource.INSTANCE.chineseAlarmName(records.get(position).getAlarmType()));
        } else {
            mAlarmInfo.setValue("");
        }
    }

    /**
     * 倍速播放
     *
     * @param speed 倍速标志，0为默认
     */
    public void playerSpeedPlay(int speed) {
        PlayData playData = mCurPlayData.getValue();
        // Picking the speed already in use does nothing.
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        if (playItem.getSpeed() == speed) {
            return;
        }

        // Audio must be handled before setSpeed, because dealWithAudioChange compares against the
        // old speed.
        dealWithAudioChange(playItem, speed);

        playItem.setSpeed(speed);

        PlayUtil.changePlaySpeed(playItem.getPlayerId(), playItem.getSpeed());

        setCurrentPlayData(playData);
    }

    private void getCloudRecordDates(PlayBackDate playBackDate) {
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // A null argument means the current playback date; the calendar dialog passes the month it
        // is showing.
        PlayBackDate needDate = playBackDate == null ? mCurPlayBackDate.getValue() : playBackDate;
        if (needDate == null) {
            return;
        }
        // A cached month only raises the change flag; otherwise the dates are fetched, cached
        // under source 0 and the flag raised. A failed request is silent.
        if (mPbCalendarData.hasCache(0, needDate)) {
            mRecordsDatesChange.setValue(true);
        } else {
            String parentDeviceId = playItem.getChannel().getParentDeviceId();
            String channelId = playItem.getChannel().getChannelId();
            mRepo.getCloudRecordDates(parentDeviceId, channelId, needDate).subscribe(responseData -> {
                if (responseData.getCode() == 1000) {
                    mPbCalendarData.putAll(0, responseData.getData());
                    mRecordsDatesChange.setValue(true);
                }
            });
        }
    }

    private void getLocalCalendar(PlayBackDate playBackDate) {
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // Only non-GB28181 channels have a device-local calendar; for GB28181 channels no dates
        // are requested.
        if (!playItem.getChannel().isGB28181()) {
            getHoloCalendars(playBackDate);
        }
    }

    public boolean isMultiScreenMode() {
        // Unboxes directly; mInMultiScreenMode starts as false so this is defined from
        // construction.
        return mInMultiScreenMode.getValue();
    }

    private void updateIndexHint() {
        PlayDataList playDataList = mPlayDataList.getValue();
        // Example: pageNo 0 with four pages gives "1/4".
        mPlayIndexHint.setValue((mCurPlayData.getValue().getPageNo() + 1) + "/" + playDataList.getSize());
    }

    private void initSingleScreenData(int index) {
        // The play index chosen by parse becomes both the active page and the published current
        // page.
        PlayDataList playDataList = PlayDataList.from(createPlayDataListFromChannel(index));
        playDataList.setActivePageNo(index);
        playDataList.setMultiScreenMode(false);

        mPlayDataList.setValue(playDataList);
        updateIndexHint();
    }

    public void parse(Intent intent) {
        // Reads the device/channel id and an optional alarm detail from the intent; an alarm from
        // the device switches the record source to local before the screens are built.
        mDeviceChannelId = intent.getStringExtra("device_channel_id");
        AlarmDetail alarmDetail = intent.getParcelableExtra("alarm_playback_detail");
        mAlarmDetail = alarmDetail;
        mIsCloudRequest.setValue(alarmDetail == null || alarmDetail.isFromCloud());
        int playIndex = mRepo.getPlayIndex(mDeviceChannelId);
        Timber.d("playOneScreenIndex : %s", playIndex);
        initSingleScreenData(playIndex);
    }

    public LiveData<Channel> getChannelById(String channelId) {
        return mRepo.getChannelById(channelId);
    }

    public LiveData<PlayData> getCurrentPlayData() {
        return mCurPlayData;
    }

    public LiveData<Boolean> getmOperateBtnEnabled() {
        return mOperateBtnEnabled;
    }

    public String getBaseDeviceChannelId() {
        return mDeviceChannelId;
    }

    public String getEndRecordTime() {
        // Requires a non-empty current record list; returns the end time of its last record.
        List<Record> records = mCurRecordData.getValue().getRecords();
        return records.get(records.size() - 1).getEndTimePreSecond();
    }

    public MutableLiveData<ResolutionList> getResolutionLevels() {
        return mResolutionLevels;
    }

    public MutableLiveData<ArrayList<StreamInfoBean>> getStreamInfos() {
        return mStreamInfos;
    }

    public void handleRecordState(boolean recordState, String recordName) {
        Timber.d("recording %s", recordState);
        // A failed recording with a known file name has its file removed.
        if (!recordState && recordName != null) {
            // 视频录制失败，需要删除视频文件
            FileUtil.deleteRelateFile(recordName);
        }
        // Clears the "start recording" loading set by switchRecord, whatever the outcome.
        mShowGlobalLoading.setValue("");
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem != null) {
            playItem.setRecording(recordState);
            // The name is kept only while recording, so stopRecord later passes it back here.
            playItem.setRecordName(recordState ? recordName : null);
            setCurrentPlayData(playData);
        }
    }

    public boolean isCloudRequest() {
        Boolean isCloudRequest = mIsCloudRequest.getValue();
        // A null value counts as cloud, matching the initial value of true.
        return isCloudRequest == null || isCloudRequest;
    }

    public boolean isIntelligentMode() {
        return mCurPlayData.getValue().getCurrentPlayItem().isIntelligentMode();
    }

    public boolean isPbPlayComplete() {
        // Returns false when no page has been set yet.
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return false;
        }
        return playData.getCurrentPlayItem().getConnectStatus() == 39;
    }

    public String readStreamType(PlayItem playItem) {
        // Stored as "stream/definition" under the "deviceId/channelId" key; with nothing stored,
        // the default definition text is returned.
        String streamType = AppDatabase.getInstance().getChannelDao().getStreamType(playItem.getChannel().getParentDeviceId() + "/" + playItem.getChannel().getChannelId());
        return streamType == null ? App.getContext().getString(R.string.default_definition) : streamType;
    }

    public void recordStreamType(String streamType) {
        // Stores text such as "1/" followed by the SD definition name; readStreamType returns it
        // unchanged.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        AppDatabase.getInstance().getChannelDao().updateStreamType(playItem.getChannel().getParentDeviceId() + "/" + playItem.getChannel().getChannelId(), streamType);
    }

    public void setCurrentPlayData(PlayData playData) {
        // The item is dereferenced for logging, so the page must have a current item.
        Timber.d("setCurrentPlayData callerInfo : %s", ThreadUtil.getCallerInfo());
        PlayItem playItem = playData.getCurrentPlayItem();
        Timber.d("setCurrentPlayData playItem : %s, isCurrent: %s ", playItem, playItem.isCurrent());
        // mIsListening is published before the page, and the display alarm is set after the page
        // has been published.
        mIsListening.setValue(playData.isListening());
        mCurPlayData.setValue(playData);
        if (playData.needSearchDisplayAlarm()) {
            playData.setDisplayAlarm();
        }
    }

    public boolean isRecording() {
        if (mCurPlayData.getValue().getCurrentPlayItem() == null) {
            return false;
        }
        return mCurPlayData.getValue().getCurrentPlayItem().isRecording();
    }

    public void queryStreamDetail() {
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        // On success the stream list is posted for the picker; on failure or empty data the item
        // falls back to the other default stream and is republished.
        mRepo.getStreamDetail(playItem).subscribe(new Action1<ResponseData<GetStreamDetailResp>>() {
            @Override
            public void call(ResponseData<GetStreamDetailResp> responseData) {
                if (responseData.getCode() == 1000 && responseData.getData() != null) {
                    GetStreamDetailResp data = responseData.getData();
                    mStreamInfos.postValue(data.getStreamInfo());
                } else {
                    playItem.setSwitchStream(true);
                    switchDefaultStream(playItem);
                    PlayViewModel.this.setPlayItemStream(playData);
                }
            }

        });
    }

    private void setPlayItemStream(PlayData playData) {
        // Publishes the page and then writes it into the active slot of the list, which also
        // forces the list back to single-screen mode.
        setCurrentPlayData(playData);
        updatePlayItemList(playData);
    }

    private void switchDefaultStream(PlayItem playItem) {
        // Toggles between two stored defaults: stream 1 goes to 0 with 720p, any other stream goes
        // to 1 with D1. Example: stream 0 becomes 1 and "1/" plus the D1 name is stored.
        if (playItem.getStream() == 1) {
            playItem.setStream(0);
            playItem.setDefinition(App.getContext().getString(R.string.hd_720p));
            recordStreamType("0/" + App.getContext().getString(R.string.hd_720p));
        } else {
            playItem.setStream(1);
            playItem.setDefinition(App.getContext().getString(R.string.sd_d1));
            recordStreamType("1/" + App.getContext().getString(R.string.sd_d1));
        }
        // Operation buttons stay disabled until updateResolution enables them again.
        mOperateBtnEnabled.postValue(false);
        playItem.setIntelligentMode(false);
    }

    public void handleStartCallResult(boolean callingState) {
        // The audio switch and the volumes 2.0 and 1.0 are applied whatever callingState is.
        mShowGlobalLoading.setValue("");

        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem != null) {
            playItem.setCalling(callingState);
            PlayUtil.switchAudio(playItem.getPlayerId(), true);
            PlayUtil.adjustAudioVolume(playItem.getPlayerId(), 2.0F);
            PlayUtil.adjustVoiceVolume(playItem.getPlayerId(), 1.0F);
            setCurrentPlayData(playData);
        }
    }

    public void pauseOrResumeVideo() {
        // Does nothing until initLiveStatus has run.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }

        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        Channel channel = playItem.getChannel();
        // An open privacy mask blocks both pausing and resuming.
        if (StringUtils.isNotBlank(channel.getMaskMode()) && "OPEN".equals(channel.getMaskMode())) {
            mToastText.setValue(ResUtils.getString(R.string.mask_covering_unable));
        } else {
            // A paused item can always resume, but pausing needs a received I-frame.
            if (!playItem.isPause() && !playItem.isIFrameReceive()) {
                mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            } else {
                // The branch follows the paused flag in LiveStatus, not the item's own flag.
                // Pausing first stops recording, calling and PTZ.
                if (liveStatus.isPause()) {
                    playItem.setPause(false);
                    setCurStatus(4, true);
                    // mVideoPause receives true when resuming and false when pausing.
                    mVideoPause.setValue(true);
                } else {
                    stopCurrentFunction(false);
                    playItem.setPause(true);
                    setCurStatus(4, false);
                    mVideoPause.setValue(false);
                }
            }
        }
    }

    public void stopCurrentFunction(boolean recordDelay) {
        // Recording stops first, then calling and PTZ are toggled off through their own switch
        // methods, which run their ability and connection checks again.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        stopRecord(recordDelay);
        if (playItem.isCalling()) {
            switchCall();
        }
        if (playItem.isPtzOpening()) {
            switchPtz();
        }
    }

    public boolean changeChannel(int childIndex) {
        // Only works in multi-screen mode and only for a different child slot whose item is of
        // type 1; returns true when the current child changed.
        PlayDataList playDataList = mPlayDataList.getValue();
        if (playDataList == null || !playDataList.isMultiScreenMode()) {
            return false;
        }
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return false;
        }
        if (playData.getCurChildIndex() != childIndex && playData.getPlayItemList().get(childIndex).getType() == 1) {
            playData.setCurChildIndex(childIndex);
            playData.resetPlayItemActiveState();
            PlayItem playItem = playData.getCurrentPlayItem();
            // The record source follows the new item: in the personal version cloud only for IpcE
            // channels, in the enterprise version always cloud.
            if (AppUtils.isPersonalVersion()) {
                mIsCloudRequest.setValue(DeviceType.isIpcE(playItem.getChannel().getChannelModel()));
            } else {
                mIsCloudRequest.setValue(true);
            }
            setCurrentPlayData(playData);
            return true;
        }
        return false;
    }

    public boolean changePage(int page) {
        PlayDataList playDataList = mPlayDataList.getValue();
        // Pages at or past the end return false; a negative page fails on the list lookup, and the
        // catch below turns that into false.
        if (playDataList == null || page >= playDataList.getPlayDataList().size()) {
            return false;
        }
        try {
            int p = mCurPlayData.getValue().getPageNo();
            if (page == p) {
                return false;
            }
            // Functions on the page being left are stopped before it is made inactive and reset to
            // child 0.
            stopCurrentFunction(false);
            PlayData lastPlayData = playDataList.getPlayDataList().get(p);
            lastPlayData.setActive(false);
            lastPlayData.setCurChildIndex(0);
            // 多画面模式下重置播放项的激活状态
            if (playDataList.isMultiScreenMode()) {
                lastPlayData.resetPlayItemActiveState();
            }
            PlayData curPlayData = playDataList.getPlayDataList().get(page);
            curPlayData.setActive(true);

            // The list's active page must match the new current page, since updateIndexHint and
            // updatePlayItemList read them.
            mPlayDataList.getValue().setActivePageNo(page);

            setCurrentPlayData(curPlayData);
            updateIndexHint();

        } catch (Exception e) {
            Timber.d(Log.getStackTraceString(e));
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isPause() {
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return false;
        }
        return playData.getCurrentPlayItem().isPause();
    }

    public void resetPlayBackDate() {
        // Back to today, not picked by hand.
        mCurPlayBackDate.setValue(new PlayBackDate(CalendarDay.today(), false));
    }

    public void resetRecordSource() {
        // Same source rule as changeChannel: personal cloud only for IpcE channels, enterprise
        // always cloud.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (AppUtils.isPersonalVersion()) {
            mIsCloudRequest.setValue(DeviceType.isIpcE(playItem.getChannel().getChannelModel()));
        } else {
            mIsCloudRequest.setValue(true);
        }
    }

    public void clearPreCalendar() {
        // Drops cached month dates for both sources and starts with an empty cache.
        mPbCalendarData.clear();
        mPbCalendarData = new PbCalendarData();
    }

    public void handleStopCall() {
        // Clears call state only; unlike closeCall it sends nothing to the player and does not
        // restore the listening state.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem != null) {
            playItem.setCalling(false);
            playItem.setCallerId(0);
            setCurrentPlayData(playData);
        }
    }

    public void closeCall() {
        // Needs a received I-frame even to hang up; the listening state saved by switchCall is
        // then restored.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null || !playItem.isIFrameReceive()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        PlayUtil.stopCall(playItem.getCallerId());
        playItem.setCalling(false);
        playItem.setCallerId(0);
        setCurrentPlayData(playData);
        mToastText.setValue("对讲已关闭");
        // 恢复开启对讲前的监听状态
        switchAudio(isAudioEnable);
    }

    public void switchCall() {
        // Calls are refused unless the channel ability contains "talk".
        if (!checkAbility("talk")) {
            mToastText.setValue("设备不支持");
            return;
        }
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null || !playItem.isIFrameReceive()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        // Acts as a toggle: an active call is closed instead of starting a new one.
        if (playItem.isCalling()) {
            closeCall();
            return;
        }
        mShowGlobalLoading.setValue(ResUtils.getString(R.string.starting_intercom));
        // The connect info reply is passed to the player as JSON; a caller id of zero or less
        // means the call failed. On success mShowGlobalLoading stays set; handleStartCallResult
        // clears it.
        mRepo.getConnectInfo(playItem).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> responseData) {
                if (responseData.getCode() == 1000) {
                    int channelNum = playItem.getChannelNum();
                    int callerId = PlayUtil.startCall(new Gson().toJson(responseData), channelNum, "LiveBroadActivity");
                    if (callerId <= 0) {
                        mToastText.setValue(ResUtils.getString(R.string.intercom_state_failed));
                        return;
                    }
                    // The listening state is saved before audio is forced on for the call.
                    isAudioEnable = playItem.isListening();
                    switchAudio(true);
                    playItem.setCallerId(callerId);
                    setCurrentPlayData(playData);
                } else {
                    mShowGlobalLoading.setValue("");
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(responseData.getCode())) {
                        mToastText.setValue(errorUtil.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    public void switchPtz() {
        // PTZ is allowed when either "ptz" or "ptzspin" is in the channel ability.
        if (!checkAbility("ptz") && !checkAbility("ptzspin")) {
            mToastText.setValue("设备不支持");
            return;
        }
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null || !playItem.isIFrameReceive()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        // Closing releases the token without waiting for the reply and clears the local state at
        // once.
        if (playItem.isPtzOpening()) {
            mRepo.releasePtzControlToken(playItem).subscribe();
            playItem.setPtzOpening(false);
            playItem.setPtzControlToken("");
            setCurrentPlayData(playData);
            mToastText.setValue("已退出云台");
            return;
        }
        mShowGlobalLoading.setValue(ResUtils.getString(R.string.starting_cloud_ptz));
        mRepo.getPtzControlToken(playItem).subscribe(new Action1<ResponseData<PtzToken>>() {
            @Override
            public void call(ResponseData<PtzToken> responseData) {
                mShowGlobalLoading.setValue("");
                if (responseData.getCode() == 1000) {
                    // A success reply with an empty token is still shown as a failure.
                    if (!TextUtils.isEmpty(responseData.getData().getControl_token())) {
                        playItem.setPtzOpening(true);
                        playItem.setPtzControlToken(responseData.getData().getControl_token());
                        setCurrentPlayData(playData);
                    } else {
                        mToastText.setValue("获取云台控制权限失败");
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(responseData.getCode())) {
                        mToastText.setValue(errorUtil.getErrorMsg(responseData.getCode()));
                    } else {
                        mToastText.setValue("获取云台控制权限失败");
                    }
                }
            }
        });
    }

    private boolean checkAbility(String ability) {
        // Returns false when the item, its channel or the channel's ability is null.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null || playItem.getChannel() == null || playItem.getChannel().getChannelAbility() == null) {
            return false;
        }
        return playItem.getChannel().getChannelAbility().contains(ability);
    }

    public void ptzFiStart(int operation, int speed) {
        // Sent only while PTZ control is open; replies go through handlePtzResponse.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null || !playItem.isPtzOpening()) {
            return;
        }
        mRepo.ptzFiStart(playItem, operation, speed).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                handlePtzResponse(responseData, playItem, playData);
            }
        });
    }

    public void ptzFiStop() {
        // Stop requests are sent whether or not PTZ is open, and their replies are ignored.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem != null) {
            mRepo.ptzFiStop(playItem).subscribe(responseData -> {
            });
        }
    }

    public void ptzMoveStart(int direction, int panSpeed, int tiltSpeed) {
        // Same guard as ptzFiStart: nothing is sent unless PTZ control is open.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null || !playItem.isPtzOpening()) {
            return;
        }
        mRepo.ptzMoveStart(playItem, direction, panSpeed, tiltSpeed).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                handlePtzResponse(responseData, playItem, playData);
            }
        });
    }

    public void ptzMoveStop() {
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem != null) {
            mRepo.ptzMoveStop(playItem).subscribe(responseData -> {
            });
        }
    }

    // 云台操作失败：22011时退出云台控制，其余错误提示信息
    private void handlePtzResponse(ResponseData<Bean> responseData, PlayItem playItem, PlayData playData) {
        // Code 22011 also closes PTZ locally; the toast then appears only when checkError accepts
        // the code.
        if (responseData.getCode() == 1000) {
            return;
        }
        if (responseData.getCode() == 22011) {
            playItem.setPtzOpening(false);
            playItem.setPtzControlToken("");
            setCurrentPlayData(playData);
        }
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        if (errorUtil.checkError(responseData.getCode())) {
            mToastText.setValue(errorUtil.getErrorMsg(responseData.getCode()));
        }
    }

    public void ptzHeartBeat() {
        // Failures are only logged: the IVM error code is checked first, then the general code.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        mRepo.ptzHeartBeat(playItem).subscribe(responseData -> {
            if (responseData.getCode() == 1000) {
                return;
            }
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                Timber.e("SendPtzHeartBeat fail! Error Code:" + responseData.getErrorCode() + ". ErrorMsg:"
                        + errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
            } else if (errorUtil.checkError(responseData.getCode())) {
                Timber.e("SendPtzHeartBeat fail! Error Code:" + responseData.getCode() + ". ErrorMsg:"
                        + errorUtil.getErrorMsg(responseData.getCode()));
            }
        });
    }

    public void stopRecord(boolean recordDelay) {
        // Does nothing unless the item is recording; switchRecord is called with clickBtn false,
        // so switchRecordByHand reports false.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (playItem.isRecording()) {
            switchRecord(recordDelay, false);
            // With recordDelay false the name is cleared first, so handleRecordState deletes no
            // file; with true the name is kept and handleRecordState deletes that file.
            if (!recordDelay) {
                playItem.setRecordName(null);
            }
            handleRecordState(false, playItem.getRecordName());
        }
    }

    /**
     * 强制更新某个窗口的数据，并更新到数据源上
     */
    public void updatePlayItemList(PlayData playData) {
        // Unlike switchMultiScreenMode, the list is put into single-screen mode without stopping
        // current functions, and the given page replaces the active one.
        PlayDataList playDataList = mPlayDataList.getValue();
        if (playDataList == null) {
            return;
        }
        playDataList.switchToSingleScreen();
        int pageNo = playDataList.getActivePlayData().getPageNo();
        playDataList.getPlayDataList().set(pageNo, playData);
        mPlayDataList.setValue(playDataList);
    }

    public void updatePlayList(String[] channelIds) {
        // The list is saved in the repository and then the screens are rebuilt in multi-screen
        // mode with playback state reset.
        mRepo.updatePlayList(channelIds);

        reconstructMultiScreenData();
    }

    public void changePlayBackDate(boolean isPre) {
        // Moves one day back or forward and only sets the date.
        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            return;
        }
        PlayBackDate newDate = isPre ? playBackDate.preDate() : playBackDate.nextDate();
        mCurPlayBackDate.setValue(newDate);
    }

    private void setToRecords(List<Message> messages, RecordData recordData) {
        // Tags records still typed "unknown" with the event type of a nearby alarm message.
        // Records are walked from last to first while count moves forward through messages, so one
        // message tags at most one record in the main loop.
        List<Record> records = recordData.getCleanRecords();
        // 标记已经遍历到的下标
        int count = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            // Only records of a non-zero type still "unknown" are considered, and only when there
            // are messages.
            if (record.getRecordType() != 0 && record.getAlarmType().equals("unknown") && messages.size() != 0) {
                // 1. 取record的时间范围
                long start = record.getStartTimeInMillis();
                long end = record.getEndTimeInMillis();
                // 只有一条消息或消息已遍历完时，只比对最后一条
                if (messages.size() == 1 || (messages.size() >= 1 && count == messages.size())) {
                    // With one message, or once the cursor has passed all messages, only the last
                    // message is compared, and only the two near-miss cases assign a type; a
                    // message inside the record's range does not.
                    int pos = messages.size() - 1;
                    long messageTime = messages.get(pos).getAlarmTimeInSeconds();

                    if (AlarmTypeSource.INSTANCE.containsAlarmRecordType(messages.get(pos).getEventType())) {
                        // 分大于小于两种情况
                        if (messageTime < start && messageTime + 5 * 1000L >= start) {
                            // 在区间之前，并误差5s（start前5s，落在区间内）
                            record.setAlarmType(messages.get(pos).getEventType());
                        } else if (messageTime > end && messageTime - 5 * 1000L <= end) {
                            // Example: range 10000 to 20000 and a message at 23000: 23000 - 5000 =
                            // 18000 <= 20000, so the record takes its type.
                            record.setAlarmType(messages.get(pos).getEventType());
                        }
                    }
                    // Moves on to the next record without touching count.
                    continue;

                }
                // 2. 找messages里面的符合条件的一条并标记
                for (; count < messages.size(); count++) {
                    Message message = messages.get(count);
                    // Messages whose type is not an alarm-record type are passed over, and the
                    // cursor moves past them.
                    if (!AlarmTypeSource.INSTANCE.containsAlarmRecordType(message.getEventType())) {
                        continue;
                    }
                    long cur = message.getAlarmTimeInSeconds();
                    String beforeAlarmType;
                    long beforeMinus;
                    String afterAlarmType;
                    if (cur > end) {
                        // Messages after the range are passed over unless it is the last one,
                        // which may still match within the tolerance.
                        if (count < messages.size() - 1) {
                            continue;
                        }
                        // 能忍受5s误差
                        if (cur - 5 * 1000L > end) {
                            // The last message is too late to match, so this record stays
                            // "unknown".
                            break;
                        }
                        record.setAlarmType(message.getEventType());
                    } else if (cur < start) {
                        //拿前一个下标的值与现在的跨度作对比
                        int last = count - 1;
                        // The previous message is a candidate only if it lies no more than 5 *
                        // 1000L past the end of this record.
                        if (last >= 0 && messages.get(last).getAlarmTimeInSeconds() - 5 * 1000L <= end) {
                            // 能忍受5s误差内
                            beforeMinus = messages.get(last).getAlarmTimeInSeconds();
                            beforeAlarmType = messages.get(last).getEventType();
                        } else {
                            beforeAlarmType = "";
                            beforeMinus = 0;
                        }
                        afterAlarmType = "";
                        // The current message is a candidate when it lies no more than 5 * 1000L
                        // before the start.
                        if (cur + 5 * 1000L >= start) {
                            afterAlarmType = message.getEventType();
                        }
                        // Neither candidate is close enough, so this record stays "unknown" and
                        // count is not advanced.
                        if ("".equals(beforeAlarmType) && "".equals(afterAlarmType)) {
                            break;
                        }

                        if ("".equals(beforeAlarmType)) {
                            record.setAlarmType(afterAlarmType);
                            break;
                        } else if ("".equals(afterAlarmType)) {
                            record.setAlarmType(beforeAlarmType);
                            break;
                        }

                        // With both candidates the nearer one wins. Example: range 10000 to 20000,
                        // previous at 23000 (3000 past end), current at 8000 (2000 before start):
                        // 3000 > 2000, so the current message's type is used.
                        if (Math.abs(beforeMinus - end) > Math.abs(cur - start)) {
                            beforeAlarmType = afterAlarmType;
                        }
                        record.setAlarmType(beforeAlarmType);

                        // The cursor stays on the current message, since it may still match the
                        // record before this one.
                        break;
                    } else {
                        // 这种情况就是alarmTime在start和end之间
                        record.setAlarmType(message.getEventType());
                    }
                    // A message inside the range is used up, so the next record starts from the
                    // following message.
                    count++;
                    break;
                }
            }
        }
        // Once set, showEventView and pickEventTypeFilter no longer repeat the database lookup for
        // this record set.
        recordData.setAlarmTypeLoaded();
    }

    public void showLocalLoading() {
        Timber.d("showLocalLoading");
        // Marks the records out of date so getRecordsIfNeeded fetches later; the loading uses
        // Integer.MAX_VALUE as its time value and getHoloLocalRecords as retry.
        mRecordDataDirty = true;
        mShowLoading.setValue(new LoadingStatus(0, Integer.MAX_VALUE, this::getHoloLocalRecords));
    }

    public void showLocalLoadingFail() {
        // Shows the failure state with getHoloLocalRecords as retry.
        mShowLoading.setValue(new LoadingStatus(2, this::getHoloLocalRecords));
    }

    public void switchRecord(boolean recordDelay, boolean clickBtn) {
        // Both flags are stored before any check, so they change even when the request is refused.
        mIsBackPressClick = recordDelay;
        mSwitchRecordByHand = clickBtn;
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // A running recording is stopped through the player; the state changes later through
        // handleRecordState.
        if (playItem.isRecording()) {
            PlayUtil.stopRecord(playItem.getPlayerId());
            return;
        }
        // Starting needs a received I-frame, normal speed and an unpaused video; each refusal
        // shows its own toast.
        if (!playItem.isIFrameReceive()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return;
        }
        if (playItem.getSpeed() != 0) {
            mToastText.setValue(ResUtils.getString(R.string.cant_record_when_speed));
            return;
        }
        if (playItem.isPause()) {
            mToastText.setValue(ResUtils.getString(R.string.cant_record_when_pause));
            return;
        }
        PlayUtil.startRecord(playItem.getPlayerId(), playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelName());
        mShowGlobalLoading.setValue(ResUtils.getString(R.string.start_recording));
    }

    public boolean isBackPressClick() {
        return mIsBackPressClick;
    }

    public boolean switchRecordByHand() {
        return mSwitchRecordByHand;
    }

    public void stopPlayBackSkipLoading() {
        // Only acts while a seek loading is shown; the timer is stopped and the seeking overlay
        // hidden.
        Boolean isTrue = mShowSeeking.getValue();
        if (isTrue != null && isTrue) {
            // 此时要清掉剩余秒数
            stopCountDownTimer();
            // 取消seek加载
            mShowSeeking.setValue(false);
        }
    }

    private void stopCountDownTimer() {
        // Safe to call repeatedly: the timer is stopped once and then set to null.
        if (mCountDownTimer == null) {
            return;
        }
        mCountDownTimer.stop();
        mCountDownTimer = null;
    }

    private boolean isPreConnectNotComplete(PlayItem playItem) {
        // A player id of 0 means the earlier connect has not finished; items built with player id
        // -1 pass this check.
        if (playItem.getPlayerId() == 0) {
            mToastText.setValue("操作太快，请稍后再试");
            return true;
        }
        return false;
    }

    /**
     * 切换到回放并seek到指定时间
     *
     * @param seekPos seekPos
     */
    public void switchPlayBack(String seekPos, boolean hasDate) {
        // With hasDate true, a time-only seekPos such as "12:30:00" is prefixed with the current
        // playback day and a space.
        Timber.d("switchPlayBack needDate : %s", seekPos);
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (isPreConnectNotComplete(playItem)) {
            return;
        }
        RecordData recordData = mCurRecordData.getValue();
        if (recordData == null) {
            return;
        }
        if (hasDate) {
            PlayBackDate time = mCurPlayBackDate.getValue();
            if (time == null) {
                return;
            }
            seekPos = time.getCurrentDay() + " " + seekPos;
        }
        // 已经在回放，则只用切，不用改变数据源
        if (playItem.getType() == 2 && playItem.isIFrameReceive() && playItem.sameDate(recordData.getDate().getCurrentDay()) && playItem.sameSource(recordData.isFromCloud())) {
            // 当前状态是暂停,先转为播放
            if (playItem.isPause()) {
                pauseOrResumeVideo();
            }
            // The begin time stays fixed and the buttons disabled until setPlayBackEvent sees the
            // reported time near the target or the delay limit is reached.
            playItem.fixBeginTime(true);
            mCountDownTimer = new CountDownTimer(playItem);
            mCountDownTimer.start();
            //此时修改playItem的播放时间为seek的目标时间
            playItem.setBeginTime(DateUtil.getTimeInRFC3999Format(seekPos));
            //seek时显示加载效果，并禁用操作按钮
            mShowSeeking.setValue(true);
            mOperateBtnEnabled.setValue(false);
            PlayUtil.playAtTime(playItem.getPlayerId(), DateUtil.getTimeInRFC3999Format(seekPos));
            return;
        }

        Timber.d("new PlayItem in PlayBack");
        // Otherwise a new playback item replaces slot 0 of the active page, keeping channel, speed
        // and page, with the record range for the slider.
        PlayItem newPlayItem = new PlayItem();
        newPlayItem.setChannel(playItem.getChannel());
        newPlayItem.setType(2);
        newPlayItem.setSpeed(playItem.getSpeed());
        newPlayItem.fixBeginTime(true);
        newPlayItem.setBeginTime(DateUtil.getTimeInRFC3999Format(seekPos));
        // 支持滑动条，需要传
        newPlayItem.setStartTime(mCurRecordData.getValue().getStartTime());
        newPlayItem.setEndTime(mCurRecordData.getValue().getEndTime());
        newPlayItem.setPageNo(playItem.getPageNo());
        newPlayItem.setListening(false);
        newPlayItem.setDateAndSource(recordData.getDate().getCurrentDay(), recordData.isFromCloud());

        PlayDataList playDataList = mPlayDataList.getValue();
        if (playDataList == null) {
            return;
        }

        // Playback always runs in single-screen mode.
        if (playDataList.isMultiScreenMode()) {
            playDataList.switchToSingleScreen();
        }

        PlayData newPd = playDataList.getActivePlayData();

        newPd.getPlayItemList().set(0, newPlayItem);
        setCurrentPlayData(newPd);
        mPlayDataList.setValue(playDataList);
        mInMultiScreenMode.setValue(playDataList.isMultiScreenMode());

        switchToPlayBackState();
    }

    public void pickEventTypeFilter() {
        RecordData recordData = mAllRecordData.getValue();
        if (recordData == null) {
            return;
        }
        // The database lookup runs only for device-local records when the filter has not been
        // built; its loading cannot be cancelled, and the dialog opens when it posts true.
        if (mAllAlarmEvents == null && !isCloudRequest()) {
            searchDBForAlarmEvents(mShowEventFilterDialog, true);
        } else {
            mShowEventFilterDialog.postValue(true);
        }
    }

    public void switchAudio() {
        // Refused while the privacy mask is open or before the first I-frame.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        Channel channel = playItem.getChannel();
        if (StringUtils.isNotBlank(channel.getMaskMode()) && "OPEN".equals(channel.getMaskMode())) {
            mToastText.setValue(ResUtils.getString(R.string.mask_covering_unable));
        } else {
            if (!playItem.isIFrameReceive()) {
                mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
                return;
            }
            // 倍速情况下下不允许开音频
            if (playItem.getSpeed() != 0) {
                // At non-normal speed the hint is shown and cleared 2 seconds later on the main
                // thread by setting it to the empty string passed through the observable.
                mLoadingText.setValue(ResUtils.getString(R.string.not_allow_switch_audio_in_speed));
                Observable.just("").delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (mLoadingText != null) {
                            mLoadingText.setValue(s);
                        }
                    }
                });
                return;
            }
            // Otherwise acts as a toggle of the current listening state.
            switchAudio(!playItem.isListening());
        }
    }

    public void switchAudio(boolean isAudio) {
        // 打开或者关闭声音
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        playItem.setListening(isAudio);
        PlayUtil.switchAudio(playItem.getPlayerId(), isAudio);
        mIsListening.setValue(isAudio);
    }

    public RecordData getFilterRecordData() {
        // Returns null with no records; with no filter built or nothing checked the unfiltered
        // records are returned.
        RecordData recordData = mAllRecordData.getValue();
        if (recordData == null) {
            return null;
        }
        if (mAllAlarmEvents == null) {
            return recordData;
        } else if (isAllNotChecked()) {
            return recordData;
        } else {
            return recordData.filterWith(mAllAlarmEvents);
        }
    }

    private void refreshRecords(int count) {
        // Does nothing before the filter is built or when no records are loaded; a count of 0
        // restores all records.
        if (mAllAlarmEvents == null) {
            return;
        }
        RecordData allRecordData = mAllRecordData.getValue();
        if (allRecordData == null || allRecordData.isEmpty()) {
            return;
        }
        if (count == 0) {
            mCurRecordData.postValue(allRecordData);
        } else {
            mCurRecordData.postValue(allRecordData.filterWith(mAllAlarmEvents));
        }
    }

    private boolean isAllNotChecked() {
        // Requires mAllAlarmEvents to be non-null; getFilterRecordData checks that before calling.
        for (AlarmEventViewBean bean : mAllAlarmEvents) {
            if (bean.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断seek之后返回的播放时间是否与seek的时间足够接近
     *
     * @param responsePos seek之后的播放时间
     * @param seekPos     seek的时间
     * @return isFold
     */
    private boolean isAround(long responsePos, long seekPos) {
        // Strictly less than 10 apart on the scale getDateTimeInLong returns; for example 1005 and
        // 1000 match, 1010 and 1000 do not.
        return Math.abs(responsePos - seekPos) < 10L;
    }

    /**
     * 回放事件自定义回调
     *
     * @param playEvent playEvent
     */
    public void setPlayBackEvent(PlayEvent playEvent) {
        // The event's JSON may lack "result", leaving an empty time_pos; events for non-playback
        // items or with no records return before anything is stored.
        try {
            JSONObject jsonObject = new JSONObject(playEvent.getJson_data());
            JSONObject result = jsonObject.optJSONObject("result");
            String timePosStr = "";
            if (result != null) {
                timePosStr = result.optString("time_pos");
            }
            PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
            if (playItem == null || !playItem.isPlayback()) {
                return;
            }
            RecordData recordData = mCurRecordData.getValue();
            if (recordData == null) {
                Timber.d("RecordData is null, dangerous!!");
                return;
            }
            // An event repeating the last time_pos is skipped, but the event itself is still
            // stored at the end.
            if (!timePosStr.equals(preTimePos)) {
                preTimePos = timePosStr;
                // 决定播放时间
                if (playItem.needDisplayAlarm()) {
                    long timeInMill = DateUtil.getDateTimeInLong(timePosStr);
                    showTimePosAlarmType(timeInMill);
                }
                // While a seek keeps the begin time fixed, events that are neither near the target
                // nor past the maximum delay are ignored; the first that qualifies ends the seek
                // and enables the buttons.
                if (playItem.isFixBeginTime()) {
                    // 时间没有更新
                    if (!(isAround(DateUtil.getDateTimeInLong(timePosStr), DateUtil.getDateTimeInLong(playItem.getBeginTime()))) && !playItem.reachMaxDelayTime()) {
                        return;
                    }
                    playItem.resetDelayTime();
                    stopCountDownTimer();
                    playItem.fixBeginTime(false);
                    mOperateBtnEnabled.postValue(true);
                    // 对于ui来说，也可以解除了画面
                    dismissShowSeeking();
                }
                // Each new time_pos becomes the item's begin time; the timeline position is posted
                // only when the item's source matches the records' source.
                playItem.setBeginTime(timePosStr);
                // 只有source是当前源的时候才允许更新UI
                if (playItem.sameSource(recordData.isFromCloud())) {
                    mTimePos.postValue(playEvent.parseTimePos(timePosStr, mCurPlayBackDate.getValue().getCurrentDay()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a successful pass and after a JSON parse error, but not after the early
        // returns.
        mPlayBackEvent = playEvent;
    }

    private void dismissShowSeeking() {
        // Hides the seeking overlay only when it is showing; null means it was never shown.
        Boolean isShow = mShowSeeking.getValue();
        if (isShow == null) {
            return;
        }
        if (isShow) {
            mShowSeeking.setValue(false);
        }
    }

    public void showCalendarPickDialog(FragmentManager fragmentManager) {
        // A null date falls back to today, but without a status the dialog is not shown at all.
        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            playBackDate = new PlayBackDate(CalendarDay.today());
        }
        if (mCurStatus.getValue() == null) {
            return;
        }
        // The source flag is 1 for device-local and 0 for cloud, the same keys used in
        // mPbCalendarData.
        CalendarPickDialog dialog = CalendarPickDialog.newInstanceWithSource(playBackDate, mPbCalendarData, mCurStatus.getValue().isLandScape(), !isCloudRequest() ? 1 : 0);
        dialog.addDecorator(101);
        dialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onDateSelected(CalendarDay day) {
                // A picked day is marked as chosen by hand, so onPlaybackDateChange fetches right
                // away.
                mCurPlayBackDate.setValue(new PlayBackDate(day, true));
            }

            @Override
            public void onMonthChanged(CalendarDay day) {
                // Paging the month loads dates for that month from whichever source is active.
                if (isCloudRequest()) {
                    getCloudRecordDates(new PlayBackDate(day));
                } else {
                    getLocalCalendar(new PlayBackDate(day));
                }
            }

            @Override
            public void onDismissed() {
            }
        });
        dialog.show(fragmentManager, "CalendarPickDialog");
    }

    public void showSpeedDialog(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // The bundle carries the checked speed, if any, and the orientation; without a status no
        // dialog opens.
        if (mCurStatus.getValue() == null) {
            return;
        }
        for (PlaySpeed playSpeed : mPlaySpeeds) {
            if (playSpeed.isChecked()) {
                bundle.putInt("current_speed", playSpeed.getSpeed());
            }
        }
        bundle.putBoolean("is_land", mCurStatus.getValue().isLandScape());
        PlaybackSpeedSelectDialog dialog = PlaybackSpeedSelectDialog.newInstance(bundle);
        dialog.setSpeedCallback(pSpeed -> {
            dialog.dismiss();
            mDialogShow.postValue(false);
            // A null speed means the dialog closed without a choice, so the checks and speed stay
            // as they were.
            if (pSpeed == null) {
                return;
            }
            for (PlaySpeed playSpeed : mPlaySpeeds) {
                playSpeed.setChecked(playSpeed.getSpeed() == pSpeed);
            }
            playerSpeedPlay(pSpeed);
        });
        dialog.show(fragmentManager, "");
        mDialogShow.postValue(true);
    }

    public void skipBackTenSeconds() {
        // Seeks to the time PlayEvent.parsePlayBackEvent derives from the last stored playback
        // event.
        String codeBeginTimeFormat = PlayEvent.parsePlayBackEvent(mPlayBackEvent);
        PlayUtil.playAtTime(mCurPlayData.getValue().getCurrentPlayItem().getPlayerId(), codeBeginTimeFormat);
    }

    public void resumeVideoUI() {
        // Clears the pause in the item and the status without publishing mVideoPause.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (liveStatus.isPause()) {
            playItem.setPause(false);
            setCurStatus(4, true);
        }
    }

    private void getHoloLocalRecords() {
        // Requests a P2P connection on the primary stream; records do not come in this reply but
        // later through setLocalRecords, matched by the request id stored on the item.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        PlayBackDate playBackDate = mCurPlayBackDate.getValue();
        if (playBackDate == null) {
            return;
        }

        mShowLoading.setValue(new LoadingStatus(0, 20 * 1000L, this::getHoloLocalRecords));
        String parentDeviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        mRepo.getP2pConnectPlayback(parentDeviceId, channelId, "PRIMARY_STREAM").subscribe(new Action1<ResponseData<P2PResp>>() {
            @Override
            public void call(ResponseData<P2PResp> response) {
                if (response.getCode() == 1000) {
                    PlayData curPlayData = mCurPlayData.getValue();
                    PlayItem curItem = curPlayData.getCurrentPlayItem();
                    // Only the first connection's state is checked; when it is not "ONLINE" the
                    // date shows no records instead of an error.
                    if (response.getData().getP2p_connections().get(0).getDevice_state().equals("ONLINE")) {
                        // The request id is stored on the item current when the reply arrives, and
                        // the time window covers the playback date in RFC 3339 form.
                        int requestId = PlayUtil.getPlaybackRecordList(JSON.toJSONString(response.getData()), curItem.getChannelNum(), 0, playBackDate.getBeginTimeInRFC3339Format(), playBackDate.getEndTimeInRFC3339Format(), "LiveBroadActivity");
                        curItem.setRecordRequestId(requestId);
                    } else {
                        mShowLoading.setValue(new LoadingStatus(1));
                        setRecords(new ArrayList<>(/*size*/0), false, curItem.getChannel().getParentDeviceId());
                    }
                } else {
                    mShowLoading.setValue(new LoadingStatus(2, PlayViewModel.this::getHoloLocalRecords));
                }
            }
        });
    }

    public void setLocalRecords(ArrayList<Record> records, int requestId) {
        // Ignores replies whose request id does not match the item's latest request, so only the
        // newest search fills the timeline.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // 只处理当前请求返回的数据
        if (requestId != playItem.getRecordRequestId()) {
            return;
        }
        mShowLoading.setValue(new LoadingStatus(1));
        // A null list counts as no records; the calendar dates for the current month are requested
        // after the records are set.
        if (records == null) {
            setRecords(new ArrayList<>(/*size*/0), false, playItem.getChannel().getParentDeviceId());
        } else {
            setRecords(records, false, playItem.getChannel().getParentDeviceId());
        }
        getHoloCalendars(null);
    }

    /**
     * @param isCloud                   展示云历史还是本地历史
     * @param parentDeviceIdFromNetwork 请求所用的设备id
     */
    private void setRecords(ArrayList<Record> records, boolean isCloud, String parentDeviceIdFromNetwork) {
        // Drops results for another device or for a source other than the current one, so late
        // replies cannot overwrite newer data.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        // 丢弃不属于当前设备的数据
        if (playItem == null || (parentDeviceIdFromNetwork != null && !parentDeviceIdFromNetwork.equals(playItem.getChannel().getParentDeviceId()))) {
            return;
        }
        // 丢弃与当前录像来源不一致的数据
        if (isCloudRequest() != isCloud) {
            return;
        }
        PlayBackDate date = mCurPlayBackDate.getValue();
        // The full set has no alarm start time; the shown set gets it once, after which
        // mAlarmDetail is cleared so later loads open normally.
        mAllRecordData.setValue(RecordData.from(date, isCloudRequest(), records, null));

        mCurRecordData.setValue(RecordData.from(date, isCloudRequest(), records, mAlarmDetail == null ? null : mAlarmDetail.getStartTime()));
        mAlarmDetail = null;

        // New records mean the fetch is no longer pending and the event filter must be rebuilt
        // from them.
        mRecordDataDirty = false;
        mAllAlarmEvents = null;
    }

    private void getHoloCalendars(PlayBackDate playBackDate1) {
        // Without a cached month, any collector still waiting is marked deprecated and three
        // months are asked for: for a date in May, May, April and June.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        PlayBackDate needDate = playBackDate1 == null ? mCurPlayBackDate.getValue() : playBackDate1;
        if (needDate == null) {
            return;
        }
        if (mPbCalendarData.hasCache(1, needDate)) {
            mRecordsDatesChange.setValue(true);
        } else {
            if (mHoloLocalCalendar != null) {
                mHoloLocalCalendar.setDeprecated(true);
            }

            PlayBackDate beforeDate = new PlayBackDate(needDate.previousMonth());
            PlayBackDate nextDate = new PlayBackDate(needDate.nextMonth());

            mHoloLocalCalendar = new HoloLocalCalendar();
            requestRecordDates(playItem, needDate);
            requestRecordDates(playItem, beforeDate);
            requestRecordDates(playItem, nextDate);
        }
    }

    private void requestRecordDates(PlayItem playItem, PlayBackDate needCaledarDate) {
        // The collector is captured when the request starts, so replies feed the search that sent
        // them even if a newer one replaced mHoloLocalCalendar.
        String parentDeviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String stream = playItem.getStreamStr();
        final HoloLocalCalendar calendar = mHoloLocalCalendar;
        mRepo.getP2pConnectPlayback(parentDeviceId, channelId, stream).subscribe(new Action1<ResponseData<P2PResp>>() {
            @Override
            public void call(ResponseData<P2PResp> response) {
                // A failed connection or an offline device marks that collector deprecated, so its
                // dates are never cached.
                if (response.getCode() == 1000 && response.getData().getP2p_connections().get(0).getDevice_state().equals("ONLINE")) {
                    requestRecordDates(JSON.toJSONString(response.getData()), playItem.getChannelNum(), needCaledarDate);
                } else {
                    calendar.setDeprecated(true);
                    Timber.d("日历请求失败");
                }
            }

            private void requestRecordDates(String p2p, int channel, PlayBackDate pbd) {
                String beginTime = pbd.getFirstDayThisMonthInRFC3339Format();
                String endTime = pbd.getLastDayThisMonthInRFC3339Format();
                int requestId = PlayUtil.getPlaybackRecordDates(p2p, channel, playItem.getStream(), beginTime, endTime, "LiveBroadActivity");
                // A request id of zero or less also marks the collector deprecated; each good id
                // is added so completeness can be judged.
                if (requestId <= 0) {
                    calendar.setDeprecated(true);
                    Timber.d("日历请求失败");
                } else {
                    calendar.addRequestId(requestId);
                }
            }
        });
    }

    public void resetRecordDates(FragmentManager transaction, int overPlayerId, String[] dates) {
        // For device-local dates, replies are collected until the collector reports completeness,
        // then cached under 1; replies for a deprecated or missing collector are ignored.
        if (!isCloudRequest() && dates != null) {
            if (mHoloLocalCalendar == null || mHoloLocalCalendar.isDeprecated()) {
                return;
            }
            mHoloLocalCalendar.addPlayerId(overPlayerId);
            mHoloLocalCalendar.addDates(dates);
            if (mHoloLocalCalendar.isComplete()) {
                mPbCalendarData.putAll(1, new RecordDatesBean(mHoloLocalCalendar.allDates()));
            } else {
                return;
            }
        }

        // The calendar refreshes only if its dialog is present and visible; cloud results or null
        // dates go straight to this step.
        Fragment fragment = (DialogFragment) transaction.findFragmentByTag("CalendarPickDialog");
        if (fragment instanceof CalendarPickDialog && fragment.isVisible()) {
            ((CalendarPickDialog) fragment).refreshEvents(!isCloudRequest() ? 1 : 0, mPbCalendarData);
        }
    }

    public void getRecordsIfNeeded() {
        // Fetches only while showing live video, with records marked out of date, no alarm entry
        // pending and the personal version.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (!playItem.isPlayback()) {
            if (!mRecordDataDirty) {
                return;
            }
            if (mAlarmDetail != null || !AppUtils.isPersonalVersion()) {
                return;
            }
            getRecords();
        }
    }

    public void showRecordFailViewIfNeeded() {
        // Same conditions as getRecordsIfNeeded apart from the dirty flag; the failed-loading
        // state is then shown.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }

        if (!playItem.isPlayback() && mAlarmDetail == null && AppUtils.isPersonalVersion()) {
            showLocalLoadingFail();
        }
    }

    public void resetPlaybackState() {
        // Source first, then cache, then date, so the date is handled with the reset source and an
        // empty calendar cache.
        resetRecordSource();
        clearPreCalendar();
        resetPlayBackDate();
    }

    public void switchToEmptyState() {
        PlayData curPlayData = mCurPlayData.getValue();
        if (curPlayData == null) {
            return;
        }
        PlayDataList playDataList = mPlayDataList.getValue();
        if (playDataList == null) {
            return;
        }
        // 初始化一个空数据
        PlayItem playItem = curPlayData.getCurrentPlayItem();
        PlayItem newPlayItem = new PlayItem();
        newPlayItem.setPlayerId(-1);
        newPlayItem.setChannel(playItem.getChannel());
        newPlayItem.setType(-1);
        newPlayItem.setPageNo(playItem.getPageNo());
        newPlayItem.setMultiScreenMode(false);
        newPlayItem.setCurrent(true);
        // 重新操作playDataList
        if (playDataList.isMultiScreenMode()) {
            playDataList.switchToSingleScreen();
        }
        PlayData newPd = playDataList.getActivePlayData();
        newPd.getPlayItemList().set(0, newPlayItem);
        setCurrentPlayData(newPd);
        mPlayDataList.setValue(playDataList);
        mInMultiScreenMode.setValue(playDataList.isMultiScreenMode());
        switchToPlayBackState();
    }

    public void switchSelectedStream(StreamDefinition streamDefinition) {
        // Buttons are disabled until updateResolution enables them; the chosen stream is stored as
        // "type/definition" before the item is updated and republished.
        mOperateBtnEnabled.postValue(false);
        PlayData playData = mCurPlayData.getValue();
        PlayItem curPlayItem = playData.getCurrentPlayItem();
        // 修改流信息
        recordStreamType(streamDefinition.getStreamType() + "/" + streamDefinition.getDefinition());
        curPlayItem.setStream(streamDefinition.getStreamType());
        curPlayItem.setDefinition(streamDefinition.getDefinition());
        curPlayItem.setSwitchStream(true);
        curPlayItem.setIntelligentMode(false);

        setPlayItemStream(playData);
    }

    public void switchPrivacyMasking(int chosePageNo) {
        // chosePageNo is used as the index into the current page's item list and is also the page
        // number reported in the mask result.
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }
        PlayItem playItem = playData.getPlayItemList().get(chosePageNo);
        if (playItem == null) {
            return;
        }
        Channel channel = playItem.getChannel();
        String deviceId = channel.getParentDeviceId();
        // Same toggle and reply handling as switchCurrentPrivacyMask, but for the chosen slot.
        if (StringUtils.isEmpty(channel.getMaskMode())) {
            mToastText.setValue(ResUtils.getString(R.string.privacy_mask_tip));
            return;
        }
        boolean isOpen = "OPEN".equals(channel.getMaskMode());
        String targetState = isOpen ? "CLOSE" : "OPEN";
        mIsSwitching.setValue(true);
        mRepo.switchPrivacyMask(deviceId, channel.getChannelId(), targetState).subscribe(it -> {
            mIsSwitching.setValue(false);
            if (it.getCode() == 1000) {
                String msg;
                if (isOpen) {
                    playItem.getChannel().setMaskMode("CLOSE");
                    msg = ResUtils.getString(R.string.close_success);
                } else {
                    playItem.getChannel().setMaskMode("OPEN");
                    msg = ResUtils.getString(R.string.open_success);
                }
                mSwitchMask.postValue(MaskResultBean.from(!isOpen, chosePageNo));
                mToastText.setValue(msg);
                AppDatabase.getInstance().getChannelDao().updateMaskMode(deviceId + "/" + channel.getChannelId(), channel.getMaskMode());
            } else if (ErrorUtil.INSTANCE.checkIVMError(it.getErrorCode())) {
                mToastText.setValue(ErrorUtil.INSTANCE.getIVMErrorMsg(it.getErrorCode()));
            }
        });
    }

    public LiveData<MaskResultBean> getSwitchMaskResult() {
        return mSwitchMask;
    }

    public boolean switchTlvOverlay(boolean isOverlay) {
        // Returns the resulting state: when the item is not connected, the opposite of the
        // request, so the control can switch back.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null || !playItem.isIFrameReceive()) {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
            return !isOverlay;
        }
        PlayUtil.enableTlvOverlay(playItem.getPlayerId(), isOverlay);
        return isOverlay;
    }

    public void switchMultiScreenMode() {
        // Current functions are stopped only when entering multi-screen mode; returning to single
        // mode keeps them.
        PlayDataList playDataList = mPlayDataList.getValue();

        if (playDataList == null) {
            return;
        }

        if (playDataList.isMultiScreenMode()) {
            // 多画面切到单画面
            playDataList.switchToSingleScreen();
        } else {
            // 单画面切到多画面
            stopCurrentFunction(false);
            playDataList.switchToMultiScreen();
        }

        setCurrentPlayData(playDataList.getActivePlayData());

        mPlayDataList.setValue(playDataList);

        mInMultiScreenMode.setValue(playDataList.isMultiScreenMode());

        updateIndexHint();
    }

    public void switchStream(boolean isSwitch) {
        // Needs an unpaused item that is either not live or already connected; GB28181 channels
        // are refused.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        if (!playItem.isPause() && (playItem.getType() != 1 || playItem.isConnectCompleted())) {
            if (playItem.getChannel().isGB28181()) {
                mToastText.setValue("国标设备不支持切换码流");
                return;
            }
            stopCurrentFunction(false);
            PlayUtil.scene(playItem.getPlayerId(), playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());

            // With isSwitch the item toggles to the other default stream; otherwise live asks the
            // player for resolutions and playback queries stream details.
            if (isSwitch) {
                switchDefaultStream(playItem);
                setPlayItemStream(playData);
                return;
            }
            if (!playItem.isPlayback()) {
                PlayUtil.hasResolution(playItem.getPlayerId());
            } else {
                queryStreamDetail();
            }
        } else {
            mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
        }
    }

    public MutableLiveData<Boolean> getTLVClosed() {
        return mTLVClosed;
    }

    public void saveLog(PlayEvent playEvent) {
        // Logs the event's player id next to the current item's, with device, channel, event,
        // status and JSON, separated by semicolons.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();

        if (playItem == null) {
            return;
        }

        int pId = playEvent.getPlayer_id();
        int sId = playItem.getPlayerId();
        String parentDeviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String event = playEvent.getEventStr();
        String status = playEvent.getStatusStr();
        String jsonData = playEvent.getJson_data();
        Timber.d("play-event;%s; %s, %s; %s; %s; %s; %s; %s", DateUtil.getCurrentTime(), pId, sId, parentDeviceId, channelId, event, status, jsonData);
    }

    /**
     * Acts only when leaving playback. If the playback date already equals CalendarDay.today(), the
     * views are refreshed in place; otherwise the date is set to CalendarDay.today(), which goes
     * through the date observers.
     */
    public void switchToLiveBroad() {
        // Refused until the item has a player id, and nothing happens unless the status is
        // playback.
        PlayItem playItem = mCurPlayData.getValue().getCurrentPlayItem();
        if (playItem == null || isPreConnectNotComplete(playItem)) {
            return;
        }
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        // 回放的状态前才需要执行～
        if (liveStatus.isPlayBack()) {

            stopPlayBackSkipLoading();
            // 倍数归为正1
            mPlaySpeeds = PlaySpeed.getInitSpeeds();
            // 取消之前带着的alarmType
            mAlarmInfo.postValue("");
            // 刷新
            mTLVClosed.postValue(true);
            // 刷新PlayData，然后修改ui
            updatePlayData();
            // If the date is already today only the thumbnails and scroll position are refreshed;
            // otherwise the date change is left to its observers.
            if (CalendarDay.today().equals(mCurPlayBackDate.getValue().getCalendarDay())) {
                mRefreshThumbView.setValue(true);
                mPbScrollToTop.setValue(mCurRecordData.getValue());
            } else {
                mCurPlayBackDate.setValue(new PlayBackDate(CalendarDay.today(), false));
            }
        }

    }

    private void switchToLiveBroadState() {
        // Live status sets flags 2 and 4 to true; switchToPlayBackState sets 2 to false and 4 to
        // true. Both post, so they can be called off the main thread.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        liveStatus.setFlag(2, true).setFlag(4, true);
        mCurStatus.postValue(liveStatus);
    }

    public void switchPortraitAndLand() {
        // Passes the current landscape value to setCurStatus for flag 1; LiveStatus.setFlag
        // decides the result.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        setCurStatus(1, liveStatus.isLandScape());
    }

    private void setCurStatus(int flag, boolean isSet) {
        // Changes the shared LiveStatus in place and republishes it.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        liveStatus.setFlag(flag, isSet);
        mCurStatus.setValue(liveStatus);
    }

    public void showEventFilterDialog(FragmentManager fragmentManager) {
        // Built once from the loaded records; an empty result opens the "no filterable type"
        // dialog instead.
        if (mAllAlarmEvents == null) {
            mAllAlarmEvents = constructAllAlarmEvents();
        }
        if (mAllAlarmEvents.isEmpty()) {
            mNoFilterTypeDialog.setValue(true);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("alarm_types", mAllAlarmEvents);
        EventFilterDialog dialog = EventFilterDialog.newInstance(bundle);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        // Reset shows all records again and clears the label.
        dialog.setResetCallback(unused -> {
            dialog.dismiss();
            refreshRecords(0);
            mSelectedAlarmTypes.setValue("");
            mToastText.setValue(ResUtils.getString(R.string.reset_success));
        });
        dialog.setConfirmCallback(abs -> {
            dialog.dismiss();
            mAllAlarmEvents = abs;
            // The label is empty for none, the "all" text when every type is checked, or the
            // checked names joined by "、"; for example A and B out of three give "A、B".
            int t = 0;
            StringBuilder s = new StringBuilder();
            for (AlarmEventViewBean bean : abs) {
                if (bean.isChecked()) {
                    t++;
                    s.append(bean.getName()).append("、");
                }
            }
            if (t == 0) {
                mSelectedAlarmTypes.setValue("");
            } else if (t == mAllAlarmEvents.size()) {
                mSelectedAlarmTypes.setValue(ResUtils.getString(R.string.all_filtered_alarm_type));
            } else {
                s.deleteCharAt(s.length() - 1);
                mSelectedAlarmTypes.setValue(s.toString());
            }
            refreshRecords(t);
        });
        dialog.show(fragmentManager, "");
    }

    public boolean disableChangeDevice() {
        // No item, or an active record, call, PTZ or playback, blocks changing the device.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();
        if (playItem == null) {
            // 空泡点不应该可以换设备
            return true;
        }
        return playItem.isRecording() || playItem.isCalling() || playItem.isPtzOpening() || playItem.isPlayback();
    }

    public void setNetworkQualityDetectable(int playerId, boolean detectable) {
        // Applies to every item on the current page that has this player id.
        PlayData playData = mCurPlayData.getValue();
        if (playData == null) {
            return;
        }
        for (PlayItem item : playData.getPlayItemList()) {
            if (item.getPlayerId() == playerId) {

                item.setNetworkQualityDetectable(detectable);
            }
        }
    }

    public void switchToIntelligentMode() {
        // Turns on intelligent mode in the item and the player, then republishes.
        PlayData playData = mCurPlayData.getValue();
        PlayItem curPlayItem = playData.getCurrentPlayItem();
        curPlayItem.setIntelligentMode(true);
        PlayUtil.setIntelligentMode(curPlayItem.getPlayerId(), true);
        setCurrentPlayData(playData);
    }

    public void switchToSpecificResolution(int level) {
        // Does not republish; updateResolution does so when the player reports the new level.
        PlayData playData = mCurPlayData.getValue();
        PlayItem curPlayItem = playData.getCurrentPlayItem();
        curPlayItem.setIntelligentMode(false);
        PlayUtil.setIntelligentMode(curPlayItem.getPlayerId(), false);
        PlayUtil.setResolution(curPlayItem.getPlayerId(), level);
    }

    public void updateResolution(Resolution resolution) {
        // Stores the level and the matched definition, republishes, and enables the buttons that
        // stream switching disabled.
        PlayData playData = mCurPlayData.getValue();
        PlayItem playItem = playData.getCurrentPlayItem();

        playItem.setResolutionLevel(resolution.getLevel());
        resolution.matchDefinition();
        playItem.setDefinition(resolution.getDefinition());

        setCurrentPlayData(playData);

        mOperateBtnEnabled.postValue(true);
    }

    private void switchToPlayBackState() {
        // Playback status: flag 2 false, flag 4 true, posted.
        LiveStatus liveStatus = mCurStatus.getValue();
        if (liveStatus == null) {
            return;
        }
        liveStatus.setFlag(2, false).setFlag(4, true);
        mCurStatus.postValue(liveStatus);
    }

    /**
     * The next-day arrow is hidden only when the playback date equals CalendarDay.today().
     */
    public void updatePreOrNextArrow() {
        // Reads the date without a null check, so a playback date must be set first.
        mHasNextDateRecord.setValue(!CalendarDay.today().equals(mCurPlayBackDate.getValue().getCalendarDay()));
    }

    private void reconstructMultiScreenData() {
        // Builds pages with the last channel active, sets that page as current, and switches to
        // multi-screen mode.
        List<PlayData> playDataList = createPlayDataListFromChannel(-1);

        PlayDataList active = PlayDataList.from(playDataList);

        active.setActivePageNo(playDataList.size() - 1);

        active.switchToMultiScreen();

        mPlayDataList.setValue(active);

        setCurrentPlayData(active.getActivePlayData());

        // Source, calendar cache and date are reset for the new current item.
        resetPlaybackState();

        mInMultiScreenMode.setValue(active.isMultiScreenMode());

        updateIndexHint();
    }

    /**
     * The item of the current window, or null before any data is set. Used by the PTZ controller.
     */
    public PlayItem getCurrentPlayItem() {
        // Null-safe, unlike most methods here that read the current item.
        PlayData playData = mCurPlayData.getValue();
        return playData == null ? null : playData.getCurrentPlayItem();
    }

    public void updateLoading(String text) {
        // Posts, so it can be called from any thread.
        mShowGlobalLoading.postValue(text);
    }

    public void showToast(String text) {
        // Posts, so it can be called from any thread.
        mToastText.postValue(text);
    }

    /**
     * Republishes the current data so the PTZ state of its item is shown.
     */
    public void notifyPtzStateChanged() {
        // Does nothing before any page is set.
        PlayData playData = mCurPlayData.getValue();
        if (playData != null) {
            setCurrentPlayData(playData);
        }
    }
}
