/*
 * Holds one recording-download job as a Room row, with a unique index on device, numeric channel
 * and start time. A new task comes from a Record through from(), starts with "ready" status text
 * and an unknown speed, and is then updated through setters as the download runs. Room rebuilds
 * saved rows through the public full constructor. Duration, remaining time and the status line are
 * computed from timestamp strings in "yyyy-MM-dd HH:mm:ss" format. equals and hashCode treat tasks
 * as the same by device, channel, stream type and start time.
 */
package com.huawei.holosens.ui.home.download;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.utils.ResUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import timber.log.Timber;

@Entity(
        indices = {
                @Index(
                        unique = true,
                        value = {
                                "device_id",
                                "channel_id",
                                "start_time"
                        }
                )
        }
)
public class DownloadTask {

    @ColumnInfo(name = "device_id")
    private String mDeviceId;

    @ColumnInfo(name = "channel_id")
    private int mChannelId;

    @ColumnInfo(name = "channel_name")
    private String mChannelName;

    @ColumnInfo(name = "stream_type")
    private int mStreamType;

    @ColumnInfo(name = "gb_channel_id")
    private String mGbChannelId;

    // Both times must match "yyyy-MM-dd HH:mm:ss". getDurationInSeconds parses them with that
    // pattern, and getDate splits the start time at its first space.
    @ColumnInfo(name = "start_time")
    private String mStartTime;
    @ColumnInfo(name = "end_time")
    private String mEndTime;

    @ColumnInfo(name = "download_status")
    private int mDownloadStatus;

    // Starts at -1, which means not yet known. getTimeLeft uses the speed as a power of two, so
    // each step up halves the estimate.
    @ColumnInfo(name = "download_speed")
    private int mSpeed;

    // Treated as a percentage, because getTimeLeft scales the remaining time by (100 - progress) /
    // 100.
    @ColumnInfo(name = "download_progress")
    private int mProgress;

    @ColumnInfo(name = "download_status_str")
    private String mDownloadStatusStr;

    @ColumnInfo(name = "download_file_path")
    private String mPathToStoreRecord;

    @PrimaryKey(autoGenerate = true)
    private int id;

    // Room ignores this constructor and uses the full one below. It can only be reached through
    // from().
    @Ignore
    private DownloadTask(String deviceId, int channelId, String channelName, int streamType, String gbChannelId, String startTime,
                         String endTime) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mChannelName = channelName;
        mStreamType = streamType;
        mGbChannelId = gbChannelId;
        mStartTime = startTime;
        mEndTime = endTime;
        // The -1 speed makes getTimeStatus show the "calculating" text. Progress stays 0 and the
        // file path stays null until a setter fills them in.
        mSpeed = -1;
        mDownloadStatus = 0;
        mDownloadStatusStr = ResUtils.getString(R.string.ready_to_download);
    }

    public DownloadTask(int id, String deviceId, int channelId, String channelName, int streamType, String gbChannelId, String startTime,
                        String endTime, int downloadStatus, int downloadSpeed, int progress, String downloadStatusStr, String filePath) {
        this.id = id;
        mDeviceId = deviceId;
        mChannelId = channelId;
        mChannelName = channelName;
        mStreamType = streamType;
        mGbChannelId = gbChannelId;
        mStartTime = startTime;
        mEndTime = endTime;
        mDownloadStatus = downloadStatus;
        mSpeed = downloadSpeed;
        mProgress = progress;
        mDownloadStatusStr = downloadStatusStr;
        mPathToStoreRecord = filePath;
    }

    // Copies only the identity fields and time range from the Record. Status and progress get
    // their starting values in the private constructor.
    public static DownloadTask from(Record record) {
        return new DownloadTask(record.getDeviceId(), record.getChannelId(), record.getChannelName(), record.getStreamType(), record.getGbChannelId(),
                record.getStartTime(), record.getEndTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DownloadTask that = (DownloadTask) o;
        if (!Objects.equals(mDeviceId, that.getDeviceId())) {
            return false;
        }
        // A task with a GB channel id matches only on that id and ignores the numeric channel. A
        // task without one matches only another task with no GB id and the same numeric channel.
        if (isGb()) {
            if (!mGbChannelId.equals(that.getGbChannelId())) {
                return false;
            }
        } else {
            if (that.isGb() || mChannelId != that.getChannelId()) {
                return false;
            }
        }
        if (mStreamType != that.getStreamType()) {
            return false;
        }
        return Objects.equals(mStartTime, that.getStartTime());
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    // Returns the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd". A null
    // start time throws NullPointerException.
    public String getDate() {
        return mStartTime.split(" ")[0];
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public String getDownloadStatusStr() {
        return mDownloadStatusStr;
    }

    // For 125 seconds this gives minute 2 and s 5, so "2'5''". On a parse failure the -1 becomes
    // "0'-1''".
    public String getDuration() {
        long time = getDurationInSeconds();

        long m = time / 60;
        int minute = (int) m;
        int s = (int) (time % 60);
        return String.format("%s'%s''", minute, s);
    }

    // The result is -1 if either timestamp fails to parse. Otherwise it is the gap in whole
    // seconds, with milliseconds cut off. Both strings are read in the same default time zone.
    public int getDurationInSeconds() {
        int time = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = sdf.parse(mStartTime);
            Date end = sdf.parse(mEndTime);
            long diff = end.getTime() - start.getTime();
            time = (int) (diff / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            Timber.d("error occur start time : %s, end time : %s", mStartTime, mEndTime);
        }
        return time;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getGbChannelId() {
        return mGbChannelId;
    }

    public int getId() {
        return id;
    }

    public String getPathToStoreRecord() {
        return mPathToStoreRecord;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public int getTimeLeft() {
        // With progress 40, a duration of 100 s and speed 1, the steps are 60 * 100 / 100 = 60,
        // then 60 / 2 = 30. The first division is integer division. A speed of -1 would double the
        // estimate, but getTimeStatus does not call this method in that case.
        return (int) ((100 - mProgress) * getDurationInSeconds() / 100 / Math.pow(2, mSpeed));
    }

    public String getTimeStatus() {
        // The -1 speed set at creation marks that the speed is not known yet, so the
        // remaining-time part shows placeholder text instead of getTimeLeft.
        if (mSpeed == -1) {
            return String.format(ResUtils.getString(R.string.time_status_calculating), getDuration(), ResUtils.getString(R.string.remaining_time_calculating));
        }
        return String.format(ResUtils.getString(R.string.time_status), getDuration(), getTimeLeft());
    }

    @Override
    public int hashCode() {
        // Adds up the same fields that equals compares, using the same GB/numeric branch, so equal
        // tasks always give equal hashes. Null strings add 0.
        int result = 0;
        result += (mDeviceId != null) ? mDeviceId.hashCode() : 0;
        result += (mStartTime != null) ? mStartTime.hashCode() : 0;
        if (isGb()) {
            result += (mGbChannelId != null) ? mGbChannelId.hashCode() : 0;
        } else {
            result += mChannelId;
        }
        result += mStreamType;
        return result;
    }

    public boolean isGb() {
        // Whether a GB id is present decides which channel field equals and hashCode use.
        return mGbChannelId != null;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public void setDownloadStatusStr(String downloadStatusStr) {
        mDownloadStatusStr = downloadStatusStr;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    // Setting or clearing the GB id switches the channel field used for equality. Changing this or
    // any other identity field while the task sits in a hashed collection will stop lookups from
    // finding it.
    public void setGbChannelId(String gbChannelId) {
        mGbChannelId = gbChannelId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPathToStoreRecord(String pathToStoreRecord) {
        mPathToStoreRecord = pathToStoreRecord;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public String toString() {
        // Prints only the identity fields and the status text. Speed, progress and the file path
        // are left out.
        return "DownloadTask{" +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mChannelId=" + mChannelId +
                ", mChannelName='" + mChannelName + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                ", status=" + mDownloadStatusStr + '\'' +
                '}';
    }
}
