/*
 * Holds sign-in records deserialized by Gson and derives per-person and overall attendance counts
 * from them. extractSummaryData and buildPersonSummaryData both call countAttendanceInfo with the
 * feature list on each person before anything reads that person's results. merge appends further
 * batches onto the same list, and clear empties it for reuse.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取具体考勤信息返回.
 */
public class CMDSignInRecordRes {
    /**
     * 考勤记录总量.
     */
    @SerializedName("record_count")
    private int mRecordCount;

    @SerializedName("records")
    private List<SignInRecordPerson> mRecords;

    public CMDSignInRecordRes() {
    }

    public int getRecordCount() {
        return mRecordCount;
    }

    public void setRecordCount(int recordCount) {
        mRecordCount = recordCount;
    }

    public List<SignInRecordPerson> getRecords() {
        return mRecords;
    }

    public void setRecords(List<SignInRecordPerson> records) {
        mRecords = records;
    }

    /**
     * 根据传入的特征值type 统计摘要信息.
     *
     * @return 返回统计的摘要信息.
     */
    public CMDFaceAttendanceRes extractSummaryData(List<Integer> feature) {
        // With null or empty records, the summary is returned without any of its counts being set.
        CMDFaceAttendanceRes summaryData = new CMDFaceAttendanceRes();
        if (ArrayUtil.isEmpty(mRecords)) {
            return summaryData;
        }
        int actualCount = 0;
        int tardyCount = 0;
        int earlyCount = 0;
        int absentCount = 0;
        // The four checks are independent, so one person can add to several counts at once, for
        // example both tardy and early. Required count is simply the number of records.
        for (SignInRecordPerson person : mRecords) {
            person.countAttendanceInfo(feature);
            if (person.hasAttendance()) {
                actualCount++;
            }
            if (person.hasTardy()) {
                tardyCount++;
            }
            if (person.hasEarly()) {
                earlyCount++;
            }
            if (person.hasAbsent()) {
                absentCount++;
            }
        }
        summaryData.setActualCount(actualCount);
        summaryData.setTardyCount(tardyCount);
        summaryData.setEarlyCount(earlyCount);
        summaryData.setAbsentCount(absentCount);
        summaryData.setRequiredCount(mRecords.size());
        return summaryData;
    }

    /**
     * 根据特征值重新构建实体.
     *
     * @param feature 特征值.
     */
    public void buildPersonSummaryData(List<Integer> feature) {
        if (ArrayUtil.isEmpty(mRecords)) {
            return;
        }
        for (SignInRecordPerson person : mRecords) {
            person.countAttendanceInfo(feature);
        }
    }

    /**
     * Appends the part's records and replaces, rather than adds to, the total count with the
     * part's value. A null or empty part leaves both the list and the count untouched.
     */
    public void merge(CMDSignInRecordRes part) {
        if (part == null || ArrayUtil.isEmpty(part.getRecords())) {
            return;
        }
        // Records stay null after the no-argument constructor until they are set or deserialized,
        // so the list is created here on first merge.
        if (mRecords == null) {
            mRecords = new ArrayList<>();
        }
        mRecords.addAll(part.getRecords());
        mRecordCount = part.getRecordCount();
    }

    public void clear() {
        // Empties the existing list in place instead of replacing it, so a caller still holding
        // the list from getRecords sees it emptied too.
        if (mRecords != null) {
            mRecords.clear();
        }
        mRecordCount = 0;
    }

    /**
     * 过滤操作, 当前直接返回自身.
     */
    public CMDSignInRecordRes filterRecords(String tag) {
        return this;
    }

    /**
     * Hands the same group map to every person and does nothing when there are no records.
     */
    public void fillFaceGroupName2Person(HashMap<Long, String> groupMap) {
        if (ArrayUtil.isEmpty(mRecords)) {
            return;
        }
        for (SignInRecordPerson person : mRecords) {
            person.fillFaceGroupName(groupMap);
        }
    }
}
