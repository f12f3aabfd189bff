/*
 * Backs the record-download screen by holding the playback date, record list, selection count,
 * loading status, toast text and calendar flags as LiveData that the view observes. A non-null gb
 * channel id selects the gb path, which pages through getGbLocalVideos and publishes through
 * setRecords. Any other channel gets a P2P connection whose JSON is handed to PlayUtil, and the id
 * that call returns is kept so isCurrentRequestId can recognise the latest request. Month
 * calendars of record dates use the same P2P route and only apply to non-gb channels. Each
 * calendar request is tracked in mHoloLocalCalendar, and resetRecordDates stores its dates in
 * mPbCalendarData and refreshes an open CalendarPickDialog. Several methods read mCurPlayBackDate
 * without a null check, so initCurPlayBackDate is expected to run first.
 */
package com.huawei.holosens.ui.home.download;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.model.HoloLocalCalendar;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.utils.ResUtils;
import com.dratelor.jvplay.PlayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Download ViewModel
 *
 */
public class DownloadViewModel extends BaseViewModel {
    /**
     * Per-month record dates shown by the calendar dialog, filled in resetRecordDates and checked
     * through hasCache before any calendar request is sent.
     */
    private final PbCalendarData mPbCalendarData;
    private String mDeviceId;
    private int mChannelId;
    private int mStreamType;
    private String mChannelName;
    private String mGbChannelId;
    /**
     * Gb records gathered across pages; it is null between fetches and is created with capacity
     * totalCount on the first non-empty page.
     */
    private ArrayList<Record> mGbLocalRecords;
    private DownloadRepository mDownloadRepository;
    private MutableLiveData<RecordData> mRecordData = new MutableLiveData<>();
    private MutableLiveData<Integer> mSelectedCount = new MutableLiveData<>();
    private MutableLiveData<PlayBackDate> mCurPlayBackDate = new MutableLiveData<>();
    private MutableLiveData<LoadingStatus> mShowLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> mHasPreDateRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> mHasNextDateRecord = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRecordsDatesChange = new MutableLiveData<>();
    private MutableLiveData<String> mToastText = new MutableLiveData<>();
    /**
     * Tracks calendar requests by year/month and by request id, which lets getHoloCalendars drop a
     * second request for a month already registered.
     */
    private HoloLocalCalendar mHoloLocalCalendar = new HoloLocalCalendar();
    /**
     * Id returned by the last PlayUtil.getPlaybackRecordList call, compared in isCurrentRequestId.
     */
    private int mCurrentRequestId;
    /**
     * Zero-based gb page index, reset by resetGbLocalInfo and raised by one for each extra page
     * fetched.
     */
    private int mPageNo = 0;
    private final int PAGE_SIZE = 100;

    public DownloadViewModel(DownloadRepository repository, String deviceId, int channelId, int streamType,
            String channelName, String gbChannelId) {
        mDownloadRepository = repository;
        mPbCalendarData = new PbCalendarData();
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamType = streamType;
        mChannelName = channelName;
        mGbChannelId = gbChannelId;
    }

    /**
     * Restarts paging from page 0 with an empty accumulator; it is also the retry action, so a
     * retry never appends to a half-finished page sequence.
     */
    private void getGbLocalRecords() {
        resetGbLocalInfo();
        requestGbLocalRecords(true);
    }

    /**
     * Loads the calendar for the month of date unless that month is already cached or already
     * registered as a request.
     */
    private void getHoloCalendars(PlayBackDate date) {
        if (date == null) {
            return;
        }
        // A cached month needs no fetch, so the previous month is preloaded instead, once: if
        // March is cached and February is not, only February is requested.
        if (mPbCalendarData.hasCache(1, date)) {
            mRecordsDatesChange.postValue(true);
            PlayBackDate previousDate = new PlayBackDate(date.previousMonth());
            if (!mPbCalendarData.hasCache(1, previousDate)) {
                Timber.d("[records download] preloading the calendar of previous month");
                requestRecordDates(previousDate);
            } else {
                Timber.d("[records download] the calendar of previous month has been preloaded");
            }
        } else if (mHoloLocalCalendar.containsSpecificYearAndMonthRequest(date.getCalendarDay())) {
            Timber.d("[records download] filter out a calendar request");
        } else {
            requestRecordDates(date);
        }
    }

    /**
     * A common entrance to the local calendar of the specified channel.
     * Only holo channels request a calendar; gb channels have none.
     *
     */
    private void getLocalCalendar(PlayBackDate date) {
        if (mGbChannelId != null) {
            // gb channels have no calendar
        } else {
            getHoloCalendars(date);
        }
    }

    /**
     * Fetches one page of gb records for the current day's begin/end time and recurses with
     * showLoading false until the gathered count reaches totalCount. Only the first page sets a
     * loading status. With totalCount 250 and PAGE_SIZE 100, pages 0, 1 and 2 bring the list to
     * 100, 200 and 250, and then setRecords publishes all 250.
     */
    private void requestGbLocalRecords(boolean showLoading) {
        PlayBackDate dateItem = mCurPlayBackDate.getValue();
        if (dateItem == null) {
            return;
        }
        if (showLoading) {
            mShowLoading.setValue(new LoadingStatus(0, 20000L,
                    this::getGbLocalRecords));
        }
        String startTime = dateItem.getBeginTimeInRFC3339Format();
        String endTime = dateItem.getEndTimeInRFC3339Format();
        mDownloadRepository.getGbLocalVideos(mDeviceId, mGbChannelId, mStreamType, startTime, endTime, mPageNo,
                PAGE_SIZE).subscribe(response -> {
                    if (response.getCode() == 1000) {
                        if (((CmdResult) response.getData()).isSuccess()) {
                            LocalRecordBean info = (LocalRecordBean) ((CmdResult) response.getData()).getResult();
                            // A total of zero publishes an empty list directly, without touching
                            // mGbLocalRecords.
                            if (info.getTotalCount() == 0) {
                                setRecords(new ArrayList<>(0), mDeviceId, mChannelId, mChannelName);
                            } else {
                                List<LocalRecordListBean> list = info.getFileList();
                                if (mGbLocalRecords == null) {
                                    mGbLocalRecords = new ArrayList<>(info.getTotalCount());
                                }
                                for (LocalRecordListBean item : list) {
                                    mGbLocalRecords.add(item.toGbRecord(mGbChannelId));
                                }
                                // Completion is judged against totalCount, not against the size of
                                // the page.
                                if (mGbLocalRecords.size() < info.getTotalCount()) {
                                    mPageNo++;
                                    requestGbLocalRecords(false);
                                } else {
                                    setRecords(mGbLocalRecords, mDeviceId, mChannelId, mChannelName);
                                }
                            }
                        } else if (((CmdResult) response.getData()).isOffline()) {
                            // An offline device gets an empty list instead of a status with a
                            // message.
                            setRecords(new ArrayList<>(0), mDeviceId, mChannelId, mChannelName);
                        } else {
                            // Any other command failure shows status 2 with the device's error
                            // message, and getGbLocalRecords as retry, which restarts at page 0.
                            LoadingStatus status = new LoadingStatus(2, this::getGbLocalRecords);
                            mShowLoading.setValue(status.setMsg(((CmdResult) response.getData()).errorMessage()));
                        }
                    } else {
                        // A response code other than 1000 shows status 2 with a fixed message and
                        // the same retry.
                        LoadingStatus status = new LoadingStatus(2, this::getGbLocalRecords);
                        mShowLoading.setValue(status.setMsg("\u8bf7\u6c42\u5931\u8d25"));
                    }
                });

    }

    /**
     * Registers the month in mHoloLocalCalendar before any network call and keeps the returned
     * requestId. Registering first is what lets getHoloCalendars filter a repeat call for the same
     * month while this one is still running. Stream type 1 selects the secondary stream alias, and
     * every other value selects the primary one.
     */
    private void requestRecordDates(PlayBackDate playBackDate) {
        String streamAlias = mStreamType == 1
                ? "SECONDARY_STREAM_1" : "PRIMARY_STREAM";
        long requestId = mHoloLocalCalendar.addSpecificYearAndMonthRequest(playBackDate.getCalendarDay());
        mDownloadRepository
                .getP2pConnectPlayback(mDeviceId, String.valueOf(mChannelId), streamAlias)
                .subscribe(new Action1<ResponseData<P2PResp>>() {
                    @Override
                    public void call(ResponseData<P2PResp> response) {
                        if (response.getCode() == 1000) {
                            // Only the first P2P connection's device state is checked.
                            if (response.getData().getP2p_connections().get(0).getDevice_state()
                                    .equals("ONLINE")) {
                                String msg = JSON.toJSONString(response.getData());
                                requestRecordDates(msg, playBackDate);
                            } else {
                                requestHoloLocalCalendarFailed(playBackDate);
                            }
                        } else {
                            requestHoloLocalCalendarFailed(playBackDate);
                        }
                    }

                    // Asks PlayUtil for the whole month, from its first day to its last. A
                    // positive result is recorded against the month together with requestId, so
                    // resetRecordDates can match it later; zero or a negative result counts as
                    // failure.
                    private void requestRecordDates(String p2pMessage, PlayBackDate date) {
                        String startTime = date.getFirstDayThisMonthInRFC3339Format();
                        String endTime = date.getLastDayThisMonthInRFC3339Format();
                        int result = PlayUtil.getPlaybackRecordDates(p2pMessage, mChannelId, mStreamType, startTime,
                                endTime, "DownloadActivity");
                        if (result <= 0) {
                            requestHoloLocalCalendarFailed(date);
                        } else {
                            mHoloLocalCalendar.updateSpecificYearAndMonthRequest(date.getCalendarDay(), result,
                                    requestId);
                        }
                    }

                    // The toast appears only when the failed month is the month of the current
                    // playback date, but the month is marked failed either way. The month is
                    // displayed as getMonth() + 1.
                    private void requestHoloLocalCalendarFailed(PlayBackDate date) {
                        CalendarDay day = date.getCalendarDay();
                        if (isSelectedMonthCalendarRequestFailed(day)) {
                            String message = String.format(ResUtils.getString(R.string.calendar_request_failed),
                                    day.getYear(), day.getMonth() + 1);
                            mToastText.setValue(message);
                        }
                        mHoloLocalCalendar.requestSpecificYearAndMonthFailed(day);
                    }
                });
    }

    private void resetGbLocalInfo() {
        mPageNo = 0;
        mGbLocalRecords = null;
    }

    /**
     * step into the previous or next specified day when the date progress arrow is clicked.
     *
     * @param subtractDay true: back one day & false: += one day
     */
    public void changePlayBackDate(boolean subtractDay) {
        PlayBackDate dateItem = mCurPlayBackDate.getValue();
        if (dateItem == null) {
            return;
        }
        if (subtractDay) {
            mCurPlayBackDate.setValue(dateItem.preDate());
        } else {
            mCurPlayBackDate.setValue(dateItem.nextDate());
        }
    }

    /**
     * Adds changeCount to the last selected count, or takes changeCount as the count when none
     * exists yet. With a count of 3 and changeCount -1, the result posted is 2.
     */
    public void changeSelectedCount(Integer changeCount) {
        Integer selectedRecords = mSelectedCount.getValue();
        if (selectedRecords == null) {
            mSelectedCount.postValue(changeCount);
        } else {
            mSelectedCount.postValue(selectedRecords + changeCount);
        }
    }

    /**
     * Shows a failure toast for requestId if its month matches the current playback date. Failing
     * that, it matches against the month displayed by a visible CalendarPickDialog. An empty
     * displayDate means neither matched, and then no toast is shown.
     */
    public void checkFailedCalendarRequest(FragmentManager fm, int requestId) {
        CalendarDay curDay = mCurPlayBackDate.getValue().getCalendarDay();
        int[] displayDate = new int[0];
        if (isSelectedMonthCalendarRequestFailed(curDay, requestId)) {
            displayDate = new int[2];
            displayDate[0] = curDay.getYear();
            displayDate[1] = curDay.getMonth();
        } else {
            // The tag must equal the one used in showCalendarPickDialog, or the dialog is never
            // found.
            Fragment fragment = (DialogFragment) fm.findFragmentByTag("CalendarPickDialog");
            if (fragment instanceof CalendarPickDialog && fragment.isVisible()) {
                displayDate = ((CalendarPickDialog) fragment).getDisplayingCalendarYearAndMonth();
                curDay = CalendarDay.from(displayDate[0], displayDate[1], 1);
                if (!isSelectedMonthCalendarRequestFailed(curDay, requestId)) {
                    displayDate = new int[0];
                }
            }
        }
        if (displayDate.length == 2) {
            String message = String.format(ResUtils.getString(R.string.calendar_request_failed),
                    displayDate[0], displayDate[1] + 1);
            mToastText.setValue(message);
        }
    }

    /**
     * obtain the record list of the specified channel on the current playback date.
     */
    public void getHoloLocalRecords() {
        // Captured once, so a date change made while the request is running does not alter the
        // time range this request uses.
        final PlayBackDate playDate = mCurPlayBackDate.getValue();
        if (playDate == null) {
            return;
        }
        mShowLoading.setValue(new LoadingStatus(0, 20000L,
                this::getHoloLocalRecords));
        String streamAlias = mStreamType == 1
                ? "SECONDARY_STREAM_1" : "PRIMARY_STREAM";
        mDownloadRepository
                .getP2pConnectPlayback(mDeviceId, String.valueOf(mChannelId), streamAlias)
                .subscribe(new Action1<ResponseData<P2PResp>>() {
                    @Override
                    public void call(ResponseData<P2PResp> response) {
                        if (response.getCode() == 1000) {
                            if (response.getData().getP2p_connections().get(0).getDevice_state()
                                    .equals("ONLINE")) {
                                String msg = JSON.toJSONString(response.getData());
                                // Only the id is stored here; isCurrentRequestId compares later
                                // ids against it.
                                mCurrentRequestId = PlayUtil.getPlaybackRecordList(msg, mChannelId, mStreamType,
                                        playDate.getBeginTimeInRFC3339Format(), playDate.getEndTimeInRFC3339Format(),
                                        "DownloadActivity");
                            } else {
                                mShowLoading.setValue(new LoadingStatus(2, DownloadViewModel.this::getHoloLocalRecords)
                                        .setMsg(ResUtils.getString(R.string.device_status_is_abnormal)));
                            }
                        } else {
                            mShowLoading.setValue(new LoadingStatus(2, DownloadViewModel.this::getHoloLocalRecords));
                        }
                    }
                });
    }

    public LiveData<PlayBackDate> getPlayBackDate() {
        return mCurPlayBackDate;
    }

    public LiveData<RecordData> getRecordData() {
        return mRecordData;
    }

    /**
     * A common entry to get a records list of a channel for compatibility of holo and gb devices.
     *
     */
    public void getRecords() {
        Timber.d("[records download] start to request recordlist");
        if (mGbChannelId != null) {
            getGbLocalRecords();
        } else {
            getHoloLocalRecords();
        }
    }

    public LiveData<Integer> getSelectedCount() {
        return mSelectedCount;
    }

    public LiveData<LoadingStatus> getShowLoading() {
        return mShowLoading;
    }

    public MutableLiveData<String> getToastText() {
        return mToastText;
    }

    public boolean hasDownloadedRecord() {
        return DownloadTaskWrap.INSTANCE.hasDownloadedRecord();
    }

    public LiveData<Boolean> hasNextDateRecord() {
        return mHasNextDateRecord;
    }

    public LiveData<Boolean> hasPreDateRecord() {
        return mHasPreDateRecord;
    }

    /**
     * Sets the date first, because getLocalCalendar's later steps read mCurPlayBackDate.
     */
    public void initCurPlayBackDate(PlayBackDate dateItem) {
        mCurPlayBackDate.setValue(dateItem);
        getLocalCalendar(dateItem);
    }

    public boolean isCurrentRequestId(int requestId) {
        return mCurrentRequestId == requestId;
    }

    /**
     * Compares only the year and month with the current playback date, so any two days of the same
     * month match.
     */
    public boolean isSelectedMonthCalendarRequestFailed(CalendarDay day) {
        CalendarDay curDay = mCurPlayBackDate.getValue().getCalendarDay();
        return curDay.getYear() == day.getYear() && curDay.getMonth() == day.getMonth();
    }

    public LiveData<Boolean> recordsDatesChange() {
        return mRecordsDatesChange;
    }

    /**
     * A positive requestId with a null record marks that request failed by its id. A non-null
     * record is ignored unless its requestId is tracked. An empty record array marks the month as
     * having no records, while a non-empty one adds its dates; either way the request is then
     * marked successful. In every case a visible calendar dialog is refreshed from
     * mPbCalendarData.
     */
    public void resetRecordDates(FragmentManager fm, int requestId, String[] record) {
        if (requestId > 0 && record == null) {
            mHoloLocalCalendar.requestSpecificYearAndMonthFailed(requestId);
        }
        if (record != null) {
            if (mHoloLocalCalendar == null || !mHoloLocalCalendar.containsRequestId(requestId)) {
                return;
            }
            if (record.length == 0) {
                int[] yearAndMonth = mHoloLocalCalendar.getRequestCalendarYearAndMonth(requestId);
                mPbCalendarData.rememberEmptyYearAndMonth(1, yearAndMonth);
            } else {
                mPbCalendarData.putAll(1, new RecordDatesBean(record));
            }
            mHoloLocalCalendar.requestSpecificYearAndMonthSuccess(requestId);
        }
        Fragment fragment = (DialogFragment) fm.findFragmentByTag("CalendarPickDialog");
        if (fragment instanceof CalendarPickDialog && fragment.isVisible()) {
            ((CalendarPickDialog) fragment).refreshEvents(1, mPbCalendarData);
        }
    }

    /**
     * 全选录像
     *
     * @return boolean
     */
    public boolean selectAllRecord() {
        LoadingStatus currentStatus = mShowLoading.getValue();
        if (currentStatus != null && !currentStatus.isRequestSuccess()) {
            return false;
        }
        RecordData recordData = mRecordData.getValue();
        if (recordData == null) {
            return false;
        }
        if (recordData.getCleanRecords().size() == 0) {
            return false;
        }
        for (Record record : recordData.getCleanRecords()) {
            record.setEdit(true);
        }
        recordData.setSameDate(true);
        mRecordData.setValue(recordData);
        return true;
    }

    /**
     * set record to recyclerview.
     *
     * @param records     record list of a specified day
     * @param deviceId    id of device which has the record list
     * @param channelId   id of channel which has the record list
     * @param channelName name of channel which has the record list
     */
    public void setRecords(ArrayList<Record> records, String deviceId, int channelId, String channelName) {
        Timber.d("[records download] aready to set recordlist!");
        mShowLoading.setValue(new LoadingStatus(1));
        PlayBackDate playDate = mCurPlayBackDate.getValue();
        mRecordData.setValue(RecordData.from(playDate, false, records, null, deviceId, channelId, channelName));
        getLocalCalendar(playDate);
    }

    /**
     * Falls back to today's date, and requests that month's calendar before showing the dialog so
     * its dates can fill in. Picking a day makes it the new playback date, and moving to another
     * month loads that month's calendar.
     */
    public void showCalendarPickDialog(FragmentManager fm) {
        PlayBackDate date = mCurPlayBackDate.getValue();
        if (date == null) {
            // Falls back to CalendarDay.today() when no playback date has been set yet.
            date = new PlayBackDate(CalendarDay.today());
        }
        getLocalCalendar(date);
        CalendarPickDialog dialog = CalendarPickDialog.newInstanceWithSource(date, mPbCalendarData, false, 1);
        dialog.addDecorator(101);
        dialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onDateSelected(CalendarDay day) {
                mCurPlayBackDate.setValue(new PlayBackDate(day, true));
            }

            @Override
            public void onMonthChanged(CalendarDay displayingDate) {
                getLocalCalendar(new PlayBackDate(displayingDate));
            }

            @Override
            public void onDismissed() {
            }
        });
        dialog.show(fm, "CalendarPickDialog");
    }

    /**
     * The retry action matches the channel type that getRecords would choose.
     */
    public void showRequestRecordsFailed() {
        Timber.d("[records download] request recordList failed");
        mShowLoading.setValue(new LoadingStatus(2,
                mGbChannelId == null ? this::getHoloLocalRecords : this::getGbLocalRecords));
    }

    /**
     * Leaving edit mode also clears every check and resets the selected count to 0. Entering edit
     * mode leaves the checks as they are.
     */
    public void switchRecordTo(boolean toEditMode) {
        RecordData recordData = mRecordData.getValue();
        if (recordData == null) {
            return;
        }
        for (Record record : recordData.getCleanRecords()) {
            record.setEdit(toEditMode);
            if (!toEditMode) {
                record.setChecked(false);
            }
        }
        if (!toEditMode) {
            mSelectedCount.postValue(0);
        }
        recordData.setSameDate(true);
        mRecordData.setValue(recordData);
    }

    public void updatePreOrNextArrow() {
        // The next-date arrow is false exactly when the current date equals CalendarDay.today().
        mHasNextDateRecord.setValue(!CalendarDay.today().equals(mCurPlayBackDate.getValue().getCalendarDay()));
    }

    /**
     * Returns false when requestId has no known year/month, which shows up as an array whose
     * length is not 2. Otherwise it matches day against that year and month.
     */
    public boolean isSelectedMonthCalendarRequestFailed(CalendarDay day, int requestId) {
        int[] requestYearAndMonth = mHoloLocalCalendar.getRequestCalendarYearAndMonth(requestId);
        if (requestYearAndMonth.length != 2) {
            // No year and month known for this request
            return false;
        }
        return day.getYear() == requestYearAndMonth[0]
                && day.getMonth() == requestYearAndMonth[1];
    }
}
