/*
 * Chooses a greeting string resource by comparing the current local time against fixed hour
 * ranges, and offers a 500 ms click-interval check.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.text.format.Time;

import com.huawei.holosens.R;

public class TimeUtil {
    public static String getTime(Context context) {
        String greeting;
        // The ranges are tested in order and include both ends. Each bound copies the current
        // second, so at 06:00:40 the end is also 06:00:40 and the whole minute 06:00 still counts
        // as dawn. From 18:01 to 02:59 no range matches, so night is returned.
        if (isCurrentInTimeScope(3, 0, 6, 0))
            greeting = context.getResources().getString(R.string.good_before_dawn);
        else if (isCurrentInTimeScope(6, 0, 12, 0))
            greeting = context.getResources().getString(R.string.good_morning);
        else if (isCurrentInTimeScope(12, 0, 18, 0))
            greeting = context.getResources().getString(R.string.good_afternoon);
        else
            greeting = context.getResources().getString(R.string.good_night);
        return greeting;
    }

    // Returns 0 when called again within 500 ms of lastTime, otherwise the current time.
    public static long checkClickDisTime(long lastTime) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastTime < 500L)
            return 0L;
        return curTime;
    }

    private static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result;
        long millis = System.currentTimeMillis();
        Time now = new Time();
        now.set(millis);
        Time beginTime = new Time();
        beginTime.set(millis);
        beginTime.hour = beginHour;
        beginTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(millis);
        endTime.hour = endHour;
        endTime.minute = endMin;
        if (!beginTime.before(endTime)) {
            // Range wraps past midnight
            result = false;
            // The begin time is moved back one day, so that a time between yesterday's begin and
            // today's end counts as inside. For example, for 22:00–02:00 at 23:30, that first test
            // fails. endTime is then reset to today's begin, 22:00, and 23:30 is not before it, so
            // the result is true.
            beginTime.set(beginTime.toMillis(true) - 86400000L);
            if ((!now.before(beginTime)) && (!now.after(endTime))) {
                result = true;
            }
            endTime.set(beginTime.toMillis(true) + 86400000L);
            if (!now.before(endTime)) {
                result = true;
            }
        } else if (now.before(beginTime) || now.after(endTime)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
