/*
 * Describes one attendance export job as a Room row. The row holds the rule it uses, a channel, a
 * start and end date, the output form file name, a sign type, a state and a date dimension.
 * form_file_name has a unique index, so the table holds at most one row for each file name. The
 * rule object is stored as JSON through AttendanceRuleBeanConverter. The device id is also copied
 * out of the rule into its own column, so it can be read without parsing the rule.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 导出任务对象.
 */
@Entity(indices = {@Index(value = "form_file_name", unique = true)})
@TypeConverters({AttendanceRuleBeanConverter.class})
public class ExportTask implements Serializable {
    // Fixed serialization id, so serialized instances still match this class after it is
    // recompiled, as long as the fields stay compatible.
    private static final long serialVersionUID = -3261877963118751187L;

    // Zero means the task has not been saved yet. The insert binds the id through nullif(?, 0), so
    // SQLite gives the task a fresh row id.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "timestamp")
    public long timestamp;

    @ColumnInfo(name = "device_id")
    public String deviceId;

    @ColumnInfo(name = "channel_id")
    public String channelId;

    @ColumnInfo(name = "start_date")
    public String startDate;

    @ColumnInfo(name = "end_date")
    public String endDate;

    @ColumnInfo(name = "attendance_rule")
    public AttendanceRuleBean attendanceRule;

    @ColumnInfo(name = "form_file_name")
    public String formFileName;

    @ColumnInfo(name = "sign_type")
    public String signType;

    // The export state is changed by file name through ExportTaskDao.updateState. Its values are
    // not defined in this class.
    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "date_dimension")
    public int dateDimension;

    // Room also rebuilds rows through this constructor, and sets id, timestamp, device id, sign
    // type and state through the setters afterwards. Until then, timestamp and state stay 0 and
    // signType stays null.
    public ExportTask(AttendanceRuleBean attendanceRule, String channelId, String startDate, String endDate,
        String formFileName, int dateDimension) {
        // A null rule leaves deviceId null instead of throwing.
        if (attendanceRule != null) {
            this.deviceId = attendanceRule.getDeviceId();
        }
        this.attendanceRule = attendanceRule;
        this.channelId = channelId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.formFileName = formFileName;
        this.dateDimension = dateDimension;
    }

    public AttendanceRuleBean getAttendanceRule() {
        return attendanceRule;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDateDimension() {
        return dateDimension;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEndDate() {
        return endDate;
    }

    // When no rule is set this returns a new empty map, so callers need no null check for a
    // missing rule. Otherwise it hands back whatever map the rule holds.
    public HashMap<Long, String> getAttendanceRuleMap() {
        if (attendanceRule == null) {
            return new HashMap<>();
        }
        return attendanceRule.getGroupIdToNameMap();
    }

    public String getFormFileName() {
        return formFileName;
    }

    public int getId() {
        return id;
    }

    public String getSignType() {
        return signType;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
