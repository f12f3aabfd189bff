/*
 * Holds one attendance rule: a device with its channels, the chosen groups, begin and end times as
 * "HH:mm", and work days numbered Monday=1 to Sunday=7. applyAlarmSwitch reads an AlarmSwitch by
 * trimming seconds from its first time range and splitting its week string into digits.
 * buildAlarmSwitch reverses this by appending ":00" and joining the day digits. setGroups keeps
 * the group label current, and isValid requires a device with channels, both times and at least
 * one group.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Attendance rule bean.
 */
public class AttendanceRuleBean implements Serializable {
    private static final long serialVersionUID = -5926435011591552946L;
    /**
     * Indexed by day number minus one, so Monday=1 maps to index 0.
     */
    public final String[] weekDayNames = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * Filled with Monday to Friday by the constructor, and replaced whole by applyAlarmSwitch.
     */
    public final List<Integer> weekDays = new ArrayList<>();
    public AttendanceDevice device;
    public List<AttendanceGroup> groups;
    public String beginTime = "09:00";
    public String endTime = "18:00";
    /**
     * Starts as the select-people prompt and changes only through updateGroupsText.
     */
    public String groupsText = ResUtils.getString(R.string.please_select_attendance_people);

    public AttendanceRuleBean() {
        initDefaultWeekDays();
    }

    /**
     * Drops everything from the last colon, so "09:30:00" becomes "09:30". Empty input or input
     * with no colon returns the given default.
     */
    public final String trimSeconds(String timeWithSeconds, String defaultValue) {
        if (TextUtils.isEmpty(timeWithSeconds)) {
            return defaultValue;
        }

        int index = timeWithSeconds.lastIndexOf(":");
        if (index == -1) {
            return defaultValue;
        }

        return timeWithSeconds.substring(0, index);
    }

    /**
     * Update group list info
     *
     *
     */
    public void updateGroupsText() {
        if (ArrayUtil.isEmpty(groups)) {
            groupsText = ResUtils.getString(R.string.please_select_attendance_people);
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (AttendanceGroup group : groups) {
            // Fully selected groups show the group name, others show their summary.
            if (group.isAllSelected()) {
                builder.append(group.getFaceGroupName());
                builder.append("、");
            } else {
                builder.append(group.getSummary());
                builder.append("、");
            }
        }
        if (builder.length() > 0) {
            // Every group appends one separator, so removing the last character strips only the
            // trailing one.
            builder.deleteCharAt(builder.length() - 1);
        }
        groupsText = builder.toString();
    }

    /**
     * Get Alarm switch object.
     *
     *
     * @return Alarm switch
     */
    public AlarmSwitch buildAlarmSwitch() {
        AlarmSwitch alarmSwitch = new AlarmSwitch();
        alarmSwitch.setWeek(getWeekString());
        List<AlarmSwitch.TimeListBean> timeListBeanList = new ArrayList<>();
        // Appending ":00" turns "09:00" into "09:00:00", the inverse of trimSeconds in
        // applyAlarmSwitch. Only one time range is produced.
        AlarmSwitch.TimeListBean timeListBean = new AlarmSwitch.TimeListBean(beginTime.concat(":00"),
                endTime.concat(":00"));
        timeListBeanList.add(timeListBean);
        alarmSwitch.setTimeList(timeListBeanList);
        return alarmSwitch;
    }

    public AttendanceDevice getDevice() {
        return device;
    }

    public List<AttendanceGroup> getGroups() {
        return groups;
    }

    public String getGroupsText() {
        return groupsText;
    }

    public String getDeviceName() {
        return device == null ? "" : device.getDisplayText();
    }

    public List<Channel> getChannels() {
        if (device == null) {
            return new ArrayList<>();
        }

        return device.getChannels();
    }

    /**
     * get work time text
     *
     *
     * @return work time string
     */
    public String getWorkTimeText() {
        String day;
        // Days [1,2,3,4,5] give the two-day-weekend text, while [1,2,3,4,6] give the custom text.
        if (weekDays.size() == 5 && !weekDays.contains(6) && !weekDays.contains(7)) {
            day = ResUtils.getString(R.string.two_day_weekend);
        } else {
            day = ResUtils.getString(R.string.custom);
        }
        return ResUtils.getFormattedString(R.string.work_time_str, beginTime, endTime, day);
    }

    public String getDeviceId() {
        return device != null ? device.getDeviceId() : "";
    }

    /**
     * Get a map of group IDs to names.
     *
     *
     * @return group id to group name
     */
    public HashMap<Long, String> getGroupIdToNameMap() {
        HashMap<Long, String> map = new HashMap<>();
        if (ArrayUtil.isEmpty(groups)) {
            return map;
        }
        for (AttendanceGroup group : groups) {
            if (group != null && group.getFaceGroup() != null) {
                map.put(group.getFaceGroup().getGroupId(), group.getFaceGroup().getName());
            }
        }
        return map;
    }

    /**
     * Get group list from attendance rule
     *
     *
     * @return group list
     */
    public List<FaceGroup> getFaceGroups() {
        List<FaceGroup> faceGroups = new ArrayList<>();
        if (ArrayUtil.isEmpty(groups)) {
            return faceGroups;
        }

        for (AttendanceGroup group : groups) {
            faceGroups.add(group.getFaceGroup());
        }
        return faceGroups;
    }

    /**
     * Get first channel id from rule device
     *
     *
     * @return channel id
     */
    public String getFirstChannelId() {
        List<Channel> channels = getChannels();
        if (ArrayUtil.isEmpty(channels)) {
            // "-1" is returned when there is no device or the device has no channels.
            return "-1";
        }
        return channels.get(0).getChannelId();
    }

    public String getEndTime2() {
        return endTime;
    }

    public String getBeginTime2() {
        return beginTime;
    }

    public String[] getWeekDayNames() {
        if (ArrayUtil.isEmpty(weekDays)) {
            // An empty day list falls back to all seven names.
            return weekDayNames;
        }

        String[] names = new String[weekDays.size()];
        for (int i = 0; i < weekDays.size(); i++) {
            // A stored 3 reads weekDayNames[2], "Wednesday".
            names[i] = weekDayNames[weekDays.get(i) - 1];

        }
        return names;
    }

    public List<Integer> getAlarmWeekDays() {
        if (ArrayUtil.isEmpty(weekDays)) {
            return Collections.emptyList();
        }

        // For example, [1,7] becomes [2,1].
        List<Integer> ret = new ArrayList<>();
        for (Integer day : weekDays) {
            // Converts Monday=1 ... Sunday=7 to Sunday=1, Monday=2 ... Saturday=7.
            ret.add((day == 7) ? 1 : (day + 1));
        }

        return ret;
    }

    public String getWeekString() {
        // Days [1,3,5] give "135". Each day is a single digit, which lets applyAlarmSwitch parse
        // one character per day. An empty list gives "".
        StringBuilder weekString = new StringBuilder();
        for (Integer day : weekDays) {
            weekString.append(day);
        }
        return weekString.toString();
    }

    public final void initDefaultWeekDays() {
        // Default to Monday through Friday.
        weekDays.add(1);
        weekDays.add(2);
        weekDays.add(3);
        weekDays.add(4);
        weekDays.add(5);
    }

    public boolean isValid() {
        return hasDevice() && hasTimeRange() && !ArrayUtil.isEmpty(groups);
    }

    public final boolean hasDevice() {
        return device != null && device.hasChannels();
    }

    public final boolean hasTimeRange() {
        return !TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime);
    }

    public void applyAlarmSwitch(@NonNull AlarmSwitch alarmSwitch) {
        List<AlarmSwitch.TimeListBean> timeList = alarmSwitch.getTimeList();
        if (!ArrayUtil.isEmpty(timeList)) {
            // Only the first time range is read, and a missing begin or end falls back to 09:00 or
            // 18:00.
            beginTime = trimSeconds(timeList.get(0).getBeginTime(), "09:00");
            endTime = trimSeconds(timeList.get(0).getEndTime(), "18:00");
        }

        String week = alarmSwitch.getWeek();
        // An empty week keeps the current days, which are Monday to Friday for a fresh rule.
        if (TextUtils.isEmpty(week)) {
            return;
        }

        weekDays.clear();
        for (char day : week.toCharArray()) {
            // Each character becomes one day, so "135" gives [1,3,5]. A non-digit character makes
            // Integer.parseInt throw NumberFormatException.
            weekDays.add(Integer.parseInt(String.valueOf(day)));
        }
    }

    public void setGroups(List<AttendanceGroup> groups) {
        this.groups = groups;
        // Assigning through this setter refreshes groupsText, while assigning the field directly
        // does not.
        updateGroupsText();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDevice(AttendanceDevice device) {
        this.device = device;
    }
}
