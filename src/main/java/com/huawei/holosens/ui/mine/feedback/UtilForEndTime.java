/*
 * Computes the end or start of a time window from a timestamp string in the pattern yyyy-MM-dd
 * HH:mm:ss and one of the duration labels declared as constants. Both public methods parse the
 * timestamp to epoch milliseconds and turn the label into a millisecond span. They then add or
 * subtract that span and format the result back with the same pattern. The class holds no state,
 * and each call builds its own SimpleDateFormat.
 */
package com.huawei.holosens.ui.mine.feedback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import timber.log.Timber;

public class UtilForEndTime {
    public static final String DURATION_TEN_MINUTE = "10分钟";

    public static final String DURATION_TWENTY_MINUTE = "20分钟";

    public static final String DURATION_THIRTY_MINUTE = "30分钟";

    public static final String DURATION_ONE_HOUR = "1小时";

    public static final String DURATION_TWO_HOUR = "2小时";

    public static final String DURATION_THREE_HOUR = "3小时";

    public static final String DURATION_SIX_HOUR = "6小时";

    public static final String DURATION_TWELVE_HOUR = "12小时";

    public static final String DURATION_TWENTY_FOUR = "24小时";

    /**
     * Maps a label to milliseconds by exact string match; for example, the two-hour label gives
     * 2*60*60*1000 = 7,200,000. Any label that matches no constant falls back to ten minutes
     * rather than failing.
     */
    private long translateDurationToMillisecond(String duration) {
        long changeNum;
        switch (duration) {
            case UtilForEndTime.DURATION_TEN_MINUTE:
                changeNum = 10L * 60 * 1000;
                break;
            case UtilForEndTime.DURATION_TWENTY_MINUTE:
                changeNum = 20L * 60 * 1000;
                break;
            case UtilForEndTime.DURATION_THIRTY_MINUTE:
                changeNum = 30L * 60 * 1000;
                break;
            case UtilForEndTime.DURATION_ONE_HOUR:
                changeNum = 60L * 60 * 1000;

                break;

            case UtilForEndTime.DURATION_TWO_HOUR:
                changeNum = 2L * 60 * 60 * 1000;
                break;

            case UtilForEndTime.DURATION_THREE_HOUR:
                changeNum = 3L * 60 * 60 * 1000;
                break;

            case UtilForEndTime.DURATION_SIX_HOUR:
                changeNum = 6L * 60 * 60 * 1000;
                break;

            case UtilForEndTime.DURATION_TWELVE_HOUR:
                changeNum = 12L * 60 * 60 * 1000;
                break;

            case UtilForEndTime.DURATION_TWENTY_FOUR:
                changeNum = 24L * 60 * 60 * 1000;
                break;

            default:
                // default is 10min
                changeNum = 10L * 60 * 1000;
                break;
        }
        return changeNum;
    }

    /**
     * Parsing uses the default time zone. A string that doesn't parse is logged and yields 0, so
     * callers then compute from the epoch instead of throwing. A null from parse throws
     * NullPointerException, which is not caught here.
     */
    private long translateTimeToLong(String startDate, SimpleDateFormat simpleDateFormat) {
        Date date;

        long startTime = 0;
        try {
            date = simpleDateFormat.parse(startDate);
            Objects.requireNonNull(date);
            startTime = date.getTime();
        } catch (ParseException e) {
            Timber.d(e);
        }
        return startTime;
    }

    public String calculateMaxStartTime(String endDate, String duration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long endTime = translateTimeToLong(endDate, simpleDateFormat);
        long changeNum = translateDurationToMillisecond(duration);

        // Example: an end of 12:30:00 with the thirty-minute label gives a start of 12:00:00.
        // Subtracting raw milliseconds moves into the previous day when the window crosses
        // midnight.
        long startTime = endTime - changeNum;
        return simpleDateFormat.format(new Date(startTime));
    }

    public String translateToEndTime(String startDate, String duration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long startTime = translateTimeToLong(startDate, simpleDateFormat);
        long changeNum = translateDurationToMillisecond(duration);

        // Example: a start of 23:50:00 plus the ten-minute label formats as 00:00:00 on the
        // following day.
        long endTime = startTime + changeNum;
        return simpleDateFormat.format(new Date(endTime));
    }
}
