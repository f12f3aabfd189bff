/*
 * Formats, parses and compares dates, times and durations for the app, mostly with
 * SimpleDateFormat and Calendar. Text-to-millisecond work meets in string2Millis and
 * millis2String, which both use a fixed GMT+8 zone, while the week, month and year helpers and
 * several formatters use the device zone and default locale. Comparisons, span checks and range
 * tests are built on getTimeSpan and those two converters, so unparseable text is treated as
 * millisecond 0. Each call builds its own formatter and Calendar, so calls share no mutable state
 * beyond the static context, which supplies the localized unit and label strings. Many public
 * methods are plain aliases that forward to another method here.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class DateUtil {

    // Date format

    public static final String DATE_FORMAT_TIME = "HH:mm:ss";
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
    public static final String DATE_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_RFC3339 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    /**
     * In SimpleDateFormat, S counts milliseconds, so six letters zero-pad the millisecond value to
     * six digits rather than giving microseconds.
     */
    public static final String DATE_FORMAT_TIME_MS = "yyyy-MM-dd HH:mm:ss.SSSSSS";

    /**
     * The factors multiply left to right, so 24 * 60 * 60 is an int product (86,400) before the
     * long 1000L widens it to 86,400,000 ms.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    public static final long THREE_DAYS = ONE_DAY * 3;
    /**
     * 这种用法到的application context
     */
    public static Context context = App.getInstance().getBaseContext();
    /**
     * A fixed-offset zone with no daylight saving, so converters that use it give the same wall
     * time on any device.
     */
    private static final String TIME_ZONE_GMT8 = "GMT+8:00";

    /**
     * timePoint1 <= timePoint2 -1
     * timePoint1 = timePoint2 0
     * timePoint1 >= timePoint2 1
     */
    public static int TimeCompare(String timePoint1, String timePoint2, String timeFormat) {
        // The span is the second time minus the first, so a positive span means timePoint1 is
        // earlier; text that fails to parse counts as millisecond 0.
        long span = getTimeSpan(timePoint1, timePoint2, timeFormat);
        if (span > 0) {
            return -1;
        } else if (span == 0) {
            return 0;
        }
        // A negative span means timePoint1 is later.
        return 1;
    }

    /**
     * 专门用于比较RFC3339格式的时间大小
     */
    public static int TimeCompare_RFC3339(String time1, String time2) {
        // The sign runs opposite to TimeCompare: time1 at 10:00 and time2 at 11:00 give span
        // 3,600,000, so this returns 1 where TimeCompare would return -1.
        long span = getTimeSpan(time1, time2, DATE_FORMAT_RFC3339);
        if (span > 0) {
            return 1;
        } else if (span == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Copies year, month and day from the calendar-view type into a fresh java.util.Calendar;
     * hour, minute and second stay at the current time of day.
     */
    public static Calendar calendarTransform(com.haibin.calendarview.Calendar calendar) {
        Calendar calendar1 = Calendar.getInstance();
        // A null argument yields the current instant unchanged.
        if (calendar != null) {
            calendar1.set(Calendar.YEAR, calendar.getYear());
            // The view calendar counts months from 1 while Calendar.MONTH starts at 0, so month 3
            // becomes 2.
            calendar1.set(Calendar.MONTH, calendar.getMonth() - 1);
            calendar1.set(Calendar.DATE, calendar.getDay());
        }
        return calendar1;
    }

    /**
     * Zero-pads a single digit: 7 gives "07", 12 gives "12".
     */
    public static String formatIndex(int x) {
        if (x < 10) {
            return "0" + x;
        } else {
            return "" + x;
        }
    }

    /**
     * Gives the milliseconds left in a 20-second window that began at the given time.
     */
    public static long getCallLeftTime(String date) {
        if (TextUtils.isEmpty(date)) {
            // With no start time, the whole 20,000 ms window is returned.
            return  20 * 1000L;
        }
        long dateInMillis = string2Millis(date, "yyyy-MM-dd'T'HH:mm:ssZ");
        // A start 5 seconds ago gives 20,000 - 5,000 = 15,000; once more than 20 seconds have
        // passed the result is negative.
        return 20 * 1000L - (System.currentTimeMillis() - dateInMillis);
    }

    /**
     * Gives midnight three days ago, formatted in the device zone because no zone is set on this
     * formatter. If today is the 10th, the result is the 7th at 00:00:00.
     */
    public static String getCleanDate(String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        // The day shift comes before the fields are zeroed, so the result is the start of that
        // earlier day.
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return sdf.format(calendar.getTime());
    }

    public static String getCleanDateAndTimeInRFC3339() {
        return getCleanDate(DATE_FORMAT_RFC3339);
    }

    /**
     * Same three-day shift as getCleanDate, but the current time of day is kept.
     */
    public static String getCleanUPTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_RFC3339);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -3);

        return sdf.format(calendar.getTime());
    }

    public static String getCurrentDate(String dateFormat) {
        // Formats now through millis2String, so the text is in GMT+8 whatever the device zone.
        return millis2String(System.currentTimeMillis(), dateFormat);
    }

    public static String getCurrentDateAndTime() {
        return getCurrentDate(DateUtil.DATE_FORMAT_DATETIME);
    }

    /**
     * 与getCurrentDateAndTime一样，分开写，以便后面格式有变动时
     *
     * @return
     */
    public static String getCurrentDateAndTimeInDateTime() {
        return getCurrentDate(DateUtil.DATE_FORMAT_DATETIME);
    }

    public static String getCurrentDateAndTimeInRFC3339() {
        return getCurrentDate(DATE_FORMAT_RFC3339);
    }

    public static String getCurrentDateSimple() {
        return getCurrentDate(DateUtil.DATE_FORMAT_DATE);
    }

    public static String getCurrentTime() {
        return getCurrentDate(DateUtil.DATE_FORMAT_TIME);
    }

    public static Calendar[] getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        // The Monday and Sunday of the week that contains now, as getWeek computes them.
        return getWeek(calendar);
    }

    public static String getDateEndTimeInRFC3339() {
        // The date part is today in GMT+8; the end-of-day clock and the +08:00 offset are fixed
        // text.
        return getCurrentDateSimple() + "T23:59:59.000+08:00";
    }

    public static String getDateStartTimeInRFC3339() {
        return getCurrentDateSimple() + "T00:00:00.000+08:00";
    }

    /**
     * 根据之前约定的时间格式。返回一个时间戳。
     * @param time 至少包含年月日，可以不包含时分秒。其他不接收
     * @return 如果传入非法参数时，会返回0临时数据。
     */
    public static long getDateTimeInLong(String time) {
        if (time.contains("T")) {
            // For example, "...T12:24:12.000+08:00" becomes "... 12:24:12": the part after the
            // first dot holds both the fraction and the offset, so dropping it leaves date and
            // clock split by a space.
            time = time.replace("T", " ").split("\\.")[0]; //类似于2022-11-29T12:24:12.000+08:00，用.分割下。 先取前半部分。 再按空格分割，取前一部分
        } else {
            Timber.d("invalid timePos : %s", time);
        }

        String[] split = time.split(" ");
        // A single token is read as a millisecond count and divided down to seconds, so it must be
        // all digits.
        if (split.length == 1) {
            return Long.parseLong(split[0]) / 1000;
        } else {
            String day = split[0];
            String realTime = split[1];

            int year = Integer.parseInt(day.split("-")[0]);
            int month = Integer.parseInt(day.split("-")[1]);
            int dayOfMonth = Integer.parseInt(day.split("-")[2]);
            int hour = Integer.parseInt(realTime.split(":")[0]);
            int minute = Integer.parseInt(realTime.split(":")[1]);
            int second = Integer.parseInt(realTime.split(":")[2]);

            // The wall time is placed in the device zone, so any offset in the input plays no
            // part. Calendar.set leaves the current millisecond field in place, and the division
            // by 1000 drops it.
            Calendar calendar = Calendar.getInstance();
            // Calendar 的月份从0开始
            calendar.set(year, month - 1, dayOfMonth, hour, minute, second);

            return calendar.getTimeInMillis() / 1000;
        }
    }

    /**
     * 传入的format为yyyy-MM-dd HH:mm:ss
     */
    public static int getDay(String time) {
        int dayOfMonth = 0;
        try {
            // Parsing uses yyyy-MM-dd HH:mm:ss in the device zone. Text it rejects
            // yields 0.
            DateFormat dateTimeInstance = new SimpleDateFormat(DATE_FORMAT_DATETIME);
            Date date = dateTimeInstance.parse(time);
            if (date == null) {
                return dayOfMonth;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The day of month in the device zone; for example, text on the 1st gives 1.
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }

    /**
     * 数据库中，计划录像、移动侦测录像的时间格式为这个。时间为秒。
     * @return
     */
    public static String getHoursAndSeconds(int totalSeconds) {
        // Zero and negative inputs share the empty display.
        if (totalSeconds <= 0) {
            return "00:00";
        }

        int hours = 0;
        int minutes = 0;
        int seconds;

        if (totalSeconds < 60) {
            seconds = totalSeconds;
        } else if (totalSeconds < 3600) {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
        } else {
            // Above an hour: 3725 s gives seconds 5, then 62 minutes, split into hours 1 and
            // minutes 2, so "01:02:05".
            seconds = totalSeconds % 60;
            totalSeconds = totalSeconds / 60;
            hours = totalSeconds / 60;
            minutes = totalSeconds % 60;
        }

        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            // Under an hour the hours field is omitted: 125 s gives "02:05", 59 s gives "00:59".
            return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 传入的日期，获取该日期的上周的周一和周日
     * @param date 日期
     * @return 周一、周日日期
     */
    public static Calendar[] getLastWeek(Calendar date) {
        // A null date gives an array of two nulls.
        Calendar[] lastWeek = new Calendar[2];
        if (date == null) {
            return lastWeek;
        }
        // 周一
        Calendar monday = (Calendar) date.clone();
        int dayOfWeek = monday.get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar numbers Sunday 1 through Saturday 7; this maps Monday to 1 and Sunday to 7, so
        // weeks run Monday to Sunday.
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // 1 - dayOfWeek reaches this week's Monday and -7 moves back a week: a Wednesday (3) moves
        // -9 days, a Sunday (7) moves -13.
        monday.add(Calendar.DATE, 1 - dayOfWeek - 7);
        lastWeek[0] = monday;

        // 周日
        Calendar sunday = (Calendar) date.clone();
        dayOfWeek = sunday.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // 7 - dayOfWeek - 7 is just -dayOfWeek, the Sunday that ended last week: a Wednesday moves
        // back 3 days.
        sunday.add(Calendar.DATE, 7 - dayOfWeek - 7);
        lastWeek[1] = sunday;
        return lastWeek;
    }

    /**
     * 获取本月第一天日期和最后一天日期
     */
    public static String[] getMonthStartEnd() {
        // First and last day of the current month as yyyy-MM-dd in the device zone.
        String monthSE[] = new String[2];
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, 1); //设置为1号,当前日期既为本月第一天
        calendar.add(Calendar.MONTH, 0);
        monthSE[0] = dft.format(calendar.getTime());
        //当前月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthSE[1] = dft.format(calendar.getTime());
        return monthSE;
    }

    public static String getMsgFetchStartTime() {
        // The last stored fetch time, kept as yyyy-MM-dd HH:mm:ss text.
        String msgFetchTime = AppDatabase.getInstance().getPreferenceDao().getString("msg_fetch_time");
        // A missing or unparseable value becomes millisecond 0, far more than a day from now, so
        // it falls back like any stored time over 24 hours away in either direction.
        if (!isWithinOneDay(msgFetchTime, DateUtil.DATE_FORMAT_DATETIME)) {
            // The fallback is exactly 24 hours before now, formatted in GMT+8.
            return millis2String(System.currentTimeMillis() - DateUtil.ONE_DAY, DateUtil.DATE_FORMAT_DATETIME);
        }
        return msgFetchTime;
    }

    /**
     * 传入的日期，获取该日期的下周的周一和周日
     * @param date 日期
     * @return 周一、周日日期
     */
    public static Calendar[] getNextWeek(Calendar date) {
        Calendar[] lastWeek = new Calendar[2];
        if (date == null) {
            return lastWeek;
        }
        // 周一
        Calendar monday = (Calendar) date.clone();
        int dayOfWeek = monday.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // 1 - dayOfWeek + 7 reaches next Monday: a Wednesday (3) moves +5 days.
        monday.add(Calendar.DATE, 1 - dayOfWeek + 7);
        lastWeek[0] = monday;

        // 周日
        Calendar sunday = (Calendar) date.clone();
        dayOfWeek = sunday.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // 7 - dayOfWeek + 7 reaches next Sunday: a Wednesday moves +11 days.
        sunday.add(Calendar.DATE, 7 - dayOfWeek + 7);
        lastWeek[1] = sunday;
        return lastWeek;
    }

    public static String getPastDate(int past) {

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day of year below 1 rolls back into the previous
        // year instead of failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();

        String result = "";
        // Formatted in the device zone, so the day is the device's local day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        result = format.format(today);
        return result;
    }

    /**
     * Returns {three days ago, now} as yyyy-MM-dd HH:mm:ss in the device zone, both at the current
     * time of day.
     */
    public static String[] getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DATETIME);
        Calendar calendar = Calendar.getInstance();

        String[] time = new String[2];
        // The end is formatted before the calendar is moved back, because add changes the same
        // calendar object.
        time[1] = sdf.format(calendar.getTime());

        calendar.add(Calendar.DATE, -3);
        time[0] = sdf.format(calendar.getTime());

        return time;
    }

    /**
     *
     * 一般通过事件回调等接口直接获取的时间为2023-06-01 18:37:44格式。需要转成【2023-06-01T18:37:44.000+08:00】格式才能用
     */
    public static String getTimeInRFC3999Format(String timeInput) {

        if (timeInput == null) {
            return null;
        }

        // The input must be date and clock joined by a single space; each part is then split on -
        // and : into three numbers.
        String day = timeInput.split(" ")[0];
        String realTime = timeInput.split(" ")[1];

        int year = Integer.parseInt(day.split("-")[0]);
        int month = Integer.parseInt(day.split("-")[1]);
        int dayOfMonth = Integer.parseInt(day.split("-")[2]);
        int hour = Integer.parseInt(realTime.split(":")[0]);
        int minute = Integer.parseInt(realTime.split(":")[1]);
        int second = Integer.parseInt(realTime.split(":")[2]);

        // No zone conversion is done: the wall time is copied and given a fixed .000 fraction and
        // +08:00 offset, with each field zero-padded, so "9:5:0" becomes "09:05:00".
        return String.format(Locale.getDefault(), "%s-%02d-%02dT%02d:%02d:%02d.000+08:00", year, month, dayOfMonth, hour, minute, second);
    }

    public static int getTimeInSecond(String time) {
        // The check only requires a colon; the split below still needs three colon-separated
        // numbers.
        if (!time.contains(":")) {
            throw new IllegalArgumentException("illegal input time format, want HH:mm:ss，but was " + time);
        }
        // "01:02:03" gives 3600 + 120 + 3 = 3723.
        return 3600 * Integer.parseInt(time.split(":")[0]) + 60 * Integer.parseInt(time.split(":")[1]) + Integer
            .parseInt(time.split(":")[2]);
    }

    /**
     * 计算两个时间点相差的时间
     *
     * @param startTime  先有的时间点
     * @param finishTime 后有的时间点
     * @param timeFormat 时间格式
     * @return 相差的时间
     */
    public static long getTimeSpan(String startTime, String finishTime, String timeFormat) {
        // Both texts are parsed in GMT+8 and the result is finish minus start in milliseconds.
        return getTimeSpan(string2Millis(startTime, timeFormat), string2Millis(finishTime, timeFormat));
    }

    /**
     * 计算当前真实时间和之前某个时间相差的时间
     *
     * @param startTime  之前的时间
     * @return 相差时间
     */
    public static long getTimeSpanByNow(long startTime) {
        // Returns startTime minus now, so a past time gives a negative span; getTimeSpanByNow2
        // gives the opposite sign.
        return getTimeSpan(System.currentTimeMillis(), startTime);
    }

    /**
     * 计算当前真实时间和之前某个时间相差的时间
     *
     * @param startTime  之前的时间
     * @return 相差时间
     */
    public static long getTimeSpanByNow2(long startTime) {
        // Returns now minus startTime, so a past time gives a positive span.
        return getTimeSpan(startTime, System.currentTimeMillis());
    }

    /**
     * 返回查询周一的时间戳
     *
     * @return
     */
    public static Date getTimesWeekMorning() {
        Calendar cal = Calendar.getInstance();
        // Hour, minute and second are zeroed, but the current millisecond stays. Weeks are taken
        // to start on Monday, so a Sunday maps to the Monday before it.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return cal.getTime();
    }

    /**
     * 返回本周日的时间戳
     *
     * @return
     */
    public static Date getTimesWeekNight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getTimesWeekMorning());
        // Six days after the Monday is Sunday, at the same 00:00:00 clock with the leftover
        // millisecond.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return cal.getTime();
    }

    /**
     * 根据时间获取周一和周日
     *
     * @param date 日期
     * @return 周一、周日日期
     */
    public static Calendar[] getWeek(Calendar date) {
        // A null date gives two nulls; otherwise both ends are clones that keep the argument's
        // time of day.
        Calendar[] lastWeek = new Calendar[2];
        if (date == null) {
            return lastWeek;
        }
        // 周一
        Calendar monday = (Calendar) date.clone();
        int dayOfWeek = monday.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // A Saturday (DAY_OF_WEEK 7, mapped to 6) moves -5 days to Monday.
        monday.add(Calendar.DATE, 1 - dayOfWeek);
        lastWeek[0] = monday;

        // 周日
        Calendar sunday = (Calendar) date.clone();
        dayOfWeek = sunday.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        // The same Saturday moves +1 day to Sunday; a Sunday (mapped to 7) moves 0.
        sunday.add(Calendar.DATE, 7 - dayOfWeek);
        lastWeek[1] = sunday;
        return lastWeek;
    }

    /**
     * 获取本周第一天和最后一天时间
     */
    public static String[] getWeekStartEnd() {
        String weekSE[] = new String[2];
        // Formatted in the device zone, from the Monday and Sunday worked out by
        // getTimesWeekMorning and getTimesWeekNight.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        weekSE[0] = dft.format(getTimesWeekMorning());
        weekSE[1] = dft.format(getTimesWeekNight());
        return weekSE;
    }

    /**
     * 判断是否是当天
     *
     * @param calendar 传入的日期
     * @return 是否是当天
     */
    public static boolean isCurrentDay(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar current = Calendar.getInstance();
        // Year and day of year are read in each calendar's own zone.
        return current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            && current.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断是否是当月
     *
     * @param calendar 传入的日期
     * @return 是否是当月
     */
    public static boolean isCurrentMonth(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar current = Calendar.getInstance();
        return current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            && current.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
    }

    /**
     * 判断是否是当前周
     *
     * @param calendar 传入的日期
     * @return 是否是当前周
     */
    public static boolean isCurrentWeek(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar current = Calendar.getInstance();
        // 处理周日
        if (current.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // WEEK_OF_YEAR follows the default locale's first day of week; moving today's Sunday
            // back one day gives it the same week number as the Monday to Saturday before it. Only
            // today is shifted, not the argument.
            current.add(Calendar.DATE, -1);
        }
        // 不处理周一
        return current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            && current.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 判断是否是当前一年
     *
     * @param calendar 传入的日期
     * @return 是否是当前一年
     */
    public static boolean isCurrentYear(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar current = Calendar.getInstance();
        return current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    public static boolean isTheSameDay(long timePoint1, long timePoint2) {
        // Both instants become yyyy-MM-dd text in GMT+8, so the day boundary is midnight GMT+8
        // whatever the device zone.
        return TextUtils.equals(millis2Date(timePoint1), millis2Date(timePoint2));
    }

    /**
     * 判断时间是不是当天
     *
     * @param timePoint 需要判断的时间
     * @return 时间是不是当天
     */
    public static boolean isToday(long timePoint) {
        return isTheSameDay(timePoint, System.currentTimeMillis());
    }

    public static boolean isWithinFiveMins(String timePos1, String timePos2, String timeFormat) {
        long diffTime = getTimeSpan(timePos1, timePos2, timeFormat);
        // Both directions count, and exactly 300,000 ms is still inside.
        return Math.abs(diffTime) <= 5 * 60 * 1000L;
    }

    /**
     * 传入的时间是不是在离当前一天范围内
     *
     * @param date       需要判断的时间
     * @param dateFormat 传入的时间格式
     * @return 时间是不是在离当前一天范围内
     */
    public static boolean isWithinOneDay(String date, String dateFormat) {
        // The absolute span counts times up to 24 hours in the future as well as the past.
        return Math.abs(getTimeSpanByNow(date, dateFormat)) <= ONE_DAY;
    }

    /**
     * 传入的时间是否在当前时间，往回三天的范围内
     */
    public static boolean isWithinThreeDays(String date, String dateFormat) {
        // A date more than 72 hours away still passes if it falls on the GMT+8 calendar day three
        // days back: at 10:00 now, 08:00 three days ago is 74 hours away but on that day, so the
        // result is true.
        return Math.abs(getTimeSpanByNow(date, dateFormat)) <= THREE_DAYS || isTheSameDay(string2Millis(date, dateFormat), System.currentTimeMillis() - THREE_DAYS);
    }

    /**
     * 判断时间是不是昨天
     *
     * @param timePoint 需要判断的时间
     * @return 时间是不是昨天
     */
    public static boolean isYesterday(long timePoint) {
        return isTheSameDay(timePoint, System.currentTimeMillis() - ONE_DAY);
    }

    public static int lastDayOf(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // month is 0-based like Calendar.MONTH: day 0 of the next month is the last day of this
        // one, and stepping back a day keeps the calendar inside the same month. Month 1 in a
        // non-leap year resolves to February, giving 28.
        cal.set(year, month + 1, 0);
        cal.add(Calendar.DATE, -1);
        return cal.getActualMaximum(Calendar.DATE);
    }

    public static String millis2Date(long millis) {
        return millis2String(millis, DATE_FORMAT_DATE);
    }

    public static String millis2DateTime(long millis) {
        return millis2String(millis, DATE_FORMAT_DATETIME);
    }

    /**
     * GMT+0转GMT+8
     * @param millis
     * @param dateFormat
     * @return
     */
    public static String millis2String(long millis, String dateFormat) {
        // An empty pattern gives an empty string rather than a formatter error.
        if (TextUtils.isEmpty(dateFormat)) {
            return "";
        }

        SimpleDateFormat formatTime = new SimpleDateFormat(dateFormat);
        // Output is always GMT+8 wall time, whatever zone the device uses.
        formatTime.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_GMT8));
        return formatTime.format(new Date(millis));
    }

    public static String millis2Time(long millis) {
        return millis2String(millis, DATE_FORMAT_TIME);
    }

    /**
     * 将毫秒转换为X天X小时X分钟，如果不满一分钟则为0分钟
     *
     * @param millis 需要转换的毫秒数
     * @return 转换后的时间
     */
    public static String millisToString(long millis) {
        StringBuilder time = new StringBuilder();
        // Whole days come first: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving day
        // 1, hour 1, minute 1.
        if (millis >= 24 * 60 * 60 * 1000) {
            time.append(millis / (24 * 60 * 60 * 1000)).append(context.getString(R.string.day));
            millis = millis % (24 * 60 * 60 * 1000);
        }
        // Once days were written, hours are written even when zero as long as time remains, so 1
        // day and 30 minutes reads as 1 day, 0 hours, 30 minutes.
        if (millis >= 60 * 60 * 1000 || time.length() > 0 && millis > 0) {
            time.append(millis / (60 * 60 * 1000)).append(context.getString(R.string.hour));
            millis = millis % (60 * 60 * 1000);
        }
        // Leftover seconds are never shown: 61 seconds gives 1 minute.
        if (millis >= 60 * 1000) {
            time.append(millis / (60 * 1000)).append(context.getString(R.string.minute));
        } else if (millis != 0){
            time.append(String.format(Locale.ROOT, context.getString(R.string.minutes), 1));
        } else {
            time.append(String.format(Locale.ROOT, context.getString(R.string.minutes), 0));
        }
        return time.toString();
    }

    /**
     * 时间格式化
     *
     * @param millis
     * @return
     */
    public static String parseTime(long millis) {
        // Anything under one second gives an empty string.
        if (millis < 1000) {
            return "";
        }

        StringBuilder time = new StringBuilder();
        if (millis >= 24 * 60 * 60 * 1000) {
            time.append(millis / (24 * 60 * 60 * 1000)).append(context.getString(R.string.day));
            millis = millis % (24 * 60 * 60 * 1000);
        }
        // Units with a zero count are skipped: 3,605,000 ms gives 1 hour and 5 seconds with no
        // minutes.
        if (millis >= 60 * 60 * 1000) {
            time.append(millis / (60 * 60 * 1000)).append(context.getString(R.string.hour));
            millis = millis % (60 * 60 * 1000);
        }
        if (millis >= 60 * 1000) {
            time.append(millis / (60 * 1000)).append(context.getString(R.string.minute));
            millis = millis % (60 * 1000);
        }
        if (millis >= 1000) {
            time.append(millis / 1000).append(context.getString(R.string.second));
        }
        return time.toString();
    }

    /**
     * Merges overlapping or touching HH:mm:ss periods in place after sorting the list.
     */
    public static void periodConcat(List<AlarmSwitch.TimeListBean> source) {
        // An empty list passes this check, but the loop below never runs for it.
        if (source == null || source.size() == 1) {
            return;
        }

        // Merging relies on the elements' natural order placing periods with earlier begin times
        // first.
        Collections.sort(source);

        int i = 0;
        while (i < source.size() - 1) {
            AlarmSwitch.TimeListBean perTimeListBean = source.get(i);
            AlarmSwitch.TimeListBean nextTimeListBean = source.get(i + 1);

            // TimeCompare returns 0 or 1 when the end is at or after the next begin, so
            // 08:00–10:00 and 10:00–12:00 touch and merge.
            if (TimeCompare(perTimeListBean.getEndTime(), nextTimeListBean.getBeginTime(), DATE_FORMAT_TIME) >= 0) {
                // A next period that ends earlier is swallowed without changing the end.
                if (TimeCompare(perTimeListBean.getEndTime(), nextTimeListBean.getEndTime(), DATE_FORMAT_TIME) < 0) {
                    perTimeListBean.setEndTime(nextTimeListBean.getEndTime());
                }
                // i is not advanced, so the widened period is compared with the following one:
                // 08–10, 09–11 and 10:30–12 become 08–11 and then 08–12.
                source.remove(nextTimeListBean);
            } else {
                i++; // 不合并, next变pre继续下一次判断
            }
        }
    }

    public static String preTenSeconds(String timePos) {
        if (timePos == null) {
            return null;
        }
        // The pattern holds .000+08:00 as literal text, so input must end with exactly that;
        // parsing and formatting both use the device zone, so the ten-second shift is applied to
        // the wall time as written.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000+08:00");
        try {
            Date date = sdf.parse(timePos);
            if (date == null) {
                return null;
            }
            // Ten seconds back can cross midnight: T00:00:05 becomes T23:59:55 of the previous
            // day.
            long time = date.getTime() - 10 * 1000;
            Date datePre10Second = new Date(time);
            return sdf.format(datePre10Second.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 30000秒--->8:20:00
     *
     * @param second
     * @return
     */
    public static String second2Time(int second) {
        int hour = second / 3600;
        int minute = (second - hour * 3600) / 60;
        int s = (second - hour * 3600) - minute * 60;
        // No zero padding: 3661 gives "1:1:1".
        return hour + ":" + minute + ":" + s;
    }

    /**
     * 30000秒--->08:20:00
     *
     * @param second
     * @return
     */
    public static String second2TimeForOneTouchCall(int second) {
        StringBuilder sb = new StringBuilder();
        int hour = second / 3600;
        int minute = (second - hour * 3600) / 60;
        int s = (second - hour * 3600) - minute * 60;
        // Each field is padded to at least two digits, and hours keep every digit: 360000 gives
        // "100:00:00".
        String sh = hour < 10 ? "0" + hour : String.valueOf(hour);
        String sm = minute < 10 ? "0" + minute : String.valueOf(minute);
        String ss = s < 10 ? "0" + s : String.valueOf(s);
        return sb.append(sh).append(":").append(sm).append(":").append(ss).toString();
    }

    public static long string2Millis(String time, String dateFormat) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(dateFormat)) {
            return 0;
        }

        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // Text without an offset is read as GMT+8 wall time.
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_GMT8));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            Timber.d(e.toString());
        }
        // A result of 0 stands both for a failed parse and for the epoch itself.
        return 0;
    }

    public static String string2String(String time, String oldDateFormat, String newDateFormat) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(oldDateFormat) || TextUtils.isEmpty(newDateFormat)) {
            return "";
        }
        if (TextUtils.equals(oldDateFormat, newDateFormat)) {
            // Identical patterns return the input as is, without parsing it.
            return time;
        }

        SimpleDateFormat sdfOld = new SimpleDateFormat(oldDateFormat);
        // Parsing uses GMT+8 but the new formatter below uses the device zone, so on a UTC device
        // 10:00 becomes 02:00.
        sdfOld.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_GMT8));
        try {
            Date date = sdfOld.parse(time);
            SimpleDateFormat sdfNew = new SimpleDateFormat(newDateFormat);
            return sdfNew.format(date);
        } catch (ParseException e) {
            Timber.d(e.toString());
        }
        return "";
    }

    public static long getTimeSpan(long startTime, long finishTime) {
        // Positive when finish is later than start.
        return finishTime - startTime;
    }

    /**
     * FULL writes year, month and day each with its label and then the HH:mm:ss clock in the
     * device zone; SHORT writes year/month/day with unpadded numbers and no clock.
     */
    private static String timeBeforeYesterday(Calendar cal, TimeFormat model) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        sb.append(cal.get(Calendar.YEAR));
        sb.append(model == TimeFormat.FULL ? context.getResources().getString(R.string.chat_year) : "/");
        // Calendar.MONTH counts from 0, so 1 is added for display.
        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append(model == TimeFormat.FULL ? context.getResources().getString(R.string.chat_month) : "/");
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        sb.append(model == TimeFormat.FULL ? context.getResources().getString(R.string.chat_day) : "");
        if (model == TimeFormat.FULL) {
            sb.append(sdf.format(cal.getTime()));
        }
        return sb.toString();
    }

    public static String timeDisplay(String strTimeIso, TimeFormat model) {
        if (TextUtils.isEmpty(strTimeIso)) {
            // Null and empty input are returned unchanged.
            return strTimeIso;
        }

        String returnTime = strTimeIso;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        // Text with no offset of its own is read as GMT+8.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            Date date = sdf.parse(strTimeIso);
            Calendar oldTime = Calendar.getInstance();
            oldTime.setTime(date);
            Calendar nowTime = Calendar.getInstance();
            // The day gap is measured by day of year in the device zone, so it only means
            // something within one year, which the next check requires.
            int days = nowTime.get(Calendar.DAY_OF_YEAR) - oldTime.get(Calendar.DAY_OF_YEAR);
            //同一年的
            if (oldTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && days < 2) {
                StringBuilder sb = new StringBuilder();
                if (days == 1) {
                    sb.append(context.getResources().getString(R.string.chat_yesterday));
                    // SHORT shows only the yesterday label, without the clock.
                    if (model == TimeFormat.SHORT) {
                        return sb.toString();
                    }
                    sb.append(" ");
                }
                // The clock is written in GMT+8 through millis2Time.
                sb.append(millis2Time(date.getTime()));
                returnTime = sb.toString();
            } else {
                return timeBeforeYesterday(oldTime, model);
            }
        } catch (ParseException e) {
            Timber.d(e.toString());
        }
        // After a parse failure the original text is returned.
        return returnTime;
    }

    public static long getTimeSpanByNow(String time, String dateFormat) {
        // Parses in GMT+8, then returns that time minus now, so past times are negative.
        return getTimeSpanByNow(string2Millis(time, dateFormat));
    }

    public static boolean isWithinThreeDays(String start, String finish, String timeFormat) {
        // Passes either when the two times are at most 72 hours apart or when both fall on the
        // same GMT+8 calendar day.
        return Math.abs(getTimeSpan(start, finish, timeFormat)) <= THREE_DAYS || isTheSameDay(string2Millis(start, timeFormat), string2Millis(finish, timeFormat));
    }

    /**
     * 仅供类型ICalendar和Calendar之间转换工具
     */
    public static com.haibin.calendarview.Calendar calendarTransform(Calendar calendar) {
        //初始化选中日期
        com.haibin.calendarview.Calendar icalendar = new com.haibin.calendarview.Calendar();
        // A null argument returns a view calendar with only its default fields.
        if (calendar != null) {
            icalendar.setYear(calendar.get(Calendar.YEAR));
            icalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
            icalendar.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        }
        return icalendar;
    }

    public static String[] getMonthStartEnd(SimpleDateFormat dft, int y, int m) {
        String monthSE[] = new String[2];
        Calendar calendar = Calendar.getInstance();
        // m is 0-based like Calendar.MONTH.
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        // Day 1 is set before any field is read, so a current day of 31 cannot carry into the next
        // month.
        calendar.set(Calendar.DATE, 1); //设置为1号,当前日期既为本月第一天
        monthSE[0] = dft.format(calendar.getTime());
        //当前月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthSE[1] = dft.format(calendar.getTime());
        return monthSE;
    }

    /**
     * Picks between the short form, which stops at the yesterday label or a slash-separated date,
     * and the full form, which adds the clock and unit labels.
     */
    public enum TimeFormat {
        SHORT,
        FULL
    }

    /**
     * The callers' names for string2String (old format to new format).
     */
    public static String convertDateFormat(String time, String oldDateFormat, String newDateFormat) {
        return string2String(time, oldDateFormat, newDateFormat);
    }

    /**
     * Only the format changes: read and written in one zone (the phone's), so a plan's 22:00 stays
     * 22:00; a time that carries its own offset is shown in the phone's zone.
     */
    public static String convertFormat(String time, String oldDateFormat, String newDateFormat) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return new SimpleDateFormat(newDateFormat).format(new SimpleDateFormat(oldDateFormat).parse(time));
        } catch (ParseException e) {
            Timber.d(e.toString());
            return "";
        }
    }

    public static String formatTime(String time, String oldDateFormat, String newDateFormat) {
        return string2String(time, oldDateFormat, newDateFormat);
    }

    public static String formatDate(long millis, String dateFormat) {
        return millis2String(millis, dateFormat);
    }

    public static String formatMillis(long millis, String dateFormat) {
        return millis2String(millis, dateFormat);
    }

    /**
     * The day as yyyy-MM-dd.
     */
    public static String formatDate(Date date) {
        // The day is taken in GMT+8 through millis2String, whereas getDayStart reads the day in
        // the device zone.
        return millis2String(date.getTime(), DATE_FORMAT_DATE);
    }

    public static long parseDate(String time, String dateFormat) {
        return string2Millis(time, dateFormat);
    }

    public static int compareTime(String timePoint1, String timePoint2, String timeFormat) {
        return TimeCompare(timePoint1, timePoint2, timeFormat);
    }

    public static boolean isSameDay(long timePoint1, long timePoint2) {
        return isTheSameDay(timePoint1, timePoint2);
    }

    public static String getTodayDate() {
        return getCurrentDate(DATE_FORMAT_DATE);
    }

    /**
     * Whole seconds as 00:00:00.
     */
    public static String formatDuration(int seconds) {
        return second2TimeForOneTouchCall(seconds);
    }

    /**
     * Start and end of the date's day in RFC 3339 (GMT+8), as getDateStartTimeInRFC3339 gives for
     * today. The day is the one the calendar picked, in the device zone.
     */
    public static String getDayStart(Date date) {
        // A fixed locale keeps the date text independent of the device language; the time and
        // +08:00 offset are fixed text.
        return new SimpleDateFormat(DATE_FORMAT_DATE, Locale.ROOT).format(date) + "T00:00:00.000+08:00";
    }

    public static String getDayEnd(Date date) {
        return new SimpleDateFormat(DATE_FORMAT_DATE, Locale.ROOT).format(date) + "T23:59:59.000+08:00";
    }

    /** No date (no day chosen) gives no bound. */
    public static String getStartOfDay(Date date) {
        // The null date check runs before formatting, so null comes back as null.
        return date == null ? null : getDayStart(date);
    }

    public static String getEndOfDay(Date date) {
        return date == null ? null : getDayEnd(date);
    }

    public static String[] getMonthRange(SimpleDateFormat dft, int year, int month) {
        return getMonthStartEnd(dft, year, month);
    }

    /**
     * First and last day of the year.
     */
    public static String[] getYearRange(SimpleDateFormat dft, int year) {
        Calendar calendar = Calendar.getInstance();
        // The device zone is used and the current time of day stays on both dates.
        calendar.set(year, Calendar.JANUARY, 1);
        String start = dft.format(calendar.getTime());
        // The end is always December 31, the last day of any year.
        calendar.set(year, Calendar.DECEMBER, 31);
        return new String[]{start, dft.format(calendar.getTime())};
    }

    public static Calendar[] getPreviousWeekRange(Calendar date) {
        return getLastWeek(date);
    }

    public static Calendar[] getNextWeekRange(Calendar date) {
        return getNextWeek(date);
    }

    public static Calendar[] getCurrentWeekRange() {
        return getCurrentWeek();
    }

    /**
     * The Monday of the date's week.
     */
    public static Calendar getWeekStart(Calendar date) {
        // A null date gives null, since getWeek then returns an empty pair.
        return getWeek(date)[0];
    }

    /**
     * Seconds of the day as "HH:mm", e.g. 30600 gives "08:30" and 86400 gives "24:00".
     */
    public static String formatTime(int secondsOfDay) {
        // Values past one day keep counting hours: 90000 gives 25 and 0, so "25:00".
        return String.format(Locale.ROOT, "%02d:%02d", secondsOfDay / 3600, secondsOfDay % 3600 / 60);
    }
}
