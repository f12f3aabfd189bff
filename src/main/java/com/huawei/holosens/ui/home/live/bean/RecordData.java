/*
 * Holds one play date's recordings for a channel in two lists: the list as passed in, and
 * per-record copies that clean builds and then hands to Record.clean with the play date's current
 * day. Both factories and the constructors build the copied list through clean, and filterWith
 * builds a new filtered instance the same way. Flags record whether the alarm start time was used,
 * whether alarm types were loaded, and a same-date value that callers set.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

public class RecordData {

    /**
     * Its current day is passed to Record.clean each time the copied list is rebuilt.
     */
    private final PlayBackDate mPlayDate;

    private boolean mIsFromCloud;

    /**
     * Stored as given, not copied; getStartTime, getEndTime, getAlarmRecords and getRecords read
     * this list.
     */
    private final ArrayList<Record> mRecords;
    /**
     * Copies made by clean; isEmpty, hasAlarmRecord, filterWith and getCleanRecords read this
     * list.
     */
    private ArrayList<Record> mCleanRecords;

    /**
     * Colon-separated hours, minutes and seconds; read by alarmRecordStartTimeInSeconds and
     * checked by containsAlarmDetailRecord.
     */
    private String mAlarmDetailRecordStartTime;
    private String mDeviceId;
    private int mChannelId;
    private String mChannelName;

    private boolean mIsFilterResult = false;

    /**
     * Once alarmTimeConsumed sets it, containsAlarmDetailRecord returns false for this object for
     * good.
     */
    private boolean mAlarmTimeConsumed = false;

    private boolean mIsAlarmTypeLoaded = false;

    private boolean mSameDate;

    public static RecordData from(PlayBackDate playDay, boolean isFromCloud, ArrayList<Record> recordList, String startTime) {
        return new RecordData(playDay, isFromCloud, recordList, startTime);
    }

    public static RecordData from(PlayBackDate playDay, boolean isFromCloud, ArrayList<Record> recordList, String startTime, String deviceId, int channelId, String channelName) {
        return new RecordData(playDay, isFromCloud, recordList, startTime, deviceId, channelId, channelName);
    }

    private RecordData(PlayBackDate playDay, boolean isFromCloud, ArrayList<Record> recordList, String startTime) {
        mPlayDate = playDay;
        mIsFromCloud = isFromCloud;
        mRecords = recordList;
        // Device and channel fields are still unset here, so clean stamps every copy with a null
        // device id, channel id 0 and a null channel name.
        mCleanRecords = clean(recordList);
        mAlarmDetailRecordStartTime = startTime;
    }

    private RecordData(PlayBackDate playDay, boolean isFromCloud, ArrayList<Record> recordList, String startTime, String deviceId, int channelId, String channelName) {
        this.mPlayDate = playDay;
        mIsFromCloud = isFromCloud;
        mRecords = recordList;
        mAlarmDetailRecordStartTime = startTime;

        mDeviceId = deviceId;
        mChannelId = channelId;
        mChannelName = channelName;

        // clean must run after the device and channel fields are assigned because it copies them
        // into every record; moving it up would stamp null and 0.
        mCleanRecords = clean(recordList);
        mSameDate = false;
    }

    // 筛选结果使用
    private RecordData(PlayBackDate playDay, boolean isFromCloud, ArrayList<Record> recordList, boolean isFilterResult) {
        mPlayDate = playDay;
        this.mRecords = recordList;
        mIsFromCloud = isFromCloud;
        // Like the four-argument constructor, this cleans before any device info exists;
        // filterWith assigns that info and cleans again.
        mCleanRecords = clean(recordList);
        mIsFilterResult = isFilterResult;
    }

    // 复制录像数据并按播放日期整理
    private ArrayList<Record> clean(ArrayList<Record> records) {
        ArrayList<Record> cleanRecords = new ArrayList<>();

        // Each record becomes a new Record, so stamping device info on a copy never changes the
        // record that was passed in.
        for (Record record : records) {
            Record record1 = new Record();
            record1.setStartTime(record.getStartTime());
            record1.setEndTime(record.getEndTime());
            record1.setFileName(record.getFileName());
            record1.setRecordType(record.getRecordType());
            record1.setFileSize(record.getFileSize());
            record1.setCoverUrl(record.getCoverUrl());
            record1.setRecordId(record.getRecordId());
            record1.setAlarmType(record.getAlarmType());
            record1.setGbChannelId(record.getGbChannelId());
            record1.setChecked(record.isChecked());

            // 用当前设备和通道信息填充录像数据
            record1.setDeviceId(mDeviceId);
            record1.setChannelId(mChannelId);
            record1.setChannelName(mChannelName);

            cleanRecords.add(record1);
        }
        // Record.clean receives the copies, never the given records.
        Record.clean(cleanRecords, mPlayDate.getCurrentDay());
        return cleanRecords;
    }

    public void setFromCloud(boolean fromCloud) {
        mIsFromCloud = fromCloud;
    }

    public PlayBackDate getDate() {
        return mPlayDate;
    }

    public String getStartTime() {
        // Reads the raw list, so an empty list throws IndexOutOfBoundsException; isEmpty checks
        // the copied list, not this one.
        return mRecords.get(0).getStartTime();
    }

    public String getEndTime() {
        // Same precondition as getStartTime: an empty raw list throws.
        return mRecords.get(mRecords.size() - 1).getEndTime();
    }

    public double alarmRecordStartTimeInSeconds() {
        // Example "08:30:15" gives 8*3600 + 30*60 + 15 = 30615; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
        // parts after the third are ignored.
        String[] split = mAlarmDetailRecordStartTime.split(":");
        return Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2]);
    }

    private boolean isIn(ArrayList<AlarmEventViewBean> typeBeanList, String alarmType) {
        // An empty bean list returns false, so no record passes the filter.
        for (AlarmEventViewBean alarmEvent : typeBeanList) {
            if (alarmEvent.hasAlarmType(alarmType)) {
                return true;
            }
        }
        return false;
    }

    public String getAlarmDetailRecordStartTime() {
        return mAlarmDetailRecordStartTime;
    }

    public boolean isFromCloud() {
        return mIsFromCloud;
    }

    public ArrayList<Record> getAlarmRecords() {
        ArrayList<Record> records = new ArrayList<>(10);
        // Returns the raw Record objects themselves rather than copies; type 1 is the value tested
        // by all three alarm checks here.
        for (int t = 0; t < mRecords.size(); t++) {
            if (mRecords.get(t).getRecordType() == 1) {
                records.add(mRecords.get(t));
            }
        }
        return records;
    }

    public void alarmTimeConsumed() {
        // There is no reset; the flag only ever goes from false to true.
        mAlarmTimeConsumed = true;
    }

    public boolean isEmpty() {
        return mCleanRecords == null || mCleanRecords.isEmpty();
    }

    public boolean containsAlarmDetailRecord() {
        // True only while alarmTimeConsumed has not been called and a non-empty start time exists.
        return !mAlarmTimeConsumed && !TextUtils.isEmpty(mAlarmDetailRecordStartTime);
    }

    /**
     * Keeps cleaned records of type 1 whose alarm type matches any bean. An empty bean list yields
     * an empty result. The new object cleans again, and its copies keep this object's device and
     * channel info.
     */
    public RecordData filterWith(ArrayList<AlarmEventViewBean> typeBeanList) {
        ArrayList<Record> filteredRecords = new ArrayList<>(10);
        for (Record record : mCleanRecords) {
            if (record.getRecordType() == 1 && isIn(typeBeanList, record.getAlarmType())) {
                filteredRecords.add(record);
            }
        }
        // The result's raw list is this object's copied records, so its getRecords returns shared
        // objects; its start time is null, so its containsAlarmDetailRecord is false.
        RecordData result = new RecordData(mPlayDate, mIsFromCloud, filteredRecords, true);
        result.mDeviceId = mDeviceId;
        result.mChannelId = mChannelId;
        result.mChannelName = mChannelName;
        result.mCleanRecords = result.clean(filteredRecords);
        return result;
    }

    public boolean isFilterResult() {
        return mIsFilterResult;
    }

    public List<Record> getRecords() {
        return mRecords;
    }

    public List<Record> getCleanRecords() {
        return mCleanRecords;
    }

    public boolean isToday() {
        // Compares the play date's calendar day with today's day.
        return mPlayDate.getCalendarDay().equals(CalendarDay.today());
    }

    public boolean isAlarmTypeLoaded() {
        return mIsAlarmTypeLoaded;
    }

    public void setAlarmTypeLoaded() {
        mIsAlarmTypeLoaded = true;
    }

    public boolean hasAlarmRecord() {
        // Tests the copied list, unlike getAlarmRecords, which scans the raw list.
        for (Record record : getCleanRecords()) {
            if (record.getRecordType() == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameDate() {
        return mSameDate;
    }

    public void setSameDate(boolean sameDate) {
        // Only the seven-argument constructor assigns false explicitly; elsewhere the field keeps
        // Java's default false until this setter runs.
        mSameDate = sameDate;
    }
}
