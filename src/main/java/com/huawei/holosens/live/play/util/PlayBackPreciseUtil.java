/*
 * Drives precise-time playback of recordings through native Jni calls. It can ask which days of a
 * month have recordings, list one day's files, start playback at a given moment, seek, change
 * speed, pause and stop. Public entry points take a deviceType and dispatch on it: type 0 sends
 * JSON text with sendBytes under a command byte, type 3 uses the oct calls with a 1-based channel,
 * and type 4 uses the Jvmp calls with string speeds and millisecond times. Where a type has no
 * matching branch, nothing is sent. Dates arrive as "year-month-day" and times as
 * "hour:minute:second" strings, which are split and parsed into integers. Every native result is
 * logged; the private helpers return theirs, but the void dispatchers discard them.
 */
package com.huawei.holosens.live.play.util;

import android.util.Log;

import com.huawei.holosens.live.playback.bean.PreciseTime;
import com.dratelor.Jni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 回看精准对时相关工具类
 */
public class PlayBackPreciseUtil {

    private static final String TAG = "PlayBackPreciseUtil";

    /**
     * Instance fields in a class whose methods are all static. Index i lines up across the three
     * arrays, so index 0 pairs 0.25x with stream parameter -2 and oct parameter -4, and index 2
     * pairs 1x with 0 and 1.
     */
    protected float[] speedArray = { 0.25f, 0.5f, 1, 2, 4, 8, 16 };
        /**
         * 实例：-2  -1   0     1    2   3    4
         * 倍速：0.25倍 0.5倍 1.0倍 2.0倍 4.0倍 8.0倍 16.0倍
         */
        protected int[] speedParamArrayStream = { -2, -1, 0, 1, 2, 3, 4 };
        /**
         * Read beside speedArray: 0.25x maps to -4, 0.5x maps to -2, and 1x through 16x each map
         * to the multiplier itself.
         */
        protected int[] speedParamArrayOct = { -4, -2, 1, 2, 4, 8, 16 };

    /**
     * 检查是否有指定日期的回放文件
     *
     * @param window   端口
     * @param channel  通道
     * @param streamNo 码流
     * @param year     年
     * @param month    月
     * @return 接口返回值
     */
    public static int preciseCheckDate(int window, int channel, int streamNo, int year,
            int month) {

        // The range covers day 1 at 00:00:00 through day 31 at 23:59:59 for every month, so month
        // 2 still asks up to day 31.
        String recordFileDateList =
                "{\"startYear\":" + year + ",\"startMonth\":" + month + ",\"startDay\":1," +
                        "\"startHour\":0," + "\"startMin\":0,\"startSec\":0," + "\"endYear\":"
                        + year + ",\"endMonth\":" + month + ",\"endDay\":31," + "\"endHour\":23," +
                        "\"endMin\":59,\"endSec\":59}";

        // The channel is sent 1-based, and the native int result is passed back without being
        // examined.
        int res = Jni.octRecFileDateList(window, channel + 1, streamNo, recordFileDateList);

        Log.e(TAG, "function=2.0preciseCheckDate:" + "index=" + window + ";channel="
                + (channel + 1) + ";checkJson=" + recordFileDateList + ";res=" + res);
        return res;
    }

    /**
     * 检查指定月份的录像日期
     *
     * @param window
     * @param year
     * @param month
     * @return
     */
    private static boolean preciseCheckRemoteFileDate(int window, int year, int month) {

        // Builds a remoteRecordDate request for a single month, which is sent with command byte
        // 0x3f.
        String cmd =
                String.format("{\"method\":\"remoteRecordDate\",\"year\":%d,\"month\":%d}", year,
                        month);

        // The length passed is the char count. It equals the getBytes() length here because the
        // text holds only ASCII literals and digits.
        boolean res = Jni.sendBytes(window, (byte) 0x3f, cmd.getBytes(), cmd.length());

        Log.e("PlayBackPreciseUtil", "function=1.0preciseCheckDate:" + "index=" + window
                + ";checkJson=" + cmd + ";res=" + res);

        return res;

    }

    /**
     * 精准对时回放，取回放文件列表
     *
     * @param window
     * @param channel
     * @param year
     * @param month
     * @param day
     */
    public static int preciseCheckFileList(int window, int channel, int streamNo, int year,
            int month, int day,  int deviceType) {
        // res stays 0 for type 0, whose boolean send result is dropped, and for every type other
        // than 3. Only the oct path returns a real native value.
        int res = 0;
        switch (deviceType) {
            case 0:
                preciseCheckRemoteData(window, year, month, day);
                break;
            case 3://oct
                res = octCheckRemoteData(window, channel, streamNo, year, month, day);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * 精准对时回放 检查数据
     *
     * @param window handel
     * @param year 日期
     * @param month 日期
     * @param day 日期
     * @return 是否发送成功
     */
    private static boolean preciseCheckRemoteData(int window, int year, int month, int day) {

        // Asks for one day's records with remoteSearchRecord and type 0, using the same command
        // byte 0x3f as the month query.
        String date = String.format(
                "{\"method\": \"remoteSearchRecord\", \"year\" : %d,\"month\" : "
                        + "%d,  \"day\" : %d,\"type\" : 0}",
                year, month, day);

        boolean res = Jni.sendBytes(window, (byte) 0x3f, date.getBytes(), date.length());

        Log.e(TAG, "function=1.0preciseCheckFileList:" + "index=" + window + ";date=" + date
                + ";res=" + res);

        return res;
    }

    /**
     * 精准对时-oct检查数据
     *
     * @param window
     * @param channel
     * @param streamNo
     * @param year
     * @param month
     * @param day
     * @return
     */
    private static int octCheckRemoteData(int window, int channel, int streamNo, int year,
            int month, int day) {

        // The search window runs from 00:00:00 to 23:59:59 on the given day.
        String date =
                "{\"startYear\":" + year + ",\"startMonth\":" + month + ",\"startDay\":" + day +
                        ",\"startHour\":0," + "\"startMin\":0,\"startSec\":0," + "\"endYear\":"
                        + year + ",\"endMonth\":" + month + ",\"endDay\":" + day + ","
                        + "\"endHour\":23," + "\"endMin\":59,\"endSec\":59}";

        int res = Jni.octRecFileList(window, channel + 1, streamNo, date, 90);

        Log.e(TAG, "function=2.0preciseCheckFileList:" + "index=" + window + ";channel="
                + (channel + 1) + ";date=" + date + ";res=" + res);
        return res;
    }

    /**
     * 精准对时设备播放
     *
     * @param window 端口
     * @param date 日期"2018-2-20"
     * @param time "12:12:12"
     */
    public static void precisePlayAtTime(int window, int channel, String date, String time,
            int deviceType) {

        // Type 0 receives date and time joined by a space because its helper splits that single
        // string again. Type 3 takes them as separate strings. Types 1 and 4 do nothing.
        switch (deviceType) {
            case 0:
                precisePlayRemoteByTime(window, channel, date + " " + time);
                break;
            case 1:
                break;
            case 3:
                octPrecisePlayRemoteFile(window, channel, date, time);
                break;
            case 4:
                break;
        }
    }

    /**
     * 精准对时播放
     *
     * @param window 端口
     * @param time "2018-2-20 12:12:12"
     * @return
     */
    private static boolean precisePlayRemoteByTime(int window, int channel, String time) {
        boolean res;
        // Expects "y-m-d h:m:s". With no space there is no time part, which throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException; neither
        // is caught here. parseInt accepts unpadded parts, so "2" and "02" both give 2.
        String[] playTimes = time.split(" ");
        String[] playTimesDate = playTimes[0].split("-");
        String[] playTimesTime = playTimes[1].split(":");

        // chn is sent exactly as given, whereas the oct calls add 1 to the channel.
        String cmd = String.format(
                "{\"method\":\"remotePlay\",\"chn\":%d,\"year\":%d,\"month\":%d,"
                        + "\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}", channel,
                Integer.parseInt(playTimesDate[0]), Integer.parseInt(playTimesDate[1]),
                Integer.parseInt(playTimesDate[2]), Integer.parseInt(playTimesTime[0]),
                Integer.parseInt(playTimesTime[1]), Integer.parseInt(playTimesTime[2]));

        // Sent with command byte 0x3C, using the encoded byte length rather than the char count.
        res = Jni.sendBytes(window, (byte) 0x3C, cmd.getBytes(), cmd.getBytes().length);

        Log.e(TAG, "function=1.0precisePlayAtTime:" + "index=" + window + ";playJson=" + cmd
                + ";res=" + res);

        return res;
    }

    /**
     * oct设备精准对时进行回看
     *
     * @param window
     * @param channal
     * @param date
     * @param time
     */
    private static int octPrecisePlayRemoteFile(int window, int channal, String date, String time) {
        // Fills a PreciseTime from the split date and time parts and sends its toString text. Any
        // split or parse failure is caught and printed, and the method returns 0.
        int res = 0;
        try {
            PreciseTime preciseTime = new PreciseTime();
            String[] timesDate = date.split("-");
            String[] timesTime = time.split(":");
            preciseTime.setPosYear(Integer.parseInt(timesDate[0]));
            preciseTime.setPosMonth(Integer.parseInt(timesDate[1]));
            preciseTime.setPosDay(Integer.parseInt(timesDate[2]));
            preciseTime.setPosHour(Integer.parseInt(timesTime[0]));
            preciseTime.setPosMin(Integer.parseInt(timesTime[1]));
            preciseTime.setPosSec(Integer.parseInt(timesTime[2]));
            // Passes the text through the default charset and back through UTF-8 before the native
            // call.
            String playJson = new String(preciseTime.toString().getBytes(), "UTF-8");
            // The channel goes 1-based here, as in the other oct calls.
            res = Jni.octPrecisePlayBack(window, channal + 1, playJson);

            Log.e(TAG, "function=2.0precisePlayAtTime:" + "index=" + window + ";channel="
                    + (channal + 1) + ";playJson=" + playJson + ";res=" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 精准对时设备进行seek操作
     *
     * @param window handel
     * @param date "2018-2-1"
     * @param time "12:12:12"
     */
    public static void preciseSeekToTime(int window, String date, String time, int deviceType) {
        // Type 0 receives date and time joined by a space, and type 4 seeks by absolute milliseconds.
        switch (deviceType) {
            case 0:
                preciseRemoteSeek(window, date + " " + time);
                break;
            // Type 1 is accepted but sends nothing.
            case 1:
                break;
            case 3:
                octSeekToTime(window, date, time);
                break;
            case 4:
                jvmpSeekToTime(window, date, time);
                break;
        }
    }

    /**
     * 精准对时回放 定位
     *
     * @param window handel
     * @param time 位置
     * @return res
     */
    private static boolean preciseRemoteSeek(int window, String time) {
        // Both values are set before the try, so the log below still runs after a parse failure
        // and shows an empty command and false.
        String seekToTime = "";
        boolean res = false;
        try {
            String[] seekTimes = time.split(" ");
            String[] timesDate = seekTimes[0].split("-");
            String[] timesTime = seekTimes[1].split(":");

            seekToTime = String.format(
                    "{\"method\":\"remoteSeek\",\"year\":%d,\"month\":%d,\"day\":%d,"
                            + "\"hour\":%d,\"minute\":%d,\"second\":%d}",
                    Integer.parseInt(timesDate[0]), Integer.parseInt(timesDate[1]),
                    Integer.parseInt(timesDate[2]), Integer.parseInt(timesTime[0]),
                    Integer.parseInt(timesTime[1]), Integer.parseInt(timesTime[2]));

            // Sent with command byte 0x3e. Unlike the play command, the seek carries no channel.
            res = Jni.sendBytes(window, (byte) 0x3e, seekToTime.getBytes(),
                    seekToTime.getBytes().length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("PlayBackPreciseUtil", "function=1.preciseSeekToTime:" + "index=" + window
                + ";seekToTime=" + seekToTime + ";res=" + res);

        return res;
    }

    /**
     * oct精准回放，定位
     *
     * @param window
     * @param date
     * @param time
     * @return
     */
    private static int octSeekToTime(int window, String date, String time) {
        int res = 0;
        try {
            // Builds PreciseTime the same way as octPrecisePlayRemoteFile, but the native seek
            // takes only the window and no channel. A failure leaves the result at 0.
            PreciseTime preciseTime = new PreciseTime();
            String[] seekTimesDate = date.split("-");
            String[] seekTimesTime = time.split(":");
            preciseTime.setPosYear(Integer.parseInt(seekTimesDate[0]));
            preciseTime.setPosMonth(Integer.parseInt(seekTimesDate[1]));
            preciseTime.setPosDay(Integer.parseInt(seekTimesDate[2]));
            preciseTime.setPosHour(Integer.parseInt(seekTimesTime[0]));
            preciseTime.setPosMin(Integer.parseInt(seekTimesTime[1]));
            preciseTime.setPosSec(Integer.parseInt(seekTimesTime[2]));
            String seekToTime = new String(preciseTime.toString().getBytes(), "UTF-8");

            res = Jni.octSetPrecisePlayBackPos(window, seekToTime);

            Log.e(TAG, "function=2.0preciseSeekToTime:" + "index=" + window + ";seekToTime="
                    + seekToTime + ";res=" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

        /**
         * 精准回看 停止回看
         *
         * @param window
         * @param deviceType
         */
        public static void preciseStopPlay(int window,int deviceType){
            // Only types 0 and 3 send a stop. Types 1 and 4, and any type not listed, return
            // without calling anything.
            switch (deviceType) {
                case 0:
                    preciseStopRemotePlay(window);
                    break;
                case 1:
                    break;
                case 3:
                    octPreciseDisPlayBack(window);
                    break;
                case 4:
                    break;
            }
        }

    /**
     * 停止回看
     *
     * @param window handel
     * @return res
     */
    private static boolean preciseStopRemotePlay(int window) {
        // Stop sends an empty payload of length 0 with command byte 0x3d.
        boolean res = Jni.sendBytes(window, (byte) 0x3d, new byte[0], 0);

        Log.e("PlayBackPreciseUtil", "function=1.0preciseStopPlay:" + "index=" + window + ";res="
                + res);
        return res;
    }

    /**
     * 停止回看 oct
     *
     * @param window
     * @return
     */
    private static int octPreciseDisPlayBack(int window) {
        int res = Jni.octPreciseDisPlayBack(window);
        Log.e("PlayBackPreciseUtil", "function=2.0preciseStopPlay:" + "index=" + window + ";res="
                + res);
        return res;
    }

    /**
     * 精准回放 改变倍速
     *
     * @param window handel
     * @param speed 倍速参数
     */
    public static void preciseChangeSpeed(int window, int speed) {
        // Takes the oct path whatever the device, since no type is passed in. The Jvmp path has
        // its own entry, preciseJvmpChangeSpeed.
        octPreciseSetPlayBackSpeed(window, speed);
    }

        /**
         * 精准回看倍数变换
         * @param window 句柄ID
         * @param speed 播放倍数
         */
        public static void preciseJvmpChangeSpeed(int window, String speed){
            // The speed stays a string all the way to the Jvmp call.
            JvmpSetPlayBackSpeed(window, speed);
        }

    /**
     * 1.改变速度
     *
     * @param window 句柄ID
     * @param speed 播放倍数
     * @return
     */
    private static int octPreciseSetPlayBackSpeed(int window, int speed) {
        int res = Jni.octSetPrecisePlayBackSpeed(window, speed);
        Log.e("PlayBackPreciseUtil", "function=2.0preciseChangeSpeed:" + "index=" + window
                + ";speed=" + speed + ";res=" + res);
        return res;
    }

    /**
     * 精准对时回放 暂停
     *
     * @param window 句柄
     * @param deviceType 设备类型
     */
    public static void precisePausePlay(int window, int deviceType) {
        // Pause is sent as speed 0: the int 0 for oct and the string "0" for Jvmp. Types 0 and 1
        // do nothing.
        switch (deviceType) {
            case 0:
                break;
            case 1:
                break;
            case 3:
                octPreciseSetPlayBackSpeed(window, 0);
                break;
            case 4:
                JvmpSetPlayBackSpeed(window, "0");
                break;
        }
    }

    /**
     * 精准对时回看继续播放
     *
     * @param window 句柄
     * @param speed
     */
    public static void preciseGoOnPlay(int window, int speed) {
        // Resuming just sets a speed again on the oct path. A speed of 0 would leave playback
        // paused.
        octPreciseSetPlayBackSpeed(window, speed);
    }
        /**
         * 回看继续播放
         * @param window 句柄
         * @param speed
         */
        public static void preciseJvmpGoOnPlay(int window, String speed){
            JvmpSetPlayBackSpeed(window, speed);
        }

    /**
     * 设置回放倍速
     *
     * @param window 句柄ID
     * @param speed 播放倍数
     * @return
     */
    private static int JvmpSetPlayBackSpeed(int window, String speed) {
        int res = -1;
        res = Jni.JvmpSetPlayBackSpeed(window, speed);
        Log.e(TAG, "function=2.JvmpSetPlayBackSpeed:" + "index=" + window
                + ";speed=" + speed + ";res=" + res);
        return res;
    }

    public static void jvmpSeekToTime(int window, String date, String time) {
        Log.e(TAG, "fjvmpSeekToTime:" + "index=" + window + "date=" + date + " " + time);
        // Joins date and time with a space to fit the yyyy-MM-dd HH:mm:ss pattern. The millisecond
        // value is then sent as a decimal string.
        long timeDate = getLongTime(date + " " + time);
        Log.e(TAG, "fjvmpSeekToTime:" + "index=" + window + "time=" + timeDate);
        int res = Jni.JvmpSetPlayBackTime(window,String.valueOf(timeDate));
        Log.e(TAG, "fjvmpSeekToTime:" + "index=" + window  + "res=" + res);
    }

    private static long getLongTime(String dateStrings) {
        // Both strings are parsed in the default time zone and leniently, so unpadded fields such
        // as month 2 are accepted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date epochDate = null;
        Date date = null;
        long timestamp = 0;
        try {
            // The result is milliseconds measured from the local time 1970-01-01 08:00:00. One
            // hour after that moment gives 3600000. If either parse fails, the exception is
            // printed and 0 is returned.
            epochDate = simpleDateFormat.parse("1970-01-01 08:00:00");
            date = simpleDateFormat.parse(dateStrings);
            timestamp = date.getTime() - epochDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
