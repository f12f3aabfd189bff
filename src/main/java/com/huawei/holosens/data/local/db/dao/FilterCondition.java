package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * 消息过滤条件实体
 *
 */
@Entity(indices = {@Index(value = "tag", unique = true)})
public class FilterCondition {
    @ColumnInfo(name = "alarm_types")
    public String alarmTypes;

    @ColumnInfo(name = "devices")
    public String devices;

    @ColumnInfo(name = "msg_filter_date", defaultValue = "")
    public String msgFilterDate;

    // The unique index on this column allows at most one stored row per tag value.
    @ColumnInfo(name = "tag", defaultValue = "")
    public String tag;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int rowId;

    @Ignore
    public FilterCondition(String tag) {
        this.tag = tag;
    }

    @Ignore
    public FilterCondition(String alarmTypes, String devices, String tag, String msgFilterDate) {
        this.alarmTypes = alarmTypes;
        this.devices = devices;
        this.tag = tag;
        this.msgFilterDate = msgFilterDate;
    }

    // This is the only constructor not marked @Ignore, so Room builds rows with it; msgFilterDate
    // is not a parameter, so Room fills it through the public field instead.
    public FilterCondition(int rowId, String alarmTypes, String devices, String tag) {
        this.rowId = rowId;
        this.alarmTypes = alarmTypes;
        this.devices = devices;
        this.tag = tag;
    }

    public String getAlarmTypes() {
        return alarmTypes;
    }

    public String getDevices() {
        return devices;
    }

    public int getRowId() {
        return rowId;
    }

    public String getMsgFilterDate() {
        return msgFilterDate;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object condition) {
        if (!(condition instanceof FilterCondition)) {
            return false;
        }
        FilterCondition filterCondition = (FilterCondition) condition;
        if (filterCondition.isEmpty()) {
            return this.isEmpty();
        }
        // tag and rowId take no part here, so two rows with different tags but the same three
        // filter fields compare equal.
        return matchesAlarmTypes(filterCondition.getAlarmTypes()) && matchesDevices(
            filterCondition.getDevices()) && matchesMsgFilterDate(filterCondition.getMsgFilterDate());
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(devices) && TextUtils.isEmpty(alarmTypes) && TextUtils.isEmpty(msgFilterDate);
    }

    // null and "" both count as unset: two unset values match, one set and one unset never match,
    // and two set values match only on exact string equality. For example, null against "" gives
    // true, while "a" against null gives false.
    public final boolean matchesAlarmTypes(String conditionAlarmTypes) {
        if (TextUtils.isEmpty(alarmTypes) && TextUtils.isEmpty(conditionAlarmTypes)) {
            return true;
        }
        if (!TextUtils.isEmpty(alarmTypes) && !TextUtils.isEmpty(conditionAlarmTypes)) {
            return alarmTypes.equals(conditionAlarmTypes);
        }
        return false;
    }

    public final boolean matchesMsgFilterDate(String conditionMsgFilterDate) {
        if (TextUtils.isEmpty(msgFilterDate) && TextUtils.isEmpty(conditionMsgFilterDate)) {
            return true;
        }
        if (!TextUtils.isEmpty(msgFilterDate) && !TextUtils.isEmpty(conditionMsgFilterDate)) {
            return msgFilterDate.equals(conditionMsgFilterDate);
        }
        return false;
    }

    public final boolean matchesDevices(String conditionDevices) {
        if (TextUtils.isEmpty(devices) && TextUtils.isEmpty(conditionDevices)) {
            return true;
        }
        if (!TextUtils.isEmpty(devices) && !TextUtils.isEmpty(conditionDevices)) {
            return devices.equals(conditionDevices);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(alarmTypes, devices, msgFilterDate);
    }

    public void setAlarmTypes(String alarmTypes) {
        this.alarmTypes = alarmTypes;
    }

    public void setMsgFilterDate(String msgFilterDate) {
        this.msgFilterDate = msgFilterDate;
    }

    @Override
    public String toString() {
        return "FilterCondition{" +
            "mAlarmTypes='" + alarmTypes + '\'' +
            ", mDevices='" + devices + '\'' +
            ", mMsgFilterDate='" + msgFilterDate + '\'' +
            ", mTag='" + tag + '\'' +
            '}';
    }

    /**
     * Only a date is set: no alarm types and no devices.
     */
    public boolean isOnlyDate() {
        // For example, alarmTypes null, devices "" and a non-empty date gives true, while a
        // non-empty date plus any device gives false.
        return TextUtils.isEmpty(alarmTypes) && TextUtils.isEmpty(devices) && !TextUtils.isEmpty(msgFilterDate);
    }
}
