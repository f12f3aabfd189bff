package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Local Record Date Requests
 *
 */
public class LocalRecordDatesRequest {
    /**
     * request id
     */
    private final int mRequestId;

    /**
     * start year of month
     */
    private final int mStartYear;

    /**
     * start month
     */
    private final int mStartMonth;

    /**
     * end year of month
     */
    private final int mEndYear;

    /**
     * end month
     */
    private final int mEndMonth;

    private LocalRecordDatesRequest(int requestId, int startYear, int startMonth, int endYear, int endMonth) {
        mRequestId = requestId;
        mStartYear = startYear;
        mStartMonth = startMonth;
        mEndYear = endYear;
        mEndMonth = endMonth;
    }

    private boolean isInsideMonthRange(int year, int month) {
        // compare as absolute month counts so that ranges crossing a year boundary work
        int value = year * 12 + month;
        // Bounds are inclusive. Example: range 2023-11 to 2024-02 gives 24287..24290, and 2024-01
        // gives 24289, so it matches. If the start is after the end, nothing matches.
        return mStartYear * 12 + mStartMonth <= value && value <= mEndYear * 12 + mEndMonth;
    }

    /**
     * generate a new request
     *
     * @param requestId requestId
     * @param startYear start year of month
     * @param startMonth start month
     * @param endYear end year of month
     * @param endMonth end month
     * @return a new request
     */
    public static LocalRecordDatesRequest newRequest(int requestId, int startYear, int startMonth, int endYear, int endMonth) {
        // The range is not validated.
        return new LocalRecordDatesRequest(requestId, startYear, startMonth, endYear, endMonth);
    }

    /**
     * generate a new request
     *
     * @param requestId request id
     * @param year year
     * @param month month
     * @return request
     */
    public static LocalRecordDatesRequest newRequest(int requestId, int year, int month) {
        // Start and end are the same month, so only that month passes the filter.
        return newRequest(requestId, year, month, year, month);
    }

    /**
     * Get dates in specified range
     *
     * @param dates dates
     * @return RecordDatesBean
     */
    public RecordDatesBean getTargetRangeRecordDates(String[] dates) {
        // A null or empty input is wrapped unchanged.
        if (ArrayUtil.isEmpty(dates)) {
            return new RecordDatesBean(dates);
        }
        List<String> datesInRange = new ArrayList<>();
        for (String date : dates) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            // Only the first two parts are read as year and month. For example, "2024-03-15" gives
            // 2024 and 3, and the day is ignored.
            String[] split = date.split("-");
            if (split.length < 2) {
                continue;
            }
            int year = StringUtils.parseInt(split[0], -1);
            int month = StringUtils.parseInt(split[1], -1);
            // The -1 default above means entries whose year or month is not numeric are dropped.
            if (year < 0 || month < 0) {
                continue;
            }
            if (!isInsideMonthRange(year, month)) {
                continue;
            }
            datesInRange.add(date);
        }
        return new RecordDatesBean(datesInRange.toArray(new String[0]));
    }

    /**
     * Check if the specified requestId is the same as the requestId of this object.
     *
     * @param requestId requestId
     * @return false/true
     */
    public boolean isCurrRequest(int requestId) {
        // Matches on the id alone; the month range plays no part.
        return mRequestId == requestId;
    }
}
