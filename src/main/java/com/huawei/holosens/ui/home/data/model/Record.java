/*
 * Models one recorded video segment: fields come from JSON keys or from setters that add device,
 * channel and UI state. Static helpers build records from a JSON string wrapped in JniEventBean
 * (parse), clip the first and last records to one day (clean), group records by start hour for
 * display (toViewRecords), and find the alarm record covering a playback time (findAlarmPosition).
 * Instance methods derive times from "yyyy-MM-dd HH:mm:ss" strings and cache several results in
 * fields that start at -1 or null. Setters do not reset these caches, so start and end times must
 * be final before the derived getters are first called. Only eight fields travel through a Parcel.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.download.DownloadUtils;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import timber.log.Timber;

public class Record implements Parcelable {
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    /**
     * These keys are filled by JSON mapping; startTime and endTime are parsed elsewhere in this
     * class as "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("alarm_type")
    private String alarmType;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("record_id")
    private String recordId;
    @SerializedName("record_type")
    private int recordType;
    @SerializedName("start_time")
    private String startTime;

    private int mChannelId;
    private String mChannelName;
    private String mDeviceId;
    /**
     * -1 marks "not computed yet" for mDurationInSec, mStartTimeInSec and durationInSecond, as
     * null does for startTimeHMS; once filled, they keep their value even if the start or end time
     * changes.
     */
    private int mDurationInSec = -1;
    private boolean mIsChecked;
    private boolean mIsEdit;
    private int mStartTimeInSec = -1;
    private int mStreamType;
    /**
     * Can only be switched on through setUseForDownload, never back off.
     */
    private boolean mUseForDownload;
    private boolean isGb28181;
    private String mGbChannelId; // 国标通道ID
    private int durationInSecond = -1;
    private String startTimeHMS;

    public Record() {
    }

    /**
     * Mutates the list in place and touches only the first and last records, which are the same
     * object when there is one. A first record starting on another date gets inputDate plus "
     * 00:00:00", and a last record ending on another date gets inputDate plus " 23:59:59". For
     * example, a record starting at 23:50 the day before inputDate is clipped to start at
     * inputDate's midnight. Time caches already filled on those records keep their old values.
     */
    public static void clean(ArrayList<Record> records, String inputDate) {
        if (records == null || records.size() <= 0) {
            return;
        }
        Record firstRecord = records.get(0);
        String date = firstRecord.getStartTime().split(" ")[0];
        if (!date.equals(inputDate)) {
            firstRecord.setStartTime(inputDate + " 00:00:00");
        }
        Record lastRecord = records.get(records.size() - 1);
        date = lastRecord.getEndTime().split(" ")[0];
        if (!date.equals(inputDate)) {
            lastRecord.setEndTime(inputDate + " 23:59:59");
        }
    }

    /**
     * 查找报警位置
     *
     * @param currentSeconds      当前时间
     * @param lastFindPosition    上次查询位置
     * @param lastCurrentInSecond 上次查询时间
     * @param records             当前列表
     * @return 报警位置
     */
    public static int findAlarmPosition(long currentSeconds, int lastFindPosition, long lastCurrentInSecond,
                                        List<Record> records) {
        // With a previous hit and time moving forward, the scan runs from that hit to the end of
        // the list; with time moving back, it runs from the hit minus one down to 0. If the hit
        // was index 0 and time moved back, -1 comes back without any scan. Example: five records,
        // previous hit 2, later time, so indexes 2, 3 and 4 are checked in that order.
        if (lastFindPosition != -1) {
            // 上次搜索有结果，如果现在播放时间大于上次查找时间，则向后查找
            // 如果上次结果是最后一个，则继续从最后一个开始查找
            if (currentSeconds >= lastCurrentInSecond) {
                for (int n = lastFindPosition; n < records.size(); n++) {
                    if (inAlarmSeconds(currentSeconds, records, n)) {
                        return n;
                    }
                }
            } else if (lastFindPosition > 0) { // 向前搜索
                for (int n = lastFindPosition - 1; n >= 0; n--) {
                    if (inAlarmSeconds(currentSeconds, records, n)) {
                        return n;
                    }
                }
            }
        } else { // 上次搜索没结果，从最后开始查找
            // Without a previous hit the whole list is scanned from the last index down, so the
            // latest-indexed matching record wins.
            for (int n = records.size() - 1; n >= 0; n--) {
                if (inAlarmSeconds(currentSeconds, records, n)) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Pads to two digits for the hour header: 7 gives "07:00", 13 gives "13:00".
     */
    private static String formatIndex(int i) {
        if (i < 10) {
            return "0" + i + ":00";
        }
        return i + ":00";
    }

    /**
     * Record type 0 never counts as an alarm. Both ends of the range are inclusive, and
     * currentSeconds must be on the same scale as DateUtil.getDateTimeInLong.
     */
    private static boolean inAlarmSeconds(long currentSeconds, List<Record> records, int n) {
        Record record = records.get(n);
        if (record.getRecordType() == 0) { // 正常录像不作为报警返回
            return false;
        }
        long startSeconds = DateUtil.getDateTimeInLong(record.getStartTime());
        long endSeconds = DateUtil.getDateTimeInLong(record.getEndTime());
        return (currentSeconds >= startSeconds && currentSeconds <= endSeconds);
    }

    /**
     * Never returns null: a JSON error, a missing bean or error object, a nonzero errorcode or an
     * empty records list each yield a new empty list.
     */
    public static ArrayList<Record> parse(String data) {
        JniEventBean<LocalRecordResult> bean;
        try {
            bean = JSON.parseObject(data,
                    new TypeReference<JniEventBean<LocalRecordResult>>() {
                    });
        } catch (JSONException e) {
            Timber.d("parse record data failed: %s", e.getMessage());
            return new ArrayList<>();
        }
        if (bean == null || bean.getError() == null || bean.getError().getErrorcode() != 0) {
            return new ArrayList<>();
        }
        List<LocalRecord> localRecord = bean.getResult().getRecords();
        if (localRecord == null || localRecord.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<Record> records = new ArrayList<>();
        for (LocalRecord it : localRecord) {
            Record r = new Record();
            r.setStartTime(it.getBegin_time());
            r.setEndTime(it.getEnd_time());
            r.setFileName(it.getFile_name());
            // Type "normal" maps to record type 0 with an empty alarm type; any other type maps to
            // 1, and AlarmTypeUtil turns the raw type text into the alarm type.
            r.setRecordType(it.getType().equals("normal") ? 0 : 1);
            if (r.getRecordType() == 1) {
                r.setAlarmType(AlarmTypeUtil.getAlarmType(it.getType()));
            } else {
                r.setAlarmType("");
            }
            r.setFileSize(it.getFile_size());
            records.add(r);
        }
        return records;
    }

    public static List<ViewRecord> toViewRecords(List<Record> records, boolean useForDownload) {
        // The comparator reverses integer order, so the values come out with the latest hour
        // first; o2 - o1 cannot overflow for hour-sized keys.
        Map<Integer, ViewRecord> result = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // 降序排列
                return o2 - o1;
            }
        });
        if (records == null || records.size() == 0) {
            return new ArrayList<>(result.values());
        }
        for (Record record : records) {
            if (useForDownload) {
                record.setUseForDownload();
            }
            // The hour is read from the "HH" part of the start time. A start of "09:15:00" gives
            // hour 9, key 8 and header "09:00"; hour 0 gives key -1, which still sorts after every
            // other hour.
            int hour = Integer.parseInt(record.getStartTime().split(" ")[1].split(":")[0]);
            // 按小时保存
            int position = hour - 1;
            // Records in the same hour are appended to one ViewRecord in their input order.
            if (result.containsKey(position)) {
                result.get(position).addRecord(record);
            } else {
                ViewRecord viewRecord = new ViewRecord();
                viewRecord.setCurrentTime(formatIndex(hour));
                viewRecord.addRecord(record);
                result.put(position, viewRecord);
            }
        }
        return new ArrayList<>(result.values());
    }

    public String getAlarmType() {
        return alarmType;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Minutes are not wrapped into hours: 3725 seconds gives 62 minutes and 5 seconds, shown as
     * "62:05" or "62'05''".
     */
    public String getDuration(boolean showColon) {
        long duration = getDurationInSeconds();
        int min = (int) (duration / 60);
        int sec = (int) (duration % 60);
        if (showColon) {
            return String.format(Locale.ROOT, "%02d:%02d", min, sec);
        }
        return String.format(Locale.ROOT, "%02d'%02d''", min, sec);
    }

    /**
     * Unlike getDurationInSeconds, this subtracts only the times of day and ignores the dates.
     * Start 10:00:00 and end 10:05:30 give 36330 - 36000 = 330. The result is cached after the
     * first call.
     */
    public int getDurationInSecond() {
        if (durationInSecond != -1) {
            return durationInSecond;
        }
        durationInSecond = getEndTimeInSeconds() - getStartTimeInSeconds();
        return durationInSecond;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns everything after the space in endTime, seconds included, for example "23:59:59".
     */
    public String getEndTimeHM() {
        return getEndTime().split(" ")[1];
    }

    public long getEndTimeInMillis() {
        return DateUtil.string2Millis(endTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parsed again on every call; only the start value has a cache.
     */
    public int getEndTimeInSeconds() {
        return getTimeFromText(getEndTimeHM());
    }

    /**
     * The time one second before the end is joined to the start date, not the end date.
     */
    public String getEndTimePreSecond() {
        int seconds = getEndTimeInSeconds();
        seconds--;
        return getStartDate() + " " + DateUtil.getHoursAndSeconds(seconds);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Passes the same four arguments as isDownloaded, so the path built here is the one that
     * method checks.
     */
    public String getFilePath() {
        return DownloadUtils.getDownloadFilePath(getStartDate(), mDeviceId, mChannelName, startTime);
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getGbChannelId() {
        return mGbChannelId;
    }

    /**
     * Assigns a random UUID on first use when no id was set, so the id stays stable for this
     * object's lifetime. writeToParcel writes the field directly, so a copy made before this
     * getter runs carries null and generates a different id.
     */
    public String getRecordId() {
        if (recordId == null) {
            recordId = UUID.randomUUID().toString();
        }
        return recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getStartDate() {
        return getStartTime().split(" ")[0];
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Cached on first call, so a later setStartTime, such as the one in clean, leaves this value
     * and getStartTimeInSeconds unchanged.
     */
    public String getStartTimeHMS() {
        if (startTimeHMS != null) {
            return startTimeHMS;
        }
        startTimeHMS = getStartTime().split(" ")[1];
        return startTimeHMS;
    }

    public long getStartTimeInMillis() {
        return DateUtil.string2Millis(startTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * For example, "08:30:15" gives 8*3600 + 30*60 + 15 = 30615, which is then cached.
     */
    public int getStartTimeInSeconds() {
        if (mStartTimeInSec != -1) {
            return mStartTimeInSec;
        }
        mStartTimeInSec = getTimeFromText(getStartTimeHMS());
        return mStartTimeInSec;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isDownloaded() {
        return DownloadUtils.isFileDownloaded(getStartDate(), mDeviceId, mChannelName, startTime);
    }

    /**
     * Builds a fresh DownloadTask from this record and asks the shared DownloadTaskWrap.INSTANCE
     * whether it is queued.
     */
    public boolean isDownloading() {
        DownloadTask downloadTask = DownloadTask.from(this);
        return DownloadTaskWrap.INSTANCE.isInToDownloadTaskSet(downloadTask);
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * The start is inclusive and the end exclusive: start 30615 with duration 60 is true for 30615
     * through 30674. The start is a time of day, while the duration comes from the full date-time
     * parse.
     */
    public boolean isTimeInRecord(int currentInSecond) {
        int startInSecond = getStartTimeInSeconds();
        int durationInSecond = getDurationInSeconds();
        return (currentInSecond >= startInSecond && ((currentInSecond - startInSecond) < durationInSecond));
    }

    public boolean isUseForDownload() {
        return mUseForDownload;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setEdit(boolean edit) {
        mIsEdit = edit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGbChannelId(String gbChannelId) {
        mGbChannelId = gbChannelId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public void setUseForDownload() {
        mUseForDownload = true;
    }

    /**
     * Parses both full date-times, so records that cross midnight get a positive length. After a
     * ParseException the field stays -1, so the next call tries the parse again.
     */
    private int getDurationInSeconds() {
        if (mDurationInSec != -1) {
            return mDurationInSec;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = format.parse(startTime);
            Date endDate = format.parse(endTime);
            mDurationInSec = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            mDurationInSec = -1;
            Timber.d("error occur start time : %s, end time : %s", startTime, endTime);
        }
        return mDurationInSec;
    }

    /**
     * Null or empty text gives 0; otherwise the text must have at least three colon-separated
     * numeric parts.
     */
    private int getTimeFromText(String startTimeHMS) {
        if (TextUtils.isEmpty(startTimeHMS)) {
            return 0;
        }
        String[] strs = startTimeHMS.split(":");
        return Integer.parseInt(strs[0]) * 3600 + Integer.parseInt(strs[1]) * 60 + Integer.parseInt(strs[2]);
    }

    @Override
    public String toString() {
        return "Record{" + "startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Record(Parcel) constructor exactly. Channel, device,
        // stream, flags and cached times are not written, so a copy starts with those at their
        // defaults.
        dest.writeString(recordId);
        dest.writeString(fileName);
        dest.writeInt(recordType);
        dest.writeLong(fileSize);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(alarmType);
        dest.writeString(coverUrl);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; the caches start at -1 or null
     * again.
     */
    public Record(Parcel in) {
        recordId = in.readString();
        fileName = in.readString();
        recordType = in.readInt();
        fileSize = in.readLong();
        startTime = in.readString();
        endTime = in.readString();
        alarmType = in.readString();
        coverUrl = in.readString();
    }
}
