/*
 * Gson model of one person's sign-in records, also used as a list item through MultiItemEntity
 * with item type 5 unless changed. countAttendanceInfo tallies the records that fall on the given
 * working days into transient counters, and fillFaceGroupName looks up the group name. The has and
 * count getters only read those results, so they return 0 or false until countAttendanceInfo has
 * run. Transient fields are skipped by both Java serialization and Gson, so a serialized or
 * JSON-rebuilt copy must be counted again.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 某人签到记录.
 */
public class SignInRecordPerson implements Serializable, MultiItemEntity {
    @SerializedName("face_id")
    private int mFaceId;
    @SerializedName("group_id")
    private int mGroupId;
    @SerializedName("name")
    private String mName;
    @SerializedName("sign_records")
    private List<SignInRecordItem> mSignRecords;

    /**
     * Default adapter view type; setItemType can change it per instance.
     */
    private int itemType = 5;

    /**
     * Summary of the records on working days, filled by countAttendanceInfo; the group name is
     * filled by fillFaceGroupName.
     */
    private transient int mRequiredCount;
    private transient int mHasAttendanceCount;
    private transient int mTardyCount;
    private transient int mEarlyCount;
    private transient int mAbsentCount;
    private transient String mGroupName;

    /**
     * Counts the records whose date ("yyyyMMdd") falls on one of the working days, given as
     * Calendar days of the week (Sunday = 1). Sign types: normal, absence, tardy, early and
     * tardy_early, which counts as both tardy and early. Every day that is not an absence counts
     * as attended.
     */
    public void countAttendanceInfo(List<Integer> workDays) {
        // Counters are reset first, so calling again with other work days replaces the old tally
        // instead of adding to it; with null records or work days they stay 0.
        mRequiredCount = 0;
        mHasAttendanceCount = 0;
        mTardyCount = 0;
        mEarlyCount = 0;
        mAbsentCount = 0;
        if (mSignRecords == null || workDays == null) {
            return;
        }
        // Locale.ROOT keeps parsing independent of the device locale; one format and one calendar
        // are reused for every record in the loop.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        for (SignInRecordItem item : mSignRecords) {
            try {
                // A null record or null date raises NullPointerException and an unparseable date
                // raises ParseException; either way the record is skipped and counts nowhere, not
                // even as required.
                calendar.setTime(format.parse(item.getDate()));
            } catch (ParseException | NullPointerException e) {
                continue;
            }
            // With workDays [2, 3, 4, 5, 6], a record falling on a Saturday (7) is skipped
            // entirely.
            if (!workDays.contains(calendar.get(Calendar.DAY_OF_WEEK))) {
                continue;
            }
            mRequiredCount++;
            String signType = item.getSignType();
            // An absence counts as required but not as attended, and never also as tardy or early.
            if ("absence".equals(signType)) {
                mAbsentCount++;
                continue;
            }
            // Any other type, including null or unknown strings, counts as attended; e.g. normal,
            // tardy_early, absence gives required 3, attended 2, tardy 1, early 1, absent 1.
            mHasAttendanceCount++;
            if ("tardy".equals(signType) || "tardy_early".equals(signType)) {
                mTardyCount++;
            }
            if ("early".equals(signType) || "tardy_early".equals(signType)) {
                mEarlyCount++;
            }
        }
    }

    public boolean hasAttendance() {
        return mHasAttendanceCount > 0;
    }

    public boolean hasTardy() {
        return mTardyCount > 0;
    }

    public boolean hasEarly() {
        return mEarlyCount > 0;
    }

    public boolean hasAbsent() {
        return mAbsentCount > 0;
    }

    public int getRequiredCount() {
        return mRequiredCount;
    }

    public int getHasAttendanceCount() {
        return mHasAttendanceCount;
    }

    public int getTardyCount() {
        return mTardyCount;
    }

    public int getEarlyCount() {
        return mEarlyCount;
    }

    public int getAbsentCount() {
        return mAbsentCount;
    }

    /**
     * Takes the name of this person's face group from the map of group id to name.
     */
    public void fillFaceGroupName(HashMap<Long, String> groupMap) {
        // The int id is widened to long to match the Long keys, since an Integer key would never
        // equal a Long; a null map or missing id leaves the name null.
        mGroupName = groupMap == null ? null : groupMap.get((long) mGroupId);
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getFaceId() {
        return mFaceId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return mName;
    }

    public List<SignInRecordItem> getSignRecords() {
        return mSignRecords;
    }

    public void setFaceId(int faceId) {
        mFaceId = faceId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSignRecords(List<SignInRecordItem> signRecords) {
        mSignRecords = signRecords;
    }

    @Override
    public String toString() {
        // Leaves out the transient counters and the group name.
        return "SignInRecordPerson{" + "mFaceId=" + mFaceId + ", mGroupId=" + mGroupId + ", mName='" + mName + '\'' + ", mSignRecords=" + mSignRecords + '}';
    }

    /**
     * One day's record from JSON; only date and sign type feed countAttendanceInfo, while the
     * other strings are carried through unchanged.
     */
    public class SignInRecordItem implements Serializable {
        @SerializedName("date")
        private String mDate;
        @SerializedName("month")
        private String mMonth;
        @SerializedName("sign_back")
        private String mSignBack;
        @SerializedName("sign_in")
        private String mSignIn;
        @SerializedName("sign_type")
        private String mSignType;

        public String getDate() {
            return mDate;
        }

        public String getMonth() {
            return mMonth;
        }

        public String getSignBack() {
            return mSignBack;
        }

        public String getSignIn() {
            return mSignIn;
        }

        public String getSignType() {
            return mSignType;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public void setMonth(String month) {
            mMonth = month;
        }

        public void setSignBack(String signBack) {
            mSignBack = signBack;
        }

        public void setSignIn(String signIn) {
            mSignIn = signIn;
        }

        public void setSignType(String signType) {
            mSignType = signType;
        }
    }
}
